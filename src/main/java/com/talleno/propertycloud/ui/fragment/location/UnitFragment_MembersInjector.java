/*
 * Fills a UnitFragment's injected fields. injectMembers first passes the instance to the
 * CommunityFragment supertype injector, then sets mDataManager and mBasedataService from their
 * providers. The providers are kept from construction and asked for a value on each call. The
 * static create method only calls the constructor. UnitFragment.onViewCreated requests this
 * injection through the app graph before it uses either field.
 */
package com.talleno.propertycloud.ui.fragment.location;

import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UnitFragment_MembersInjector implements MembersInjector<UnitFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<PropertyService> mBasedataServiceProvider;

  public UnitFragment_MembersInjector(MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> mBasedataServiceProvider) {
    // These null checks run only with assertions enabled; otherwise a null provider surfaces
    // later, when injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mBasedataServiceProvider != null;
    this.mBasedataServiceProvider = mBasedataServiceProvider;
  }

  @Override
  public void injectMembers(UnitFragment instance) {
    // A null target is rejected with a NullPointerException before any provider is asked for a
    // value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype is injected first, so the base class's fields are in place before this class's
    // own fields are set.
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.mBasedataService = mBasedataServiceProvider.get();
  }

  public static MembersInjector<UnitFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> mBasedataServiceProvider) {    return new UnitFragment_MembersInjector(supertypeInjector, mDataManagerProvider, mBasedataServiceProvider);
  }
}
