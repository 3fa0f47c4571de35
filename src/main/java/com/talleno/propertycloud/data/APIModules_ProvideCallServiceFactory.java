/*
 * Dagger Factory that supplies CallService by passing a ConfigManager, OkHttpClient and
 * CustomGsonConverter from its providers to APIModules.provideCallService on each get(). The
 * module's class-keyed lookup decides whether an existing service is returned.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.talleno.propertycloud.visual.CallService;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIModules_ProvideCallServiceFactory implements Factory<CallService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  /**
   * Asserts guard against null arguments only when assertions are enabled; otherwise a null slips
   * through to get().
   */
  public APIModules_ProvideCallServiceFactory(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {
    assert module != null;
    this.module = module;
    assert configProvider != null;
    this.configProvider = configProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert converterProvider != null;
    this.converterProvider = converterProvider;
  }

  @Override
  public CallService get() {  
    // The providers are queried on every call; their values only matter when the module has to
    // build a new service.
    CallService provided = module.provideCallService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // A null here would break the non-@Nullable contract, so it fails fast with a
    // NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static constructor wrapper for the Dagger wiring; it behaves the same as new.
   */
  public static Factory<CallService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvideCallServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
