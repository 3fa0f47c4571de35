/*
 * Connects HouseDetailFragment's view fields to the views of its inflated layout, and sends clicks
 * from seven of them to the fragment's single onClick(View). bind looks up each id through the
 * ButterKnife Finder. Where a field's type is narrower than View, it casts the view to that type,
 * then stores it. unbind later sets the same fields back to null. The two lists must stay in step:
 * a field added to bind but not to unbind stays referenced after its views are gone.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talleno.propertycloud.R;

public class HouseDetailFragment$$ViewBinder<T extends HouseDetailFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs once per inflated layout, with `source` being whatever the Finder searches. `finder` and
   * `target` are final so the anonymous click listeners below can capture the fragment. One `view`
   * local is reused for every id, and each field takes its value before `view` is reassigned, so
   * the order of ids here does not change the result.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time when the id is absent from the layout, and the string
    // only labels that failure. Removing a view from the layout therefore breaks here rather than
    // at first use. A view that carries both a field and a click handler is looked up once, and
    // that same instance gets the listener.
    view = finder.findRequiredView(source, R.id.tv_refuse, "field 'mTvRefuse' and method 'onClick'");
    target.mTvRefuse = finder.castView(view, R.id.tv_refuse, "field 'mTvRefuse'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable it posts to
    // the main thread has run. A quick double tap on refuse or pass therefore reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here forwards to the same onClick, which tells views apart by getId(), so
        // the clicked view must be passed through unchanged.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_pass, "field 'mTvPass' and method 'onClick'");
    target.mTvPass = finder.castView(view, R.id.tv_pass, "field 'mTvPass'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    target.mBottomContainer = finder.castView(view, R.id.bottom_container, "field 'mBottomContainer'");
    view = finder.findRequiredView(source, R.id.middle_divider, "field 'mVMiddleDivider'");
    // Fields typed as plain View, such as the dividers, are stored without castView because no
    // narrowing is needed.
    target.mVMiddleDivider = view;
    view = finder.findRequiredView(source, R.id.title_iv, "field 'mTitleIv'");
    target.mTitleIv = finder.castView(view, R.id.title_iv, "field 'mTitleIv'");
    view = finder.findRequiredView(source, R.id.house_detail_status, "field 'mHouseDetailStatus'");
    target.mHouseDetailStatus = finder.castView(view, R.id.house_detail_status, "field 'mHouseDetailStatus'");
    // When masking is on, handleDataMask replaces this listener with null, and the call button
    // then does nothing.
    view = finder.findRequiredView(source, R.id.call_owner, "field 'mCallOwner' and method 'onClick'");
    target.mCallOwner = finder.castView(view, R.id.call_owner, "field 'mCallOwner'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.owner_name, "field 'mOwnerName'");
    target.mOwnerName = finder.castView(view, R.id.owner_name, "field 'mOwnerName'");
    view = finder.findRequiredView(source, R.id.adress, "field 'mAdress'");
    target.mAdress = finder.castView(view, R.id.adress, "field 'mAdress'");
    view = finder.findRequiredView(source, R.id.owner_adress, "field 'mOwnerAdress'");
    target.mOwnerAdress = finder.castView(view, R.id.owner_adress, "field 'mOwnerAdress'");
    view = finder.findRequiredView(source, R.id.house_num, "field 'mHouseNum'");
    target.mHouseNum = finder.castView(view, R.id.house_num, "field 'mHouseNum'");
    view = finder.findRequiredView(source, R.id.owner_roomnum, "field 'mOwnerRoomnum'");
    target.mOwnerRoomnum = finder.castView(view, R.id.owner_roomnum, "field 'mOwnerRoomnum'");
    view = finder.findRequiredView(source, R.id.type, "field 'mType'");
    target.mType = finder.castView(view, R.id.type, "field 'mType'");
    view = finder.findRequiredView(source, R.id.owner_roomtype, "field 'mOwnerRoomtype'");
    target.mOwnerRoomtype = finder.castView(view, R.id.owner_roomtype, "field 'mOwnerRoomtype'");
    view = finder.findRequiredView(source, R.id.title_iv_apply, "field 'mTitleIvApply'");
    target.mTitleIvApply = finder.castView(view, R.id.title_iv_apply, "field 'mTitleIvApply'");
    view = finder.findRequiredView(source, R.id.apply_name, "field 'mApplyName'");
    target.mApplyName = finder.castView(view, R.id.apply_name, "field 'mApplyName'");
    // apply_type, apply_cardtype and tv_card_type open picker wheels through onClick. In masked
    // mode handleDataMask clears all three of these listeners.
    view = finder.findRequiredView(source, R.id.apply_type, "field 'mApplyType' and method 'onClick'");
    target.mApplyType = finder.castView(view, R.id.apply_type, "field 'mApplyType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.house_item_tel, "field 'mHouseItemTel'");
    target.mHouseItemTel = finder.castView(view, R.id.house_item_tel, "field 'mHouseItemTel'");
    // Through onClick, call_apply opens the dialer with the applicant's phone, but only when
    // applicant info exists.
    view = finder.findRequiredView(source, R.id.call_apply, "field 'mCallApply' and method 'onClick'");
    target.mCallApply = finder.castView(view, R.id.call_apply, "field 'mCallApply'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_tel, "field 'mApplyTel'");
    target.mApplyTel = finder.castView(view, R.id.apply_tel, "field 'mApplyTel'");
    view = finder.findRequiredView(source, R.id.apply_cardtype, "field 'mApplyCardtype' and method 'onClick'");
    target.mApplyCardtype = finder.castView(view, R.id.apply_cardtype, "field 'mApplyCardtype'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.apply_cardnum, "field 'mApplyCardnum'");
    target.mApplyCardnum = finder.castView(view, R.id.apply_cardnum, "field 'mApplyCardnum'");
    view = finder.findRequiredView(source, R.id.result_type, "field 'mResultType'");
    target.mResultType = finder.castView(view, R.id.result_type, "field 'mResultType'");
    view = finder.findRequiredView(source, R.id.refuse_reason, "field 'mRefuseReason'");
    target.mRefuseReason = finder.castView(view, R.id.refuse_reason, "field 'mRefuseReason'");
    // The view at this id must be a ScrollRecyclerView or a subclass, or castView fails during
    // bind.
    view = finder.findRequiredView(source, R.id.frg_quality_detail_recycle, "field 'mFrgQualityDetailRecycle'");
    target.mFrgQualityDetailRecycle = finder.castView(view, R.id.frg_quality_detail_recycle, "field 'mFrgQualityDetailRecycle'");
    view = finder.findRequiredView(source, R.id.reason_container, "field 'mReasonContainer'");
    target.mReasonContainer = finder.castView(view, R.id.reason_container, "field 'mReasonContainer'");
    view = finder.findRequiredView(source, R.id.img_container, "field 'mImgContainer'");
    target.mImgContainer = finder.castView(view, R.id.img_container, "field 'mImgContainer'");
    view = finder.findRequiredView(source, R.id.result_container, "field 'mResultContainer'");
    target.mResultContainer = finder.castView(view, R.id.result_container, "field 'mResultContainer'");
    view = finder.findRequiredView(source, R.id.apply_cardtype_container, "field 'mApplyCardtypeContainer'");
    target.mApplyCardtypeContainer = finder.castView(view, R.id.apply_cardtype_container, "field 'mApplyCardtypeContainer'");
    view = finder.findRequiredView(source, R.id.apply_cardtype_divider, "field 'mApplyCardtypeDivider'");
    target.mApplyCardtypeDivider = view;
    view = finder.findRequiredView(source, R.id.apply_cardnum_container, "field 'mApplyCardnumContainer'");
    target.mApplyCardnumContainer = finder.castView(view, R.id.apply_cardnum_container, "field 'mApplyCardnumContainer'");
    view = finder.findRequiredView(source, R.id.apply_cardnum_divider, "field 'mApplyCardnumDivider'");
    target.mApplyCardnumDivider = view;
    view = finder.findRequiredView(source, R.id.tv_auditHint_status, "field 'mTvAuditStatus'");
    target.mTvAuditStatus = finder.castView(view, R.id.tv_auditHint_status, "field 'mTvAuditStatus'");
    view = finder.findRequiredView(source, R.id.ll_leaseHint, "field 'mLeaseHintLayout'");
    target.mLeaseHintLayout = finder.castView(view, R.id.ll_leaseHint, "field 'mLeaseHintLayout'");
    view = finder.findRequiredView(source, R.id.tv_leaseHint, "field 'mTvLease'");
    target.mTvLease = finder.castView(view, R.id.tv_leaseHint, "field 'mTvLease'");
    view = finder.findRequiredView(source, R.id.top_divider, "field 'mTopDivider'");
    target.mTopDivider = view;
    // This is the owner's card-type label. onClick sets mCardWheelTarget to 1 before opening the
    // card wheel, so the pick lands on the owner side.
    view = finder.findRequiredView(source, R.id.tv_card_type, "field 'mTvCardOwnerType' and method 'onClick'");
    target.mTvCardOwnerType = finder.castView(view, R.id.tv_card_type, "field 'mTvCardOwnerType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ed_user_tel, "field 'mEdUserTel'");
    target.mEdUserTel = finder.castView(view, R.id.ed_user_tel, "field 'mEdUserTel'");
    // The id tv_user_card_type is cast to the EditText field mEdUserCardValue. The layout must
    // declare an EditText, or a subclass, at this id for castView to succeed.
    view = finder.findRequiredView(source, R.id.tv_user_card_type, "field 'mEdUserCardValue'");
    target.mEdUserCardValue = finder.castView(view, R.id.tv_user_card_type, "field 'mEdUserCardValue'");
    view = finder.findRequiredView(source, R.id.user_frg_quality_detail_recycle, "field 'mUserFrgQualityDetailRecycle'");
    target.mUserFrgQualityDetailRecycle = finder.castView(view, R.id.user_frg_quality_detail_recycle, "field 'mUserFrgQualityDetailRecycle'");
    view = finder.findRequiredView(source, R.id.user_img_container, "field 'mUserImgContainer'");
    target.mUserImgContainer = finder.castView(view, R.id.user_img_container, "field 'mUserImgContainer'");
    view = finder.findRequiredView(source, R.id.apply_time, "field 'mApplyTime'");
    target.mApplyTime = finder.castView(view, R.id.apply_time, "field 'mApplyTime'");
    view = finder.findRequiredView(source, R.id.end_time_divider, "field 'mEndTimeDivider'");
    target.mEndTimeDivider = view;
    view = finder.findRequiredView(source, R.id.apply_end_time, "field 'mApplyEndTime'");
    target.mApplyEndTime = finder.castView(view, R.id.apply_end_time, "field 'mApplyEndTime'");
    view = finder.findRequiredView(source, R.id.end_time_container, "field 'mEndTimeContainer'");
    target.mEndTimeContainer = finder.castView(view, R.id.end_time_container, "field 'mEndTimeContainer'");
  }

  /**
   * Clears every field that bind assigned, so the fragment holds no views after its layout is
   * gone. Click listeners are not removed here and stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.mTvRefuse = null;
    target.mTvPass = null;
    target.mBottomContainer = null;
    target.mVMiddleDivider = null;
    target.mTitleIv = null;
    target.mHouseDetailStatus = null;
    target.mCallOwner = null;
    target.mOwnerName = null;
    target.mAdress = null;
    target.mOwnerAdress = null;
    target.mHouseNum = null;
    target.mOwnerRoomnum = null;
    target.mType = null;
    target.mOwnerRoomtype = null;
    target.mTitleIvApply = null;
    target.mApplyName = null;
    target.mApplyType = null;
    target.mHouseItemTel = null;
    target.mCallApply = null;
    target.mApplyTel = null;
    target.mApplyCardtype = null;
    target.mApplyCardnum = null;
    target.mResultType = null;
    target.mRefuseReason = null;
    target.mFrgQualityDetailRecycle = null;
    target.mReasonContainer = null;
    target.mImgContainer = null;
    target.mResultContainer = null;
    target.mApplyCardtypeContainer = null;
    target.mApplyCardtypeDivider = null;
    target.mApplyCardnumContainer = null;
    target.mApplyCardnumDivider = null;
    target.mTvAuditStatus = null;
    target.mLeaseHintLayout = null;
    target.mTvLease = null;
    target.mTopDivider = null;
    target.mTvCardOwnerType = null;
    target.mEdUserTel = null;
    target.mEdUserCardValue = null;
    target.mUserFrgQualityDetailRecycle = null;
    target.mUserImgContainer = null;
    target.mApplyTime = null;
    target.mEndTimeDivider = null;
    target.mApplyEndTime = null;
    target.mEndTimeContainer = null;
  }
}
