/*
 * Dagger Factory that supplies CashpayService through APIModules.providePCChargeService. Each
 * get() takes a ConfigManager, OkHttpClient and CustomGsonConverter from three providers and
 * leaves caching of the built service to the module.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.CashpayService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class APIModules_ProvidePCChargeServiceFactory implements Factory<CashpayService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  /**
   * Null checks run only with assertions enabled; otherwise a null module or provider fails at the
   * first get().
   */
  public APIModules_ProvidePCChargeServiceFactory(APIModules module,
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
  public CashpayService get() {  
    // The method name differs from the returned type, but this is the provider that builds the
    // /park/ service.
    CashpayService provided = module.providePCChargeService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // Because the provider method is not @Nullable, a null result is rejected with a
    // NullPointerException rather than injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static wrapper around the constructor, used by the Dagger wiring.
   */
  public static Factory<CashpayService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvidePCChargeServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
