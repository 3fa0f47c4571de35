/*
 * Dagger members injector that fills FunctionMenuDialog's DataManager field. injectMembers runs
 * the Dialog supertype's injector first, then assigns mDataManager from its provider; create is
 * the static factory used for wiring. It must run before the dialog's onCreate, which reads the
 * field.
 */
package com.talleno.propertycloud.common.widgets;

import android.app.Dialog;

import com.talleno.propertycloud.manager.DataManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FunctionMenuDialog_MembersInjector implements MembersInjector<FunctionMenuDialog> {
  private final MembersInjector<Dialog> supertypeInjector;
  private final Provider<DataManager> mDataManagerProvider;

  public FunctionMenuDialog_MembersInjector(
      MembersInjector<Dialog> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {
    // assert checks only when assertions are enabled; otherwise a null argument passes here and
    // fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mDataManagerProvider != null;
    this.mDataManagerProvider = mDataManagerProvider;
  }

  @Override
  public void injectMembers(FunctionMenuDialog instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The provider is asked on each injection; whether it returns the same instance depends on
    // that provider.
    instance.mDataManager = mDataManagerProvider.get();
  }

  public static MembersInjector<FunctionMenuDialog> create(
      MembersInjector<Dialog> supertypeInjector,
      Provider<DataManager> mDataManagerProvider) {

    return new FunctionMenuDialog_MembersInjector(supertypeInjector, mDataManagerProvider);
  }

}
