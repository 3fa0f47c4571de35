/*
 * Announces message-count changes as an app-local broadcast whose action is the text of a string
 * resource. Senders and receivers match by using the same resource.
 */
package com.talleno.propertycloud.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 消息数量变化通知：以字符串资源的值为action发送本地广播
 */
public class MessageObserver {

    public static void notifyMessageChanged(Context context, int actionRes) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(context.getString(actionRes)));
    }

    /**
     * 接收消息数量变化广播
     */
    public abstract static class MsgCountReceiver extends BroadcastReceiver {
    }
}
