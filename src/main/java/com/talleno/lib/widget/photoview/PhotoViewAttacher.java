/*
 * Keeps two matrices for the ImageView: mBaseMatrix fits the drawable into the padded view per the
 * scale type, and mSuppMatrix holds the user's zoom and pan. After every change,
 * checkAndDisplayMatrix shifts mSuppMatrix so the picture stays centred or edge-aligned, then
 * pushes their product to the view. Touch events go to a ScaleDragDetector for pinch, drag and
 * fling, and to a framework GestureDetector for taps and double taps. Zoom and fling animations
 * are runnables reposted on animation frames until done. update must run whenever the drawable,
 * scale type or view size changes, and it drops the current zoom.
 */
package com.talleno.lib.widget.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.talleno.lib.widget.photoview.gestures.OnGestureListener;
import com.talleno.lib.widget.photoview.gestures.ScaleDragDetector;

/**
 * Gives an ImageView zoom and pan: the picture is first fitted into the view (base matrix), and
 * pinch, double tap, drag and fling change a second matrix on top of it. While the picture is at
 * its left or right edge, a horizontal drag is left to the parent (e.g. a ViewPager).
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    private static final int ZOOM_DURATION = 200;
    /**
     * Which horizontal picture edges touch the view's edges; set by checkMatrixBounds and read by
     * onDrag to decide whether the parent may take a horizontal drag.
     */
    private static final int EDGE_NONE = -1;
    private static final int EDGE_LEFT = 0;
    private static final int EDGE_RIGHT = 1;
    private static final int EDGE_BOTH = 2;

    private final ImageView mImageView;
    private final ScaleDragDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused result of getDrawMatrix, so the same object is handed to setImageMatrix each time.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    /**
     * Scales are relative to the base fit, so 1 means exactly the fitted picture; double tap
     * cycles through these three.
     */
    private float mMinScale = 1.0f;
    private float mMidScale = 1.75f;
    private float mMaxScale = 3.0f;
    private int mScrollEdge = EDGE_BOTH;
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private OnPhotoTapListener mPhotoTapListener;
    private FlingRunnable mFlingRunnable;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        RectF rect = getDisplayRect();
                        if (mPhotoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
                            // Tap position as a fraction of the displayed picture, e.g. rect left
                            // 100 and width 400 with a tap at x 300 gives 0.5; taps outside the
                            // picture are not reported.
                            float xResult = (e.getX() - rect.left) / rect.width();
                            float yResult = (e.getY() - rect.top) / rect.height();
                            mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        float scale = getScale();
                        // Below 1.75 goes to 1.75, from 1.75 up to below 3 goes to 3, and 3 or
                        // above goes back to 1, zooming around the tapped point.
                        float target = scale < mMidScale ? mMidScale : scale < mMaxScale ? mMaxScale : mMinScale;
                        mImageView.post(new AnimatedZoomRunnable(scale, target, e.getX(), e.getY()));
                        return true;
                    }
                });
        // Fits whatever drawable is present now; if the view is not laid out yet, the base matrix
        // stays identity until onSizeChanged calls update again.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is ignored because the attacher's own matrix is used, and an unchanged type skips
        // the refit so the current zoom is kept.
        if (scaleType != null && scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public float getMinimumScale() {
        return mMinScale;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        float scaleX = mMatrixValues[Matrix.MSCALE_X];
        float skewY = mMatrixValues[Matrix.MSKEW_Y];
        // Length of the matrix's first column, which is the x scale even under rotation; only
        // mSuppMatrix is read, so this is the user zoom on top of the base fit.
        return (float) Math.sqrt(scaleX * scaleX + skewY * skewY);
    }

    /**
     * Zooms to the given scale around the centre of the view.
     */
    public void setScale(float scale) {
        // setScale replaces mSuppMatrix, so any pan is lost and the scale is not limited to min or
        // max; the bounds check then recentres the picture.
        mSuppMatrix.setScale(scale, scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
        checkAndDisplayMatrix();
    }

    /**
     * Refits the picture after its drawable, the scale type or the view size changed.
     */
    public void update() {
        Drawable d = mImageView.getDrawable();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        // With no drawable, a drawable without intrinsic size (reported as -1, e.g. a colour) or
        // an unmeasured view, the base matrix stays identity.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            Matrix.ScaleToFit fit;
            switch (mScaleType) {
                case FIT_START:
                    fit = Matrix.ScaleToFit.START;
                    break;
                case FIT_END:
                    fit = Matrix.ScaleToFit.END;
                    break;
                case FIT_XY:
                    fit = Matrix.ScaleToFit.FILL;
                    break;
                // CENTER, CENTER_CROP, CENTER_INSIDE and FIT_CENTER all use a centred fit.
                default:
                    fit = Matrix.ScaleToFit.CENTER;
                    break;
            }
            mBaseMatrix.setRectToRect(src, dst, fit);
        }
        // Any user zoom or pan is dropped on every refit.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a drawable, touches are left to the view's normal handling.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The gesture is claimed from the parent at its start, and onDrag gives it back
                // when the picture is at an edge; a running fling is stopped so the touch holds
                // the picture still.
                requestParentDisallowIntercept(true);
                cancelFling();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A pinch can leave the scale under the minimum; on release it animates back to
                // the minimum around the picture's centre.
                if (getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        v.post(new AnimatedZoomRunnable(getScale(), mMinScale, rect.centerX(), rect.centerY()));
                    }
                }
                break;
        }
        // Both detectors see every event, and returning true keeps the rest of the gesture coming
        // to this listener.
        mScaleDragDetector.onTouchEvent(ev);
        mTapDetector.onTouchEvent(ev);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // While pinching, finger movement is handled by onScale, so drag deltas are ignored.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // The parent may take the drag when the picture fits horizontally, or sits at its left
        // edge and the finger moves right by at least 1 px, or at its right edge and the finger
        // moves left; a drag toward hidden content stays here.
        if (mScrollEdge == EDGE_BOTH
                || (mScrollEdge == EDGE_LEFT && dx >= 1f)
                || (mScrollEdge == EDGE_RIGHT && dx <= -1f)) {
            requestParentDisallowIntercept(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // The velocities arrive negated from the detector, so they already point in scroll
        // direction, matching FlingRunnable's scroll offsets.
        mFlingRunnable = new FlingRunnable();
        if (mFlingRunnable.start((int) velocityX, (int) velocityY)) {
            ViewCompat.postOnAnimation(mImageView, mFlingRunnable);
        }
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        // At or past the maximum only zoom-out factors apply; one zoom-in step from just below the
        // maximum can still go slightly past it.
        if (getScale() < mMaxScale || scaleFactor < 1f) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = mImageView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private void cancelFling() {
        if (mFlingRunnable != null) {
            mFlingRunnable.cancel();
            mFlingRunnable = null;
        }
    }

    private Matrix getDrawMatrix() {
        // Base first, then supp: user zoom and pan act in view coordinates on top of the fitted
        // picture.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Returns the shared mDisplayRect, which the next call overwrites, so a caller holding it
     * across another call sees the new values.
     */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        // Maps the drawable's full bounds through the draw matrix, giving the picture's rectangle
        // on screen in content coordinates.
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private void checkAndDisplayMatrix() {
        // mSuppMatrix is corrected before the product is built, so the view is only ever given the
        // in-bounds matrix.
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * Keeps the picture inside the view: centred where it is smaller than the view, edge to edge
     * where it is larger.
     */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float height = rect.height();
        float width = rect.width();
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();

        // Example: viewHeight 1000, picture height 600 with top at 300 gives deltaY = 200 - 300 =
        // -100, which centres it. A taller picture is snapped so no gap shows at the top or
        // bottom.
        if (height <= viewHeight) {
            deltaY = (viewHeight - height) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }

        // Also records the edge state: EDGE_BOTH when the picture fits, EDGE_LEFT or EDGE_RIGHT
        // when that edge touches the view, EDGE_NONE when both edges are off screen.
        if (width <= viewWidth) {
            deltaX = (viewWidth - width) / 2 - rect.left;
            mScrollEdge = EDGE_BOTH;
        } else if (rect.left >= 0) {
            deltaX = -rect.left;
            mScrollEdge = EDGE_LEFT;
        } else if (rect.right <= viewWidth) {
            deltaX = viewWidth - rect.right;
            mScrollEdge = EDGE_RIGHT;
        } else {
            mScrollEdge = EDGE_NONE;
        }
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    public interface OnPhotoTapListener {
        /**
         * @param x where the picture was tapped, from 0 (left edge) to 1 (right edge)
         * @param y where the picture was tapped, from 0 (top edge) to 1 (bottom edge)
         */
        void onPhotoTap(View view, float x, float y);
    }

    /**
     * Animates from the current to the target scale over ZOOM_DURATION ms around a fixed focal
     * point, one step per animation frame.
     */
    private class AnimatedZoomRunnable implements Runnable {
        private final float mFocalX;
        private final float mFocalY;
        private final long mStartTime;
        private final float mZoomStart;
        private final float mZoomEnd;
        private final AccelerateDecelerateInterpolator mInterpolator = new AccelerateDecelerateInterpolator();

        AnimatedZoomRunnable(float currentZoom, float targetZoom, float focalX, float focalY) {
            mFocalX = focalX;
            mFocalY = focalY;
            mStartTime = SystemClock.uptimeMillis();
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
        }

        @Override
        public void run() {
            // Elapsed fraction clamped to 1, then eased; once t reaches 1 the runnable stops
            // reposting.
            float t = Math.min(1f, (SystemClock.uptimeMillis() - mStartTime) / (float) ZOOM_DURATION);
            t = mInterpolator.getInterpolation(t);
            float scale = mZoomStart + t * (mZoomEnd - mZoomStart);
            // postScale multiplies, so each step is the ratio to the scale now shown: zooming 1 to
            // 1.75, at the midpoint the eased t is 0.5 and the target 1.375; if the scale is 1.2
            // now, deltaScale is about 1.146.
            float deltaScale = scale / getScale();
            mSuppMatrix.postScale(deltaScale, deltaScale, mFocalX, mFocalY);
            checkAndDisplayMatrix();
            if (t < 1f) {
                ViewCompat.postOnAnimation(mImageView, this);
            }
        }
    }

    /**
     * Drives a fling with an OverScroller in scroll coordinates, where offset x means the
     * picture's left edge sits at -x.
     */
    private class FlingRunnable implements Runnable {
        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX;
        private int mCurrentY;

        boolean start(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return false;
            }
            int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
            int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
            // Example: picture 2000 wide, view 1000, left at -300 gives startX 300 and range 0 to
            // 1000; an axis where the picture fits gets a zero-width range, so the scroller does
            // not move on it.
            int startX = Math.round(-rect.left);
            int startY = Math.round(-rect.top);
            int minX = startX;
            int maxX = startX;
            int minY = startY;
            int maxY = startY;
            if (viewWidth < rect.width()) {
                minX = 0;
                maxX = Math.round(rect.width() - viewWidth);
            }
            if (viewHeight < rect.height()) {
                minY = 0;
                maxY = Math.round(rect.height() - viewHeight);
            }
            mCurrentX = startX;
            mCurrentY = startY;
            // When the picture fits both ways there is nothing to fling and the runnable is not
            // posted.
            if (startX == maxX && startY == maxY && minX == maxX && minY == maxY) {
                return false;
            }
            mScroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
            return true;
        }

        void cancel() {
            mScroller.forceFinished(true);
        }

        @Override
        public void run() {
            // computeScrollOffset advances the scroller; once it is finished or cancelled the
            // runnable stops reposting.
            if (mScroller.isFinished() || !mScroller.computeScrollOffset()) {
                return;
            }
            int newX = mScroller.getCurrX();
            int newY = mScroller.getCurrY();
            // Scroll offsets grow as the picture moves left, so the translation is the old offset
            // minus the new one.
            mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
            checkAndDisplayMatrix();
            mCurrentX = newX;
            mCurrentY = newY;
            ViewCompat.postOnAnimation(mImageView, this);
        }
    }
}
