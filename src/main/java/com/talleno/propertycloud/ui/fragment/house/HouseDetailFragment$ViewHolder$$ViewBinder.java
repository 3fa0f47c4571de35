/*
 * Connects the five fields of HouseDetailFragment.ViewHolder to views inside the inflated refuse
 * popup, and clears them again in unbind. No click listeners are set here: showPopup attaches them
 * to the cancel and confirm views after the holder is built.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.view.View;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;

public class HouseDetailFragment$ViewHolder$$ViewBinder<T extends HouseDetailFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * `source` is the popup root passed in by the ViewHolder constructor, so these ids are looked up
   * in the popup layout, not the fragment's.
   */
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.house_popup_cancel, "field 'mHousePopupCancel'");
    target.mHousePopupCancel = finder.castView(view, R.id.house_popup_cancel, "field 'mHousePopupCancel'");
    view = finder.findRequiredView(source, R.id.house_popup_confirm, "field 'mHousePopupConfirm'");
    target.mHousePopupConfirm = finder.castView(view, R.id.house_popup_confirm, "field 'mHousePopupConfirm'");
    view = finder.findRequiredView(source, R.id.house_popup_refuse, "field 'mHousePopupRefuse'");
    target.mHousePopupRefuse = finder.castView(view, R.id.house_popup_refuse, "field 'mHousePopupRefuse'");
    view = finder.findRequiredView(source, R.id.house_reasons, "field 'mHouseReasons'");
    target.mHouseReasons = finder.castView(view, R.id.house_reasons, "field 'mHouseReasons'");
    view = finder.findRequiredView(source, R.id.house_reasons_grid, "field 'mHouseReasonsGrid'");
    target.mHouseReasonsGrid = finder.castView(view, R.id.house_reasons_grid, "field 'mHouseReasonsGrid'");
  }

  @Override public void unbind(T target) {
    target.mHousePopupCancel = null;
    target.mHousePopupConfirm = null;
    target.mHousePopupRefuse = null;
    target.mHouseReasons = null;
    target.mHouseReasonsGrid = null;
  }
}
