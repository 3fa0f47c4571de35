/*
 * Looks up each of the four child views of a mail list row by its id and stores it, cast to the
 * field's type, on the matching ViewHolder field; unbind clears all four fields again.
 * MailSearchAdapter.ViewHolder reaches this class through ButterKnife.bind, so the ids used here
 * must match the @Bind annotations there.
 */
package com.talleno.propertycloud.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talleno.lib.widget.MaskedImage;
import com.talleno.propertycloud.R;

public class MailSearchAdapter$ViewHolder$$ViewBinder<T extends MailSearchAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field description is what the finder reports if a required view is missing from
    // the row or cannot be cast to the field's type.
    view = finder.findRequiredView(source, R.id.iv_userHead_item_childMail, "field 'mIvUserHeadItemChildMail'");
    target.mIvUserHeadItemChildMail = finder.castView(view, R.id.iv_userHead_item_childMail, "field 'mIvUserHeadItemChildMail'");
    view = finder.findRequiredView(source, R.id.tv_name_item_childMail, "field 'mTvNameItemChildMail'");
    target.mTvNameItemChildMail = finder.castView(view, R.id.tv_name_item_childMail, "field 'mTvNameItemChildMail'");
    view = finder.findRequiredView(source, R.id.iv_phone_item_childMail, "field 'mIvPhoneItemChildMail'");
    target.mIvPhoneItemChildMail = finder.castView(view, R.id.iv_phone_item_childMail, "field 'mIvPhoneItemChildMail'");
    view = finder.findRequiredView(source, R.id.iv_msg_item_childMail, "field 'mIvMsgItemChildMail'");
    target.mIvMsgItemChildMail = finder.castView(view, R.id.iv_msg_item_childMail, "field 'mIvMsgItemChildMail'");
  }

  @Override
  public void unbind(T target) {
    target.mIvUserHeadItemChildMail = null;
    target.mTvNameItemChildMail = null;
    target.mIvPhoneItemChildMail = null;
    target.mIvMsgItemChildMail = null;
  }
}
