/*
 * Refresh frame preconfigured with a PullRefreshHeader, which is used both as the header view and
 * as a UI handler so it follows the pull's progress. Every constructor runs init, which sets
 * resistance, the refresh trigger ratio and the close durations, and turns off refresh for
 * horizontal drags.
 */
package com.talleno.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;
import com.talleno.lib.widget.ultra_ptr.header.PullRefreshHeader;

public class DefaultPtrlFrameLayout extends PtrFrameLayout {

    private PullRefreshHeader mPullRefreshHeader;

    public DefaultPtrlFrameLayout(Context context) {
        super(context);
        init();
    }

    public DefaultPtrlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DefaultPtrlFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        // header
        mPullRefreshHeader = new PullRefreshHeader(getContext());
        // With a resistance of 1.7 the header moves slower than the finger; a ratio of 1.2 means
        // the pull must reach 1.2 times the header height to refresh.
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(800);
        setDurationToCloseHeader(800);

        setHeaderView(mPullRefreshHeader);
        addPtrUIHandler(mPullRefreshHeader);
        disableWhenHorizontalMove(true);
    }

    /**
     * Forwards to the header created in init, so the listener follows that same header.
     */
    public void setOnDragLayoutListener(PullRefreshHeader.OnScrollListener listener) {
        mPullRefreshHeader.setOnScrollListener(listener);
    }
}
