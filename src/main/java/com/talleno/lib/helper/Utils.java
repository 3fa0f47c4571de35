/*
 * Gathers unrelated static helpers that screens call directly: service and permission checks,
 * toasts, connectivity, version strings, password hashing, hint and status-bar styling, and
 * dp-to-pixel conversion. None of them keeps state between calls, so they can be used in any
 * order.
 */
package com.talleno.lib.helper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;

import java.security.MessageDigest;
import java.util.List;

/**
 * Static helpers shared by the screens: permissions, toasts, network, versions, status bar.
 */
public class Utils {

    public static boolean isRunningService(Context context, Class<?> serviceClass) {
        return isRunningService(context, serviceClass.getName());
    }

    public static boolean isRunningService(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for every running service so that a match is not cut off by a limit; a null list is
        // treated as none running.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                // Compares the full class name, so the Class overload matches only that exact
                // service class.
                if (info.service != null && className.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True only when every given permission is granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        // With no permissions passed the loop is skipped and the result is true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode, String... permissions) {
        // The answer arrives later through the activity's onRequestPermissionsResult with this
        // requestCode; note the argument order here differs from ActivityCompat's.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static String convertObjToJson(Object obj) {
        return new Gson().toJson(obj);
    }

    public static void showMsg(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, e.g. in airplane mode, which counts as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isVersionM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 登录密码加密：UTF-8 字节的 MD5，32 位小写十六进制。
     */
    public static String encryptPassword(String password) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // A null password throws inside the try and so also surfaces as IllegalStateException.
            byte[] digest = md5.digest(password.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff gives the unsigned byte and %02x pads it, so byte -1 becomes
                // "ff" and byte 5 becomes "05", not "5".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Empty string, not null, when the package cannot be found.
            return "";
        }
    }

    /**
     * Sets the hint as an icon followed by the text, both at the given text size in px.
     */
    public static void setImageHint(EditText editText, Context context, String hint, int drawableRes, float textSize) {
        // The first of the two spaces is covered on screen by the icon (span 0 to 1); the second
        // keeps a gap between icon and text.
        SpannableString span = new SpannableString("  " + hint);
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // The icon is a square as tall as the text size, e.g. textSize 42 gives 42 by 42 px; the
        // cast drops any fraction.
        drawable.setBounds(0, 0, (int) textSize, (int) textSize);
        span.setSpan(new ImageSpan(drawable), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new AbsoluteSizeSpan((int) textSize), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(span);
    }

    /**
     * 接口版本号，随每个请求发送。
     */
    public static String getInterfaceVersionName() {
        return "1.0";
    }

    public static int dp2Px(Context context, int dp) {
        // Adding 0.5 before truncation rounds to nearest, e.g. 10 dp at density 2.75 is 27.5 + 0.5
        // = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Lets the content draw under the status bar and colours the bar (Lollipop and later).
     */
    public static void setTranslucentStatus(Activity activity, int colorRes) {
        if (isBelowStatusBar()) {
            Window w = activity.getWindow();
            // The translucent flag is cleared first, because while it is set the colour given to
            // setStatusBarColor is not shown.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // These layout flags let the content extend under the status bar while its insets stay
            // stable.
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
            } else {
                // KitKat cannot colour the bar, so it only gets the translucent flag back.
                w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    /**
     * True where the app's content is laid out under the status bar (KitKat and later).
     */
    public static boolean isBelowStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static int getStatusBarHeight(Resources resources) {
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // Zero when the platform dimen is not found, so callers get no offset instead of an
        // exception.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
