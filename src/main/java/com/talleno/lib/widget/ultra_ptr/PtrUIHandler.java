package com.talleno.lib.widget.ultra_ptr;

import com.talleno.lib.widget.ultra_ptr.indicator.PtrIndicator;

/**
 * UI callbacks of a PtrFrameLayout, e.g. for a header that shows the pull / refresh progress.
 */
public interface PtrUIHandler {

    /**
     * The header went back to the top and the frame is idle again.
     */
    void onUIReset(PtrFrameLayout frame);

    /**
     * The header starts to show (pull begins or auto refresh).
     */
    void onUIRefreshPrepare(PtrFrameLayout frame);

    /**
     * Called when a refresh starts, after a release past the offset or from autoRefresh, before
     * the PtrHandler.
     */
    void onUIRefreshBegin(PtrFrameLayout frame);

    /**
     * Called once when refreshComplete() ends a running refresh.
     */
    void onUIRefreshComplete(PtrFrameLayout frame);

    void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);
}
