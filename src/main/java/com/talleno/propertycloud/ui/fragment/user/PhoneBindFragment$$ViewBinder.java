/*
 * Connects the phone binding screen's four views to the target fragment's fields. Clicks on its
 * two buttons go to the fragment's single onClick, which tells them apart by view id. Unbind nulls
 * each field again.
 */
package com.talleno.propertycloud.ui.fragment.user;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talleno.propertycloud.R;

public class PhoneBindFragment$$ViewBinder<T extends com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.frg_phone_bind_num, "field 'mFrgPhoneBindNum'");
    target.mFrgPhoneBindNum = finder.castView(view, R.id.frg_phone_bind_num, "field 'mFrgPhoneBindNum'");
    // The description names both the field and the method, so a missing view reports everything
    // that depended on it.
    view = finder.findRequiredView(source, R.id.frg_phone_bind_getcode, "field 'mFrgPhoneBindGetcode' and method 'onClick'");
    target.mFrgPhoneBindGetcode = finder.castView(view, R.id.frg_phone_bind_getcode, "field 'mFrgPhoneBindGetcode'");
    // The debouncing listener filters rapid repeat taps before passing the view to onClick, so a
    // quick double tap is delivered once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.frg_phone_bind_do, "field 'mFrgPhoneBindDo' and method 'onClick'");
    target.mFrgPhoneBindDo = finder.castView(view, R.id.frg_phone_bind_do, "field 'mFrgPhoneBindDo'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.frg_phone_bind_code, "field 'mFrgPhoneBindCode'");
    target.mFrgPhoneBindCode = finder.castView(view, R.id.frg_phone_bind_code, "field 'mFrgPhoneBindCode'");
  }

  /**
   * Only the fields are cleared here; the click listeners stay on the views.
   */
  @Override
  public void unbind(T target) {
    target.mFrgPhoneBindNum = null;
    target.mFrgPhoneBindGetcode = null;
    target.mFrgPhoneBindDo = null;
    target.mFrgPhoneBindCode = null;
  }
}
