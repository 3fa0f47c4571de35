/*
 * Header view for a pull-to-refresh frame that turns the frame's UI callbacks into four hint
 * states shown by an inner RefreshCtrl. The prepare, begin and complete callbacks force the
 * pull-down, loading and complete states. Position changes switch between pull-down and release by
 * comparing the indicator's position with an edge of 1.2 times the header height, and are then
 * passed on to an optional OnScrollListener. RefreshCtrl starts in the complete state and only
 * touches its views when the state really changes.
 */
package com.talleno.lib.widget.ultra_ptr.header;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleno.lib.R;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;
import com.talleno.lib.widget.ultra_ptr.PtrUIHandler;
import com.talleno.lib.widget.ultra_ptr.indicator.PtrIndicator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PullRefreshHeader extends FrameLayout implements PtrUIHandler {

    /**
     * Shared by every header instance; formats the refresh time as 24-hour hours and minutes.
     */
    private static final DateFormat DATE_FORMAT = new SimpleDateFormat("HH:mm");
    private RefreshCtrl mRefCtrl;
    /**
     * Optional; while null, position changes are handled here but not forwarded.
     */
    private OnScrollListener mScrollListener;

    public PullRefreshHeader(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflates the header layout into this view, so the hint, icon and time views exist from
        // construction on.
        mRefCtrl = new RefreshCtrl(this);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Leaves the initial complete state, which also lets onUIPositionChange start toggling the
        // hint.
        mRefCtrl.setState(1);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        mRefCtrl.setState(0);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        mRefCtrl.setState(3);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Current offset reported by the indicator, compared below with the refresh edge.
        int positionY = ptrIndicator.getCurrentPosY();

        // only switch between "pull down" and "release" while not loading or completed
        if (mRefCtrl.mCurState != 0
                && mRefCtrl.mCurState != 3) {

            // Example: with a 100 px high header the edge is 120, so a position of 119 shows the
            // pull-down hint and 120 or more shows the release hint.
            if (positionY < getRefreshEdge()) {
                mRefCtrl.setState(1);
            } else {
                mRefCtrl.setState(2);
            }
        }

        // Forwarded for every position change, including those during loading or complete when the
        // hint is left alone.
        if (mScrollListener != null) {
            mScrollListener.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
        }
    }

    protected int getRefreshEdge() {
        // Truncates toward zero; before layout getHeight is 0, so the edge is 0 and any
        // non-negative position counts as past it.
        return (int) (getHeight() * 1.2f);
    }

    /**
     * Controls the hint, icon and time views of the header.
     * States: 0 loading, 1 pull down, 2 release, 3 complete.
     */
    private class RefreshCtrl {

        /**
         * Starting at 3 makes the first setState(1) apply and keeps position changes from
         * switching hints until a refresh is prepared.
         */
        public int mCurState = 3;
        private TextView mTvHint;
        private ImageView mIvIcon;
        private TextView mTvTime;
        /**
         * Captured from the icon when entering pull-down; null until then, so start and stop do
         * nothing before the first pull-down.
         */
        private AnimationDrawable mAnimation;

        public RefreshCtrl(ViewGroup viewGroup) {
            // With attach set to true the returned view is the group itself, so the lookups below
            // search the whole header.
            View waittingView = LayoutInflater.from(getContext()).inflate(R.layout.talleno_refresh_header, viewGroup, true);
            mTvHint = (TextView) waittingView.findViewById(R.id.tvHint);
            mIvIcon = (ImageView) waittingView.findViewById(R.id.ivIcon);
            mTvTime = (TextView) waittingView.findViewById(R.id.tvTime);
        }

        public void setupTime() {
            Date curTime = Calendar.getInstance(Locale.CHINA).getTime();
            // The text comes from a format string resource with the formatted time as its
            // argument.
            mTvTime.setText(getContext().getString(R.string.load_time_format, DATE_FORMAT.format(curTime)));
        }

        /**
         * Ignores a request for the current state, so repeated position events don't reload the
         * icon or reset the time.
         */
        public void setState(int state) {
            if (mCurState != state) {
                switch (state) {
                    case 1: {
                        mTvHint.setText(R.string.load_pull_down);
                        mIvIcon.setImageResource(R.drawable.header_refresh);
                        stopAnimation();
                        // The old animation is stopped before mAnimation is replaced by the icon's
                        // current drawable; the cast throws ClassCastException unless
                        // header_refresh resolves to an AnimationDrawable.
                        mAnimation = (AnimationDrawable) mIvIcon.getDrawable();
                        setupTime();
                    }
                    break;
                    case 2: {
                        mTvHint.setText(R.string.load_release);
                    }
                    break;
                    case 0: {
                        mTvHint.setText(R.string.load_refreshing);
                        // Starts the animation captured at pull-down; a refresh that begins
                        // without a prior pull-down has none to start.
                        startAnimaition();
                    }
                    break;
                    case 3: {
                        mTvHint.setText(R.string.load_complete);
                        stopAnimation();
                    }
                    break;
                }
                mCurState = state;
            }
        }

        private void startAnimaition() {
            // The checks make starting and stopping repeatable and do nothing when no animation
            // was captured.
            if (mAnimation != null && !mAnimation.isRunning()) {
                mAnimation.start();
            }
        }

        private void stopAnimation() {
            if (mAnimation != null && mAnimation.isRunning()) {
                mAnimation.stop();
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one and null removes it.
     */
    public void setOnScrollListener(OnScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    public interface OnScrollListener {

        void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator);

    }
}
