/*
 * Binds the tab indicator and the view pager of the house screen onto a HouseFragment: bind looks
 * each view up by id in the source and casts it to the field's type, and unbind clears both
 * references.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;
import com.viewpagerindicator.TabPageIndicator;

public class HouseFragment$$ViewBinder<T extends HouseFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout has no view with this id.
    view = finder.findRequiredView(source, R.id.frg_need_indicator, "field 'mFrgNeedIndicator'");
    target.mFrgNeedIndicator = finder.castView(view, R.id.frg_need_indicator, "field 'mFrgNeedIndicator'");
    view = finder.findRequiredView(source, R.id.frg_need_viewpager, "field 'mFrgNeedViewpager'");
    target.mFrgNeedViewpager = finder.castView(view, R.id.frg_need_viewpager, "field 'mFrgNeedViewpager'");
  }

  @Override
  public void unbind(T target) {
    target.mFrgNeedIndicator = null;
    target.mFrgNeedViewpager = null;
  }
}
