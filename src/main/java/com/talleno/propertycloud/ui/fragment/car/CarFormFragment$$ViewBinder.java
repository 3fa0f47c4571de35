/*
 * Connects CarFormFragment's view fields and its click handler to the inflated layout. bind looks
 * up each view by ID in source, casts it to the field's type and stores it on target. The start,
 * end and search views also get click listeners that forward to target.onViewClicked. unbind
 * clears the 14 view fields again, so it belongs after a bind on the same target.
 */
package com.talleno.propertycloud.ui.fragment.car;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talleno.propertycloud.R;

public class CarFormFragment$$ViewBinder<T extends com.talleno.propertycloud.ui.fragment.car.CarFormFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each listener is attached to whatever view it
    // holds at that moment, so each setOnClickListener must stay right after its own lookup.
    View view;
    // findRequiredView throws if the ID is not in the layout; the quoted text names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.tv_form_title, "field 'mTvFormTitle'");
    target.mTvFormTitle = finder.castView(view, R.id.tv_form_title, "field 'mTvFormTitle'");
    // The message names both the field and the method because this view is used for both.
    view = finder.findRequiredView(source, R.id.tv_form_start, "field 'mTvFormStart' and method 'onViewClicked'");
    target.mTvFormStart = finder.castView(view, R.id.tv_form_start, "field 'mTvFormStart'");
    // DebouncingOnClickListener ignores a click that comes too soon after the previous one, so a
    // fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_form_end, "field 'mTvFormEnd' and method 'onViewClicked'");
    target.mTvFormEnd = finder.castView(view, R.id.tv_form_end, "field 'mTvFormEnd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_form_total, "field 'mTvFormTotal'");
    target.mTvFormTotal = finder.castView(view, R.id.tv_form_total, "field 'mTvFormTotal'");
    view = finder.findRequiredView(source, R.id.tv_form_month, "field 'mTvFormMonth'");
    target.mTvFormMonth = finder.castView(view, R.id.tv_form_month, "field 'mTvFormMonth'");
    view = finder.findRequiredView(source, R.id.tv_month_zfb, "field 'mTvMonthZfb'");
    target.mTvMonthZfb = finder.castView(view, R.id.tv_month_zfb, "field 'mTvMonthZfb'");
    view = finder.findRequiredView(source, R.id.tv_month_wx, "field 'mTvMonthWx'");
    target.mTvMonthWx = finder.castView(view, R.id.tv_month_wx, "field 'mTvMonthWx'");
    view = finder.findRequiredView(source, R.id.tv_month_cash, "field 'mTvMonthCash'");
    target.mTvMonthCash = finder.castView(view, R.id.tv_month_cash, "field 'mTvMonthCash'");
    view = finder.findRequiredView(source, R.id.tv_month_other, "field 'mTvMonthOther'");
    target.mTvMonthOther = finder.castView(view, R.id.tv_month_other, "field 'mTvMonthOther'");
    view = finder.findRequiredView(source, R.id.tv_form_temp, "field 'mTvFormTemp'");
    target.mTvFormTemp = finder.castView(view, R.id.tv_form_temp, "field 'mTvFormTemp'");
    view = finder.findRequiredView(source, R.id.tv_temp_zfb, "field 'mTvTempZfb'");
    target.mTvTempZfb = finder.castView(view, R.id.tv_temp_zfb, "field 'mTvTempZfb'");
    view = finder.findRequiredView(source, R.id.tv_temp_wx, "field 'mTvTempWx'");
    target.mTvTempWx = finder.castView(view, R.id.tv_temp_wx, "field 'mTvTempWx'");
    view = finder.findRequiredView(source, R.id.tv_temp_cash, "field 'mTvTempCash'");
    target.mTvTempCash = finder.castView(view, R.id.tv_temp_cash, "field 'mTvTempCash'");
    view = finder.findRequiredView(source, R.id.tv_temp_other, "field 'mTvTempOther'");
    target.mTvTempOther = finder.castView(view, R.id.tv_temp_other, "field 'mTvTempOther'");
    // The search view has no field; it is looked up only so the click listener can be attached.
    view = finder.findRequiredView(source, R.id.tv_form_search, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners set in bind stay on the views.
    target.mTvFormTitle = null;
    target.mTvFormStart = null;
    target.mTvFormEnd = null;
    target.mTvFormTotal = null;
    target.mTvFormMonth = null;
    target.mTvMonthZfb = null;
    target.mTvMonthWx = null;
    target.mTvMonthCash = null;
    target.mTvMonthOther = null;
    target.mTvFormTemp = null;
    target.mTvTempZfb = null;
    target.mTvTempWx = null;
    target.mTvTempCash = null;
    target.mTvTempOther = null;
  }
}
