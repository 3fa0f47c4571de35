/*
 * Dagger Factory that supplies AppUpdateService by calling APIModules.provideAppUpdate with a
 * ConfigManager, OkHttpClient and CustomGsonConverter taken fresh from three providers on each
 * get(). Reuse of a built service is decided inside the module.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.AppUpdateService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIModules_ProvideAppUpdateFactory implements Factory<AppUpdateService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  /**
   * Asserts check the module and providers only when assertions are enabled; a null otherwise
   * fails later inside get().
   */
  public APIModules_ProvideAppUpdateFactory(APIModules module,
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
  public AppUpdateService get() {  
    // All three dependencies are fetched before delegating, even if the module then returns its
    // held instance.
    AppUpdateService provided = module.provideAppUpdate(configProvider.get(), clientProvider.get(), converterProvider.get());
    // A null from the non-@Nullable provider method becomes a NullPointerException instead of a
    // null injection.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Convenience constructor wrapper used by the Dagger wiring.
   */
  public static Factory<AppUpdateService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvideAppUpdateFactory(module, configProvider, clientProvider, converterProvider);
  }
}
