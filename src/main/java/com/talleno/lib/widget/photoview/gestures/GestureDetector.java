package com.talleno.lib.widget.photoview.gestures;

import android.view.MotionEvent;

/**
 * A simple scale and drag gesture
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);

}
