/*
 * Connects MailListFragment's view fields to views in its inflated layout and clears them again.
 * bind looks up each layout id once, casts the view to the field's declared type and stores it.
 * unbind sets the same eleven fields back to null, so any newly bound field must be added to both
 * methods. The fields are package-private, which lets this class in the same package assign them
 * directly.
 */
package com.talleno.propertycloud.phonebook;

import android.view.View;

import butterknife.ButterKnife;

import com.talleno.propertycloud.R;

public class MailListFragment$$ViewBinder<T extends MailListFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming the quoted field when the id is absent from
        // source, so a layout missing any of these ids cannot be bound.
        view = finder.findRequiredView(source, R.id.eLv_mailList, "field 'mElvMailList'");
        // castView casts to the type of the field it is assigned to, inferred from the assignment.
        target.mElvMailList = finder.castView(view, R.id.eLv_mailList, "field 'mElvMailList'");
        view = finder.findRequiredView(source, R.id.lv_search_mailList, "field 'mLvSearch'");
        target.mLvSearch = finder.castView(view, R.id.lv_search_mailList, "field 'mLvSearch'");
        view = finder.findRequiredView(source, R.id.tv_cancelSearch_mailList, "field 'mTvCancelSearch'");
        target.mTvCancelSearch = finder.castView(view, R.id.tv_cancelSearch_mailList, "field 'mTvCancelSearch'");
        view = finder.findRequiredView(source, R.id.rl_searchLayout_mailList, "field 'mRlSearchLayout'");
        target.mRlSearchLayout = finder.castView(view, R.id.rl_searchLayout_mailList, "field 'mRlSearchLayout'");
        view = finder.findRequiredView(source, R.id.dividerLine_mailList, "field 'mDividerLine'");
        // mDividerLine is declared as a plain View, so no cast is needed.
        target.mDividerLine = view;
        view = finder.findRequiredView(source, R.id.et_search_mailList, "field 'mEtSearchMailList'");
        target.mEtSearchMailList = finder.castView(view, R.id.et_search_mailList, "field 'mEtSearchMailList'");
        view = finder.findRequiredView(source, R.id.ll_dataLayout_mailList, "field 'mLlDataLayoutMailList'");
        target.mLlDataLayoutMailList = finder.castView(view, R.id.ll_dataLayout_mailList, "field 'mLlDataLayoutMailList'");
        view = finder.findRequiredView(source, R.id.iv_empty_icon, "field 'mIvEmptyIcon'");
        target.mIvEmptyIcon = finder.castView(view, R.id.iv_empty_icon, "field 'mIvEmptyIcon'");
        view = finder.findRequiredView(source, R.id.tv_empty_hint, "field 'mTvEmptyHint'");
        target.mTvEmptyHint = finder.castView(view, R.id.tv_empty_hint, "field 'mTvEmptyHint'");
        view = finder.findRequiredView(source, R.id.btn_empty_action, "field 'mBtnEmptyAction'");
        target.mBtnEmptyAction = finder.castView(view, R.id.btn_empty_action, "field 'mBtnEmptyAction'");
        view = finder.findRequiredView(source, R.id.rl_emptyLayout_mailList, "field 'mRlEmptyLayoutMailList'");
        target.mRlEmptyLayoutMailList = finder.castView(view, R.id.rl_emptyLayout_mailList, "field 'mRlEmptyLayoutMailList'");
    }

    @Override
    public void unbind(T target) {
        // ButterKnife.unbind in the fragment's onDestroyView lands here, dropping the references
        // to the destroyed views.
        target.mElvMailList = null;
        target.mLvSearch = null;
        target.mTvCancelSearch = null;
        target.mRlSearchLayout = null;
        target.mDividerLine = null;
        target.mEtSearchMailList = null;
        target.mLlDataLayoutMailList = null;
        target.mIvEmptyIcon = null;
        target.mTvEmptyHint = null;
        target.mBtnEmptyAction = null;
        target.mRlEmptyLayoutMailList = null;
    }
}
