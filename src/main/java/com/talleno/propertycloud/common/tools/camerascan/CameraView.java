/*
 * Stacks a camera preview and an ID-card mask in a FrameLayout and turns each capture into a
 * Bitmap. init must run before the other methods, since it creates the camera control and mask
 * they use. A capture's JPEG bytes go to a CameraThreadPool thread, where they are decoded and
 * rotated by the camera's current rotation. In ID mode with a visible mask type, the image is then
 * cropped to the part under the mask frame before the callback receives it.
 */
package com.talleno.propertycloud.common.tools.camerascan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;

/**
 * 拍照预览控件：相机预览 + 身份证取景框遮罩；拍照结果按屏幕方向旋转，身份证模式下裁剪为取景框内的区域
 */
public class CameraView extends FrameLayout {

    /**
     * 拍照回调，bitmap 为最终图片
     */
    public interface OnTakePictureCallback {
        void onPictureTaken(Bitmap bitmap);
    }

    public static final int MASK_TYPE_NONE = 0;
    public static final int MASK_TYPE_ID_CARD_FRONT = 1;
    public static final int MASK_TYPE_ID_CARD_BACK = 2;

    private ICameraControl cameraControl;
    private MaskView maskView;
    /**
     * true：普通拍照，保留整张图片；false：身份证拍照，裁剪为取景框内的区域
     */
    private boolean general = true;
    private int maskType = MASK_TYPE_NONE;
    private OnTakePictureCallback autoPictureCallback;

    public CameraView(Context context) {
        super(context);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void init(Context context, boolean general) {
        this.general = general;
        // Removes earlier children, so a second init replaces the preview and mask instead of
        // stacking more.
        removeAllViews();
        cameraControl = new Camera1Control(context);
        // The preview is added first, so the mask added next draws on top of it.
        addView(cameraControl.getDisplayView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        maskView = new MaskView(context);
        addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ICameraControl getCameraControl() {
        return cameraControl;
    }

    public void start() {
        cameraControl.start();
    }

    public void stop() {
        cameraControl.stop();
    }

    /**
     * @param orientation 屏幕方向：0 竖屏，90 / 270 横屏
     */
    public void setOrientation(int orientation) {
        cameraControl.setDisplayOrientation(orientation);
    }

    public void setMaskType(int maskType, Context context) {
        this.maskType = maskType;
        // Only MASK_TYPE_NONE hides the mask. The front and back card types draw the same frame.
        maskView.setVisibility(maskType == MASK_TYPE_NONE ? View.GONE : View.VISIBLE);
        maskView.invalidate();
    }

    /**
     * 自动拍照回调：需要由识别到证件的取景画面触发，本控件只保存它
     */
    public void setAutoPictureCallback(OnTakePictureCallback callback) {
        this.autoPictureCallback = callback;
    }

    /**
     * 拍照；图片在后台线程解码、旋转（身份证模式下裁剪）后回调，写文件由调用方完成
     */
    public void takePicture(final File file, final OnTakePictureCallback callback) {
        // The callback is invoked on a pool thread, not the UI thread, so UI work inside it must
        // be posted back.
        cameraControl.takePicture(new ICameraControl.OnTakePictureCallback() {
            @Override
            public void onPictureTaken(final byte[] data) {
                // Decoding and rotating a full photo is moved off the camera callback onto the
                // pool.
                CameraThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = decode(data);
                        // A failed decode drops the capture, and the callback is not called.
                        if (bitmap != null) {
                            callback.onPictureTaken(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return null;
        }
        // The cast ties this view to Camera1Control, which init creates. The rotation is read at
        // decode time, so it reflects the orientation current then.
        int rotation = ((Camera1Control) cameraControl).getRotation();
        Bitmap rotated = source;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // For 90 or 270 degrees the width and height swap, so a 4000x3000 image becomes
            // 3000x4000.
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        // A view with zero size would make the scale below divide by zero, so the uncropped image
        // is returned instead.
        if (general || maskType == MASK_TYPE_NONE || getWidth() == 0 || getHeight() == 0) {
            return rotated;
        }
        // 取景框在控件中的位置按比例换算到图片上
        Rect frame = maskView.getFrameRect(getWidth(), getHeight());
        // X and Y scale separately. A 1080x1920 view over a 3000x4000 image gives about 2.78 and
        // 2.08, so the frame at (54, 653), 972x613, maps to roughly (150, 1360), 2700x1277.
        float scaleX = (float) rotated.getWidth() / getWidth();
        float scaleY = (float) rotated.getHeight() / getHeight();
        int left = (int) (frame.left * scaleX);
        int top = (int) (frame.top * scaleY);
        // min clamps the size so the crop never runs past the image's right or bottom edge, which
        // createBitmap would reject.
        int width = Math.min((int) (frame.width() * scaleX), rotated.getWidth() - left);
        int height = Math.min((int) (frame.height() * scaleY), rotated.getHeight() - top);
        return Bitmap.createBitmap(rotated, left, top, width, height);
    }

    /**
     * 身份证取景框：框外半透明遮罩，框为身份证比例（85.6 x 54）
     */
    private class MaskView extends View {
        private final Paint maskPaint = new Paint();
        private final Paint framePaint = new Paint();

        MaskView(Context context) {
            super(context);
            maskPaint.setColor(Color.argb(160, 0, 0, 0));
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(4);
            // Hidden until setMaskType picks a type other than NONE.
            setVisibility(View.GONE);
        }

        Rect getFrameRect(int width, int height) {
            // Portrait or square: the frame is 90% of the shorter side wide, in card proportion. A
            // 1080x1920 view gives 972x613 at (54, 653).
            int frameWidth = (int) (Math.min(width, height) * 0.9f);
            int frameHeight = (int) (frameWidth * 54 / 85.6f);
            // Landscape: the frame is 80% of the height, with the width following the card ratio.
            // A 1920x1080 view gives 1369x864 at (275, 108).
            if (width > height) {
                frameHeight = (int) (height * 0.8f);
                frameWidth = (int) (frameHeight * 85.6f / 54);
            }
            int left = (width - frameWidth) / 2;
            int top = (height - frameHeight) / 2;
            return new Rect(left, top, left + frameWidth, top + frameHeight);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int width = getWidth();
            int height = getHeight();
            Rect frame = getFrameRect(width, height);
            // Four non-overlapping bands above, below, left and right of the frame dim the view
            // evenly. The frame area stays clear and gets a white outline.
            canvas.drawRect(0, 0, width, frame.top, maskPaint);
            canvas.drawRect(0, frame.bottom, width, height, maskPaint);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, maskPaint);
            canvas.drawRect(frame.right, frame.top, width, frame.bottom, maskPaint);
            canvas.drawRect(frame, framePaint);
        }
    }
}
