/*
 * Sets MainActivity's mDataManager. The supertype injector runs first, then the field takes one
 * value from its provider. create builds the injector from the same two arguments.
 */
package com.talleno.propertycloud;

import android.support.v7.app.AppCompatActivity;

import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MainActivity: injects the supertype first, then sets mDataManager from
 * its provider.
 */
public final class MainActivity_MembersInjector
    implements MembersInjector<MainActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;

  public MainActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    // Checked only when assertions are enabled; otherwise a null argument is kept and fails only
    // when injection runs.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // A null instance fails with a NullPointerException before either the supertype injector or
    // the provider is used.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<MainActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    return new MainActivity_MembersInjector(
        supertypeInjector, mDataManagerProvider);
  }
}
