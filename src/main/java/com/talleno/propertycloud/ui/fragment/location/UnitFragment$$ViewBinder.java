/*
 * Binds UnitFragment's four view fields to views found in the given source, and clears them again.
 * bind looks up each required id and casts the view to the field's type. The quoted field
 * description passed with each lookup is used in the error that ButterKnife raises when the view
 * is missing or has the wrong type. unbind nulls the same fields.
 */
package com.talleno.propertycloud.ui.fragment.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.talleno.lib.widget.pullrefresh.PullRefreshListView;
import com.talleno.propertycloud.R;

public class UnitFragment$$ViewBinder<T extends com.talleno.propertycloud.ui.fragment.location.UnitFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txtSearchKey, "field 'mTxtSearchKey'");
    target.mTxtSearchKey = finder.castView(view, R.id.txtSearchKey, "field 'mTxtSearchKey'");
    view = finder.findRequiredView(source, R.id.rl_searchbar_container, "field 'mRlSearchbarContainer'");
    target.mRlSearchbarContainer = finder.castView(view, R.id.rl_searchbar_container, "field 'mRlSearchbarContainer'");
    view = finder.findRequiredView(source, R.id.lv_city, "field 'mLvCity'");
    target.mLvCity = finder.castView(view, R.id.lv_city, "field 'mLvCity'");
    view = finder.findRequiredView(source, R.id.lv_search_unit, "field 'mLvSearchUnit'");
    target.mLvSearchUnit = finder.castView(view, R.id.lv_search_unit, "field 'mLvSearchUnit'");
  }

  @Override
  public void unbind(T target) {
    // Clearing every field set in bind drops the fragment's references to these views, so they are
    // not held after unbinding.
    target.mTxtSearchKey = null;
    target.mRlSearchbarContainer = null;
    target.mLvCity = null;
    target.mLvSearchUnit = null;
  }
}
