/*
 * Fills HomeActivity's injected fields. The supertype injector runs first, then mDataManager,
 * service and posService each receive one get() from their provider. create only forwards its four
 * arguments to the constructor.
 */
package com.talleno.propertycloud;

import android.support.v7.app.AppCompatActivity;

import com.talleno.propertycloud.apis.AnchorPointService;
import com.talleno.propertycloud.apis.PositionService;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for HomeActivity: injects the supertype first, then sets mDataManager,
 * service and posService from their providers in the order the graph passes them.
 */
public final class HomeActivity_MembersInjector
    implements MembersInjector<HomeActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<AnchorPointService> serviceProvider;
  private final Provider<PositionService> posServiceProvider;

  public HomeActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<AnchorPointService> serviceProvider,
      Provider<PositionService> posServiceProvider) {
    // These checks run only when assertions are enabled; otherwise a null argument is stored as
    // is.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert serviceProvider != null;
    this.serviceProvider = serviceProvider;
    assert posServiceProvider != null;
    this.posServiceProvider = posServiceProvider;
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    // A null instance fails at once with a message, before any injector or provider is touched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype first, so any injection for AppCompatActivity happens before HomeActivity's own
    // fields are set.
    supertypeInjector.injectMembers(instance);
    // Each provider is asked once per injection; whether it returns a shared or a new object is up
    // to the provider.
    instance.mDataManager = mDataManagerProvider.get();
    instance.service = serviceProvider.get();
    instance.posService = posServiceProvider.get();
  }

  public static MembersInjector<HomeActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<AnchorPointService> serviceProvider,
      Provider<PositionService> posServiceProvider) {
    return new HomeActivity_MembersInjector(
        supertypeInjector, mDataManagerProvider, serviceProvider, posServiceProvider);
  }
}
