/*
 * Builds a ConfigManager on request by handing the module a Context pulled from another provider.
 * Both collaborators are fixed at construction. Each get() first resolves the Context and then
 * calls the module. Whether callers share one ConfigManager depends on how the graph wraps this
 * factory, not on this class.
 */
package com.talleno.propertycloud.data;

import android.content.Context;

import com.talleno.propertycloud.manager.ConfigManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for ConfigManager; each get() calls ProviderModule.provideConfigManager with the
 * context taken from its provider.
 */
public final class ProviderModule_ProvideConfigManagerFactory implements Factory<ConfigManager> {
  private final ProviderModule module;
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideConfigManagerFactory(ProviderModule module,
      Provider<Context> contextProvider) {
    // These asserts run only when assertions are enabled; otherwise a null argument surfaces as a
    // NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConfigManager get() {  
    // contextProvider.get() is evaluated before the module method runs, so a failure in resolving
    // the Context aborts the call before any ConfigManager is built.
    ConfigManager provided = module.provideConfigManager(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ConfigManager> create(ProviderModule module,
      Provider<Context> contextProvider) {  
    return new ProviderModule_ProvideConfigManagerFactory(module, contextProvider);
  }
}
