/*
 * Runs a photo-capture screen for general shots or for the front and back of an ID card, set up
 * from the contentType and outputFilePath intent extras. CameraView supplies the preview and the
 * capture. A shutter press lands in takePictureCallback, which shows the frame in displayImageView
 * and pauses the camera until the user confirms or retakes. CameraView's auto callback skips that
 * review step. Both paths write a JPEG to outputFile on CameraThreadPool and return its absolute
 * path in the path extra with RESULT_OK. The close buttons return RESULT_CANCELED.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talleno.propertycloud.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照页面
 */
public class CameraActivity extends Activity {

    /**
     * Request code checked in onRequestPermissionsResult to tell the camera grant apart from other
     * requests.
     */
    private static final int REQUEST_PERMISSION_CAMERA = 800;

    private CameraView cameraView;
    private ImageView takePhotoBtn;
    private ImageView mConfirmButton;
    private ImageView mConfirmButton1;
    private TextView mCancelButton;
    private TextView mCancelButton1;
    private TextView tvTakeTip;
    /**
     * Destination of every saved JPEG. It stays null when the caller passes no outputFilePath
     * extra.
     */
    private File outputFile;
    private ImageView displayImageView;
    private RelativeLayout takePictureContainer;
    private RelativeLayout confirmResultContainer;
    /**
     * Chooses the mask, the tip text and which confirm/cancel pair is shown. initParams treats
     * null as general.
     */
    private String contentType;

    /**
     * Activities are created on the main thread, so this Handler posts to the main thread.
     */
    private Handler handler = new Handler();

    private Camera1Control.PermissionCallback permissionCallback = new Camera1Control.PermissionCallback() {
        @Override
        public boolean onRequestPermission() {
            // Asks the system for the camera permission and returns false. The outcome arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(CameraActivity.this,
                    new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSION_CAMERA);
            return false;
        }

