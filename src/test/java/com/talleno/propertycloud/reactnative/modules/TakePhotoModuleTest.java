/*
 * Tests the photo module and its ID-card camera screen under Robolectric with native graphics, so
 * Bitmap encoding yields real JPEG bytes. The DeviceCamera shadow stands in for Camera: opening
 * depends on the cameras added to ShadowCamera and on the granted CAMERA permission, the preview
 * can be told to fail, and a picture delivers an encoded frame; its static fields, reset in setUp,
 * record the last opened camera and the failure switch. setUp logs in, builds home and takes
 * TakePhotoModule from the main_rn root's React context. Tests call the module, build
 * CameraActivity from the intent recorded on home, and hand results back through receiveResult to
 * check the idCardImage event.
 */
package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.Const;
import com.talleno.propertycloud.common.tools.camerascan.CameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 18 and 26: TakePhotoModule answers whether the camera opens and opens the ID-card camera screen; the screen
 * shows the preview with the ID-card mask and tip, takes a picture, lets it be retaken or confirmed, and the module
 * emits idCardImage with the compressed file. Closing, a refused permission and a camera that does not open end the
 * screen as the code says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoModuleTest.DeviceCamera.class)
public class TakePhotoModuleTest {

    private HomeActivity home;
    private TakePhotoModule module;

