/*
 * Fills the injectable fields of a HouseFragment by running the CommunityFragment injector first
 * and then assigning a FragmentFactory from its provider. The provider is queried on each
 * injectMembers call, and create builds an injector from the same two arguments as the
 * constructor.
 */
package com.talleno.propertycloud.ui.fragment.house;

import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.FragmentFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HouseFragment_MembersInjector implements MembersInjector<HouseFragment> {
  private final MembersInjector<CommunityFragment> supertypeInjector;
  private final Provider<FragmentFactory> mFragmentFactoryProvider;

  public HouseFragment_MembersInjector(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<FragmentFactory> mFragmentFactoryProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert mFragmentFactoryProvider != null;
    this.mFragmentFactoryProvider = mFragmentFactoryProvider;
  }

  @Override
  public void injectMembers(HouseFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base injection comes first so the inherited fields are set before this class's own field.
    supertypeInjector.injectMembers(instance);
    instance.mFragmentFactory = mFragmentFactoryProvider.get();
  }

  public static MembersInjector<HouseFragment> create(
      MembersInjector<CommunityFragment> supertypeInjector,
      Provider<FragmentFactory> mFragmentFactoryProvider) {  
      return new HouseFragment_MembersInjector(supertypeInjector, mFragmentFactoryProvider);
  }
}
