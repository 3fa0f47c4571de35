/*
 * Dagger members injector that fills MessageReceiver's three injected fields. It runs the
 * BroadcastReceiver supertype injector first, then assigns each field from its provider in
 * declaration order. The static create factory builds it from the same four arguments as the
 * constructor. Each injectMembers call asks every provider again, so whether instances are shared
 * depends on the providers' scope. The fields are package-private, which lets this same-package
 * class assign them directly.
 */
package com.talleno.propertycloud.receiver;

import android.content.BroadcastReceiver;

import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.MyNotificationManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessageReceiver_MembersInjector implements MembersInjector<MessageReceiver> {
  private final MembersInjector<BroadcastReceiver> supertypeInjector;
  private final Provider<MyNotificationManager> mNotiManagerProvider;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<ConfigManager> mConfigManagerProvider;

  public MessageReceiver_MembersInjector(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<MyNotificationManager> mNotiManagerProvider,
      Provider<DataManager> mDataManagerProvider,
      Provider<ConfigManager> mConfigManagerProvider) {
    // These null checks run only when assertions are enabled; otherwise null arguments are
    // accepted here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mNotiManagerProvider != null;
    this.mNotiManagerProvider = mNotiManagerProvider;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mConfigManagerProvider != null;
    this.mConfigManagerProvider = mConfigManagerProvider;
  }

  @Override
  public void injectMembers(MessageReceiver instance) {
    // A null target fails at once with a message instead of failing on the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype members are set before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.mNotiManager = mNotiManagerProvider.get();
    instance.mDataManager = mDataManagerProvider.get();
    instance.mConfigManager = mConfigManagerProvider.get();
  }

  public static MembersInjector<MessageReceiver> create(
      MembersInjector<BroadcastReceiver> supertypeInjector,
      Provider<MyNotificationManager> mNotiManagerProvider,
      Provider<DataManager> mDataManagerProvider,
      Provider<ConfigManager> mConfigManagerProvider) {
    return new MessageReceiver_MembersInjector(
        supertypeInjector, mNotiManagerProvider, mDataManagerProvider, mConfigManagerProvider);
  }
}