    @Before
    public void setUp() throws Exception {
        // Camera info and the shadow's static fields are reset so one test's cameras, last camera
        // or preview switch do not leak into the next.
        ShadowCamera.clearCameraInfo();
        DeviceCamera.last = null;
        DeviceCamera.previewFails = false;
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup main = (ViewGroup) home.findViewById(R.id.main_rn);
        // The first child of main_rn is the ReactRootView whose current context holds the module.
        module = ((ReactRootView) main.getChildAt(0)).getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(TakePhotoModule.class);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void cameraCheckAnswersWhetherTheCameraOpens() {
        // The answer goes from false to true only once a back camera exists and CAMERA is granted.
        assertFalse(cameraOpens());                    // no camera
        addBackCamera();
        assertFalse(cameraOpens());                    // camera, permission not granted
        grantCamera();
        assertTrue(cameraOpens());
        // The probe camera must be released after a successful check, so the check only tests and
        // does not keep the camera.
        assertTrue(Shadow.<ShadowCamera>extract(DeviceCamera.last).isReleased());
        // The camera opens but startPreview throws; the answer is false and the probe is still
        // released.
        DeviceCamera.previewFails = true;              // opens, but the preview does not start
        assertFalse(cameraOpens());
        assertTrue(Shadow.<ShadowCamera>extract(DeviceCamera.last).isReleased());
    }

    @Test
    public void idScanTakesRetakesConfirmsAndEmitsCompressedImage() throws Exception {
        addBackCamera();
        grantCamera();
        module.openIDScan();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(0x66, scan.requestCode);
        assertEquals(CameraActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("IDCardFront", scan.intent.getStringExtra("contentType"));
        String output = scan.intent.getStringExtra("outputFilePath");
        // The path must be the cache image dir plus "CARD_" at the start and "_.jpg" at the end;
        // the middle is not checked. The path is the failure message.
        assertTrue(output, output.startsWith(Const.getCacheImageDir() + "CARD_") && output.endsWith("_.jpg"));

        // Built from the recorded intent so the screen receives contentType and outputFilePath as
        // the module set them.
        final CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup().get();
        assertEquals("请将身份证人像页置于框内拍摄", ((TextView) camera.findViewById(R.id.tv_take_tip)).getText().toString());
        ViewGroup cameraView = (ViewGroup) camera.findViewById(R.id.camera_view);
        SurfaceView preview = (SurfaceView) cameraView.getChildAt(0);
        // Child 0 is the preview surface and child 1 the ID-card mask.
        assertEquals(View.VISIBLE, cameraView.getChildAt(1).getVisibility());      // the ID-card mask
        // Robolectric's fake surface never creates a real surface, so each registered callback's
        // surfaceCreated is called by hand to make the screen open the camera and start the
        // preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        ShadowCamera device = Shadow.extract(DeviceCamera.last);
        assertTrue(device.isPreviewing());
        // In ID-card mode this button is hidden.
        assertEquals(View.GONE, camera.findViewById(R.id.confirm_button1).getVisibility());   // ID-card buttons

        final View confirm = camera.findViewById(R.id.confirm_result_container);
        takePicture(camera, confirm);
        // The shadow's takePicture stops the preview before delivering the frame, so the preview
        // is off while the shot is shown.
        assertFalse(device.isPreviewing());
        assertEquals(View.INVISIBLE, camera.findViewById(R.id.take_picture_container).getVisibility());
        final ImageView shown = (ImageView) camera.findViewById(R.id.display_image_view);
        assertNotNull(shown.getDrawable());

        camera.findViewById(R.id.cancel_button).performClick();            // retake
        // Retaking leaves the image view's drawable with no bitmap.
        assertNull(((BitmapDrawable) shown.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, camera.findViewById(R.id.take_picture_container).getVisibility());
        assertEquals(View.INVISIBLE, confirm.getVisibility());
        // Retake restarts the preview so a second shot can be taken.
        assertTrue(device.isPreviewing());

        takePicture(camera, confirm);
        camera.findViewById(R.id.confirm_button).performClick();
        // Confirming writes the file and finishes the screen without blocking the click, so the
        // test waits for finishing.
        AppHost.waitFor(camera::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(output, result.getStringExtra("path"));
        assertTrue(isJpeg(new File(output)));

        // Handing the result to home runs the module's result handling, which compresses the
        // picture and emits idCardImage.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_OK, result);
        List<String> emitted = idCardImages();
        assertEquals(1, emitted.size());
        File compressed = new File(emitted.get(0));
        assertFalse(compressed.getPath().equals(output));
        // The compressed copy must be at another path and no larger than 100 * 1024 = 102400
        // bytes.
        assertTrue(isJpeg(compressed) && compressed.length() <= 100 * 1024);
    }

    @Test
    public void closeRefusedPermissionAndUnopenableCameraEndTheScreen() throws Exception {
        // No camera is registered and CAMERA is not granted yet.
        module.openIDScan();
        ShadowActivity.IntentForResult scan = shadowOf(home).getNextStartedActivityForResult();

        // no permission yet: asked for; refused: a toast; granted but no camera: a dialog that closes the screen
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertEquals(800, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // A refusal only shows the toast; no camera is opened, so last stays null.
        camera.onRequestPermissionsResult(800, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获得相机权限，无法拍照", ShadowToast.getTextOfLatestToast());
        assertNull(DeviceCamera.last);

        grantCamera();
        // Permission is granted, but with no camera registered opening fails, and the screen shows
        // a dialog that cannot be cancelled.
        camera.onRequestPermissionsResult(800, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相机权限被拒绝，请在系统设置中打开相机权限", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the button click posted before checking that the screen is finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(camera.isFinishing());

        // with a camera: granted opens it; closing the screen cancels and nothing is emitted
        addBackCamera();
        // Permission is already granted and a camera exists, so setup opens the camera without
        // asking again.
        camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup().get();
        assertNotNull(DeviceCamera.last);
        camera.findViewById(R.id.close_button).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        // A cancelled result handed to home must emit no idCardImage.
        shadowOf(home).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        assertTrue(idCardImages().isEmpty());
    }

    /**
     * The callback must be called exactly once before ensureRequestCameraPermission returns; its
     * first argument is the Boolean answer.
     */
    private boolean cameraOpens() {
        final List<Object> answer = new ArrayList<>();
        module.ensureRequestCameraPermission(args -> answer.add(args[0]));
        assertEquals(1, answer.size());
        return (Boolean) answer.get(0);
    }

    /**
     * The picture is handled after the click returns, so the helper waits until the confirm
     * buttons become visible.
     */
    private static void takePicture(CameraActivity camera, final View confirm) throws Exception {
        camera.findViewById(R.id.take_photo_button).performClick();
        AppHost.waitFor(() -> confirm.getVisibility() == View.VISIBLE);
    }

    /**
     * Events look like idCardImage followed by a JSON string; the prefix and quotes are removed,
     * so idCardImage "/c/a.jpg" gives /c/a.jpg.
     */
    private static List<String> idCardImages() {
        List<String> paths = new ArrayList<>();
        for (String event : AppHost.events()) {
            if (event.startsWith("idCardImage ")) {
                paths.add(event.substring("idCardImage ".length()).replace("\"", ""));
            }
        }
        return paths;
    }

    private static boolean isJpeg(File file) throws Exception {
        byte[] bytes = Files.readAllBytes(file.toPath());
        // A JPEG starts with the bytes 0xFF 0xD8; masking with 0xff turns the signed byte into
        // 0..255 before comparing. Files of two bytes or fewer count as not JPEG.
        return bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
    }

    private static void addBackCamera() {
        // Registers one back-facing camera at id 0, turned 90 degrees.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    private static void grantCamera() {
        // Granted on the application, which is where DeviceCamera.open checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * The device's camera as the host plays it: Camera.open fails without a camera or without the CAMERA
     * permission (the no-argument open gives null without a back camera), the preview fails to start when a test says
     * so, and a picture is a real JPEG frame.
     */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        /**
         * Set by each successful open(int); null until the screen or the check opens a camera.
         */
        static Camera last;
        static boolean previewFails;

        @RealObject
        private Camera realCamera;

        @Implementation
        protected static Camera open() {
            // With no cameras the no-argument open returns null instead of throwing; otherwise it
            // opens camera 0.
            return Camera.getNumberOfCameras() == 0 ? null : open(0);
        }

        @Implementation
        protected static Camera open(int cameraId) {
            // An id past the registered cameras or a missing CAMERA grant throws, as a real
            // device's camera service does when it cannot connect.
            if (cameraId >= Camera.getNumberOfCameras() || RuntimeEnvironment.getApplication()
                    .checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            // The real open is done by ShadowCamera; the camera is remembered for tests to
            // inspect.
            last = ShadowCamera.open(cameraId);
            return last;
        }

        @Implementation
        protected void startPreview() {
            if (previewFails) {
                throw new RuntimeException("startPreview failed");
            }
            super.startPreview();
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            // Only the jpeg callback is called, with a 640x480 solid frame encoded at quality 90;
            // shutter and raw are never used, and the preview is stopped first.
            stopPreview();
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.rgb(40, 90, 160));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), realCamera);
        }
    }
}
