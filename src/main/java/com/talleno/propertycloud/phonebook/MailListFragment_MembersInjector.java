/*
 * Fills the dependency fields of a MailListFragment for Dagger. injectMembers first runs the
 * CommunityFragment injector on the same instance. It then takes a WyglService and a DataManager
 * from their providers and assigns them to the fragment's package-private fields.
 */
package com.talleno.propertycloud.phonebook;

import com.talleno.propertycloud.apis.WyglService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MailListFragment_MembersInjector implements MembersInjector<MailListFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<WyglService> mServiceProvider;
  private final Provider<DataManager> mDataManagerProvider;

  public MailListFragment_MembersInjector(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<WyglService> mServiceProvider,
      Provider<DataManager> mDataManagerProvider) {
    // These asserts only run when the JVM has assertions enabled. Otherwise null providers are
    // stored without a check.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(MailListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again, so whether instances are shared depends on the provider's
    // scope.
    instance.mService = mServiceProvider.get();
    instance.mDataManager = mDataManagerProvider.get();
  }

  /**
   * Static factory that only forwards its arguments to the constructor.
   */
  public static MembersInjector<MailListFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<WyglService> mServiceProvider,
      Provider<DataManager> mDataManagerProvider) {
    return new MailListFragment_MembersInjector(
        supertypeInjector, mServiceProvider, mDataManagerProvider);
  }
}
