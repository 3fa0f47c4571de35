/*
 * Pull-refresh frame whose content state is a ScrollViewBuilder supplied by the caller and whose
 * refreshes are handed to an OnRefreshListener. setContentBuilder registers the builder as state 0
 * and switches to it. Until then, pull checks use the content view the frame passes in. Without a
 * listener, a pull is allowed by position alone and completes at once.
 */
package com.talleno.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.talleno.lib.widget.MultiStateView;
import com.talleno.lib.widget.ultra_ptr.PtrDefaultHandler;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;

public class PullRefreshScrollView extends BasePullRefresh {

    OnRefreshListener mRefreshBeginListener;
    ScrollViewBuilder mContentBuilder;

    public PullRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener can veto first. Otherwise the builder's scroll view decides whether a pull is
     * possible, and before a builder is set the frame's content view decides.
     */
    @Override
    public boolean onCheckContentCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //是否允许下拉刷新
        return (mRefreshBeginListener != null && !mRefreshBeginListener.onCheckContentCanDoRefresh())
                ? false
                : mContentBuilder != null
                ? PtrDefaultHandler.checkContentCanBePulledDown(frame, mContentBuilder.getScrollView(), header)
                : PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

    }

    /**
     * 设置内容显示布局
     *
     * @param viewBuilder 布局
     */
    public void setContentBuilder(ScrollViewBuilder viewBuilder) {
        // Stores the builder before attaching it, so later pull checks use its scroll view.
        this.mContentBuilder = viewBuilder;
        // 0: 内容状态
        mMultiStateView.attachState(0, mContentBuilder);
        mMultiStateView.setViewState(0);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frameLayout) {
        if (mRefreshBeginListener != null) {
            //刷新数据方法
            mRefreshBeginListener.onRefreshBegin();
        } else {
            // With no listener, the refresh is completed here, since no one else would end it.
            refreshComplete();
        }
    }

    /**
     * 设置刷新监听
     *
     * @param refreshBeginListener
     */
    public void setOnRefreshBeginListener(OnRefreshListener refreshBeginListener) {
        // A caller that sets a listener must end each refresh itself, because onRefreshBegin does
        // not call refreshComplete in that case.
        this.mRefreshBeginListener = refreshBeginListener;
    }

    /**
     * 设置Multistate ViewBuilder
     */
    public static abstract class ScrollViewBuilder extends MultiStateView.ViewBuilder {
        /**
         * Must return the scroll view inside the builder's layout; both the pull check and
         * getScrollView use it.
         */
        public abstract ScrollView getScrollView();
    }

    public interface OnRefreshListener {
        boolean onCheckContentCanDoRefresh();

        void onRefreshBegin();
    }

    /**
     * 获取scrollview
     *
     * @return
     */
    public ScrollView getScrollView() {
        // Needs setContentBuilder first, because mContentBuilder is null until then.
        return mContentBuilder.getScrollView();
    }
}
