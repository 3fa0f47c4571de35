package com.talleno.lib.widget.ultra_ptr;

import android.view.View;

/**
 * Callbacks a pull-to-refresh frame uses to ask whether a refresh may start and to announce that
 * it has started.
 */
public interface PtrHandler {
    /**
     * Check can do refresh or not.
     */
    public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);


    /**
     * When refresh begin
     */
    public void onRefreshBegin(final PtrFrameLayout frame);
}
