/*
 * Fetches one application record with findApplyInfoById and shows an owner block and an applicant
 * block, each with editable fields and a horizontal strip of ID and face images. onViewCreated
 * injects the services, reads the record id and two masking flags, prepares both strips and starts
 * the load. setUpViews then fills the fields, applies masking and picks the status-specific views.
 * All clicks land in onClick, which opens picker wheels, the dialer, the refuse popup or the pass
 * path. Fields such as applyType, ownerCardType, mValidTime and refuseReasonStr carry those
 * choices into the save and decision requests.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.talleno.lib.helper.TimeUtils;
import com.talleno.lib.widget.ScrollRecyclerView;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.adapter.HousePopAdapter;
import com.talleno.propertycloud.adapter.MyListAdapter;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.apis.UserinfoModifyService;
import com.talleno.propertycloud.base.BaseListFragment;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.tools.TimeTools;
import com.talleno.propertycloud.common.tools.Utils;
import com.talleno.propertycloud.common.widgets.WheelPicker;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.QualityInfo;
import com.talleno.propertycloud.models.bean.RefusePopBean;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.models.request.ModifyInfoRequest;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows one application record, looked up by `qualityId`. The reviewer can edit owner and
 * applicant fields, then pass or refuse. Both actions first save the edits with `modifyInfo` and
 * only then send the decision through `sendDecision`.
 */
public class HouseDetailFragment extends CommunityFragment implements View.OnClickListener {

    /********** View **********/
    @Bind(R.id.tv_refuse)
    TextView mTvRefuse;
    @Bind(R.id.tv_pass)
    TextView mTvPass;
    @Bind(R.id.bottom_container)
    LinearLayout mBottomContainer;
    @Bind(R.id.middle_divider)
    View mVMiddleDivider;
    @Bind(R.id.title_iv)
    ImageView mTitleIv;
    @Bind(R.id.house_detail_status)
    ImageView mHouseDetailStatus;
    @Bind(R.id.call_owner)
    ImageView mCallOwner;
    /**
     * Owner name. setUpViews fills it from the house info, masked by Utils.maskName when
     * mShouldMaskData is set, and modifyInfo reads whatever text it holds at submit time.
     */
    @Bind(R.id.owner_name)
    EditText mOwnerName;
    @Bind(R.id.adress)
    TextView mAdress;
    @Bind(R.id.owner_adress)
    TextView mOwnerAdress;
    @Bind(R.id.house_num)
    TextView mHouseNum;
    @Bind(R.id.owner_roomnum)
    TextView mOwnerRoomnum;
    @Bind(R.id.type)
    TextView mType;
    @Bind(R.id.owner_roomtype)
    TextView mOwnerRoomtype;
    @Bind(R.id.title_iv_apply)
    ImageView mTitleIvApply;
    @Bind(R.id.apply_name)
    EditText mApplyName;
    @Bind(R.id.apply_type)
    TextView mApplyType;
    @Bind(R.id.house_item_tel)
    TextView mHouseItemTel;
    @Bind(R.id.call_apply)
    ImageView mCallApply;
    @Bind(R.id.apply_tel)
    TextView mApplyTel;
    @Bind(R.id.apply_cardtype)
    TextView mApplyCardtype;
    /**
     * Applicant ID number. It is made read-only in masked mode, and modifyInfo sends it only when
     * it is non-empty.
     */
    @Bind(R.id.apply_cardnum)
    EditText mApplyCardnum;
    @Bind(R.id.result_type)
    TextView mResultType;
    @Bind(R.id.refuse_reason)
    TextView mRefuseReason;
    /**
     * Applicant image strip, fed from mImageList through mListAdapter, with the horizontal layout
     * set in initImgs.
     */
    @Bind(R.id.frg_quality_detail_recycle)
    ScrollRecyclerView mFrgQualityDetailRecycle;
    @Bind(R.id.reason_container)
    RelativeLayout mReasonContainer;
    /**
     * Wraps the applicant strip; setUpViews hides it whenever mImageList ends up empty.
     */
    @Bind(R.id.img_container)
    FrameLayout mImgContainer;
    @Bind(R.id.result_container)
    RelativeLayout mResultContainer;
    @Bind(R.id.apply_cardtype_container)
    RelativeLayout mApplyCardtypeContainer;
    @Bind(R.id.apply_cardtype_divider)
    View mApplyCardtypeDivider;
    @Bind(R.id.apply_cardnum_container)
    RelativeLayout mApplyCardnumContainer;
    @Bind(R.id.apply_cardnum_divider)
    View mApplyCardnumDivider;
    @Bind(R.id.tv_auditHint_status)
    TextView mTvAuditStatus;
    @Bind(R.id.ll_leaseHint)
    LinearLayout mLeaseHintLayout;
    @Bind(R.id.tv_leaseHint)
    TextView mTvLease;
    @Bind(R.id.top_divider)
    View mTopDivider;
    @Bind(R.id.tv_card_type)
    TextView mTvCardOwnerType;
    /**
     * Owner phone. setUpViews disables it once the owner is already approved (authStatu 1), and
     * modifyInfo sends its text when it is non-empty.
     */
    @Bind(R.id.ed_user_tel)
    EditText mEdUserTel;
    /**
     * Holds the owner's ID number: setUpViews fills it from getIdCode, and modifyInfo sends it as
     * the owner id code.
     */
    @Bind(R.id.tv_user_card_type)
    EditText mEdUserCardValue;
    /**
     * Owner image strip, fed from mImageUserList through mUserListAdapter. Its container
     * mUserImgContainer is hidden when that list is empty.
     */
    @Bind(R.id.user_frg_quality_detail_recycle)
    ScrollRecyclerView mUserFrgQualityDetailRecycle;
    @Bind(R.id.user_img_container)
    FrameLayout mUserImgContainer;
    @Bind(R.id.apply_time)
    TextView mApplyTime;
    @Bind(R.id.end_time_divider)
    View mEndTimeDivider;
    @Bind(R.id.apply_end_time)
    TextView mApplyEndTime;
    @Bind(R.id.end_time_container)
    RelativeLayout mEndTimeContainer;

