/*
 * Reacts to a DownloadManager broadcast for the app's update download. It clears the stored
 * download flags and, when the download has finished, checks its status and may launch the package
 * installer on the saved APK. onReceive reads the per-download state from the "property"
 * preferences and hands it to queryStatus, which calls install only for a successful download
 * whose state is 1. install opens the installer only if isApkWell accepts the APK's package name,
 * signatures and version code against the running app. All preference edits share one editor and
 * are committed at the end of onReceive, after any install attempt.
 */
package com.talleno.propertycloud.common.updateapp;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class UpdateBroadcast extends BroadcastReceiver {
    /**
     * Preferences named "property"; reopened on every broadcast, so it holds whatever the last
     * onReceive opened.
     */
    private SharedPreferences mPref;

    @Override
    public void onReceive(Context context, Intent intent) {
        /** 得到当前下载的id **/
        long downloadId = intent.getLongExtra(
                DownloadManager.EXTRA_DOWNLOAD_ID, -1);

        mPref = context.getSharedPreferences("property", Context.MODE_PRIVATE);
        // is_download and downloadId are reset for every broadcast received, whatever its action.
        SharedPreferences.Editor edit = mPref.edit();
        edit.putBoolean("is_download", false);
        edit.putLong("downloadId", -1);

        // The state is stored under the id's decimal text, e.g. id 42 reads key "42"; -1 means
        // nothing was saved, which fails the state == 1 check in queryStatus.
        int state = mPref.getInt(downloadId + "", -1);
        Log.i("jun", intent.getAction());

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            queryStatus(downloadId, context, state);
            // The per-id key is dropped once handled, so a repeated completion broadcast for the
            // same id reads -1 and does not install again.
            edit.remove(downloadId + "");
        }

        // commit writes synchronously on the receiver's thread; none of the edits above take
        // effect before this line.
        edit.commit();
    }

    private void queryStatus(long id, Context context, int state) {
        DownloadManager dManager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cursor = null;
        try {
            query.setFilterById(id);
            cursor = dManager.query(query);
            // An empty cursor means the id has no row in DownloadManager; that id is removed as
            // well.
            if (cursor != null && cursor.moveToFirst()) {
                int status = cursor.getInt(cursor
                        .getColumnIndex(DownloadManager.COLUMN_STATUS));
                // Only STATUS_SUCCESSFUL keeps the entry; every other status is removed from the
                // queue, which also deletes its downloaded file.
                switch (status) {
                    case DownloadManager.STATUS_SUCCESSFUL:
                        if (state == 1)
                            install(context);
                        break;
                    default:
                        // remove from queue
                        dManager.remove(id);
                }
            } else {
                // remove from queue
                dManager.remove(id);
            }
        } catch (Exception e) {
            // Failures in the query or in install are logged and swallowed, so the broadcast does
            // not crash the receiver.
            Log.e("jun", "query or install failed", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 安装下载好的APK
     */
    public void install(Context context) {
        // The APK is read from this fixed name in AppUpdateHelper.SDPath, so the download must
        // have been saved there under it.
        File apkfile = new File(AppUpdateHelper.SDPath, "oesy.apk");
        // Stays 0 if the own-package lookup fails, which lets any version code pass the check in
        // isApkWell.
        int localVersionCode = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(),
                    0);
            localVersionCode = info.versionCode; // 版本号
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        if (!apkfile.exists())
            return;
        // Built by concatenation, so SDPath must end with a separator for this to name the same
        // file as apkfile.
        String apkPath = AppUpdateHelper.SDPath + "oesy.apk"; //这里是下载后Apk的路径, 不需要把APK放到Asset或者Raw文件夹中
        boolean bIsOK = isApkWell(apkPath, localVersionCode, context);
        if (bIsOK) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            // Needed because the receiver's context is not an Activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The package-archive MIME type makes the system route the file to the installer.
            i.setDataAndType(Uri.fromFile(apkfile),
                    "application/vnd.android.package-archive");
            context.startActivity(i);
        }
    }

    /**
     * 判断下载的APK临时文件完整性
     *
     * @param path APK完整路径
     * @param verNum 版本号
     * @return 如果完整，返回true
     */
    public boolean isApkWell(String path, int verNum, Context context) {
        boolean bIsOK = false;
        try {
            PackageManager manager = context.getPackageManager();
            // Parses the archive without installing it; null means the file is not a readable APK,
            // leaving the result false.
            PackageInfo info = manager.
                    getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            if (info != null) {
                Log.i("jun", "download apk version code is:" + info.versionCode);
                ApplicationInfo appInfo = info.applicationInfo;
                String packageName = appInfo.packageName;
                int nApkVerNum = info.versionCode;
                PackageInfo installed = manager.getPackageInfo(context.getPackageName(),
                        PackageManager.GET_SIGNATURES);
                boolean samePackage = context.getPackageName().equals(packageName);
                // The APK must carry at least one signature, and both arrays must be equal element
                // by element in order.
                boolean sameSigner = info.signatures != null && info.signatures.length > 0
                        && installed.signatures != null
                        && Arrays.equals(info.signatures, installed.signatures);
                // Equal versions pass: with local 10, an APK at 10 or 11 returns true and one at 9
                // returns false.
                bIsOK = samePackage && sameSigner && (nApkVerNum >= verNum);
            }
        } catch (Exception ex) {
            // Any parse or lookup error counts as not usable.
            bIsOK = false;
        }

        return bIsOK;
    }
}
