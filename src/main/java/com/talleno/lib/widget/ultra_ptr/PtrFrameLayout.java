/*
 * Lays out a header directly above one content child and shifts both down by the pull offset kept
 * in mPtrIndicator. dispatchTouchEvent decides, per gesture, whether vertical moves drag that
 * offset (divided by the resistance) or go to the children. When control changes hands it sends
 * the children a synthetic cancel or down. Every offset change, from a finger or from the
 * frame-driven ScrollChecker, goes through updatePos, which moves the views, notifies each
 * PtrUIHandler and steps the status. A release past the refresh offset, or autoRefresh, sets
 * LOADING, scrolls to header height and calls the handlers; refreshComplete sets COMPLETE and
 * scrolls back to zero.
 */
package com.talleno.lib.widget.ultra_ptr;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.talleno.lib.widget.ultra_ptr.indicator.PtrIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Pull-to-refresh frame: a header view above one content view. Pulling the content down moves
 * both; releasing past the refresh offset (header height x ratio) starts a refresh through the
 * PtrHandler, and refreshComplete() closes the header again.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * Status cycle: INIT, then PREPARE when the offset leaves zero, LOADING on refresh, COMPLETE
     * on refreshComplete, and INIT again once the offset is back at zero. A pull released short of
     * the refresh offset goes from PREPARE straight back to INIT.
     */
    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private byte mStatus = PTR_STATUS_INIT;
    private View mHeaderView;
    private View mContent;
    private PtrHandler mPtrHandler;
    private final List<PtrUIHandler> mPtrUIHandlers = new ArrayList<>();
    private final PtrIndicator mPtrIndicator = new PtrIndicator();
    private final ScrollChecker mScrollChecker;
    private final int mTouchSlop;

    /**
     * The finger distance is divided by this to give the offset change, e.g. a 34 px move opens
     * the header by 20 px.
     */
    private float mResistance = 1.7f;
    private int mDurationToClose = 200;
    private int mDurationToCloseHeader = 1000;
    private boolean mDisableWhenHorizontalMove = false;

    private boolean mIsUnderTouch = false;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /**
     * The offset is kept as a float so that fractional moves after resistance add up; updatePos
     * resyncs it to the int position.
     */
    private float mPos;
    /**
     * Records whether this gesture's direction has been judged. It starts true when the header is
     * already open, so the first move drags at once.
     */
    private boolean mDragDecided;
    private boolean mPreventForHorizontal;
    /**
     * True while the children hold a cancel for the current drag, so the cancel and the replayed
     * down are each sent once per hand-over.
     */
    private boolean mHasSentCancel;
    /**
     * Set when autoRefresh runs before the header has a measured height; onLayout then scrolls to
     * the header.
     */
    private boolean mScrollToHeaderPending;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScrollChecker = new ScrollChecker();
    }

    public void setResistance(float resistance) {
        mResistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mPtrIndicator.setRatioOfHeaderHeightToRefresh(ratio);
    }

    /**
     * Duration of the move back to the top (or to the header) after a release.
     */
    public void setDurationToClose(int duration) {
        mDurationToClose = duration;
    }

    /**
     * Duration of the closing move after refreshComplete().
     */
    public void setDurationToCloseHeader(int duration) {
        mDurationToCloseHeader = duration;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /**
     * A handler already in the list is not added twice, so it receives each callback once.
     */
    public void addPtrUIHandler(PtrUIHandler handler) {
        if (!mPtrUIHandlers.contains(handler)) {
            mPtrUIHandlers.add(handler);
        }
    }

    /**
     * The old header is removed only when it is a different view, and the new one is added only if
     * it is not already a child. Setting the same header twice is therefore harmless.
     */
    public void setHeaderView(View header) {
        if (mHeaderView != null && mHeaderView != header) {
            removeView(mHeaderView);
        }
        mHeaderView = header;
        if (header.getParent() != this) {
            addView(header);
        }
    }

    /**
     * Shows the header and starts a refresh at once, as if the user had pulled and released.
     */
    public void autoRefresh() {
        // Works only from idle; during a pull, a refresh or a closing animation the call is
        // ignored.
        if (mStatus != PTR_STATUS_INIT) {
            return;
        }
        mStatus = PTR_STATUS_PREPARE;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshPrepare(this);
        }
        // PREPARE is passed through only to fire onUIRefreshPrepare. LOADING is set before
        // scrolling so that the position callbacks already report it.
        mStatus = PTR_STATUS_LOADING;
        if (mPtrIndicator.getHeaderHeight() > 0) {
            mScrollChecker.tryToScrollTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
        } else {
            // not laid out yet: the header is shown after the first layout
            mScrollToHeaderPending = true;
        }
        performRefresh();
    }

    /**
     * Ends a running refresh and closes the header; does nothing when no refresh is running.
     */
    public void refreshComplete() {
        if (mStatus != PTR_STATUS_LOADING) {
            return;
        }
        mStatus = PTR_STATUS_COMPLETE;
        // Drops a scroll still waiting for layout, so the header does not open after the refresh
        // has already ended.
        mScrollToHeaderPending = false;
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshComplete(this);
        }
        // While a finger is down the header stays put. The later release reaches onRelease in
        // COMPLETE status and closes with mDurationToCloseHeader.
        if (!mIsUnderTouch) {
            // also stops a move towards the header that has not finished yet
            mScrollChecker.tryToScrollTo(0, mDurationToCloseHeader);
            // With the offset already at zero no updatePos will run, so the reset to INIT has to
            // be sent here.
            if (mPtrIndicator.getCurrentPosY() == 0) {
                notifyReset();
            }
        }
    }

    /**
     * UI handlers hear of the refresh before the PtrHandler is asked to start it.
     */
    private void performRefresh() {
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIRefreshBegin(this);
        }
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    private void notifyReset() {
        // LOADING is never reset here, so reaching offset zero during a refresh keeps the status.
        // Only an abandoned pull or a completed refresh returns to INIT.
        if (mStatus == PTR_STATUS_PREPARE || mStatus == PTR_STATUS_COMPLETE) {
            mStatus = PTR_STATUS_INIT;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIReset(this);
            }
        }
    }

    /**
     * The content is the first child that is not the header. The cached view is searched for again
     * when it is no longer a child of this frame. Returns null when no such child exists.
     */
    private View getContentView() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mHeaderView) {
                    mContent = child;
                    break;
                }
            }
        }
        return mContent;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getContentView();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops any queued animation step once the view leaves the window.
        mScrollChecker.abort();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int contentHeight = 0;
        View content = getContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            // The header height is refreshed on every measure pass and feeds both the refresh
            // offset and the open position.
            if (child == mHeaderView) {
                mPtrIndicator.setHeaderHeight(child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            } else if (child == content) {
                // Only the content's height sizes the frame; the header sits above it, outside the
                // measured area.
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
        }
        maxWidth += getPaddingLeft() + getPaddingRight();
        contentHeight += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(maxWidth, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(contentHeight, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed already shifted by the current offset, so a relayout during a pull
        // or refresh keeps them where they are.
        int offset = mPtrIndicator.getCurrentPosY();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin + offset;
            if (child == mHeaderView) {
                // The header's bottom edge meets the content's top. At offset 0 the header is
                // fully hidden above the top padding; at an offset equal to the header height it
                // is fully shown.
                top -= mPtrIndicator.getHeaderHeight();
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
        // First layout after an early autoRefresh: the header now has a height, so the pending
        // scroll runs unless the refresh has already ended.
        if (mScrollToHeaderPending && mPtrIndicator.getHeaderHeight() > 0) {
            mScrollToHeaderPending = false;
            if (mStatus == PTR_STATUS_LOADING) {
                mScrollChecker.tryToScrollTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        // While disabled, or without a content view or header, touches pass straight through and
        // nothing can be pulled.
        if (!isEnabled() || content == null || mHeaderView == null) {
            return super.dispatchTouchEvent(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIsUnderTouch = true;
                mDownX = e.getX();
                mDownY = e.getY();
                mLastY = mDownY;
                mDragDecided = mPtrIndicator.getCurrentPosY() > 0;
                mPreventForHorizontal = false;
                mHasSentCancel = false;
                // A touch stops any running scroll, so the finger takes over from the current
                // offset.
                mScrollChecker.abort();
                // The down always reaches the children, but returning true claims the gesture so
                // later moves come here even if no child takes it.
                super.dispatchTouchEvent(e);
                return true;

            case MotionEvent.ACTION_MOVE: {
                float y = e.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (!mDragDecided) {
                    float totalDx = Math.abs(e.getX() - mDownX);
                    float totalDy = Math.abs(y - mDownY);
                    // Inside the touch slop the gesture is not judged yet and goes to the children
                    // unchanged.
                    if (totalDx <= mTouchSlop && totalDy <= mTouchSlop) {
                        return super.dispatchTouchEvent(e);
                    }
                    mDragDecided = true;
                    // With horizontal blocking on, a gesture that first leaves the slop more
                    // sideways than vertically goes to the children for its whole length.
                    mPreventForHorizontal = mDisableWhenHorizontalMove && totalDx > totalDy;
                }
                if (mPreventForHorizontal) {
                    return super.dispatchTouchEvent(e);
                }
                int pos = mPtrIndicator.getCurrentPosY();
                boolean moveDown = dy > 0;
                // A move drags when the header is already open, or when it goes down and the
                // handler allows it (no handler means allowed). For example, with the header
                // closed, an upward move or a refusing handler passes the move to the content.
                boolean canPull = pos > 0
                        || (moveDown && (mPtrHandler == null || mPtrHandler.checkCanDoRefresh(this, content, mHeaderView)));
                if (canPull) {
                    // Upward moves close the header too, since dy is negative; movePos keeps the
                    // offset from going below 0.
                    movePos(dy / mResistance);
                    if (!mHasSentCancel) {
                        mHasSentCancel = true;
                        // The children get one cancel when the frame takes over, so a list does
                        // not scroll or click under the pull.
                        sendToChildren(e, MotionEvent.ACTION_CANCEL);
                    }
                    return true;
                }
                if (mHasSentCancel) {
                    // the header is closed again: hand the gesture back to the content
                    mHasSentCancel = false;
                    // A replayed down lets the content start a fresh gesture from this point.
                    sendToChildren(e, MotionEvent.ACTION_DOWN);
                }
                return super.dispatchTouchEvent(e);
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsUnderTouch = false;
                // A release with the header open settles it according to status. Children that
                // still follow the gesture get a cancel, so they do not treat the release as a
                // click.
                if (mPtrIndicator.getCurrentPosY() > 0) {
                    onRelease();
                    if (!mHasSentCancel) {
                        sendToChildren(e, MotionEvent.ACTION_CANCEL);
                    }
                    return true;
                }
                // The last drag brought the offset back to 0 while the frame still held the
                // gesture. The already-cancelled children therefore do not see the up.
                if (mHasSentCancel) {
                    return true;
                }
                return super.dispatchTouchEvent(e);

            default:
                return super.dispatchTouchEvent(e);
        }
    }

    private void sendToChildren(MotionEvent e, int action) {
        // The new action goes on a copy, so the caller's event is left unchanged; the copy is
        // recycled after dispatch.
        MotionEvent copy = MotionEvent.obtain(e);
        copy.setAction(action);
        // super skips this class's own dispatch, so the synthetic event goes straight to the
        // children.
        super.dispatchTouchEvent(copy);
        copy.recycle();
    }

    /**
     * What a release does depends on status. PREPARE past the offset starts a refresh and opens to
     * header height; PREPARE short of it closes. LOADING returns to header height. COMPLETE or
     * INIT close with the longer duration. E.g. with a 100 px header and ratio 1.2, a release at
     * 130 refreshes and one at 110 closes.
     */
    private void onRelease() {
        if (mStatus == PTR_STATUS_PREPARE) {
            if (mPtrIndicator.isOverOffsetToRefresh()) {
                mStatus = PTR_STATUS_LOADING;
                mScrollChecker.tryToScrollTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
                performRefresh();
            } else {
                mScrollChecker.tryToScrollTo(0, mDurationToClose);
            }
        } else if (mStatus == PTR_STATUS_LOADING) {
            mScrollChecker.tryToScrollTo(mPtrIndicator.getHeaderHeight(), mDurationToClose);
        } else {
            mScrollChecker.tryToScrollTo(0, mDurationToCloseHeader);
        }
    }

    /**
     * The offset is clamped at 0, e.g. mPos 5 with delta -8 gives 0. The int cast drops the
     * fraction only for the view position.
     */
    private void movePos(float delta) {
        mPos = Math.max(0, mPos + delta);
        updatePos((int) mPos);
    }

    /**
     * Every offset change comes through here, from a drag or from ScrollChecker. Equal positions
     * return early, so sub-pixel moves fire no callbacks.
     */
    private void updatePos(int to) {
        int last = mPtrIndicator.getCurrentPosY();
        // mPos is reset to the int value, so a scroll step is not undone by a stale fractional
        // offset on the next drag.
        mPos = to;
        if (to == last) {
            return;
        }
        mPtrIndicator.setCurrentPos(to);
        // Leaving zero from idle starts a pull. Other statuses keep their value, e.g. LOADING set
        // by autoRefresh.
        if (last == 0 && mStatus == PTR_STATUS_INIT) {
            mStatus = PTR_STATUS_PREPARE;
            for (PtrUIHandler handler : mPtrUIHandlers) {
                handler.onUIRefreshPrepare(this);
            }
        }
        int change = to - last;
        // Both views are moved by the difference instead of by a relayout; onLayout uses the
        // stored offset to place them the same way.
        mHeaderView.offsetTopAndBottom(change);
        View content = getContentView();
        if (content != null) {
            content.offsetTopAndBottom(change);
        }
        invalidate();
        for (PtrUIHandler handler : mPtrUIHandlers) {
            handler.onUIPositionChange(this, mIsUnderTouch, mStatus, mPtrIndicator);
        }
        // At zero the frame may go back to INIT; notifyReset checks the status itself.
        if (to == 0) {
            notifyReset();
        }
    }

    /**
     * MarginLayoutParams are used everywhere because measure and layout cast each child's params
     * to them.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Moves header and content to a position over a duration, one step per animation frame.
     */
    private class ScrollChecker implements Runnable {
        /**
         * Scrolls from 0 by (to - from) and replays the change as deltas, so the scroller's own
         * origin never matters.
         */
        private final Scroller mScroller = new Scroller(getContext());
        private int mLastY;

        /**
         * Any earlier scroll is cancelled first, so only one animation runs. Nothing starts when
         * the offset is already at the target.
         */
        void tryToScrollTo(int to, int duration) {
            abort();
            int from = mPtrIndicator.getCurrentPosY();
            if (from == to) {
                return;
            }
            mLastY = 0;
            mScroller.startScroll(0, 0, 0, to - from, duration);
            ViewCompat.postOnAnimation(PtrFrameLayout.this, this);
        }

        @Override
        public void run() {
            boolean running = mScroller.computeScrollOffset();
            int curY = mScroller.getCurrY();
            // Only the step since the previous frame is applied, keeping updatePos the single
            // writer of the position. E.g. from 0 to 100, frames at 30, 70 and 100 give deltas 30,
            // 40 and 30.
            int delta = curY - mLastY;
            mLastY = curY;
            if (delta != 0) {
                updatePos(mPtrIndicator.getCurrentPosY() + delta);
            }
            // Reposts itself each frame until the scroller finishes.
            if (running && !mScroller.isFinished()) {
                ViewCompat.postOnAnimation(PtrFrameLayout.this, this);
            }
        }

        void abort() {
            // Removes a queued frame as well as stopping the scroller, so no old step runs after
            // abort.
            removeCallbacks(this);
            if (!mScroller.isFinished()) {
                mScroller.forceFinished(true);
            }
        }
    }
}
