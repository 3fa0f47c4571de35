/*
 * Fills AppReactModule's two injected fields: injectMembers first runs the injector for the
 * ReactContextBaseJavaModule supertype, then assigns mDataManager and mUserService from their
 * providers. create is a static factory that takes the same three arguments as the constructor.
 */
package com.talleno.propertycloud.reactnative.modules;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AppReactModule_MembersInjector
    implements MembersInjector<AppReactModule> {
  private final MembersInjector<ReactContextBaseJavaModule> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<UserService> mUserServiceProvider;

  public AppReactModule_MembersInjector(
      MembersInjector<ReactContextBaseJavaModule> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<UserService> mUserServiceProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled; otherwise a
    // null argument is stored as is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mUserServiceProvider != null;
    this.mUserServiceProvider = mUserServiceProvider;
  }

  @Override
  public void injectMembers(AppReactModule instance) {
    // A null instance is rejected up front, before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection, so whether two modules share a DataManager depends on
    // the provider's scope, not on this class.
    instance.mDataManager = mDataManagerProvider.get();
    instance.mUserService = mUserServiceProvider.get();
  }

  public static MembersInjector<AppReactModule> create(
      MembersInjector<ReactContextBaseJavaModule> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<UserService> mUserServiceProvider) {
    return new AppReactModule_MembersInjector(
        supertypeInjector, mDataManagerProvider, mUserServiceProvider);
  }
}
