/*
 * Binds DetailActivity's detail_container_fl view. bind looks up that required view in the source
 * and casts it into the target's FrameLayout field, and unbind sets the field back to null so the
 * activity stops holding the view.
 */
package com.talleno.propertycloud.ui.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;

public class DetailActivity$$ViewBinder<T extends DetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.detail_container_fl, "field 'mDetailContainerFl'");
    target.mDetailContainerFl = finder.castView(view, R.id.detail_container_fl, "field 'mDetailContainerFl'");
  }

  @Override public void unbind(T target) {
    target.mDetailContainerFl = null;
  }
}
