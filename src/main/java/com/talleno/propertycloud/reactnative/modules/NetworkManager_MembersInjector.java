package com.talleno.propertycloud.reactnative.modules;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for NetworkManager: injects the supertype first, then sets mDataManager
 * and mConfigManager from their providers. Each injection calls get() on the providers, and a null
 * instance throws NullPointerException.
 */
public final class NetworkManager_MembersInjector
    implements MembersInjector<NetworkManager> {
  private final MembersInjector<ReactContextBaseJavaModule> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;
  private final Provider<ConfigManager> mConfigManagerProvider;

  public NetworkManager_MembersInjector(
      MembersInjector<ReactContextBaseJavaModule> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<ConfigManager> mConfigManagerProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
    assert mConfigManagerProvider != null;
    this.mConfigManagerProvider = mConfigManagerProvider;
  }

  @Override
  public void injectMembers(NetworkManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.mDataManager = mDataManagerProvider.get();
    instance.mConfigManager = mConfigManagerProvider.get();
  }

  public static MembersInjector<NetworkManager> create(
      MembersInjector<ReactContextBaseJavaModule> supertypeInjector,
      Provider<DataManager> mDataManagerProvider,
      Provider<ConfigManager> mConfigManagerProvider) {
    return new NetworkManager_MembersInjector(
        supertypeInjector, mDataManagerProvider, mConfigManagerProvider);
  }
}
