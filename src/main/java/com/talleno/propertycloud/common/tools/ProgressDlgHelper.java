package com.talleno.propertycloud.common.tools;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One shared modal progress dialog: opening a new one closes the one before.
 */
public class ProgressDlgHelper {

    /**
     * Only one dialog exists at a time. It holds the context it was opened with until it is
     * closed.
     */
    private static ProgressDialog sDialog;

    public static void openDialog(Context context) {
        openDialog(context, null, true);
    }

    public static void openDialog(Context context, String msg, boolean cancelable) {
        // Closing first prevents a second open from leaving the earlier dialog on screen with
        // nothing left to dismiss it.
        closeDialog();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(msg);
        sDialog.setIndeterminate(true);
        sDialog.setCancelable(cancelable);
        sDialog.setCanceledOnTouchOutside(false);
        sDialog.show();
    }

    /**
     * Does nothing when no dialog is open.
     */
    public static void closeDialog() {
        if (sDialog != null) {
            try {
                // The window may already be gone with its activity.
                sDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            sDialog = null;
        }
    }
}
