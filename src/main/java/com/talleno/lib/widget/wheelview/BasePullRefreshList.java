/*
 * Abstract pull-to-refresh list that loads data in pages through a PullRefreshListener and
 * switches a MultiStateView between content, error and empty states. A refresh resets the page
 * index to the start and asks the listener for the first page. The caller then reports back
 * through onLoadSuccessed or onLoadFailed, which update the empty and has-more flags, advance the
 * index, pick the visible state and end the refresh. Subclasses supply the content view builder
 * and show load-more feedback through onLoadMoreFinish and onLoadMoreError.
 */
package com.talleno.lib.widget.wheelview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.talleno.lib.R;
import com.talleno.lib.widget.MultiStateView;
import com.talleno.lib.widget.pullrefresh.BasePullRefresh;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;

import java.util.List;

/**
 * View states used: 0 content, 1 error, 2 empty.
 */
public abstract class BasePullRefreshList<T extends MultiStateView.ViewBuilder> extends BasePullRefresh {

    protected PullRefreshListener mPullRefreshListener;
    private T mContentViewBuilder = null;
    /**
     * Held one below the public start page: setStartPageIndex(1) stores 0 and getStartPageIndex
     * adds the 1 back.
     */
    private int startPageIndex = 0;
    /**
     * Starts from the default start of 0; a start changed later reaches this index only at the
     * next refresh or setPageIndex. Equal to startPageIndex means no page with data has arrived
     * yet, which the empty, clear and error checks rely on.
     */
    private int mPageIndex = startPageIndex;
    /**
     * A page holding exactly this many items is taken to mean more pages exist.
     */
    private int mPageSize = 10;
    protected boolean isEmpty = false;
    protected boolean hasMore = true;
    private boolean mWithLoadMore = true;

    public BasePullRefreshList(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPullRefreshList(context, attrs);
    }

    private void initPullRefreshList(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePullRefreshList);
            // Defaults to true when the attribute is absent; with no attributes at all the initial
            // true is kept.
            mWithLoadMore = typedArray.getBoolean(R.styleable.BasePullRefreshList_withLoadmore, true);
            typedArray.recycle();

        }
        // Called from the constructor, so a subclass implementation runs before that subclass's
        // own field initialisers; the builder becomes state 0, shown before any load.
        mContentViewBuilder = createContentViewBuilder(mWithLoadMore);
        mMultiStateView.attachState(0, mContentViewBuilder);
        mMultiStateView.setViewState(0);
    }

    public void setStartPageIndex(int index) {
        this.startPageIndex = index - 1;
    }

    public int getStartPageIndex() {
        return startPageIndex + 1;
    }

    /**
     * Example with page size 10 and start 0: 10 items sets hasMore and moves the index to 1; 4
     * items clears hasMore and also moves to 1; an empty or null list at index 0 marks the list
     * empty, while at index 1 it only clears hasMore and keeps the index. Returns false only when
     * the result counts as empty.
     */
    public boolean onLoadSuccessed(List list) {
        // 判断返回是否有数据
        if (list != null && list.size() != 0) {
            isEmpty = false;

            if (list.size() == mPageSize) {
                hasMore = true;
            } else {
                hasMore = false;
            }
            mPageIndex++;
        } else {
            // 判断当前返回的是否是第一页
            if (mPageIndex == startPageIndex) {
                // 当前页为第一页，返回为空，显示空提示界面
                isEmpty = true;
            } else {
                isEmpty = false;
            }
            hasMore = false;
        }
        refreshStateOnSuccessed(isEmpty);
        refreshComplete();
        return isEmpty ? false : true;
    }

    public T getContentBuilder() {
        return mContentViewBuilder;
    }

    /**
     * 是否清空数据
     */
    public boolean isClearAllData() {
        // True from a refresh until the first page with data arrives, meaning the incoming data
        // replaces the list rather than adding to it.
        return mPageIndex == startPageIndex;
    }

    public boolean isWithLoadMore() {
        return mWithLoadMore;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /**
     * Mirrors the choice made after a load but from the caller's flags: empty wins over error,
     * each only if that state view is attached; otherwise feedback goes to the subclass only with
     * load-more on and content showing, using code -1 for errors.
     */
    public void initLoadMore(boolean isEmpty, boolean hasMore, boolean isError, String msg) {
        // 如果列表返回是空的并且有空状态页，显示空界面
        if (isEmpty && mMultiStateView.containState(2)) {
            mMultiStateView.setViewState(2);
        }
        // 如果请求网络出错，并且有错误状态页，显示错误界面
        else if (isError && mMultiStateView.containState(1)) {
            mMultiStateView.setViewState(1);
        }
        // 显示内容界面
        else {
            if (mWithLoadMore && mMultiStateView.getViewState() == 0) {
                if (isError) {
                    onLoadMoreError(-1, msg);
                } else {
                    onLoadMoreFinish(isEmpty, hasMore);
                }
            }
        }
    }

    private void refreshStateOnSuccessed(boolean isEmpty) {
        // 如果列表返回是空的并且有空状态页，显示空界面
        if (isEmpty && mMultiStateView.containState(2)) {
            mMultiStateView.setViewState(2);
        }
        // 显示内容界面
        else {
            mMultiStateView.setViewState(0);
            // Also reached when the list is empty but no empty view is attached, so the subclass
            // gets isEmpty true with content shown.
            onLoadMoreFinish(isEmpty, hasMore);
        }
    }

    /**
     * The callers here pass hasMore as hasData.
     */
    public abstract void onLoadMoreFinish(boolean isEmpty, boolean hasData);

    public abstract void onLoadMoreError(int code, String message);

    public abstract static class PullRefreshListener {
        public abstract void onLoadData(int pageIndex, int pageSize);

        public boolean checkCanDoRefresh() {
            return true;
        }
    }

    public abstract T createContentViewBuilder(boolean mWithLoadMore);

    public void onLoadFailed(Throwable e) {
        // The throwable's message may be null and is passed on as it is.
        onLoadFailed(e.getMessage());
    }

    public void onLoadFailed(String msg) {
        onLoadFailed(-1, msg);
    }

    /**
     * 加载失败
     */
    public void onLoadFailed(int code, String msg) {
        // The error page replaces content only for a failure before any page with data has
        // arrived; later failures keep the content and report through onLoadMoreError.
        if (mMultiStateView.containState(1) && mPageIndex == startPageIndex) {
            mMultiStateView.setViewState(1);
        } else {
            mMultiStateView.setViewState(0);
            onLoadMoreError(code, msg);
        }
        refreshComplete();
    }

    /**
     * 刷新开始
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Resetting first makes the next success count as the first page, so isClearAllData is
        // true until it arrives.
        mPageIndex = startPageIndex;
        if (mPullRefreshListener != null) {
            // The listener gets the one-based page number, page 1 with the default start; without
            // a listener no load is requested.
            mPullRefreshListener.onLoadData(mPageIndex + 1, mPageSize);
        }
    }


    public int getPageIndex() {
        return mPageIndex;
    }

    public void setPageIndex(int pageIndex) {
        // Sets the raw index, which is one below the page number passed to onLoadData.
        this.mPageIndex = pageIndex;
    }

    public int getPageSize() {
        return mPageSize;
    }

    public void setPageSize(int PageSize) {
        this.mPageSize = PageSize;
    }

    public void setPullRefreshListener(PullRefreshListener pullRefreshListener) {
        this.mPullRefreshListener = pullRefreshListener;
    }


    public PullRefreshListener getPullRefreshListener() {
        return mPullRefreshListener;
    }

}
