// Stand-in for react-native-camera's RCTCamera (com.lwansbrough.RCTCamera), in the form this app
// uses: setFlashMode answers whether the flash mode could be set. Camera types: 1 front, 2 back.
// Flash modes: 0 off, 1 on, 2 auto, 3 torch. It opens the device camera of that facing through
// android.hardware.Camera and keeps it open while a mode other than off is set (a torch needs the
// camera held); the mode lives in that camera's parameters. No camera of that facing, a camera
// that cannot be opened (in use, permission denied) or a mode the camera does not support: false.
package com.lwansbrough.RCTCamera;

import android.hardware.Camera;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RCTCamera {

    private static final String[] FLASH_MODES = {
            Camera.Parameters.FLASH_MODE_OFF,
            Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_AUTO,
            Camera.Parameters.FLASH_MODE_TORCH,
    };

    private static RCTCamera sInstance;

    private final Map<Integer, Camera> mCameras = new HashMap<>();

    private RCTCamera() {
    }

    public static synchronized RCTCamera getInstance() {
        if (sInstance == null) {
            sInstance = new RCTCamera();
        }
        return sInstance;
    }

    public synchronized boolean setFlashMode(int cameraType, int flashMode) {
        Camera camera = mCameras.get(cameraType);
        if (flashMode == 0) {
            // Off: the camera held for the flash is switched off and given back.
            if (camera != null) {
                mCameras.remove(cameraType);
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.release();
            }
            return true;
        }
        try {
            if (camera == null) {
                int cameraId = findCamera(cameraType);
                if (cameraId < 0) {
                    return false;
                }
                camera = Camera.open(cameraId);
            }
            Camera.Parameters parameters = camera.getParameters();
            List<String> supported = parameters.getSupportedFlashModes();
            if (supported == null || !supported.contains(FLASH_MODES[flashMode])) {
                if (!mCameras.containsKey(cameraType)) {
                    camera.release();
                }
                return false;
            }
            parameters.setFlashMode(FLASH_MODES[flashMode]);
            camera.setParameters(parameters);
            mCameras.put(cameraType, camera);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static int findCamera(int cameraType) {
        int facing = cameraType == 1 ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                return id;
            }
        }
        return -1;
    }
}
