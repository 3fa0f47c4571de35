/*
 * Lets the Dagger graph ask for the Application by wrapping one AppModule. Nothing is cached here,
 * so each get() goes back to the module, and a null result becomes an exception instead of
 * reaching an injected field.
 */
package com.talleno.propertycloud.data;

import android.app.Application;

import dagger.internal.Factory;

/**
 * Dagger factory for Application; each get() calls AppModule.provideApplication.
 */
public final class AppModule_ProvideApplicationFactory implements Factory<Application> {
  private final AppModule module;

  public AppModule_ProvideApplicationFactory(AppModule module) {
    // Java assert statements run only when assertions are enabled, so otherwise a null module
    // shows up first inside get().
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {  
    Application provided = module.provideApplication();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(AppModule module) {  
    return new AppModule_ProvideApplicationFactory(module);
  }
}
