/*
 * Delegates all zoom and pan work to one PhotoViewAttacher created in the constructor. The
 * ImageView's own scale type stays fixed at MATRIX, so the attacher's matrix decides what is
 * drawn. Calls that change the picture or the view size make the attacher refit. Methods that
 * forward to the attacher without a null check need the constructor to have finished.
 */
package com.talleno.lib.widget.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can be zoomed (pinch, double tap) and panned; a tap on the picture is reported
 * to an OnPhotoTapListener. The work is done by a PhotoViewAttacher.
 */
public class PhotoView extends ImageView implements IPhotoView {

    private PhotoViewAttacher mAttacher;
    /**
     * ImageView's constructor can call setScaleType and setImage* before this constructor body
     * runs, while mAttacher is still null; a scale type requested then is kept here and handed
     * over once the attacher exists. Neither field has an initializer, so the value stored during
     * super() is not reset afterwards.
     */
    private ScaleType mPendingScaleType;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public PhotoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        // super, not this, so MATRIX reaches ImageView itself; the attacher would ignore MATRIX.
        super.setScaleType(ScaleType.MATRIX);
        mAttacher = new PhotoViewAttacher(this);
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (mAttacher == null) {
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Before the attacher exists this reports FIT_CENTER, the attacher's default.
        return mAttacher == null ? ScaleType.FIT_CENTER : mAttacher.getScaleType();
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void setScale(float scale) {
        mAttacher.setScale(scale);
    }

    public float getMinimumScale() {
        return mAttacher.getMinimumScale();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null when ImageView's constructor sets a src attribute; the attacher's constructor then
        // fits that drawable with its own update.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // No null check needed: size changes come from layout, after construction, when the
        // attacher exists.
        mAttacher.update();
    }
}