    /*** 表格对应的图片 ***/
    private List<Object> mImageList = new ArrayList<>();
    /**
     * Adapter over mImageList itself. setUpViews refreshes the strip by clearing and refilling
     * that same list and calling notifyDataSetChanged, never by replacing the list.
     */
    private MyListAdapter mListAdapter;
    /**
     * The latest refuse popup. Each showPopup call replaces it, and both dismissPopup and the
     * decision success path close it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Record id from the request extra "qualityId". It is used to load the record, as the apply id
     * in the save request, in the decision request and in the change notification.
     */
    private String qualityId;
    /**
     * Final refuse text, assembled by the popup's confirm button. sendDecision reads it as the
     * remark, and only for type 2.
     */
    private String refuseReasonStr;
    /**
     * Index of the selected reason in the current popup's list, or -1 when none is selected.
     * Confirm treats 0 up to otherPosition - 1 as preset reasons.
     */
    private int curReasonPosition = -1;
    /****
     * 房屋详情
     ***/
    private QualityInfo quality;
    /**
     * Owner section of the loaded record. It may be null, so every use in setUpViews checks
     * isHouseInfoNull first.
     */
    private QualityInfo.HouseInfo mHouseInfo;
    /*** 申请详情 **/
    private QualityInfo.ApplyInfo mApplyInfo;
    private int mCardWheelTarget; //1是业主卡，2是申请卡
    @Inject
    PropertyService service;
    @Inject
    UserinfoModifyService modifyService;
    @Inject
    DataManager mDataManager;

