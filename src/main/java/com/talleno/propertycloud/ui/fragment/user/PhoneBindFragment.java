/*
 * Lets the user bind a mobile number. A text watcher enables the get-code button only for a
 * plausible number, and a tap on it requests a verification code and starts a 60-second countdown
 * on that button. A second button submits the number and code. Both requests go through the
 * injected UserService with the stored token, and a progress dialog stays open until the reply. On
 * a successful bind the cached user gets the new number and the screen closes.
 */
package com.talleno.propertycloud.ui.fragment.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.UserService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PhoneBindFragment extends CommunityFragment {

    @Bind(R.id.frg_phone_bind_num)
    EditText mFrgPhoneBindNum;
    @Bind(R.id.frg_phone_bind_getcode)
    Button mFrgPhoneBindGetcode;
    @Bind(R.id.frg_phone_bind_do)
    Button mFrgPhoneBindDo;
    @Bind(R.id.frg_phone_bind_code)
    EditText mFrgPhoneBindCode;
    /**
     * Started by the get-code success callback and cancelled on back, on a successful bind and
     * when the view is destroyed; created in onViewCreated.
     */
    private TimeCount mCountDown;
    /**
     * Filled by the injection in onViewCreated; both requests read the token from it, and a
     * successful bind writes the user back through it.
     */
    @Inject
    DataManager mDataManager;
    @Inject
    UserService mUserService;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_phone_bind;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must run before any click, since onClick uses mUserService and mDataManager.
        App.getInjectGraph().inject(this);
        setBarTitle(R.string.shouji);
        // 60000 ms in steps of 1000 ms gives about one tick per second for a minute before
        // onFinish re-enables the button.
        mCountDown = new TimeCount(60000,1000);
        // The watcher only reacts to later edits, so the button starts disabled until a valid
        // number is typed.
        mFrgPhoneBindGetcode.setEnabled(false);
        mFrgPhoneBindNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on each edit; the pressed state is toggled together with enabled so
                // the button looks active only for a valid number.
                if (verifyPhoneNum(s.toString())) {//手机号码正确
                    mFrgPhoneBindGetcode.setEnabled(true);
                    mFrgPhoneBindGetcode.setPressed(true);
                } else {
                    mFrgPhoneBindGetcode.setEnabled(false);
                    mFrgPhoneBindGetcode.setPressed(false);
                }
            }
        });


    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }


    /**
     * Both cases validate the number before opening the dialog, so an invalid entry shows a hint
     * and sends nothing.
     */
    @OnClick({R.id.frg_phone_bind_getcode, R.id.frg_phone_bind_do})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.frg_phone_bind_getcode:
                String num = mFrgPhoneBindNum.getText().toString();
                if (!verifyPhoneNum(num)) {//手机号码错误
                    showMsg(R.string.phone_bind_tip);
                    return;
                }
                ProgressDlgHelper.openDialog(getActivity());
                // The request runs on the io scheduler and its callbacks on the main thread,
                // because they touch the dialog and views.
                mUserService.getIdentifyCode(num,mDataManager.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseAction<BaseResponse>(this){
                            @Override
                            public void onSuccessedCall(BaseResponse response) {
                                ProgressDlgHelper.closeDialog();
                                showMsg(R.string.phone_bind_isend);
                                // The countdown starts only after the request succeeded, so a
                                // failed send leaves the button usable.
                                mCountDown.start();
                            }

                            @Override
                            public void onFailedCall(BaseResponse response) {
                                super.onFailedCall(response);
                                ProgressDlgHelper.closeDialog();

                            }
                        }, new ThrowableAction(this) {
                            @Override
                            public void onError(Throwable throwable) {
                                // super.onError closes the progress dialog.
                                super.onError(throwable);
                                throwable.printStackTrace();
                            }
                        });
                break;
            case R.id.frg_phone_bind_do://添加或更新手机号码
                // Kept final so the success callback can store the same number that was validated
                // here.
                final String phone = mFrgPhoneBindNum.getText().toString();
                if (!verifyPhoneNum(phone)) {
                    showMsg(R.string.phone_bind_tip);
                    return;
                }
                String code = mFrgPhoneBindCode.getText().toString();
                // Only emptiness is checked here; whether the code matches is left to the bind
                // request.
                if(TextUtils.isEmpty(code)){
                    showMsg(R.string.phone_bind_pleasecode);
                    return;
                }
                ProgressDlgHelper.openDialog(getActivity());
                mUserService.bindTelephone(mFrgPhoneBindNum.getText().toString(), code, mDataManager.getToken())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseAction<BaseResponse>(this){
                            @Override
                            public void onSuccessedCall(BaseResponse response) {
                                ProgressDlgHelper.closeDialog();
                                showMsg(R.string.phone_bind_succes);
                                // Updates the cached user with the newly bound number and saves
                                // it, then stops the running countdown before the screen closes.
                                User user = mDataManager.getUserInfo();
                                user.setBindPhone(phone);
                                mDataManager.saveUserInfo(user);
                                mCountDown.cancel();
                                finish();
                            }

                            @Override
                            public void onFailedCall(BaseResponse response) {
                                super.onFailedCall(response);
                                ProgressDlgHelper.closeDialog();

                            }
                        }, new ThrowableAction(this) {
                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                throwable.printStackTrace();
                            }
                        });
                break;
        }
    }

    /**
     * Accepts a non-empty string that starts with "1" and has exactly 11 characters; only the
     * first character and the length are checked, so "13800000000" passes and the ten-character
     * "1380000000" fails.
     */
    private boolean verifyPhoneNum(String phoneNum) {
        return !TextUtils.isEmpty(phoneNum)&&phoneNum.startsWith("1") && phoneNum.length() == 11;
    }

    /**
     * Drives the get-code button while a new code can't yet be requested; as an inner class it can
     * reach the fragment's views and getString.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mFrgPhoneBindGetcode.setText(R.string.phone_bid_geode);
            mFrgPhoneBindGetcode.setEnabled(true);
        }

        /**
         * Keeps the button disabled on each tick and shows whole seconds left, e.g. 59400 ms
         * remaining gives 59 through integer division.
         */
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            mFrgPhoneBindGetcode.setEnabled(false);
            mFrgPhoneBindGetcode.setText(String.format(getString(R.string.phone_bind_rest),millisUntilFinished / 1000));
        }
    }

    /**
     * Stops the countdown before leaving so it no longer updates the button.
     */
    @Override
    public void onBackPressed() {
        mCountDown.cancel();
        super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        // However the screen closes, the countdown stops with its views.
        mCountDown.cancel();
        super.onDestroyView();
    }
}
