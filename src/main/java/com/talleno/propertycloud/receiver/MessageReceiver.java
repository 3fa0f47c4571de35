/*
 * Handles push-service broadcasts for the app, using managers injected from the application graph
 * when the receiver is built. Each broadcast first passes a gate: with no unit id or no logged-in
 * user, a just-received notification is removed from the tray and the broadcast is dropped.
 * Otherwise the action chooses the path. A received notification of type "1004" forces a logout
 * dialog and type "4008" is forwarded to the home screen. An opened notification goes to the
 * welcome screen for 1004 and is otherwise forwarded. Forwarding uses a local broadcast when
 * HomeActivity is alive, otherwise it starts an activity.
 */
package com.talleno.propertycloud.receiver;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.WelcomeActivity;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.MyNotificationManager;
import com.talleno.propertycloud.models.bean.JpushBean;
import com.talleno.propertycloud.visual.ServiceManager;
import com.talleno.visalintercom.LinphoneService;

import java.util.Iterator;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息接收广播
 */
public class MessageReceiver extends BroadcastReceiver {

    /**
     * Filled by MessageReceiver_MembersInjector when the constructor runs the inject call below.
     */
    @Inject
    MyNotificationManager mNotiManager;
    @Inject
    DataManager mDataManager;
    @Inject
    ConfigManager mConfigManager;

    public MessageReceiver() {
        super();
        // Injection in the constructor makes the managers ready before the system calls onReceive.
        App.getInjectGraph().inject(this);
    }

    /**
     * Holds the logout dialog while it is on screen; each button and the cancel listener set it
     * back to null.
     */
    private AlertDialog mLoginDialog;

    @Override
    public void onReceive(final Context context, Intent intent) {

        try {
            String unitId = mDataManager.getUnitId();
            boolean login = mDataManager.isLogin();
            // For example, a logged-in user with an empty unit id is treated as logged out and the
            // broadcast goes no further.
            if (TextUtils.isEmpty(unitId) || !login) {
                if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                    Bundle bundle = intent.getExtras();
                    // getInt yields 0 when the id extra is absent.
                    int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    manager.cancel(notificationId);
                }
                return;
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        Bundle bundle = intent.getExtras();
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        } else if ("com.talleno.propertycloud.message.click".equals(intent.getAction())) {
            String type = intent.getStringExtra("type");
            String id = intent.getStringExtra("id");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {

            // Login is checked again, because the gate above can be passed through its catch
            // branch.
            if (mDataManager.isLogin()) {
                Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);
                String title = bundle.getString("cn.jpush.android.TITLE");
                String msg = bundle.getString("cn.jpush.android.MESSAGE");
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                String alert = bundle.getString("cn.jpush.android.ALERT");
                // Gson returns null for a null extra string, which the null check below covers.
                JpushBean info = new Gson().fromJson(extra, JpushBean.class);
                if (info != null && info.getTypeC() != null) {
                    switch (info.getTypeC()) {
                        case "1004":
                            doLogout(context, info.title, alert, info);
                            break;
                        case "4008":
                            // The forwarded extra gets a "1|" prefix here, e.g. {"typeC":"4008"}
                            // becomes "1|{"typeC":"4008"}"; the opened-notification path forwards
                            // the raw extra.
                            jump2MainWithPushExtra(context, 1 + "|" + extra);
                            break;
                        default:
                            break;
                    }
                }
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            //打开自定义的Activity
            int typeC = -1;
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            try {
                JpushBean info = new Gson().fromJson(extra, JpushBean.class);
                // "1004" parses to 1004 and opens the welcome screen; a missing extra or a
                // non-numeric type throws, is printed, and leaves -1, so the extra is forwarded.
                typeC = Integer.parseInt(info.getTypeC());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            switch (typeC) {
                case 1004:
                    // FLAG_ACTIVITY_NEW_TASK is required because the receiver's context is not an
                    // activity.
                    context.startActivity(new Intent(context, WelcomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
                default:
                    jump2MainWithPushExtra(context, extra);
                    break;
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    private void jump2MainWithPushExtra(Context context, String extra) {
        // With HomeActivity alive, its running instance gets the extra under "E_PARAMS" by local
        // broadcast; otherwise an activity is started for the same action string with
        // FLAG_ACTIVITY_NEW_TASK, since the context is not an activity.
        if (App.get(context).containActivity(HomeActivity.class)) {
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("com.talleno.propertycloud.ACTION_NOTIFICATION").putExtra("E_PARAMS", extra));
        } else {
            Intent mainIntent = new Intent("com.talleno.propertycloud.ACTION_NOTIFICATION");
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("E_PARAMS", extra);
            context.startActivity(mainIntent);
        }
    }

    /**
     * Stops the intercom service if it runs, then, if still logged in, shows a modal dialog on the
     * current activity. Both buttons run the same steps. The title comes from the push extra and
     * the message from the alert text.
     */
    private void doLogout(final Context context, String title, String rawMsg, JpushBean info) {
        if (Utils.isRunningService(context.getApplicationContext(), LinphoneService.class)) {
            ServiceManager.stopLinServer(context.getApplicationContext());
        }
        if (mDataManager.isLogin()) {
            Activity activity = App.get(context).getCurActivity();
            if (activity != null) {
                mLoginDialog = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(rawMsg)
                        .setNegativeButton(R.string.name_exit, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the stored user, opens the login page and removes every
                                // app notification.
                                dialog.dismiss();
                                ProviderModule.getDataManager(context).clearUserInfo();
                                OEHelper.enterLoginPage(context);
                                mLoginDialog = null;
                                mNotiManager.cancelAll();
                            }
                        }).setPositiveButton(R.string.name_relogin, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Same steps as the exit button, so either choice ends the
                                // session.
                                ProviderModule.getDataManager(context).clearUserInfo();
                                OEHelper.enterLoginPage(context);
                                mLoginDialog = null;
                                mNotiManager.cancelAll();
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Drops the dialog reference when the dialog is cancelled instead
                                // of answered.
                                mLoginDialog = null;
                            }
                        }).create();
                // Tapping outside or pressing back cannot close the dialog, so the user must pick
                // one of the two buttons.
                mLoginDialog.setCanceledOnTouchOutside(false);
                mLoginDialog.setCancelable(false);
                mLoginDialog.show();
            }else{
                // With no activity to host the dialog, user info is cleared and no login page is
                // opened.
                ProviderModule.getDataManager(context).clearUserInfo();
            }
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Builds one "\nkey:..., value:..." line per extra for logging.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Non-string extras are read with their typed getters, since Bundle.getString returns
            // null for an int or boolean value.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty extra string is logged and skipped, so it adds no lines.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // Each JSON key becomes its own line under the extra key, e.g.
                    // {"typeC":"4008"} yields "key:cn.jpush.android.EXTRA, value: [typeC - 4008]".
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    // A parse error only logs; the remaining keys are still printed.
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
}
