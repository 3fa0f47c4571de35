/*
 * Fills the one injectable field of an already-built MyNotificationManager with a DataManager
 * taken from a provider. Injection happens after construction, so code in MyNotificationManager's
 * constructor cannot yet rely on mDataManager.
 */
package com.talleno.propertycloud.manager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MyNotificationManager: sets mDataManager from its provider on each
 * call (Object superclass, so no supertype injector).
 */
public final class MyNotificationManager_MembersInjector implements
        MembersInjector<MyNotificationManager> {
  /**
   * The provider is resolved on each injectMembers call, not at construction, so each injected
   * instance gets whatever the provider returns at that moment.
   */
  private final Provider<DataManager> mDataManagerProvider;

  public MyNotificationManager_MembersInjector(
      Provider<DataManager> mDataManagerProvider) {
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(MyNotificationManager instance) {
    // A null target fails fast instead of producing an obscure error on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is written directly, so it must stay non-private and visible to this class in the
    // same package.
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<MyNotificationManager> create(
      Provider<DataManager> mDataManagerProvider) {
    return new MyNotificationManager_MembersInjector(mDataManagerProvider);
  }
}
