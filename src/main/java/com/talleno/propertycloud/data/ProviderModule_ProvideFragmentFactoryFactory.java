/*
 * Gives the graph a FragmentFactory by calling the module's no-argument provider. Because there
 * are no dependencies, the only state is the module reference fixed at construction.
 */
package com.talleno.propertycloud.data;

import com.talleno.propertycloud.manager.FragmentFactory;

import dagger.internal.Factory;

/**
 * Dagger factory for FragmentFactory; each get() calls ProviderModule.provideFragmentFactory.
 */
public final class ProviderModule_ProvideFragmentFactoryFactory implements Factory<FragmentFactory> {
  private final ProviderModule module;

  public ProviderModule_ProvideFragmentFactoryFactory(ProviderModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public FragmentFactory get() {  
    // The module is called anew on every get(), so any reuse of one FragmentFactory must come from
    // the module or from scoping.
    FragmentFactory provided = module.provideFragmentFactory();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FragmentFactory> create(ProviderModule module) {  
    return new ProviderModule_ProvideFragmentFactoryFactory(module);
  }
}
