/*
 * Fills a CityFragment's injected fields. injectMembers first passes the instance to the
 * CommunityFragment supertype injector, then sets the data manager, property service and patrol
 * service fields from their providers. The providers are stored at construction and asked for a
 * value on each injection, so whether instances are shared depends on how each provider is scoped.
 * The static create method only calls the constructor.
 */
package com.talleno.propertycloud.ui.fragment.location;

import com.talleno.propertycloud.apis.PatrolService;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CityFragment_MembersInjector implements MembersInjector<CityFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<PropertyService> propertyServiceProvider;
  private final Provider<PatrolService> patrolServiceProvider;

  public CityFragment_MembersInjector(MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> propertyServiceProvider,
      Provider<PatrolService> patrolServiceProvider) {
    // These asserts reject null arguments only when the JVM runs with assertions enabled;
    // otherwise a null provider goes unnoticed until injectMembers calls it.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert propertyServiceProvider != null;
    this.propertyServiceProvider = propertyServiceProvider;
    assert patrolServiceProvider != null;
    this.patrolServiceProvider = patrolServiceProvider;
  }

  @Override
  public void injectMembers(CityFragment instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class fields are injected first, so the fields assigned below are set on an instance
    // whose CommunityFragment part is already injected.
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.propertyService = propertyServiceProvider.get();
    instance.patrolService = patrolServiceProvider.get();
  }

  public static MembersInjector<CityFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<PropertyService> propertyServiceProvider,
      Provider<PatrolService> patrolServiceProvider) {    return new CityFragment_MembersInjector(supertypeInjector, mDataManagerProvider, propertyServiceProvider, patrolServiceProvider);
  }
}
