/*
 * Pull-to-refresh frame that holds a two-column grid inside a load-more container and hands paging
 * values to a PullRefreshListener. init builds the container, puts the grid into it, measures the
 * density, and then wires the pull header, the load-more handler and the grid's layout, in that
 * order. A pull resets mPageIndex to startPageIndex and asks the listener for page mPageIndex + 1.
 * Reaching the end of the grid asks for that same next page without any reset. The class never
 * advances mPageIndex itself, so after each load the caller must update it with setPageIndex and
 * call loadMoreFinish.
 */
package com.talleno.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talleno.lib.widget.ultra_ptr.PtrDefaultHandler;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;
import com.talleno.lib.widget.ultra_ptr.PtrHandler;
import com.talleno.lib.widget.ultra_ptr.header.PullRefreshHeader;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

public class PullRefreshGridView extends PtrFrameLayout {

    private GridViewWithHeaderAndFooter mGridView;
    /**
     * The density is cast to int, which drops the fraction: 2.75 becomes 2, so the 5-unit spacing
     * is 10 pixels.
     */
    private int mDensity;

    public PullRefreshGridView(Context context) {
        super(context);
        init();
    }

    public PullRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullRefreshGridView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * 获取刷新的开始页面;根据获得到的接口中页面索引，同步到初始化页面;
     *
     * @param sartPageIndex 从接口中接回的页面索引
     */
    public void setStartPageIndex(int sartPageIndex) {
        //设定从0开始
        this.startPageIndex = sartPageIndex - 1;
    }

    /**
     * mDensity must be set before initListView runs, because that method multiplies it into the
     * grid spacing.
     */
    private void init() {

        mLoadMoreViewContainer = new LoadMoreGridViewContainer(getContext());
        mGridView = new GridViewWithHeaderAndFooter(getContext());
        // Each child gets parameters for its own parent: FrameLayout parameters for the container
        // inside this frame, LinearLayout parameters for the grid inside the container.
        android.widget.FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        android.widget.LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mLoadMoreViewContainer.setLayoutParams(layoutParams);
        mGridView.setLayoutParams(layoutParams2);
        addView(mLoadMoreViewContainer);
        mLoadMoreViewContainer.addView(mGridView);
        mDensity = (int) getContext().getResources().getDisplayMetrics().density;
        initPullRefreshView();
        initLoadMoreView();
        initListView();
    }

    public void initPullRefreshView() {
        final PullRefreshHeader header = new PullRefreshHeader(getContext());
        setResistance(1.7f);
        setRatioOfHeaderHeightToRefresh(1.2f);
        setDurationToClose(800);
        setDurationToCloseHeader(800);
        setHeaderView(header);
        addPtrUIHandler(header);
        // The check tests the grid itself rather than the content argument, which is the wrapping
        // container. A pull is allowed only when the grid can be pulled down and the listener, if
        // one is set, agrees.
        setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                //是否允许下拉刷新
                boolean isListAllow = PtrDefaultHandler.checkContentCanBePulledDown(frame, mGridView, header);
                boolean onUserAllow;
                if (mPullRefreshListener == null) {
                    onUserAllow = true;
                } else {
                    onUserAllow = mPullRefreshListener.checkCanDoRefresh();
                }
                return isListAllow && onUserAllow;
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The reset happens before the request. With the default startPageIndex of -1, the
                // listener gets page 0 no matter how many pages were loaded before.
                mPageIndex = startPageIndex;
                if (mPullRefreshListener != null) {
                    mPullRefreshListener.onLoadData(mPageIndex + 1, mPageSize);
                }
            }
        });
    }

    public void initLoadMoreView() {
        // the following are default settings
        mLoadMoreViewContainer.loadListView();
        // Marks the container as not empty and as having more data, so scrolling to the end may
        // fire the handler.
        mLoadMoreViewContainer.loadMoreFinish(false, true);
        mLoadMoreViewContainer.useDefaultFooter();
        mLoadMoreViewContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                if (mPullRefreshListener != null) {
                    // Requests mPageIndex + 1 without changing mPageIndex. If the caller never
                    // advances it through setPageIndex, the same page is requested again.
                    mPullRefreshListener.onLoadData(mPageIndex + 1, mPageSize);
                }
            }
        });
        mLoadMoreViewContainer.loadMoreFinish(false, true);
    }

    public void initListView() {
        //设置列表显示2列
        // 一行显示几个网格。Xml属性为： android:numColumns
        mGridView.setNumColumns(2);

        // 纵向间隔,xml属性为:android:verticalSpacing
        mGridView.setVerticalSpacing(mDensity * 5);
        // 横向间隔,xml属性为:android:horizontalSpacing
        mGridView.setHorizontalSpacing(mDensity * 5);

        // Replaces the parameters set in init with equal ones: match parent in both directions.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGridView.setLayoutParams(lp);
        mGridView.setVerticalScrollBarEnabled(false);

    }

    public GridView getGridView() {
        return mGridView;
    }

    /**
     * 为GridView设置适配器
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        mGridView.setAdapter(baseAdapter);
    }

    /**
     * Ends a load-more request; the container asks for the next page again only after this.
     */
    public void loadMoreFinish(boolean isEmpty, boolean hasMore) {
        mLoadMoreViewContainer.loadMoreFinish(isEmpty, hasMore);
    }

    /**
     * The listener may stay null. A pull is then judged only by the grid's position, and neither
     * refresh nor load-more triggers any loading.
     */
    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        mPullRefreshListener = pullRefreshListener;
    }

    private PullRefreshListener mPullRefreshListener;

    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.mPageIndex = pageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int PageSize) {
        this.mPageSize = PageSize;
    }

    /**
     * Holds one less than the first page number. With the default -1 the first request is page 0;
     * setStartPageIndex(1) stores 0, so the first request is page 1.
     */
    private int startPageIndex = -1;
    //索引从0开始;根据listen接口中的pageIndex进行初始化
    private int mPageIndex = startPageIndex;
    private LoadMoreGridViewContainer mLoadMoreViewContainer;

    /**
     * Default page size sent with every onLoadData call until setPageSize changes it.
     */
    private int mPageSize = 10;

    private boolean isEmpty = false;

    private boolean hasMore = true;

    /**
     * checkCanDoRefresh defaults to true. Override it to block pulls, which are also blocked
     * whenever the grid can't be pulled down.
     */
    public static abstract class PullRefreshListener {
        public abstract void onLoadData(int pageIndex, int pageSize);

        public boolean checkCanDoRefresh() {
            return true;
        }
    }

}
