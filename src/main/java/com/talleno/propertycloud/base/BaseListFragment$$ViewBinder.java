/*
 * Butter Knife binder for BaseListFragment: bind finds the required pull-refresh list by id in the
 * given source and assigns it to mPrlvSearchResult, failing if it is absent, and unbind clears
 * that field.
 */
package com.talleno.propertycloud.base;

import android.view.View;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;

public class BaseListFragment$$ViewBinder<T extends com.talleno.propertycloud.base.BaseListFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    target.mPrlvSearchResult = finder.castView((View) finder.findRequiredView(source, R.id.prlv_search_result, "field 'mPrlvSearchResult'"), R.id.prlv_search_result, "field 'mPrlvSearchResult'");
  }

  @Override public void unbind(T target) {
    target.mPrlvSearchResult = null;
  }
}
