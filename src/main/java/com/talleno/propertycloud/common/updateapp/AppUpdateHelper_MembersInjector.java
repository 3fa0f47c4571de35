/*
 * Sets the mAppUpdateService field of an AppUpdateHelper from a Provider, calling the provider
 * once on each injectMembers call. The provider is required at construction, a null target throws
 * NullPointerException, and create is a static factory for the same object.
 */
package com.talleno.propertycloud.common.updateapp;

import com.talleno.propertycloud.apis.AppUpdateService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * App update helper members injector
 */
public final class AppUpdateHelper_MembersInjector implements
        MembersInjector<AppUpdateHelper> {
  private final Provider<AppUpdateService> mAppUpdateServiceProvider;

  public AppUpdateHelper_MembersInjector(
      Provider<AppUpdateService> mAppUpdateServiceProvider) {
    assert mAppUpdateServiceProvider != null;
    this.mAppUpdateServiceProvider = mAppUpdateServiceProvider;
  }

  @Override
  public void injectMembers(AppUpdateHelper instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mAppUpdateService = mAppUpdateServiceProvider.get();
  }

  public static MembersInjector<AppUpdateHelper> create(
      Provider<AppUpdateService> mAppUpdateServiceProvider) {
    return new AppUpdateHelper_MembersInjector(mAppUpdateServiceProvider);
  }
}
