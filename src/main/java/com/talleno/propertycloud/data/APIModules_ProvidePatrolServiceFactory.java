/*
 * Supplies PatrolService instances to the dependency graph by delegating to an APIModules method,
 * holding the module and three providers for that method's inputs. Generated component code builds
 * it through create(). get() draws fresh values from the providers on every call, so whether
 * instances are shared depends on those providers and any scoping wrapper, not on this class.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.apis.PatrolService;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.squareup.okhttp.OkHttpClient;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for PatrolService; each get() calls APIModules.providePatrolService with the
 * config, client and converter
 * taken from their providers.
 */
public final class APIModules_ProvidePatrolServiceFactory implements Factory<PatrolService> {
  private final APIModules module;
  private final Provider<ConfigManager> configProvider;
  private final Provider<OkHttpClient> clientProvider;
  private final Provider<CustomGsonConverter> converterProvider;

  public APIModules_ProvidePatrolServiceFactory(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {
    // These checks run only when Java assertions are enabled. Otherwise a null argument is stored,
    // and the failure appears later in get().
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
  public PatrolService get() {  
    // Each get() queries all three providers, in the order config, client, converter.
    PatrolService provided = module.providePatrolService(configProvider.get(), clientProvider.get(), converterProvider.get());
    // A null from the module becomes an immediate NullPointerException, so no null service reaches
    // an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Static entry point used by generated component code; it is equivalent to the constructor.
   */
  public static Factory<PatrolService> create(APIModules module,
      Provider<ConfigManager> configProvider,
      Provider<OkHttpClient> clientProvider,
      Provider<CustomGsonConverter> converterProvider) {  
    return new APIModules_ProvidePatrolServiceFactory(module, configProvider, clientProvider, converterProvider);
  }
}
