/*
 * Fills LoginActivity's three injected fields. injectMembers first passes the instance to the
 * AppCompatActivity injector, then asks each provider for a value. create and the constructor take
 * the same four arguments in the same order. Each provider is queried again on every call, so the
 * activity receives whatever that provider returns at that moment.
 */
package com.talleno.propertycloud.ui.activity;

import android.support.v7.app.AppCompatActivity;

import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.MyNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<UserService> mServiceProvider;
  private final Provider<MyNotificationManager> mNotiManagerProvider;

  public LoginActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<UserService> mServiceProvider,
      Provider<MyNotificationManager> mNotiManagerProvider) {
    // These null checks are Java asserts, so they take effect only when assertions are enabled at
    // runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mServiceProvider != null;
    this.mServiceProvider = mServiceProvider;
    assert mNotiManagerProvider != null;
    this.mNotiManagerProvider = mNotiManagerProvider;
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    // A null instance fails with a NullPointerException before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // LoginActivity.onCreate reads these fields only after its inject call has returned.
    instance.mDataManager = mDataManagerProvider.get();
    instance.mService = mServiceProvider.get();
    instance.mNotiManager = mNotiManagerProvider.get();
  }

  public static MembersInjector<LoginActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<UserService> mServiceProvider,
      Provider<MyNotificationManager> mNotiManagerProvider) {
    return new LoginActivity_MembersInjector(
        supertypeInjector, mDataManagerProvider, mServiceProvider, mNotiManagerProvider);
  }
}
