/*
 * Builds a MyNotificationManager on request by giving the module a Context resolved from
 * contextProvider. MyNotificationManager has its own members injector for mDataManager, so the
 * object returned here is not necessarily fully injected.
 */
package com.talleno.propertycloud.data;

import android.content.Context;

import com.talleno.propertycloud.manager.MyNotificationManager;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MyNotificationManager; each get() calls
 * ProviderModule.provideMyNotificationManager with the context taken from its provider.
 */
public final class ProviderModule_ProvideMyNotificationManagerFactory implements Factory<MyNotificationManager> {
  private final ProviderModule module;
  private final Provider<Context> contextProvider;

  public ProviderModule_ProvideMyNotificationManagerFactory(ProviderModule module,
      Provider<Context> contextProvider) {
    // These checks run only with assertions enabled; without them a null collaborator is noticed
    // at the first get().
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MyNotificationManager get() {  
    // The Context is pulled fresh for each call before the module builds the manager. The null
    // check that follows is the only validation of the result.
    MyNotificationManager provided = module.provideMyNotificationManager(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<MyNotificationManager> create(ProviderModule module,
      Provider<Context> contextProvider) {  
    return new ProviderModule_ProvideMyNotificationManagerFactory(module, contextProvider);
  }
}
