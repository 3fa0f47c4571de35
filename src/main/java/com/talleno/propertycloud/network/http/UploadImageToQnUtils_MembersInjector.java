/*
 * Implements MembersInjector for UploadImageToQnUtils by writing its package-visible service
 * field. It sits in the same package, so it can assign that field directly. The provider is asked
 * on every call, so whether instances are shared is up to the provider.
 */
package com.talleno.propertycloud.network.http;

import com.talleno.propertycloud.apis.QiNiuService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for UploadImageToQnUtils: sets mQiNiuService from its provider on each
 * call.
 */
public final class UploadImageToQnUtils_MembersInjector implements
        MembersInjector<UploadImageToQnUtils> {
  private final Provider<QiNiuService> mQiNiuServiceProvider;

  public UploadImageToQnUtils_MembersInjector(
      Provider<QiNiuService> mQiNiuServiceProvider) {
    // The assert runs only when Java assertions are on; otherwise a null provider shows up later
    // as a NullPointerException in injectMembers.
    assert mQiNiuServiceProvider != null;
    this.mQiNiuServiceProvider = mQiNiuServiceProvider;
  }

  @Override
  public void injectMembers(UploadImageToQnUtils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() for each injected instance.
    instance.mQiNiuService = mQiNiuServiceProvider.get();
  }

  public static MembersInjector<UploadImageToQnUtils> create(
      Provider<QiNiuService> mQiNiuServiceProvider) {
    return new UploadImageToQnUtils_MembersInjector(mQiNiuServiceProvider);
  }
}
