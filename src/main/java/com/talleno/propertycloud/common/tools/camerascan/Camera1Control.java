/*
 * Drives a back-facing camera through android.hardware.Camera and draws its preview on a
 * SurfaceView it creates itself. Preview starts only when three conditions meet: the camera is
 * open, the surface exists and preview is not already running. startPreview is called from each
 * event that can complete that set (surface created, camera opened, resume), so their order does
 * not matter. start checks the CAMERA permission and asks the callback when it is missing.
 * refreshPermission continues opening only between start and stop, and stop releases the camera.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * 基于 android.hardware.Camera 的后置摄像头控制：预览画在一个 SurfaceView 上
 */
public class Camera1Control implements ICameraControl {

    private static final String TAG = "Camera1Control";

    /**
     * 相机权限回调
     */
    public interface PermissionCallback {
        /**
         * 没有相机权限时调用，返回 false 表示请求进行中，授权后由 {@link #refreshPermission()} 继续
         */
        boolean onRequestPermission();

        /**
         * 相机无法打开（权限被系统或安全软件拒绝）
         */
        void onPermissionDenied();
    }

    private final Context context;
    private final SurfaceView displayView;
    private Camera camera;
    /**
     * Stays at its last value, 0 at first, when no camera reports facing back. getRotation reads
     * the same id.
     */
    private int cameraId = 0;
    /**
     * Screen orientation in degrees as last set through setDisplayOrientation. It is 0 until then.
     */
    private int displayOrientation = 0;
    private boolean surfaceReady = false;
    private boolean previewing = false;
    /**
     * True from start until stop, so a permission grant arriving after stop does not reopen the
     * camera.
     */
    private boolean started = false;
    /**
     * Blocks a second takePicture until the capture callback arrives or resume is called.
     */
    private boolean takingPicture = false;
    private PermissionCallback permissionCallback;

    public Camera1Control(Context context) {
        this.context = context;
        displayView = new SurfaceView(context);
        displayView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // The surface may appear before or after the camera opens. startPreview returns
                // early until both exist.
                surfaceReady = true;
                startPreview();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Preview is stopped here because the surface it draws into is going away.
                surfaceReady = false;
                stopPreview();
            }
        });
    }

    @Override
    public void refreshPermission() {
        if (started) {
            openCamera();
        }
    }

    @Override
    public void pause() {
        stopPreview();
    }

    @Override
    public void resume() {
        // Also clears the capture lock, so a capture without a callback does not block later ones.
        takingPicture = false;
        startPreview();
    }

    @Override
    public void start() {
        started = true;
        // Without the permission, the callback's return value is not used and start just returns.
        // Opening then waits for refreshPermission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onRequestPermission();
            }
            return;
        }
        openCamera();
    }

    @Override
    public void stop() {
        started = false;
        stopPreview();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    private void openCamera() {
        // Opening twice does nothing, so refreshPermission after a successful open keeps the same
        // camera.
        if (camera != null) {
            return;
        }
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            int count = Camera.getNumberOfCameras();
            // Picks the first camera reporting CAMERA_FACING_BACK. If there is none, the previous
            // cameraId is opened.
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    cameraId = i;
                    break;
                }
            }
            // Camera.open throws RuntimeException when the camera is busy or access is refused.
            // The catch below treats both as a denial.
            camera = Camera.open(cameraId);
            camera.setDisplayOrientation(getRotation());
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            camera = null;
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied();
            }
            return;
        }
        startPreview();
    }

    private void startPreview() {
        // Runs only with an open camera, a live surface and no preview running, so the repeated
        // calls from lifecycle events are harmless.
        if (camera == null || !surfaceReady || previewing) {
            return;
        }
        try {
            camera.setPreviewDisplay(displayView.getHolder());
            camera.startPreview();
            // Set only after startPreview succeeds. On IOException the flag stays false, so a
            // later call retries.
            previewing = true;
        } catch (IOException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    private void stopPreview() {
        if (camera != null && previewing) {
            camera.stopPreview();
        }
        // Cleared even when no camera exists, so the next startPreview is not blocked by a stale
        // flag.
        previewing = false;
    }

    /**
     * 拍照；数据为相机传感器方向的 JPEG，需旋转 {@link #getRotation()} 度
     */
    @Override
    public void takePicture(final OnTakePictureCallback callback) {
        // Ignored while no camera is open or a capture is running, and in that case the caller's
        // callback is not called.
        if (camera == null || takingPicture) {
            return;
        }
        takingPicture = true;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // 拍照后相机停止预览，由 resume() 重新开始
                previewing = false;
                takingPicture = false;
                callback.onPictureTaken(data);
            }
        });
    }

    @Override
    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    @Override
    public View getDisplayView() {
        return displayView;
    }

    @Override
    public Rect getPreviewFrame() {
        // The whole display view in its own coordinates. It is 0 by 0 before layout.
        return new Rect(0, 0, displayView.getWidth(), displayView.getHeight());
    }

    /**
     * @param orientation 屏幕方向：0 竖屏，90 / 270 横屏
     */
    @Override
    public void setDisplayOrientation(int orientation) {
        displayOrientation = orientation;
        // With no open camera only the value is stored, and openCamera applies it later through
        // getRotation.
        if (camera != null) {
            camera.setDisplayOrientation(getRotation());
        }
    }

    /**
     * 传感器画面相对当前屏幕方向需要旋转的角度
     */
    int getRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 0;
        }
        // Adding 360 keeps the result non-negative. For a sensor at 90, screen 0 gives (90 − 0 +
        // 360) % 360 = 90, and screen 270 gives (90 − 270 + 360) % 360 = 180.
        return (info.orientation - displayOrientation + 360) % 360;
    }
}
