/*
 * Fills the injectable fields of a HouseDetailFragment: the CommunityFragment injector runs first,
 * then a DataManager, a PropertyService and a UserinfoModifyService are taken from their providers
 * and assigned. The providers are kept for the injector's life and queried again on every
 * injectMembers call, so each call receives whatever the provider returns at that moment. create
 * builds an injector from the same four arguments as the constructor.
 */
package com.talleno.propertycloud.ui.fragment.house;

import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.apis.UserinfoModifyService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HouseDetailFragment_MembersInjector implements MembersInjector<HouseDetailFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<PropertyService> serviceProvider;
  private final Provider<UserinfoModifyService> modifyServiceProvider;

  public HouseDetailFragment_MembersInjector(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> serviceProvider,
      Provider<UserinfoModifyService> modifyServiceProvider) {  
    // These null checks run only when Java assertions are enabled; otherwise a null provider fails
    // later, at its first get call inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert modifyServiceProvider != null;
    this.modifyServiceProvider = modifyServiceProvider;
  }

  @Override
  public void injectMembers(HouseDetailFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected before this class's own fields, so inherited state is in
    // place when the subclass fields are set.
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.service = serviceProvider.get();
    instance.modifyService = modifyServiceProvider.get();
  }

  public static MembersInjector<HouseDetailFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> serviceProvider,
      Provider<UserinfoModifyService> modifyServiceProvider) {  
      return new HouseDetailFragment_MembersInjector(
          supertypeInjector, mDataManagerProvider, serviceProvider, modifyServiceProvider);
  }
}
