package com.talleno.lib.widget.ultra_ptr.indicator;

/**
 * Position of the content below the top of a PtrFrameLayout, and the offsets that matter for it.
 */
public class PtrIndicator {

    private int mCurrentPos = 0;
    private int mHeaderHeight = 0;
    /**
     * Example: with the default ratio of 1.2, a 100 px header needs a 120 px pull.
     */
    private float mRatioOfHeaderHeightToRefresh = 1.2f;

    public int getCurrentPosY() {
        return mCurrentPos;
    }

    public void setCurrentPos(int pos) {
        mCurrentPos = pos;
    }

    public int getHeaderHeight() {
        return mHeaderHeight;
    }

    public void setHeaderHeight(int height) {
        mHeaderHeight = height;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    /**
     * How far the content must be pulled down for a release to start a refresh.
     */
    public int getOffsetToRefresh() {
        // The result is truncated to an int. With height 0, before measuring, the offset is 0.
        return (int) (mHeaderHeight * mRatioOfHeaderHeightToRefresh);
    }

    public boolean isOverOffsetToRefresh() {
        // Reaching the offset exactly counts as over it.
        return mCurrentPos >= getOffsetToRefresh();
    }
}
