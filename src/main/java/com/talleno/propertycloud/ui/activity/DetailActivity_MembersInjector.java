/*
 * Fills DetailActivity's injected members. injectMembers first passes the instance to the
 * CommunityActivity injector, then sets mFragmentFactory from its provider. The provider is asked
 * again on every call, and create simply forwards both collaborators to the constructor.
 */
package com.talleno.propertycloud.ui.activity;

import com.talleno.propertycloud.base.CommunityActivity;
import com.talleno.propertycloud.manager.FragmentFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DetailActivity_MembersInjector implements MembersInjector<DetailActivity> {
  private final MembersInjector<CommunityActivity> supertypeInjector;
  private final Provider<FragmentFactory> mFragmentFactoryProvider;

  public DetailActivity_MembersInjector(
      MembersInjector<CommunityActivity> supertypeInjector,
      Provider<FragmentFactory> mFragmentFactoryProvider) {
    // These null checks are Java asserts, so they run only when assertions are enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mFragmentFactoryProvider != null;
    this.mFragmentFactoryProvider = mFragmentFactoryProvider;
  }

  @Override
  public void injectMembers(DetailActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so fields declared on CommunityActivity are set before this
    // subclass's own field.
    supertypeInjector.injectMembers(instance);
    instance.mFragmentFactory = mFragmentFactoryProvider.get();
  }

  public static MembersInjector<DetailActivity> create(
      MembersInjector<CommunityActivity> supertypeInjector,
      Provider<FragmentFactory> mFragmentFactoryProvider) {
    return new DetailActivity_MembersInjector(supertypeInjector, mFragmentFactoryProvider);
  }
}
