/*
 * Sets the DataManager field on an existing SpfUtlls from a provider. It is used by the graph's
 * inject(SpfUtlls) call, which SpfUtlls makes in its own constructor.
 */
package com.talleno.propertycloud.models.local;

import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for SpfUtlls: sets mDataManager from its provider on each call.
 */
public final class SpfUtlls_MembersInjector implements
        MembersInjector<SpfUtlls> {
  /**
   * The provider is asked again on each injectMembers call; sharing one DataManager depends on its
   * scoping.
   */
  private final Provider<DataManager> mDataManagerProvider;

  public SpfUtlls_MembersInjector(
      Provider<DataManager> mDataManagerProvider) {
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(SpfUtlls instance) {
    // A null target is rejected before any field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // This direct write needs mDataManager to stay non-private and this class to stay in
    // SpfUtlls's package.
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<SpfUtlls> create(
      Provider<DataManager> mDataManagerProvider) {
    return new SpfUtlls_MembersInjector(mDataManagerProvider);
  }
}
