/*
 * Gives the graph a Gson by calling the module's no-argument provideGson. There is no caching
 * here, so each get() yields whatever the module returns.
 */
package com.talleno.propertycloud.data;

import com.google.gson.Gson;

import dagger.internal.Factory;

/**
 * Dagger factory for Gson; each get() calls ProviderModule.provideGson.
 */
public final class ProviderModule_ProvideGsonFactory implements Factory<Gson> {
  private final ProviderModule module;

  public ProviderModule_ProvideGsonFactory(ProviderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {  
    // A null Gson from the module is turned into a NullPointerException instead of being passed on
    // to dependents such as converters.
    Gson provided = module.provideGson();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(ProviderModule module) {  
    return new ProviderModule_ProvideGsonFactory(module);
  }
}
