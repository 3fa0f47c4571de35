/*
 * Fills RoundCheckActivity's injected field. injectMembers rejects a null instance with
 * NullPointerException, runs the ReactBaseActivity injector first and then sets mDataManager from
 * its provider.
 */
package com.talleno.propertycloud.ui.activity;

import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RoundCheckActivity_MembersInjector implements MembersInjector<RoundCheckActivity> {
  private final MembersInjector<ReactBaseActivity> supertypeInjector;
    private final Provider<DataManager> mDataManagerProvider;

  public RoundCheckActivity_MembersInjector(
      MembersInjector<ReactBaseActivity> supertypeInjector, Provider<DataManager> mDataManagerProvider) {
      // These asserts run only when assertions are enabled; otherwise a null provider is stored
      // and fails when injectMembers uses it.
      assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(RoundCheckActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
      instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<RoundCheckActivity> create(
      MembersInjector<ReactBaseActivity> supertypeInjector, Provider<DataManager> mDataManagerProvider) {
      return new RoundCheckActivity_MembersInjector(supertypeInjector, mDataManagerProvider);
  }
}
