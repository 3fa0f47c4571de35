/*
 * Looks up the two views of the about screen in the given source and assigns them to the target's
 * fields, then clears those fields on unbind so the fragment no longer holds the views. Both
 * lookups are required, so a missing id fails binding and names the quoted field.
 */
package com.talleno.propertycloud.ui.fragment.setting;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;

public class AboutFragment$$ViewBinder<T extends com.talleno.propertycloud.ui.fragment.setting.AboutFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_about_version, "field 'mTvAboutVersion'");
    target.mTvAboutVersion = finder.castView(view, R.id.tv_about_version, "field 'mTvAboutVersion'");
    view = finder.findRequiredView(source, R.id.rl_about_version, "field 'mRlAboutVersion'");
    target.mRlAboutVersion = finder.castView(view, R.id.rl_about_version, "field 'mRlAboutVersion'");
  }

  @Override
  public void unbind(T target) {
    target.mTvAboutVersion = null;
    target.mRlAboutVersion = null;
  }
}
