/*
 * Fills a PhoneBindFragment's injected fields: the CommunityFragment injector runs first for
 * inherited members, then mDataManager and mUserService are taken from their providers. The create
 * factory only wraps the constructor, whose asserts check the three arguments only when Java
 * assertions are enabled.
 */
package com.talleno.propertycloud.ui.fragment.user;

import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhoneBindFragment_MembersInjector implements MembersInjector<PhoneBindFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<UserService> mUserServiceProvider;

  public PhoneBindFragment_MembersInjector(MembersInjector<CommunityFragment> supertypeInjector, Provider<DataManager> mDataManagerProvider, Provider<UserService> mUserServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mUserServiceProvider != null;
    this.mUserServiceProvider = mUserServiceProvider;
  }

  /**
   * A null instance throws at once; each call asks the providers again, so whether fragments share
   * these objects depends on how the providers are scoped.
   */
  @Override
  public void injectMembers(PhoneBindFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.mUserService = mUserServiceProvider.get();
  }

  public static MembersInjector<PhoneBindFragment> create(MembersInjector<CommunityFragment> supertypeInjector, Provider<DataManager> mDataManagerProvider, Provider<UserService> mUserServiceProvider) {  
      return new PhoneBindFragment_MembersInjector(supertypeInjector, mDataManagerProvider, mUserServiceProvider);
  }
}
