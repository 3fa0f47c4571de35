/*
 * List version of the pull-refresh widget. createContentViewBuilder supplies a ListViewBuilder
 * whose inflated layout holds the list, a return-to-top button and, when isWithLoadMore() is true,
 * a load-more container. A pull is allowed only when the list's own pull-down check passes and the
 * listener's checkCanDoRefresh agrees. Load-more results and errors go to the builder's container
 * only when one exists. The builder's load-more handler requests getPageIndex() + 1, so paging
 * depends on the values the base class keeps.
 */
package com.talleno.lib.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.talleno.lib.R;
import com.talleno.lib.widget.MultiStateView;
import com.talleno.lib.widget.ultra_ptr.PtrDefaultHandler;
import com.talleno.lib.widget.ultra_ptr.PtrFrameLayout;
import com.talleno.lib.widget.wheelview.BasePullRefreshList;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

public class PullRefreshListView extends BasePullRefreshList<PullRefreshListView.ListViewBuilder> {

    //是否显示返回顶部按钮
    private boolean isTopShow = true;

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLoadMoreFinish(boolean isEmpty, boolean hasMore) {
        // mLmContainer is set only when the layout includes load-more; without it, results and
        // errors are dropped.
        if (getContentBuilder().mLmContainer != null) {
            getContentBuilder().mLmContainer.loadMoreFinish(isEmpty, hasMore);
        }
    }

    @Override
    public void onLoadMoreError(int errorCode, String msg) {
        if (getContentBuilder().mLmContainer != null) {
            getContentBuilder().mLmContainer.loadMoreError(errorCode, msg);
        }
    }

    /**
     * Checks the builder's list rather than the content argument, and refuses when the listener
     * returns false. With no listener, only the list's position counts.
     */
    @Override
    public boolean onCheckContentCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //是否允许下拉刷新
        boolean isListAllow = PtrDefaultHandler.checkContentCanBePulledDown(frame, getContentBuilder().mListView, header);
        boolean onUserAllow;
        if (getPullRefreshListener() == null) {
            onUserAllow = true;
        } else {
            onUserAllow = getPullRefreshListener().checkCanDoRefresh();
        }
        return isListAllow && onUserAllow;
    }

    /**
     * The flag is copied into each builder when it is created, so it takes effect only for
     * builders made after this call.
     */
    public void setTopVisible(boolean isTopShow) {
        this.isTopShow = isTopShow;
    }

    @Override
    public ListViewBuilder createContentViewBuilder(boolean withloadMore) {
        // Whether to use load-more comes from isWithLoadMore(), the same value the builder later
        // reads to choose its layout and wiring.
        ListViewBuilder lb = new ListViewBuilder(isWithLoadMore());
        // setTopGone receives the show flag: true lets the button appear once the list scrolls
        // away from the top, and false keeps it hidden.
        lb.setTopGone(isTopShow);
        return lb;
    }

    /**
     * 获取listview控件
     *
     * @return
     */
    public ListView getListView() {
        // 0: 内容状态
        return mMultiStateView.getViewState() == 0 ? getContentBuilder().mListView : null;
    }

    /**
     * 设置适配器
     *
     * @param baseAdapter
     */
    public void setAdapter(BaseAdapter baseAdapter) {
        // Goes straight to the builder's list whatever the current state, unlike getListView,
        // which returns null outside state 0.
        getContentBuilder().mListView.setAdapter(baseAdapter);
    }

    /**
     * 设置底部显示或隐藏
     *
     * @param isShow
     */
    public void setFooterVisibility(boolean isShow) {
        // Needs a load-more layout, because mLmContainer is set only then.
        if (isShow) {
            getContentBuilder().mLmContainer.getFooterView().setVisibility(View.VISIBLE);
        } else {
            getContentBuilder().mLmContainer.getFooterView().setVisibility(View.GONE);
        }
    }

    /**
     * An inner, non-static class, so it can reach the outer widget's listener, page values and
     * isWithLoadMore().
     */
    public class ListViewBuilder extends MultiStateView.ViewBuilder {
        protected boolean mWithloadMore;
        protected View mView;
        protected ListView mListView;
        public LoadMoreListViewContainer mLmContainer;
        /**
         * Show flag for the return-to-top button; only the scroll listener used without load-more
         * reads it.
         */
        private boolean isShopTop = true;
        public ImageView mIvTop;

        public ListViewBuilder(boolean withloadMore) {
            mWithloadMore = withloadMore;
        }

        @Override
        public int getLayoutId() {
            // The layout choice follows isWithLoadMore(), and initView must branch on that same
            // value so it finds the views that layout holds.
            return isWithLoadMore() ? R.layout.view_listview_loadmore : R.layout.view_listview_base;
        }

        public void setTopGone(boolean isTopShow) {
            this.isShopTop = isTopShow;
        }

        @Override
        public void initView(View view) {
            mView = view;
            // Both layouts must contain lv_list and iv_return_top, because the button is used
            // below without a null check.
            mListView = (ListView) view.findViewById(R.id.lv_list);
            mIvTop = (ImageView) view.findViewById(R.id.iv_return_top);
            mIvTop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setSelection(0) jumps to the first row without animation.
                    mListView.setSelection(0);
                }
            });
            if (isWithLoadMore()) {
                mLmContainer = (LoadMoreListViewContainer) mView.findViewById(R.id.lmContainer);
                // With load-more, the container is handed the button, and the scroll listener
                // below is set only in the other branch.
                mLmContainer.setmIvTop(mIvTop);
                // the following are default settings
                mLmContainer.loadListView();
                mLmContainer.loadMoreFinish(false, true);
                mLmContainer.useDefaultFooter();
                mLmContainer.setLoadMoreHandler(new LoadMoreHandler() {
                    @Override
                    public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                        if (getPullRefreshListener() != null) {
                            // The next page is getPageIndex() + 1; the page value itself is not
                            // advanced here.
                            getPullRefreshListener().onLoadData(getPageIndex() + 1, getPageSize());
                        }
                    }
                });
                mLmContainer.loadMoreFinish(false, true);
            } else {
                mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (isShopTop) {
                            // A firstVisibleItem of 0 means the top row is in view, so the button
                            // hides; any later row shows it.
                            if (firstVisibleItem != 0) {
                                mIvTop.setVisibility(View.VISIBLE);
                            } else {
                                mIvTop.setVisibility(View.GONE);
                            }
                        } else {
                            mIvTop.setVisibility(View.GONE);
                        }
                    }
                });
            }
            //去掉分割线
            mListView.setDivider(null);
            // Paired with the null divider so that no divider space is left between rows.
            mListView.setDividerHeight(0);
        }
    }
}
