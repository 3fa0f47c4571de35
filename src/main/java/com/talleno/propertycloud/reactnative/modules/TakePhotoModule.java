/*
 * Lets JavaScript check camera access and launch an ID-card capture screen, then returns the
 * captured image to JavaScript as an event instead of a callback. The constructor registers the
 * module as an activity event listener, so onActivityResult sees results from activities the app
 * starts. openIDScan starts CameraActivity under request code 0x66 with a time-based output path.
 * onActivityResult accepts only that code, decodes the returned path, compresses the image and
 * emits "idCardImage" with the compressed file's path. The permission check opens the camera
 * rather than asking the permission system.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.talleno.propertycloud.common.Const;
import com.talleno.propertycloud.common.tools.camerascan.CameraActivity;
import com.talleno.propertycloud.common.tools.camerascan.ImageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePhotoModule extends ReactContextBaseJavaModule implements ActivityEventListener {

    /**
     * Ties a result back to openIDScan; onActivityResult ignores every other request code.
     */
    private final static int REQUEST_CODE_CAMERA = 0x66;

    public TakePhotoModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult would never be called and no "idCardImage"
        // event would be sent.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return "TakePhotoModule";
    }

    @ReactMethod
    public void ensureRequestCameraPermission(Callback callback) {
        if (callback != null) {
            // Called synchronously with true only when the camera could be opened and its preview
            // started.
            callback.invoke(lowVerCameraHasPermission());
        }
    }

    /**
     * Any exception counts as no access: a denied permission, a camera held by another app, or no
     * back camera (Camera.open then returns null and startPreview throws a NullPointerException).
     */
    private boolean lowVerCameraHasPermission() {
        boolean hasPermission = false;
        Camera camera = null;
        try {
            camera = Camera.open();
            camera.startPreview();
            hasPermission = true;
        } catch (Exception e) {
            hasPermission = false;
        } finally {
            // An opened camera is always released, also when startPreview threw.
            if (camera != null) {
                camera.stopPreview();
                camera.release();
            }
        }
        return hasPermission;
    }

    @ReactMethod
    public void openIDScan() {
        // Needs a current activity, both to build the intent and to start it for a result.
        Intent intent = new Intent(getCurrentActivity(), CameraActivity.class);
        intent.putExtra("outputFilePath", getFilePath(getCurrentActivity()));// 保存照片的路径
        intent.putExtra("contentType", "IDCardFront");// 保存身份证正面
        getCurrentActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 得到保存图片的文件路径
     */
    private String getFilePath(Context context) {
        // The name is "CARD_" plus the second-resolution timestamp plus "_.jpg", so two scans in
        // the same second share one path.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "CARD_" + timeStamp + "_";
        return Const.getCacheImageDir() + imageFileName + ".jpg";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CAMERA:
                String path = null;
                // A cancelled capture or missing data sends no event, so JavaScript hears nothing
                // back.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    path = data.getStringExtra("path");
                    // If the image cannot be decoded, no event is sent either.
                    Bitmap tempBitmap = ImageUtil.getimage(getCurrentActivity(), path);
                    if (tempBitmap != null) {
                        // The emitted path is the compressed copy's path, not the one
                        // CameraActivity returned.
                        File tempFile = ImageUtil.compressImage(tempBitmap);
                        path = tempFile.getAbsolutePath();
                        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                                .emit("idCardImage", path);
                    }
                }
                break;
        }
    }

    /**
     * New intents have no meaning for this module, so nothing is done.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }
}
