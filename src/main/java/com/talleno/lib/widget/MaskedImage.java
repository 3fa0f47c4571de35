/*
 * Clips the image view's own drawing to a circle centred in the view; the circle is rebuilt
 * whenever the size changes.
 */
package com.talleno.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView shown through a round mask (user head pictures).
 */
public class MaskedImage extends ImageView {

    private final Path mMask = new Path();

    public MaskedImage(Context context) {
        super(context);
    }

    public MaskedImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMask.reset();
        // Diameter is the shorter side, e.g. 200 by 120 gives radius 60 centred at (100, 60).
        mMask.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip is undone by restoreToCount, so drawing after this view's content is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(mMask);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
