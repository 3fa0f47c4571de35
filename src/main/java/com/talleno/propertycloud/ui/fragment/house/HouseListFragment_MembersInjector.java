/*
 * Fills the injectable fields of a HouseListFragment: after the BaseListFragment injector runs, a
 * DataManager, a PropertyService, a ReviewService and a WyService are taken from their providers
 * and assigned. Each provider is kept for the injector's life and queried once per injectMembers
 * call, so one injector can serve many fragment instances. create builds an injector from the same
 * five arguments as the constructor.
 */
package com.talleno.propertycloud.ui.fragment.house;

import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.apis.ReviewService;
import com.talleno.propertycloud.apis.WyService;
import com.talleno.propertycloud.base.BaseListFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HouseListFragment_MembersInjector implements MembersInjector<HouseListFragment> {
  private final MembersInjector<BaseListFragment> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<PropertyService> mServiceProvider;
  private final Provider<ReviewService> mReviewServiceProvider;
  private final Provider<WyService> mWyServiceProvider;

  public HouseListFragment_MembersInjector(
      MembersInjector<BaseListFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> mServiceProvider,
      Provider<ReviewService> mReviewServiceProvider,
      Provider<WyService> mWyServiceProvider) {  
    // These null checks run only when Java assertions are enabled; a null provider otherwise fails
    // at its first get call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mReviewServiceProvider != null;
    this.mReviewServiceProvider = mReviewServiceProvider;
    assert mWyServiceProvider != null;
    this.mWyServiceProvider = mWyServiceProvider;
  }

  @Override
  public void injectMembers(HouseListFragment instance) {  
    // A null target is rejected before any injector or provider is touched, so nothing is queried
    // for a call that cannot complete.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype injector runs first so inherited fields are set before the four service
    // fields.
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.mService = mServiceProvider.get();
    instance.mReviewService = mReviewServiceProvider.get();
    instance.mWyService = mWyServiceProvider.get();
  }

  public static MembersInjector<HouseListFragment> create(
      MembersInjector<BaseListFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> mServiceProvider,
      Provider<ReviewService> mReviewServiceProvider,
      Provider<WyService> mWyServiceProvider) {  
      return new HouseListFragment_MembersInjector(
          supertypeInjector, mDataManagerProvider, mServiceProvider, mReviewServiceProvider, mWyServiceProvider);
  }
}
