/*
 * RxJava error callback that turns a failed request into a user message. call ignores the error
 * when the weakly held activity or fragment is gone. Otherwise it prints the stack trace and
 * passes the error to onError, which closes the progress dialog and shows a message. getErrorMsg
 * gives a no-network text for connection, timeout or unknown-host failures, checked on the
 * throwable and its direct cause, and a service-error text otherwise, including for null.
 */
package com.talleno.propertycloud.network.http;

import android.content.Context;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.BaseActivity;
import com.talleno.propertycloud.base.BaseFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.functions.Action1;

public class ThrowableAction implements Action1<Throwable> {


    /**
     * Only one is set, by whichever constructor ran.
     */
    private WeakReference<Context> mWRefCtx;
    private WeakReference<BaseFragment> mWRefFragment;

    public ThrowableAction(Context context) {
        this.mWRefCtx = new WeakReference<>(context);
    }

    public ThrowableAction(BaseFragment fragment) {
        this.mWRefFragment = new WeakReference<>(fragment);
    }

    @Override
    public void call(Throwable throwable) {
        //对象无效时不做处理
        if (mWRefCtx != null) {
            Context context = mWRefCtx.get();
            if (context == null || ((context instanceof BaseActivity) && ((BaseActivity) context).isActivityDestroyed())) {
                return;
            }
        } else if (mWRefFragment != null) {
            if (mWRefFragment.get() == null || (mWRefFragment.get() != null && mWRefFragment.get().isViewDestroy())) {
                return;
            }
        }

        if (throwable != null) {
            throwable.printStackTrace();
        }

        onError(throwable);
    }

    /**
     * Error handle
     */
    public void onError(Throwable throwable) {

        // The dialog is closed before the context check, so it closes even when no message can be
        // shown.
        ProgressDlgHelper.closeDialog();

        Context context = getContext();
        if (context != null)
            Utils.showMsg(context, getErrorMsg(throwable));
    }

    public Context getContext() {
        return mWRefCtx != null ? mWRefCtx.get() : mWRefFragment.get().getActivity();
    }

    /**
     * 根据错误消息获取提示字符，个性化处理
     */
    public String getErrorMsg(Throwable throwable) {
        int msgRes = R.string.msg_service_error;
        if (throwable != null && (throwable instanceof ConnectException
                || throwable instanceof UnknownHostException
                || throwable.getCause() instanceof ConnectException
                || throwable.getCause() instanceof SocketTimeoutException
                || throwable.getCause() instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException)) {
            msgRes = R.string.msg_no_network;
        }
        // The text is read through the application context, so it does not depend on the caller's
        // activity. For example, an IOException whose cause is a SocketTimeoutException yields the
        // no-network text.
        return App.getAppContext().getString(msgRes);
    }

}
