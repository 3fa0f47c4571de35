/*
 * Fills CarFormFragment's two injected fields. injectMembers rejects a null instance, runs the
 * CommunityFragment injector first, then sets mCashpayService and mDataManager from their
 * providers, calling get on each provider every time it runs. create is a static shortcut for the
 * constructor.
 */
package com.talleno.propertycloud.ui.fragment.car;

import com.talleno.propertycloud.apis.CashpayService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CarFormFragment_MembersInjector implements MembersInjector<CarFormFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
    private final Provider<CashpayService> mCashpayServiceProvider;
    private final Provider<DataManager> mDataManagerProvider;

  public CarFormFragment_MembersInjector(
      MembersInjector<CommunityFragment> supertypeInjector,
          Provider<CashpayService> mCashpayServiceProvider, Provider<DataManager> mDataManagerProvider) {
      // These checks run only with assertions enabled; without them a null provider is stored and
      // fails inside injectMembers.
      assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mCashpayServiceProvider != null;
    this.mCashpayServiceProvider = mCashpayServiceProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(CarFormFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, so this class's own fields are set last.
    supertypeInjector.injectMembers(instance);
      instance.mCashpayService = mCashpayServiceProvider.get();
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<CarFormFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
          Provider<CashpayService> mCashpayServiceProvider, Provider<DataManager> mDataManagerProvider) {
      return new CarFormFragment_MembersInjector(supertypeInjector, mCashpayServiceProvider, mDataManagerProvider);
  }
}
