/*
 * Pull-to-refresh frame that places a MultiStateView, filling the whole layout, inside the
 * inherited refresh frame. It routes the frame's refresh callbacks to two abstract methods. The
 * constructor builds the state view and installs a PtrHandler, so subclasses only decide when the
 * content may be pulled and what a refresh does. attachState and setViewState just forward to the
 * state view, so the content shown in each state comes from the builders registered there.
 */
package com.talleno.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talleno.lib.widget.MultiStateView;
import com.talleno.lib.widget.ultra_ptr.PtrDefaultHandler;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;
import com.talleno.lib.widget.ultra_ptr.PtrHandler;

public abstract class BasePullRefresh extends DefaultPtrlFrameLayout {
    protected MultiStateView mMultiStateView;

    public BasePullRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPullRefreshView(context, attrs);
    }

    private void initPullRefreshView(Context context, AttributeSet attrs) {
        mMultiStateView = new MultiStateView(getContext());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mMultiStateView.setLayoutParams(layoutParams);
        addView(mMultiStateView);
        // While the state view shows state 0, the content state, the subclass decides whether a
        // pull is allowed. In any other state the default pull-down check on the frame's content
        // view decides.
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //是否允许下拉刷新
                boolean isViewAllow;
                // 0: 内容状态
                if (mMultiStateView.getViewState() == 0) {
                    isViewAllow = onCheckContentCanDoRefresh(frame, content, header);
                } else {
                    isViewAllow = PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }
                return isViewAllow;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The qualified call reaches the outer abstract method; an unqualified call would
                // recurse into this handler's own onRefreshBegin.
                BasePullRefresh.this.onRefreshBegin(frame);
            }
        });
    }

    /**
     * 重新加载数据方法
     */
    public void autoRefreshData() {
        autoRefresh();
    }

    /**
     * 设置显示状态
     *
     * @param state 状态名字:MultiStateView.VIEW_STATE_EMPTY ...
     * @param res   布局
     */
    public void attachState(int state, MultiStateView.ViewBuilder res) {
        mMultiStateView.attachState(state, res);
    }

    /**
     * 切换布局
     *
     * @param viewState 状态
     */
    public void setViewState(int viewState) {
        mMultiStateView.setViewState(viewState);
    }

    /**
     * 是否允许下拉刷新
     *
     * @param frame
     * @param content
     * @param header
     * @return true 允许下拉 false 不允许下拉
     */
    public abstract boolean onCheckContentCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /**
     * 刷新数据方法
     *
     * @param frame
     */
    public abstract void onRefreshBegin(final PtrFrameLayout frame);
}
