/*
 * Holds the system NotificationManager, taken from the passed context, and the app name read from
 * resources. The constructor first asks the App injection graph to inject this object before
 * assigning any final field. cancelAll removes every notification this app has posted.
 */
package com.talleno.propertycloud.manager;

import android.app.NotificationManager;
import android.content.Context;

import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;

public class MyNotificationManager {

    private static int mId = 0;
    private final Context mContext;
    private final NotificationManager mNotificationManager;
    private int notifyId = 100000;
    private int localNotifyId = 200000;
    DataManager mDataManager;
    private String appName;

    public MyNotificationManager(Context context) {

        App.getInjectGraph().inject(this);

        mNotificationManager = (NotificationManager) context
          .getSystemService(Context.NOTIFICATION_SERVICE);
        mContext = context;
        this.appName = mContext.getResources().getString(R.string.app_name);
    }


    public void cancelAll() {
        mNotificationManager.cancelAll();
    }

}
