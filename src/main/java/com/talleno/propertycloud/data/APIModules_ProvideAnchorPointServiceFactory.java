/*
 * Dagger Factory that supplies AnchorPointService. Each get() pulls a ConfigManager, OkHttpClient
 * and CustomGsonConverter from its providers and passes them to
 * APIModules.provideAnchorPointService, which decides whether a held instance is reused.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.AnchorPointService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIModules_ProvideAnchorPointServiceFactory implements Factory<AnchorPointService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  /**
   * The asserts only run when JVM assertions are enabled; otherwise a null argument is stored and
   * surfaces later in get().
   */
  public APIModules_ProvideAnchorPointServiceFactory(APIModules module,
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
  public AnchorPointService get() {  
    // The three providers are read on every call, even when the module returns an instance it
    // already holds and ignores them.
    AnchorPointService provided = module.provideAnchorPointService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // The provider method is not marked @Nullable, so a null result is turned into an immediate
    // NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point that Dagger wiring uses instead of the constructor; it adds no logic.
   */
  public static Factory<AnchorPointService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvideAnchorPointServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
