/*
 * Builds a DataManager on request by passing the module a Context resolved from contextProvider.
 * Each get() resolves the Context again and calls the module again. Any sharing of one DataManager
 * depends on scoping applied outside this class.
 */
package com.talleno.propertycloud.data;

import android.content.Context;

import com.talleno.propertycloud.manager.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for DataManager; each get() calls ProviderModule.provideDataManager with the
 * context taken from its provider.
 */
public final class ProviderModule_ProvideDataManagerFactory implements Factory<DataManager> {
  private final ProviderModule module;
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideDataManagerFactory(ProviderModule module,
      Provider<Context> contextProvider) {
    // Assertions are usually disabled at run time, so these checks do not guarantee non-null
    // collaborators.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataManager get() {  
    // The order is to resolve the Context, call provideDataManager, and then reject null. A module
    // that returns null fails here with a NullPointerException.
    DataManager provided = module.provideDataManager(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DataManager> create(ProviderModule module,
      Provider<Context> contextProvider) {  
    return new ProviderModule_ProvideDataManagerFactory(module, contextProvider);
  }
}
