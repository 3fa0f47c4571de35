/*
 * Declares a camera-control contract: lifecycle calls, permission handling, capture through a
 * callback that receives raw byte data, the preview view and its frame, and the display
 * orientation.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import android.graphics.Rect;
import android.view.View;

public interface ICameraControl {

    void refreshPermission();

    void pause();

    void resume();

    void start();

    void stop();

    void takePicture(OnTakePictureCallback callback);

    void setPermissionCallback(Camera1Control.PermissionCallback callback);

    View getDisplayView();

    interface OnTakePictureCallback {
        /**
         * 拍摄回调接口
         *
         * @param data 拍摄数据
         */
        void onPictureTaken(byte[] data);
    }

    Rect getPreviewFrame();

    void setDisplayOrientation(int orientation);
}
