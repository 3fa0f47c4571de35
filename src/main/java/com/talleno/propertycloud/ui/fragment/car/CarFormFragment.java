/*
 * Shows a charge summary for one park over a chosen time range, with monthly and temporary totals
 * and their breakdowns. onViewCreated injects services, reads the "parkId" extra and closes the
 * screen if it is empty, sets the default range to the previous local day and loads the report.
 * loadData sends the park ID and range to CashpayService off the main thread and fills the labels
 * on the main thread. Tapping the start or end label opens a date-time picker whose choice is kept
 * only if the range stays within 31 days; the search label reloads with the current range.
 */
package com.talleno.propertycloud.ui.fragment.car;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;
import com.talleno.lib.helper.TextViewUtils;
import com.talleno.lib.helper.TimeUtils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.CashpayService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.tools.TimeTools;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.ChargeForm;
import com.talleno.propertycloud.models.request.ChargeFormRequest;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;

import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarFormFragment extends CommunityFragment {

    @Bind(R.id.tv_form_title)
    TextView mTvFormTitle;
    @Bind(R.id.tv_form_start)
    TextView mTvFormStart;
    @Bind(R.id.tv_form_end)
    TextView mTvFormEnd;
    @Bind(R.id.tv_form_total)
    TextView mTvFormTotal;
    @Bind(R.id.tv_form_month)
    TextView mTvFormMonth;
    @Bind(R.id.tv_month_zfb)
    TextView mTvMonthZfb;
    @Bind(R.id.tv_month_wx)
    TextView mTvMonthWx;
    @Bind(R.id.tv_month_cash)
    TextView mTvMonthCash;
    @Bind(R.id.tv_month_other)
    TextView mTvMonthOther;
    @Bind(R.id.tv_form_temp)
    TextView mTvFormTemp;
    @Bind(R.id.tv_temp_zfb)
    TextView mTvTempZfb;
    @Bind(R.id.tv_temp_wx)
    TextView mTvTempWx;
    @Bind(R.id.tv_temp_cash)
    TextView mTvTempCash;
    @Bind(R.id.tv_temp_other)
    TextView mTvTempOther;

    @Inject
    CashpayService mCashpayService;
    @Inject
    DataManager mDataManager;
    /**
     * The current query range. loadData and the picker read it, and a picker choice replaces it
     * only if isRangeInvalid accepts the new pair.
     */
    Date mStartDate;
    Date mEndDate;

    /**
     * Sent as the team ID in every request; it is never empty once loading starts.
     */
    private String mParkId;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_car_form;
    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        App.getInjectGraph().inject(this);
        setBarTitle(R.string.form_detail);

        mParkId = getRequest().getStringExtra("parkId");

        // An empty or missing parkId ends the screen before any dates are set or requests are
        // made.
        if (TextUtils.isEmpty(mParkId)) {
            finish();
            return;
        }
        initTimeSelect();
        loadData();
    }

    private void initTimeSelect() {
        // Floors the current local time (shifted by the zone's raw offset) to a day boundary, shifts
        // it back, then takes 1 ms off. Example at UTC+8: the end becomes 23:59:59.999 local on the
        // previous day, and the start becomes 00:00:00.000 local on that same day.
        // Daylight saving is ignored because only the raw offset is used.
        long now = (System.currentTimeMillis() + TimeZone.getDefault().getRawOffset()) / DateUtils.DAY_IN_MILLIS * DateUtils.DAY_IN_MILLIS - TimeZone.getDefault().getRawOffset() - 1;
        // The two dates end up exactly one day minus 1 ms apart, well inside the 31-day limit
        // checked later.
        long pre = now - DateUtils.DAY_IN_MILLIS + 1;
        mEndDate = new Date(now);
        mStartDate = new Date(pre);
        TextViewUtils.setSpeText(getActivity(), mTvFormStart, "", R.style.TextNormalStyle, TimeTools.longToTimeStr(mStartDate.getTime()), R.style.TextNormalStyle);
        TextViewUtils.setSpeText(getActivity(), mTvFormEnd, "", R.style.TextNormalStyle, TimeTools.longToTimeStr(mEndDate.getTime()), R.style.TextNormalStyle);

    }

    private void loadData() {
        // A new request is built from the current fields on each call, so a search after a picker
        // change uses the new range.
        ChargeFormRequest request = new ChargeFormRequest();
        request.setBeginDateTime(TimeUtils.getStrDate(mStartDate));
        request.setEndDateTime(TimeUtils.getStrDate(mEndDate));
        request.setTeamId(mParkId);

        // The network call runs on the IO scheduler and the callbacks run on the main thread,
        // where the TextViews may be changed.
        mCashpayService.getChargeForm(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse<ChargeForm>>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse<ChargeForm> chargeFormBaseResponse) {
                        ChargeForm form = chargeFormBaseResponse.getData();
                        // A success that carries no data leaves the labels as they were.
                        if (form != null) {
                            setupView(form);
                        }
                    }


                    @Override
                    public void onFailedCall(BaseResponse<ChargeForm> response) {
                        super.onFailedCall(response);
                        // The progress dialog is closed only on the failure and error
                        // paths.
                        ProgressDlgHelper.closeDialog();
                    }
                }, new ThrowableAction(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                        ProgressDlgHelper.closeDialog();
                    }
                });
    }

    private void setupView(ChargeForm form) {
        mTvFormTitle.setText(getString(R.string.title_park_form, form.getParkName()));
        // Each amount is the getter's value followed by "元" (yuan), joined by string
        // concatenation.
        mTvFormTotal.setText(form.getChargeAccount() + "元");
        mTvFormMonth.setText(form.getMonthlyAccount() + "元");
        mTvMonthZfb.setText(form.getMonthlyAlipay() + "元");
        mTvMonthWx.setText(form.getMonthlyWeixin() + "元");
        mTvMonthCash.setText(form.getMonthlyCash() + "元");
        mTvMonthOther.setText(form.getMonthlyOther() + "元");
        mTvFormTemp.setText(form.getTempAccount() + "元");
        mTvTempZfb.setText(form.getTempAlipay() + "元");
        mTvTempWx.setText(form.getTempWeixin() + "元");
        mTvTempCash.setText(form.getTempCash() + "元");
        mTvTempOther.setText(form.getTempOther() + "元");

    }

    @OnClick({R.id.tv_form_start, R.id.tv_form_end, R.id.tv_form_search})
    public void onViewClicked(View view) {
        // Tapping start or end stores in sPickerTarget which date the picker will edit before
        // opening it.
        switch (view.getId()) {
            case R.id.tv_form_start:
                sPickerTarget = 0;
                initTimePicker();
                break;
            case R.id.tv_form_end:
                sPickerTarget = 1;
                initTimePicker();
                break;
            case R.id.tv_form_search:
                loadData();
                break;
            default:
                break;
        }
    }


    /**
     * Static, so one value is shared by all instances of this fragment: 0 means the start date is
     * being picked, 1 means the end date, and -1 means no pick yet.
     */
    public static int sPickerTarget = -1;

    private void initTimePicker() {
        // Falls back to the current time if the date being edited is still null.
        Date initialDate = new Date();
        if (sPickerTarget == 0 && mStartDate != null)
            initialDate = mStartDate;
        if (sPickerTarget == 1 && mEndDate != null)
            initialDate = mEndDate;
        FragmentManager fragmentManager = null;
        // On Android O and later the picker is shown through getFragmentManager; below that it
        // uses the child fragment manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            fragmentManager = getFragmentManager();
        } else {
            fragmentManager = getChildFragmentManager();
        }
        new SlideDateTimePicker.Builder(fragmentManager)
                .setListener(new SlideDateTimeListener() {

                    @Override
                    public void onDateTimeSet(Date date) {
                        // The target is read when a date is chosen, not when the picker opened, so
                        // it reflects the latest start or end tap.
                        if (sPickerTarget == 0) {
                            // The new start is checked against the current end; if the check
                            // fails, only the message is shown and the old date stays.
                            if (isRangeInvalid(date, mEndDate)) {
                                showMsg("查询范围不得超过31天");
                            } else {
                                mStartDate = date;
                                TextViewUtils.setSpeText(getActivity(), mTvFormStart, "", R.style.TextNormalStyle, TimeTools.longToTimeStr(mStartDate.getTime()), R.style.TextNormalStyle);
                            }
                        } else if (sPickerTarget == 1) {
                            if (isRangeInvalid(mStartDate, date)) {
                                showMsg("查询范围不得超过31天");
                            } else {
                                mEndDate = date;
                                TextViewUtils.setSpeText(getActivity(), mTvFormEnd, "", R.style.TextNormalStyle, TimeTools.longToTimeStr(mEndDate.getTime()), R.style.TextNormalStyle);
                            }
                        }
                    }

                    // Optional cancel listener
                    @Override
                    public void onDateTimeCancel() {
                    }
                })
                .setInitialDate(initialDate)
                .setIs24HourTime(true)
                .build()
                .show();
    }

    /**
     * Null on either side counts as invalid. Otherwise whole days are counted, truncated toward
     * zero: 31 days and 23 hours gives 31 and passes, while 32 days gives 32 and fails. An end
     * before the start gives a negative count, which passes.
     */
    private boolean isRangeInvalid(Date start, Date end) {
        if (end == null || start == null) {
            return true;
        }
        long diff = end.getTime() - start.getTime();
        return (int) (diff / DateUtils.DAY_IN_MILLIS) > 31;
    }
}