    /**
     * Logged-in user, read once in loadData. Its nature picks the applicant type list, and its
     * token goes with each request.
     */
    private User userinfo;
    /**
     * Owner card type as a 1-based position in R.array.card_type, where 1 is the first entry. It
     * is set from the record's id type, or from the wheel as index + 1.
     */
    private int ownerCardType;
    /**
     * Applicant type code sent by modifyInfo. It starts as the record's type. The wheel changes it
     * to index + 1 for nature 1 users, or to 12 or 13 for all others.
     */
    private int applyType;
    /**
     * Applicant card type, 1-based like ownerCardType. It is seeded from getIdtype, which may be
     * 0, and modifyInfo always sends it.
     */
    private int applyCardType;
    /**
     * From the extra "extra_mask_face". When true, face pictures in both strips are replaced with
     * the placeholder drawable, while ID photos follow mShouldMaskData instead.
     */
    private boolean mShouldMaskFace;
    /**
     * Owner images, typed as Object because an entry is either a picture path from the record or
     * an Integer drawable id used as the masking placeholder. MyListAdapter has to accept both.
     */
    private List<Object> mImageUserList = new ArrayList<>();
    private MyListAdapter mUserListAdapter;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_house_detail;
    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }

    /**
     * The setup runs in a fixed order. Injection comes before anything touches service or
     * mDataManager. The extras are read before setUpViews needs the flags. The adapters exist
     * before the load, so setUpViews can call notifyDataSetChanged on them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        App.getInjectGraph().inject(this);
        setBarTitle(R.string.house_detail_title);
        qualityId = getRequest().getStringExtra("qualityId");
        // mShouldMaskData is declared further down. Both flags default to false when the extras
        // are missing, which leaves everything unmasked and editable.
        mShouldMaskData = getRequest().getBooleanExtra("extra_mask_data", false); // 是否需要隐藏业主手机号、证件号等
        mShouldMaskFace = getRequest().getBooleanExtra("extra_mask_face", false); // 是否需要隐藏人脸照片
        initImgs();
        initUserImgs();
        loadData();
    }

    /**
     * 管理员申请 图片
     **/
    private void initImgs() {
        mFrgQualityDetailRecycle.setFocusable(false);
        // The adapter is created only once, so a second call reattaches the same adapter and keeps
        // it bound to the same list.
        if (mListAdapter == null) {
            mListAdapter = new MyListAdapter(getActivity(), mImageList);
        }
        mFrgQualityDetailRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mFrgQualityDetailRecycle.setAdapter(mListAdapter);
    }

    /**
     * 住户 图片
     */
    private void initUserImgs() {
        mUserFrgQualityDetailRecycle.setFocusable(false);
        // Same setup as initImgs, but for the owner strip and mImageUserList.
        if (mUserListAdapter == null) {
            mUserListAdapter = new MyListAdapter(getActivity(), mImageUserList);
        }
        mUserFrgQualityDetailRecycle.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mUserFrgQualityDetailRecycle.setAdapter(mUserListAdapter);
    }

    /**
     * When no user is stored this does nothing: no dialog opens, no request is sent, and the views
     * keep their layout defaults. The request runs on an io thread, and its callbacks run on the
     * main thread, where they touch views.
     */
    private void loadData() {
        userinfo = mDataManager.getUserInfo();
        if (userinfo != null) {

            Unit unitInfo = mDataManager.getCurUnitInfo();
            unitInfo.getId();

            ProgressDlgHelper.openDialog(getActivity());
            service.findApplyInfoById(qualityId, userinfo.getToken()).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAction<BaseResponse<QualityInfo>>
                            (HouseDetailFragment.this) {
                        @Override
                        public void onSuccessedCall(BaseResponse<QualityInfo>
                                                            response) {
                            // A success with a null body closes the dialog without calling
                            // setUpViews, so the screen stays as it was inflated.
                            quality = response.getData();
                            if (quality != null) {
                                setUpViews();
                            }
                            ProgressDlgHelper.closeDialog();
                        }

                        @Override
                        public void onFailedCall(BaseResponse<QualityInfo>
                                                         response) {
                            super.onFailedCall(response);
                            ProgressDlgHelper.closeDialog();
                        }
                    }, new ThrowableAction(HouseDetailFragment.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Builds the wheel from R.array.card_type and writes the pick back as a 1-based type. Example:
     * picking the third name gives index 2, so the stored type is 3, and getCardTypeName(3) later
     * returns cardType[2], the same name.
     */
    private void showWheel() {
        final List<String> cardTypeNames = new ArrayList();
        String[] cardType = getStringArray(R.array.card_type);
        for (String aCardType : cardType) {
            cardTypeNames.add(aCardType);
        }
        CarWheelAdapter adapter = new CarWheelAdapter(HouseDetailFragment.this.getActivity(), cardTypeNames, getResources().getDimensionPixelOffset(R.dimen.space40));
        WheelPicker picker = WheelPicker.createDialog(adapter, 0, "", 3);
        picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void OnWheelChange(int index) {
                if (mCardWheelTarget == 1) {
                    // Which field to update depends on `mCardWheelTarget`, which the click that opened this
                    // wheel has just set.
                    ownerCardType = index + 1;
                    mTvCardOwnerType.setText(cardTypeNames.get
                            (index));
                } else {
                    applyCardType = index + 1;
                    mApplyCardtype.setText(cardTypeNames.get(index));
                }

            }
        });
        picker.show(getFragmentManager(), HouseDetailFragment.class.getName());
    }

    /**
     * The list and the codes depend on the user's nature. Nature 1 uses auth_owner_type1 with code
     * index + 1. Every other user, including a null user, uses auth_owner_type2, where index 0
     * maps to 12 and index 1 to 13.
     */
    private void showApplyTypeWheel() {
        final List<String> applyTypeNames = new ArrayList();
        String[] applyTypes = getStringArray(R.array.auth_owner_type1);
        // The array assigned just above is always replaced by one of these two branches.
        if (userinfo != null && userinfo.getNature() == 1) {
            applyTypes = getStringArray(R.array.auth_owner_type1);
        } else {
            applyTypes = getStringArray(R.array.auth_owner_type2);
        }
        for (String typeName : applyTypes) {
            applyTypeNames.add(typeName);
        }
        CarWheelAdapter adapter = new CarWheelAdapter(HouseDetailFragment.this.getActivity(), applyTypeNames, getResources().getDimensionPixelOffset(R.dimen.space40));
        WheelPicker picker = WheelPicker.createDialog(adapter, 0, "", 3);
        picker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void OnWheelChange(int index) {
                if (userinfo != null && userinfo.getNature() == 1) {
                    applyType = index + 1;
                } else {
                    // Any index above 1 leaves applyType at its previous value, while the label
                    // below still changes to the picked name.
                    if (index == 0) {
                        applyType = 12;
                    } else if (index == 1) {
                        applyType = 13;
                    }
                }
                mApplyType.setText(applyTypeNames.get(index));
            }
        });
        picker.show(getFragmentManager(), HouseDetailFragment.class.getName());
    }


    /**
     * Maps a 1-based card type to its name; 0 falls back to the first name, the same as 1.
     * Example: type 2 returns cardType[1]. A type larger than the array length, or below 0, throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getCardTypeName(int type) {
        String name;
        String[] cardType = getStringArray(R.array.card_type);
        if (type == 0) {
            name = cardType[0];
        } else {
            name = cardType[type - 1];
        }
        return name;
    }


    /**
     * Fills the screen from `quality` in three parts: the owner block, the applicant block, then
     * the status switch. Both image lists are cleared before refilling, so calling it again does
     * not duplicate images.
     */
    private void setUpViews() {
        if (quality != null) {
            // 需要隐藏数据，例如业主手机号、证件号等
            if (mShouldMaskData) {
                // Runs before any text is set, so the edit fields are already read-only when they
                // receive masked values.
                handleDataMask();
            }
            mHouseInfo = quality.getHouseInfo();
            mApplyInfo = quality.getApplyInfo();

            String[] ownerTypes = getStringArray(R.array.auth_owner_type);
            boolean isHouseInfoNull = mHouseInfo == null;
            boolean isApplyInfoNull = mApplyInfo == null;


            // The owner call button is hidden whenever there is no owner phone, even in masked
            // mode, where handleDataMask has already made it INVISIBLE.
            if (isHouseInfoNull || TextUtils.isEmpty(mHouseInfo.getTelephone())) {
                mCallOwner.setVisibility(View.GONE);
            }
            if (!isHouseInfoNull && !TextUtils.isEmpty(mHouseInfo.getTelephone())) {
                String telephone = mHouseInfo.getTelephone();
                // Masking changes only the displayed text. The record keeps the real value, and
                // the call button reads the record, not this field.
                if (mShouldMaskData) {
                    telephone = Utils.maskPhoneOrIdNumber(telephone);
                }
                mEdUserTel.setText(telephone);
            }
            if (!isHouseInfoNull && !TextUtils.isEmpty(mHouseInfo.getIdCode())) {
                String idCode = mHouseInfo.getIdCode();
                if (mShouldMaskData) {
                    idCode = Utils.maskPhoneOrIdNumber(idCode);
                }
                mEdUserCardValue.setText(idCode);
            }
            // An approved owner (authStatu 1) cannot edit the phone. Otherwise the field is
            // enabled here. In masked mode, though, handleEditText has already removed focus and
            // the key listener, so no typing is possible.
            if (!isHouseInfoNull && mHouseInfo.getAuthStatu() == 1) {//审核通过的 不能修改
                mEdUserTel.setEnabled(false);
            } else {
                mEdUserTel.setEnabled(true);
            }
            // Id type 0 means none has been set. In that case `ownerCardType` is left as it was
            // and the label is cleared.
            if (!isHouseInfoNull && mHouseInfo.getIdType() != 0) {
                mTvCardOwnerType.setText(getCardTypeName(mHouseInfo.getIdType()));
                ownerCardType = mHouseInfo.getIdType();
            } else {
                mTvCardOwnerType.setText("");
            }
            // Cleared first so that a repeated setUpViews rebuilds the strip from scratch. Entries
            // go in the order idPic1, idPic2, then the user image.
            mImageUserList.clear();
            if (!isHouseInfoNull && !TextUtils.isEmpty(mHouseInfo.getIdPic1())) {
                // With masking on, the path is replaced by the placeholder drawable id, so the
                // photo itself is never handed to the adapter.
                Object path = mShouldMaskData ? R.mipmap.ic_no_auth_big_default : mHouseInfo.getIdPic1();
                mImageUserList.add(path);
            }
            if (!isHouseInfoNull && !TextUtils.isEmpty(mHouseInfo.getIdPic2())) {
                Object path = mShouldMaskData ? R.mipmap.ic_no_auth_big_default : mHouseInfo.getIdPic2();
                mImageUserList.add(path);
            }

            if (!isHouseInfoNull && !TextUtils.isEmpty(mHouseInfo.getUserImage())) {
                Object path = mShouldMaskFace ? R.mipmap.ic_no_auth_big_default : mHouseInfo.getUserImage();
                mImageUserList.add(path);
            }
            // Hides the whole container when none of the three pictures exists; otherwise it
            // notifies the adapter that shares the list.
            if (mImageUserList.size() == 0 || mImageUserList == null) {
                mUserImgContainer.setVisibility(View.GONE);
            } else {
                mUserImgContainer.setVisibility(View.VISIBLE);
                mUserListAdapter.notifyDataSetChanged();
            }
            String houseName = "";
            if (!isHouseInfoNull) {
                houseName = mHouseInfo.getName();
                if (mShouldMaskData) {
                    houseName = Utils.maskName(houseName);
                }
            }
            mOwnerName.setText(isHouseInfoNull ? "" : houseName);
            mOwnerAdress.setText(isApplyInfoNull ? "" : mApplyInfo.getAddress());
            mOwnerRoomnum.setText(isHouseInfoNull ? "" : mHouseInfo.getRoom());
            // The owner type is used as a 0-based index into auth_owner_type, unlike card types,
            // which are 1-based. A type outside the array throws here.
            mOwnerRoomtype.setText(isHouseInfoNull ? "" : ownerTypes[mHouseInfo.getType()]);

            // The card type and card number rows are forced visible when there is no applicant or
            // no applicant ID code. Otherwise their visibility stays as the layout set it.
            if (isApplyInfoNull || TextUtils.isEmpty(mApplyInfo.getIdcode())) {
                mApplyCardtypeContainer.setVisibility(View.VISIBLE);
                mApplyCardtypeDivider.setVisibility(View.VISIBLE);
                mApplyCardnumContainer.setVisibility(View.VISIBLE);
                mApplyCardnumDivider.setVisibility(View.VISIBLE);
            }
            if (!isApplyInfoNull) {
                String applyName = mApplyInfo.getName();
                if (mShouldMaskData) {
                    applyName = Utils.maskName(applyName);
                }
                mApplyName.setText(applyName);
                // applyType is seeded from the record, so modifyInfo resends the current type when
                // the wheel is not used.
                mApplyType.setText(ownerTypes[mApplyInfo.getType()]);
                applyType = mApplyInfo.getType();
                String telephone = mApplyInfo.getTelephone();
                if (mShouldMaskData) {
                    telephone = Utils.maskPhoneOrIdNumber(telephone);
                }
                mApplyTel.setText(telephone);
                // An id type of 0 shows the first card name, while applyCardType stays 0 until the
                // wheel sets it.
                String applyCardTypeName = getCardTypeName(mApplyInfo.getIdtype());
                applyCardType = mApplyInfo.getIdtype();
                mApplyCardtype.setText(applyCardTypeName);
                String applyIdcode = mApplyInfo.getIdcode();
                if (mShouldMaskData) {
                    applyIdcode = Utils.maskPhoneOrIdNumber(applyIdcode);
                }
                mApplyCardnum.setText(applyIdcode);
                mApplyTime.setText(TimeTools.longToTimeStr(mApplyInfo.getTime()));
            }
            mImageList.clear();
            if (!isApplyInfoNull && !TextUtils.isEmpty(mApplyInfo.getIdpic1())) {
                Object path = mShouldMaskData ? R.mipmap.ic_no_auth_big_default : mApplyInfo.getIdpic1();
                mImageList.add(path);
            }
            if (!isApplyInfoNull && !TextUtils.isEmpty(mApplyInfo.getIdpic2())) {
                Object path = mShouldMaskData ? R.mipmap.ic_no_auth_big_default : mApplyInfo.getIdpic2();
                mImageList.add(path);
            }

            if (!isApplyInfoNull && !TextUtils.isEmpty(mApplyInfo.getIcon())) {
                Object path = mShouldMaskFace ? R.mipmap.ic_no_auth_big_default : mApplyInfo.getIcon();
                mImageList.add(path);
            }
            if (mImageList.size() == 0 || mImageList == null) {
                mImgContainer.setVisibility(View.GONE);
            } else {
                mImgContainer.setVisibility(View.VISIBLE);
                mListAdapter.notifyDataSetChanged();
            }
            // Exactly one of the lease notice and the top divider is shown: the divider when there
            // is no notice, and the notice alone otherwise.
            if (isApplyInfoNull || TextUtils.isEmpty(mApplyInfo.getValidTimeExpireNotice())) {
                mLeaseHintLayout.setVisibility(View.GONE);
                mTopDivider.setVisibility(View.VISIBLE);
            } else {
                mLeaseHintLayout.setVisibility(View.VISIBLE);
                mTvLease.setText(mApplyInfo.getValidTimeExpireNotice());

                mTopDivider.setVisibility(View.GONE);
            }
            // Without applicant info both values are -1, which matches no case, so the status
            // views keep their layout state. Status values other than 1, 3, 4, 5 and 6 fall
            // through the same way.
            int status = isApplyInfoNull ? -1 : mApplyInfo.getStatus();
            int type = isApplyInfoNull ? -1 : mApplyInfo.getType();
            switch (status) {
                case 1://待审核
                    mHouseDetailStatus.setVisibility(View.GONE);
                    mReasonContainer.setVisibility(View.GONE);
                    mResultContainer.setVisibility(View.GONE);
                    if (!mShouldMaskData) {
                        // In the pending states (1 and 3), the bottom bar is stretched to full
                        // width with height R.dimen.space50. In masked mode this resize is
                        // skipped, and the bar keeps its layout size.
                        ViewGroup.LayoutParams bottomParams = mBottomContainer.getLayoutParams();
                        bottomParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        bottomParams.height = getResources().getDimensionPixelOffset(R.dimen.space50);
                        mBottomContainer.setLayoutParams(bottomParams);
                    }
                    mTvAuditStatus.setVisibility(View.VISIBLE);
                    mTvAuditStatus.setText(R.string.status_audit_owner);
                    // Type 13 switches the pending text to the manager variant. mApplyInfo is
                    // non-null here because status 1 can only come from a record with applicant
                    // info.
                    if (mApplyInfo.getType() == 13) {
                        mTvAuditStatus.setText(R.string.status_audit_manager);
                    }
                    break;
                case 3:
                    mHouseDetailStatus.setVisibility(View.GONE);
                    mReasonContainer.setVisibility(View.GONE);
                    mResultContainer.setVisibility(View.GONE);
                    if (!mShouldMaskData) {
                        ViewGroup.LayoutParams bottomParams2 = mBottomContainer.getLayoutParams();
                        bottomParams2.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        bottomParams2.height = getResources().getDimensionPixelOffset(R.dimen.space50);
                        mBottomContainer.setLayoutParams(bottomParams2);
                    }
                    mTvAuditStatus.setVisibility(View.VISIBLE);
                    mTvAuditStatus.setText(R.string.status_audit_property);
                    break;
                case 5://已通过
                    mHouseDetailStatus.setVisibility(View.VISIBLE);
                    mHouseDetailStatus.setImageResource(R.mipmap.have_done);
                    mReasonContainer.setVisibility(View.GONE);
                    mResultContainer.setVisibility(View.GONE);

                    // Only type 1 shows the end of validity, formatted the same way as the apply
                    // time.
                    long validTime = mApplyInfo.getValidTime();
                    if(mApplyInfo.getType() == 1){
                        // 显示有效期截止时间
                        mEndTimeDivider.setVisibility(View.VISIBLE);
                        mEndTimeContainer.setVisibility(View.VISIBLE);
                        mApplyEndTime.setText(TimeTools.longToTimeStr(validTime));
                    }
                    break;
                // Refused (4) shows the owner-refusal text, or the administrator text for type 13,
                // while status 6 below always uses the manager text. Both then share
                // setRefuseViews for the stamp and the reason row.
                case 4:
                    mResultType.setText(R.string.house_owner_refuse);
                    if (type == 13) {
                        mResultType.setText(R.string.house_administrator_refuse);
                    }
                    setRefuseViews();
                    break;
                case 6:
                    mResultType.setText(R.string.house_manager_refuse);
                    setRefuseViews();
                    break;

            }
        }
    }

    /**
     * Set in onViewCreated from "extra_mask_data". It controls the masking of names, phones and ID
     * numbers, the ID photo placeholders, and whether the bottom bar is resized.
     */
    private boolean mShouldMaskData;

    /**
     * Makes the screen read-only before data is shown. Five edit fields lose editing. Both call
     * buttons and the middle divider become INVISIBLE, so the layout keeps their space. The three
     * picker labels lose their click listeners and side drawables. The pass and refuse buttons are
     * not touched here.
     */
    private void handleDataMask() {

        handleEditText(mOwnerName);
        handleEditText(mApplyName);
        handleEditText(mApplyCardnum);
        handleEditText(mEdUserTel);
        handleEditText(mEdUserCardValue);

        mCallOwner.setVisibility(View.INVISIBLE);
        mCallOwner.setOnClickListener(null);

        mCallApply.setVisibility(View.INVISIBLE);
        mCallApply.setOnClickListener(null);

        mVMiddleDivider.setVisibility(View.INVISIBLE);

        mTvCardOwnerType.setOnClickListener(null);
        mTvCardOwnerType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mApplyType.setOnClickListener(null);
        mApplyType.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        mApplyCardtype.setOnClickListener(null);
        mApplyCardtype.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * All three steps matter: disabling alone can be undone by a later setEnabled(true), as
     * setUpViews does for the phone field, but without focus and a key listener the text still
     * cannot be typed.
     */
    private void handleEditText(EditText et) {
        et.setEnabled(false);
        et.setFocusable(false);
        et.setKeyListener(null);
    }

    // 已拒绝
    private void setRefuseViews() {
        mHouseDetailStatus.setVisibility(View.VISIBLE);
        mHouseDetailStatus.setImageResource(R.mipmap.been_refused);
        String refuseReason = mApplyInfo.getRemark3();
        if (TextUtils.isEmpty(refuseReason)) {
            mReasonContainer.setVisibility(View.GONE);
        } else {
            mReasonContainer.setVisibility(View.VISIBLE);
            mRefuseReason.setText(refuseReason);
        }
    }

    /**
     * Shared handler for the seven ids bound in the generated binder; it branches on the view id.
     * Clicks on views whose listeners handleDataMask removed never reach it.
     */
    @Override
    @OnClick({R.id.tv_refuse, R.id.tv_pass, R.id.call_owner, R.id.tv_card_type, R.id.apply_type, R.id.call_apply, R.id.apply_cardtype})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_refuse:// 拒绝
                showPopup();
                break;
            case R.id.tv_pass://通过
                // Pass does nothing without applicant info, since both routes below read it.
                if (mApplyInfo == null) {
                    return;
                }
                // Pass asks for an end date only when both the record's type and the current
                // applyType are 1; the date picker then calls modifyInfo(1) itself. Example: a
                // type 1 record whose applyType was changed to 2 with the wheel goes to the
                // confirm dialog and picks no new end date.
                if (mApplyInfo.getType() == 1 && applyType == 1) {
                    initTimePicker();
                    break;
                } else {
                    showSureDialog();
                }
                break;
            // Does nothing when the owner record is missing.
            case R.id.call_owner://业主电话
                if (mHouseInfo != null) {
                    call(mHouseInfo.getTelephone());
                }
                break;
            case R.id.tv_card_type:
                // `mCardWheelTarget` must be set before `showWheel` so the chosen value goes to the
                // right field.
                mCardWheelTarget = 1;
                showWheel();
                break;
            case R.id.apply_type:
                showApplyTypeWheel();
                break;
            case R.id.call_apply://流程申请电话
                if (mApplyInfo != null) {
                    call(mApplyInfo.getTelephone());
                }
                break;
            case R.id.apply_cardtype:
                // Applicant card label: with target 2, the wheel's result goes to applyCardType
                // and mApplyCardtype.
                mCardWheelTarget = 2;
                showWheel();
                break;
        }
    }

    /**
     * End of validity sent with the decision. It is null until a date is picked, then set by the
     * picker to the picked day ending at 23:59:59, and reset to "" by a refusal. The
     * confirm-dialog route sends whatever value it last held.
     */
    private String mValidTime;

    /**
     * Limits the pick to between three days from now and five years minus one day from now,
     * starting at the current date. Example: on day D, the earliest choice is D + 3 days and the
     * latest is D + 5 years - 1 day.
     */
    private void initTimePicker() {
        Calendar minCal = Calendar.getInstance();
        minCal.add(Calendar.DAY_OF_MONTH, 3);

        //当前时间
        Calendar maxCal = Calendar.getInstance();
        //5年
        maxCal.add(Calendar.YEAR, 5);
        //减一天
        maxCal.add(Calendar.DAY_OF_MONTH, -1);

        new SlideDateTimePicker.Builder(getFragmentManager())
                .setListener(new SlideDateTimeListener() {
                    @Override
                    public void onDateTimeSet(Date date) {
                        // Only the part of TimeUtils.date2Str's text before the first "/" is kept,
                        // and the time is forced to 23:59:59. The validity therefore runs to the
                        // end of the chosen day, whatever time was picked.
                        mValidTime = TimeUtils.date2Str(date);
                        String[] divTime = mValidTime.split("/");
                        mValidTime = divTime[0] + "/23:59:59";
                        // Picking a date starts the save and the decision directly; this route has
                        // no extra confirm dialog.
                        modifyInfo(1);
                    }

                    // Cancelling sends nothing, and the record stays undecided.
                    @Override
                    public void onDateTimeCancel() {
                    }
                })
                .setInitialDate(new Date())
                .setIs24HourTime(true)
                .setTitle("房屋认证有效期")
                .setTabCount(1)
                .setMinDate(minCal.getTime())//最小时间为当天之后三天
                .setMaxDate(maxCal.getTime())//最大时间为5年
                .build()
                .show();
    }

    // 拒绝 弹出框
    private void showPopup() {
        // Each call inflates a fresh popup with its own holder, reason list and adapter, so
        // selections never carry over from one opening to the next.
        View popupView = getActivity().getLayoutInflater().
                inflate(R.layout.popup_house_refuse, null);
        final ViewHolder viewHolder = new ViewHolder(popupView);
        // Four reasons, all unselected. The last one is the free-text "other" entry.
        final List<RefusePopBean> data = new ArrayList<>();
        data.add(new RefusePopBean(R.string.house_reason_namempty, false));
        data.add(new RefusePopBean(R.string.house_reason_propertyroom, false));
        data.add(new RefusePopBean(R.string.house_reason_telphone, false));
        data.add(new RefusePopBean(R.string.house_reason_other, false));
        // The rebuilt list has nothing selected, and so has the popup.
        curReasonPosition = -1;
        final HousePopAdapter adapter = new HousePopAdapter(getContext(), data);
        // With four reasons this is 3. Selecting it adds no preset text, so the typed text alone
        // becomes the reason.
        final int otherPosition = data.size() - 1;
        viewHolder.mHouseReasonsGrid.setAdapter(adapter);

        final InputMethodManager mInputManager = (InputMethodManager)
                getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Shows the keyboard on the reason input. It is posted after a short delay, and any
        // earlier post is removed first, so at most one is pending.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mInputManager.viewClicked(viewHolder.mHousePopupRefuse);
                mInputManager.showSoftInput(viewHolder.mHousePopupRefuse, 0);
            }
        };
        // item 点击
        viewHolder.mHouseReasonsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Single-choice toggle. Example: with nothing selected, tapping 1 selects 1.
                // Tapping 1 again clears it and sets curReasonPosition back to -1. Tapping 2
                // instead moves the selection to 2.
                if (position != curReasonPosition) {// 不是同一条数据
                    for (RefusePopBean b : data) {// 先把全部状态回归到false
                        b.isSelect = false;
                    }
                    data.get(position).isSelect = true;
                    // `curReasonPosition` is a field; a reopened popup resets it with `data`.
                    curReasonPosition = position;
                } else {// 是同一条数据
                    data.get(position).isSelect = !data.get(position).isSelect;
                    if (data.get(position).isSelect) {
                        curReasonPosition = position;
                    } else {
                        curReasonPosition = -1;
                    }
                }
                adapter.notifyDataSetChanged();
                // The keyboard appears only while "other" is the selected entry. Any other outcome
                // cancels a pending show and hides the keyboard.
                if (position == otherPosition && data.get(otherPosition).isSelect) {
                    viewHolder.mHousePopupRefuse.removeCallbacks(runnable);
                    viewHolder.mHousePopupRefuse.postDelayed(runnable, 1);
                } else {
                    viewHolder.mHousePopupRefuse.removeCallbacks(runnable);
                    hideSoftInput(viewHolder.mHousePopupRefuse);
                }
            }
        });
        // button 点击
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.house_popup_cancel:// 取消
                        dismissPopup();
                        break;
                    case R.id.house_popup_confirm://确认
                        // Builds the refuse text. Example: with preset reason 1 selected and "abc"
                        // typed, the result is the text of reason 1, a comma, then "abc". With
                        // "other" or nothing selected, the typed text alone is used.
                        refuseReasonStr = viewHolder.mHousePopupRefuse.getText().toString().trim();
                        if (curReasonPosition > -1 && curReasonPosition < otherPosition) {
                            // 如果 输入框没有内容
                            if (TextUtils.isEmpty(refuseReasonStr)) {
                                refuseReasonStr = getString(data.get(curReasonPosition).msgRes);
                            } else {// 有内容
                                refuseReasonStr = getString(data.get(curReasonPosition).msgRes) + "," + refuseReasonStr;
                            }
                        }
                        // 如果 拒绝原因为空 提示
                        if (TextUtils.isEmpty(refuseReasonStr)) {
                            // An empty result shows a message and keeps the popup open so the
                            // reviewer can add a reason.
                            showMsg(R.string.house_refuse_empty);
                            return;
                        }
                        // A refusal carries no end of validity, so any value picked earlier is
                        // cleared.
                        mValidTime = "";
                        // The popup stays open until sendDecision succeeds, where dismissPopup
                        // closes it.
                        modifyInfo(2);
                        break;
                }
            }
        };
        viewHolder.mHousePopupCancel.setOnClickListener(onClickListener);
        viewHolder.mHousePopupConfirm.setOnClickListener(onClickListener);
        // popupWindow
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Focusable so the reason input can receive keyboard input. SOFT_INPUT_ADJUST_RESIZE lets
        // the popup resize when the keyboard appears.
        mPopupWindow.setFocusable(true);
        mPopupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // A background drawable is set so that outside touches and back can dismiss the popup.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        //PopupWindow消失时恢复窗口透明度
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                changeAlpha(1f);
            }
        });
        // Dims the whole activity window to half opacity before showing. The dismiss listener
        // above restores full opacity however the popup closes.
        changeAlpha(0.5f);
        // Anchored to the decor view with Gravity.BOTTOM, so the popup appears along the screen's
        // bottom edge.
        mPopupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 告知 客户 通过
     **/
    public void showSureDialog() {

        // Pass confirmation: the positive button starts modifyInfo(1), and the negative button
        // only closes the dialog.
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.house_tip)
                .setMessage(R.string.house_detail_message)
                .setNegativeButton(R.string.name_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick
                                    (DialogInterface dialog,
                                     int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.name_confirm,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick
                                    (DialogInterface dialog,
                                     int which) {
                                dialog.dismiss();

                                modifyInfo(1);

                            }
                        })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                })
                .create();
        // Neither outside taps nor back close it, so one of the two buttons must be used.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.show();
    }


    /**
     * Sends the decision for qualityId. Type 1 maps to status 1 and list status 5. Type 2 maps to
     * status 2, the refuse text as remark, and list status 6. Any other type keeps the defaults of
     * type 1.
     */
    private void sendDecision(int type) {

        // Returns without sending anything when no user or no record is loaded.
        if (userinfo == null) {
            return;
        }
        if (quality == null) {
            return;
        }
        ProgressDlgHelper.openDialog(getActivity());
        String token = userinfo.getToken();
        int status = 1;
        String remark = "";
        int notifyStatus = 5;
        switch (type) {
            case 1://通过
                status = 1;
                notifyStatus = 5;
                break;
            case 2://拒绝
                status = 2;
                remark = refuseReasonStr;
                notifyStatus = 6;
                break;

        }
        // Copied into a final local so the callback can use it. 5 and 6 are the same values
        // setUpViews reads as passed and as refused.
        final int finalNotifyStatus = notifyStatus;
        // mValidTime goes with both decisions. The tenant validity days come from the loaded
        // record, not from any field on screen.
        service.approveAppHouseInfo(qualityId, status, remark, mValidTime, quality.getApplyInfo().getTenantValidDays(), token).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseAction<BaseResponse>
                (HouseDetailFragment.this) {
            @Override
            public void onSuccessedCall(BaseResponse response) {

                showMsg(R.string.quality_detail_sucess);
                // Passes the record id and the new status, with this action string, to
                // BaseListFragment.notifyDataChanged. The dialog and popup are then closed, and
                // the fragment finishes.
                BaseListFragment.notifyDataChanged(getActivity(), qualityId, finalNotifyStatus, "com.talleno.propertycloud.change.AUTH");
                ProgressDlgHelper.closeDialog();
                dismissPopup();
                finish();
            }

            @Override
            public void onFailedCall(BaseResponse response) {
                super.onFailedCall(response);
                ProgressDlgHelper.closeDialog();
                // A response code of "451" also closes the screen; any other failure keeps it open
                // for another try.
                if ("451".equals(response.getCode())) {
                    finish();
                }
            }
        }, new ThrowableAction(HouseDetailFragment.this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        });
    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in but places no call, so no call
     * permission is needed.
     */
    private void call(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }


    /**
     * Saves the edited fields, and only after that succeeds calls `sendDecision(type)`. Empty owner
     * fields are left out of the request. The owner name is sent only when it differs from the
     * logged-in user's name. An empty applicant name stops the request before the progress dialog
     * opens.
     */
    private void modifyInfo(final int type) {

        // Optional owner fields are set on the request only when they hold text.
        ModifyInfoRequest modifyInfoRequest = new ModifyInfoRequest();
        modifyInfoRequest.setApplyId(qualityId);
        modifyInfoRequest.setToken(userinfo.getToken());
        // An owner id of 0 is treated as absent and left out.
        if (mHouseInfo != null && mHouseInfo.getId() != 0) {
            modifyInfoRequest.setOwnerId(mHouseInfo.getId() + "");
        }
        String ownerName = mOwnerName.getText().toString().trim();
        if (!TextUtils.isEmpty(ownerName) && !ownerName.equals(userinfo.getUserName())) {//人名有变化
            modifyInfoRequest.setOwnerName(ownerName);
        }
        String ownerTelephone = mEdUserTel.getText().toString().trim();
        if (!TextUtils.isEmpty(ownerTelephone)) {//手机号
            modifyInfoRequest.setOwnerPhone(ownerTelephone);
        }
        // The owner card type is sent only when its label has text. setUpViews clears that label
        // for id type 0, so ownerCardType is sent only after the record or the wheel has set it.
        String ownerCardTypeName = mTvCardOwnerType.getText().toString().trim();
        if (!TextUtils.isEmpty(ownerCardTypeName)) {//业主证件类型
            modifyInfoRequest.setOwnerIdType(ownerCardType);
        }
        String ownerIdCode = mEdUserCardValue.getText().toString().trim();
        if (!TextUtils.isEmpty(ownerIdCode)) {//业主证件号
            modifyInfoRequest.setOwnerIdCode(ownerIdCode);
        }
        // The applicant type and card type are always sent, even when either is still 0 from the
        // record.
        modifyInfoRequest.setApplyIdType(applyCardType);//申请人证件类型
        modifyInfoRequest.setApplyType(applyType);//申请人类型
        String applyName = mApplyName.getText().toString().trim();
        if (TextUtils.isEmpty(applyName)) {
            com.talleno.lib.helper.Utils.showMsg(getActivity(), R.string.house_name_empty);
            return;
        }
        String idCode = mApplyCardnum.getText().toString().trim();
        if (!TextUtils.isEmpty(idCode)) {
            modifyInfoRequest.setApplyIdCode(idCode);//申请人证件号
        }
        // The dialog opened here stays open on success; sendDecision's callbacks close it.
        ProgressDlgHelper.openDialog(getActivity());
        modifyInfoRequest.setApplyName(applyName);
        modifyService.modifyInfo(modifyInfoRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse>
                        (HouseDetailFragment.this) {
                    @Override
                    public void onSuccessedCall(BaseResponse response) {

                        // The decision is sent only after a successful save, with the type the
                        // caller passed: 1 for pass, 2 for refuse.
                        sendDecision(type);

                    }

                    @Override
                    public void onFailedCall(BaseResponse response) {
                        // A failed save closes the dialog and sends no decision; an open refuse
                        // popup stays open.
                        super.onFailedCall(response);
                        ProgressDlgHelper.closeDialog();
                    }
                }, new ThrowableAction(HouseDetailFragment.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
    }


    /**
     * Holds the refuse popup's views. The constructor fills them through the generated binder, so
     * it must be given the inflated popup root.
     */
    static class ViewHolder {


        @Bind(R.id.house_popup_cancel)
        ImageView mHousePopupCancel;
        @Bind(R.id.house_popup_confirm)
        TextView mHousePopupConfirm;
        @Bind(R.id.house_popup_refuse)
        EditText mHousePopupRefuse;
        @Bind(R.id.house_reasons)
        TextView mHouseReasons;
        @Bind(R.id.house_reasons_grid)
        GridView mHouseReasonsGrid;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 修改窗口透明度
     */
    private void changeAlpha(float alpha) {
        // Changes the alpha of the host activity's whole window: 0.5 while the refuse popup is
        // open, and 1 once it is dismissed.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
    }

    /**
     * 这个popup窗口消失
     */
    public boolean dismissPopup() {
        // Returns true only when this call closed a showing popup, and false when none was created
        // or it was already gone.
        boolean isShow = false;
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            isShow = true;
        }
        return isShow;
    }


    // 隐藏 软键盘
    private void hideSoftInput(EditText et) {
        // Hides the keyboard for the window that holds `et`, using that view's window token.
        InputMethodManager mImm = (InputMethodManager) getActivity().
                getSystemService(getActivity().INPUT_METHOD_SERVICE);
        mImm.hideSoftInputFromWindow(et.getWindowToken(), 0);
    }
}
