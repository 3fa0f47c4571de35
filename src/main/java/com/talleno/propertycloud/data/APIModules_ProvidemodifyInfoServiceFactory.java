/*
 * Provides UserinfoModifyService instances to the dependency graph via
 * APIModules.providemodifyInfoService, storing the module together with providers for its three
 * arguments. Generated component code obtains the factory through create(). Every get() pulls
 * fresh values from the providers, so whether one instance is reused depends on those providers or
 * a wrapping scope, not on this class.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.UserinfoModifyService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for UserinfoModifyService; each get() calls APIModules.providemodifyInfoService
 * with the config, client and converter
 * taken from their providers.
 */
public final class APIModules_ProvidemodifyInfoServiceFactory implements Factory<UserinfoModifyService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  public APIModules_ProvidemodifyInfoServiceFactory(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {
    // These assertions are checked only when assertions are enabled; otherwise null arguments are
    // accepted and fail later when get() uses them.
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
  public UserinfoModifyService get() {  
    // Config, client and converter are each obtained from their provider at call time, in that
    // order.
    UserinfoModifyService provided = module.providemodifyInfoService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // A null from the module raises an exception here, so injection never receives a null service.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static factory used by generated code, equivalent to invoking the constructor directly.
   */
  public static Factory<UserinfoModifyService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvidemodifyInfoServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
