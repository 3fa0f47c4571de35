/*
 * Callback interface for drag offsets, fling start points with velocities, and scale factors with
 * their focus points.
 */
package com.talleno.lib.widget.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
