/*
 * Supplies UserService instances to the dependency graph via an APIModules method, holding the
 * module and three providers for its parameters. Generated component code builds it with create().
 * get() takes new values from each provider on every call, so any reuse of the service comes from
 * those providers or a scope around this factory.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for UserService; each get() calls APIModules.provideUserService with the config,
 * client and converter
 * taken from their providers.
 */
public final class APIModules_ProvideUserServiceFactory implements Factory<UserService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  public APIModules_ProvideUserServiceFactory(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {
    // Effective only when assertions are enabled; otherwise null arguments are stored and fail
    // later inside get().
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
  public UserService get() {  
    // The three providers are queried on each call, in the order config, client, converter.
    UserService provided = module.provideUserService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // A null module result ends here as a NullPointerException and is never passed on.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Builds the factory for generated component code; it is identical to the constructor.
   */
  public static Factory<UserService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvideUserServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
