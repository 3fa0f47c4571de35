/*
 * Base RxJava result callback that sorts each response into success or failure and shows error
 * messages. call first drops the result when the weakly held activity or fragment is gone. It then
 * picks the outcome by type: HttpResponse by numeric errcode, BaseResponse through ApiUtil, other
 * non-null types as success, null as failure. Subclasses supply onSuccessedCall and may override
 * onFailedCall; onCompletedCall runs after either branch. For an auth failure, the failure path
 * clears stored user info and opens the login page.
 */
package com.talleno.propertycloud.network.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.BaseActivity;
import com.talleno.propertycloud.base.BaseFragment;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public abstract class BaseAction<T> implements Action1<T> {

    /**
     * Only one of these is set, depending on the constructor used; weak references let the
     * activity or fragment be collected while a request is pending.
     */
    private WeakReference<Context> mContext;
    private WeakReference<BaseFragment> mFragment;

    private Gson gson = new Gson();

    public BaseAction(Context context) {
        this.mContext = new WeakReference<>(context);
    }

    public BaseAction(BaseFragment fragment) {
        this.mFragment = new WeakReference<>(fragment);
    }

    /**
     * 业务处理成功时调用
     */
    public abstract void onSuccessedCall(T response);

    @Override
    public void call(T response) {

        //对象无效时不做处理
        if (mContext != null) {
            Context context = mContext.get();
            // Stops when the activity has been collected or reports itself destroyed, so no
            // callback touches a dead screen.
            if (context == null || ((context instanceof BaseActivity) && ((BaseActivity) context).isActivityDestroyed())) {
                return;
            }
        } else if (mFragment != null) {
            // Same guard for the fragment: skip when it is collected or its view is destroyed.
            if (mFragment.get() == null || (mFragment.get() != null && mFragment.get().isViewDestroy())) {
                return;
            }
        }

        //业务处理--根据返回错误码区分
        if (response == null)
            onFailedCall(response);
        else if (response instanceof HttpResponse) {
            HttpResponse httpResponse = (HttpResponse) response;
            // Besides 22000, codes 24041 and 24127 also count as success here.
            if (httpResponse.getErrcode() == 22000 ||
                    httpResponse.getErrcode() == 24041 ||
                    httpResponse.getErrcode() == 24127) {
                onSuccessedCall(response);
            } else
                onFailedCall(response);
        } else if (response instanceof BaseResponse) {
            BaseResponse baseResponse = (BaseResponse) response;
            // Every BaseResponse is logged as JSON before its outcome is chosen.
            Log.i("RESP", "response = " + gson.toJson(baseResponse));
            if (ApiUtil.isSuccessful(baseResponse)) {
                onSuccessedCall(response);
            } else
                onFailedCall(response);
        } else
            onSuccessedCall(response);


        //所有回调完成执行的方法
        onCompletedCall(response);
    }

    /**
     * 数据请求错误时调用
     */
    public void onFailedCall(T response) {
        Context context = getContext();
        if (context == null)
            return;

        //自定义错误码提示
        if (response == null) {
            Utils.showMsg(context, R.string.error_http_response_null);
        } else if (response instanceof BaseResponse) {
            // BaseResponse is checked before HttpResponse; a null response shows a fixed resource
            // message instead.
            handleDataFailed((BaseResponse) response);
        } else if (response instanceof HttpResponse) {
            handleBaseFailed((HttpResponse) response);
        }

    }

    //获取上下文对象
    private Context getContext() {
        // Uses the stored context when built from a Context, otherwise the fragment's host
        // activity.
        return mContext != null ? mContext.get() : mFragment.get().getActivity();
    }

    /**
     * 业务错误码，处理返回的错误码的提示，拦截一部分错误码的情况
     */
    private void handleBaseFailed(HttpResponse resp) {

        // Known codes get fixed messages and 24011 starts re-login; any other code shows the
        // server's errmsg, or a generic text when that is empty.
        switch (resp.getErrcode()) {
            case 24001:
                showMsg("请求JSON串解析过程1错误，格式非法");
                break;
            case 24002:
                showMsg("请求JSON串解析过程2错误，变量名不全");
                break;

            case 24003:
                showMsg("请求JSON串解析过程3错误，提取变量值异常");
                break;

            case 24004:
                showMsg("获取数据失败");
                break;
            case 24005:
                showMsg("请求数据大小错误或超出限制");
                break;

            case 24006:
                showMsg("该手机已经认证过了哦!");
                break;

            case 24011:
                onAccountUnvaliable();
                break;
            case 24041:
                showMsg("没有找到相关记录！");
                break;
            case 24042:
                showMsg("创建新表失败，请稍候再试");
                break;

            case 24043:
                showMsg("命令字接口不存在，请稍候再试");
                break;
            case 24044:
                showMsg("该房屋的房下帐户不为空，不能删除");
                break;

            case 24045:
                showMsg("请选择正确的有效期");
                break;

            default:
                //优先显示服务端返回的错误信息
                if (!TextUtils.isEmpty(resp.getErrmsg()))
                    showMsg(resp.getErrmsg());
                else
                    showMsg("请求数据失败！");
                break;
        }
    }

    /**
     * 所有回调完成后执行
     */
    public void onCompletedCall(T response) {
    }

    /**
     * 描述：处理返回的错误码的提示，拦截一部分错误码的情况
     */
    private void handleDataFailed(BaseResponse resp) {
        // A null code becomes an empty string so the switch cannot throw; "403" starts re-login
        // and every other code shows the server's desc.
        switch (resp.getCode() == null ? "" : resp.getCode()) {

            case "403":
                onAccountUnvaliable();
                break;
            default://通用message
                showMsg(resp.getDesc());
                break;
        }
    }

    /**
     * Shows the auth message, then clears stored user info and opens the login page with the same
     * context.
     */
    private void onAccountUnvaliable() {
        Context context = getContext();
        showMsg(R.string.error_user_auth_unavailable);
        //需要重新登录
        ProviderModule.getDataManager(context).clearUserInfo();
        OEHelper.enterLoginPage(context);
    }

    private void showMsg(int msgRes) {
        Context context = getContext();
        if (context != null)
            Utils.showMsg(context, msgRes);
    }

    /**
     * A null message is shown as an empty string.
     */
    private void showMsg(String msg) {
        Context context = getContext();
        if (context != null)
            Utils.showMsg(context, msg == null ? "" : msg);
    }
}