        @Override
        public void onPermissionDenied() {
            showCameraPermissionDeniedDialog();
        }
    };

    private View.OnClickListener takeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The capture comes back through takePictureCallback, which shows a review step before
            // anything is saved.
            cameraView.takePicture(outputFile, takePictureCallback);
        }
    };

    private CameraView.OnTakePictureCallback autoTakePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(final Bitmap bitmap) {
            // Compression and file writing run on CameraThreadPool, off the UI thread. The bitmap
            // is recycled after compress, so it must not be used after this point.
            CameraThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        bitmap.recycle();
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed write returns no path, as a cancel does.
                        finish();
                        return;
                    }
                    Intent intent = new Intent();
                    // Callers read the saved file's location from the path extra.
                    intent.putExtra("path", outputFile.getAbsolutePath());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    };

    private CameraView.OnTakePictureCallback takePictureCallback = new CameraView.OnTakePictureCallback() {
        @Override
        public void onPictureTaken(final Bitmap bitmap) {
            // View changes go through handler so that they run on the main thread, which owns the
            // views.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    takePictureContainer.setVisibility(View.INVISIBLE);
                    displayImageView.setImageBitmap(bitmap);
                    showResultConfirm();
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bd_ocr_activity_camera);

        takePictureContainer = findViewById(R.id.take_picture_container);
        confirmResultContainer = findViewById(R.id.confirm_result_container);

        cameraView = findViewById(R.id.camera_view);
        // Only general initialises CameraView with true. The ID-card modes and a missing extra
        // pass false, even though initParams later maps a missing extra to general.
        contentType = getIntent().getStringExtra("contentType");
        if ("general".equals(contentType)) {
            cameraView.init(this, true);
        } else {
            cameraView.init(this, false);
        }
        // The permission callback is registered here, before onStart calls cameraView.start.
        cameraView.getCameraControl().setPermissionCallback(permissionCallback);

        takePhotoBtn = findViewById(R.id.take_photo_button);
        takePhotoBtn.setOnClickListener(takeButtonOnClickListener);
        findViewById(R.id.close_button).setOnClickListener(closeButtonOnClickListener);
        tvTakeTip = findViewById(R.id.tv_take_tip);
        displayImageView = findViewById(R.id.display_image_view);
        // The result layout holds two confirm/cancel pairs that share the same listeners.
        // initParams shows one pair and hides the other based on contentType.
        mConfirmButton = confirmResultContainer.findViewById(R.id.confirm_button);
        mConfirmButton.setOnClickListener(confirmButtonOnClickListener);
        mConfirmButton1 = confirmResultContainer.findViewById(R.id.confirm_button1);
        mConfirmButton1.setOnClickListener(confirmButtonOnClickListener);
        mCancelButton = confirmResultContainer.findViewById(R.id.cancel_button);
        mCancelButton.setOnClickListener(confirmCancelButtonOnClickListener);
        mCancelButton1 = confirmResultContainer.findViewById(R.id.cancel_button1);
        mCancelButton1.setOnClickListener(confirmCancelButtonOnClickListener);
        confirmResultContainer.findViewById(R.id.confirm_close_button).setOnClickListener(closeButtonOnClickListener);
        // Applies the current orientation once at creation. Later changes arrive through
        // onConfigurationChanged.
        setOrientation(getResources().getConfiguration());
        initParams();
        // Automatic captures skip the review step and save straight to outputFile.
        cameraView.setAutoPictureCallback(autoTakePictureCallback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Camera start and stop follow the activity's visible lifetime, onStart to onStop.
        cameraView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        cameraView.stop();
    }

    private void initParams() {
        int maskType = CameraView.MASK_TYPE_NONE;
        String outputPath = getIntent().getStringExtra("outputFilePath");
        if (outputPath != null) {
            outputFile = new File(outputPath);
        }
        String takeTip = "";
        if (null == contentType) {
            contentType = "general";
        }
        // An unknown contentType keeps MASK_TYPE_NONE and an empty tip, but still gets the ID-card
        // button pair, because only general selects the other pair.
        switch (contentType) {
            case "general":
                maskType = CameraView.MASK_TYPE_NONE;
                break;
            case "IDCardFront":
                maskType = CameraView.MASK_TYPE_ID_CARD_FRONT;
                takeTip = String.format(getString(R.string.tip_take_pic), "人像页");
                break;
            case "IDCardBack":
                maskType = CameraView.MASK_TYPE_ID_CARD_BACK;
                takeTip = String.format(getString(R.string.tip_take_pic), "国徽页");
                break;
        }
        if ("general".equals(contentType)) {
            mConfirmButton1.setVisibility(View.VISIBLE);
            mCancelButton1.setVisibility(View.VISIBLE);
            mConfirmButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
        } else {
            mConfirmButton1.setVisibility(View.GONE);
            mCancelButton1.setVisibility(View.GONE);
            mConfirmButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
        }
        cameraView.setMaskType(maskType, this);
        // The tip goes through Html.fromHtml, so markup in the formatted string is rendered.
        // General mode sets an empty tip.
        tvTakeTip.setText(Html.fromHtml(takeTip));
    }

    private void showTakePicture() {
        // Resumes the camera paused by showResultConfirm and swaps the two containers back.
        cameraView.getCameraControl().resume();
        takePictureContainer.setVisibility(View.VISIBLE);
        confirmResultContainer.setVisibility(View.INVISIBLE);
    }

    private void showResultConfirm() {
        // Pauses the camera control while the captured frame is being reviewed.
        cameraView.getCameraControl().pause();
        takePictureContainer.setVisibility(View.INVISIBLE);
        confirmResultContainer.setVisibility(View.VISIBLE);
    }

    private void showCameraPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.open_camera_permission);
        // The dialog can't be cancelled, so its button is the only way out. That button closes the
        // activity without setting a result.
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.permission_denied_dialog_confirm,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        builder.create().show();
    }

    private View.OnClickListener closeButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };

    private View.OnClickListener confirmButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doConfirmResult();
        }
    };

    private View.OnClickListener confirmCancelButtonOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the reviewed frame and returns to the live preview for another shot.
            displayImageView.setImageBitmap(null);
            showTakePicture();
        }
    };

    private void doConfirmResult() {
        CameraThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(outputFile);
                    // Takes the bitmap back from displayImageView, which holds the BitmapDrawable
                    // set by takePictureCallback. Unlike the auto path, this bitmap is not
                    // recycled, because the view still shows it.
                    Bitmap bitmap = ((BitmapDrawable) displayImageView.getDrawable()).getBitmap();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed write returns no path, as a cancel does.
                    finish();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("path", outputFile.getAbsolutePath());
                Log.i("CameraActivity", "拍照完成 " + outputFile.getAbsolutePath());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setOrientation(newConfig);
    }

    private void setOrientation(Configuration newConfig) {
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int orientation = 0;
        // Maps the configuration to a preview rotation. Portrait gives 0. Landscape gives 90 when
        // the display rotation is 0 or 90 and 270 otherwise, so a display reporting ROTATION_270
        // gets 270.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
                    orientation = 90;
                }
                else {
                    orientation = 270;
                }
                break;
            default:
                cameraView.setOrientation(0);
                break;

        }
        cameraView.setOrientation(orientation);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PERMISSION_CAMERA:
                // Only a grant refreshes the camera control. A denial or an empty result array
                // shows a toast and leaves the screen open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraView.getCameraControl().refreshPermission();
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.msg_camera_tip),
                            Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
