/*
 * Lets the Dagger graph ask for a Context by wrapping one AppModule. The Context returned is the
 * same Application object that AppModule also provides as Application, so it outlives any
 * activity.
 */
package com.talleno.propertycloud.data;

import android.content.Context;

import dagger.internal.Factory;

/**
 * Dagger factory for Context; each get() calls AppModule.provideContext.
 */
public final class AppModule_ProvideContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_ProvideContextFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {  
    // Each call goes back to the module, and a null result is rejected just below.
    Context provided = module.provideContext();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Context> create(AppModule module) {  
    return new AppModule_ProvideContextFactory(module);
  }
}
