// Stand-in for cube-sdk's in.srain.cube.views.loadmore container base (the served cube-sdk 1.0.44 lacks
// loadListView, setmIvTop and getFooterView, which this project calls). A vertical layout around a list:
// when the list is scrolled to its end (or the footer is tapped) it calls the LoadMoreHandler, and its
// footer shows loading / finished (empty, has more) / error.
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public abstract class LoadMoreContainerBase extends LinearLayout implements LoadMoreContainer {

    protected AbsListView mAbsListView;
    private View mFooterView;
    private LoadMoreUIHandler mLoadMoreUIHandler;
    private LoadMoreHandler mLoadMoreHandler;
    private ImageView mIvTop;

    private boolean mIsLoading = false;
    private boolean mHasMore = true;
    private boolean mEmpty = false;
    private boolean mError = false;

    public LoadMoreContainerBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public LoadMoreContainerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Back-to-top button: shown once the first row has scrolled away.
     */
    public void setmIvTop(ImageView ivTop) {
        mIvTop = ivTop;
    }

    /**
     * Takes the list among the children and starts watching its scrolling.
     */
    public void loadListView() {
        // The list is found and watched only when a caller invokes loadListView, whereas
        // cube-sdk's container finds its list and starts watching it by itself once it is
        // inflated.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AbsListView) {
                mAbsListView = (AbsListView) getChildAt(i);
                break;
            }
        }
        mAbsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mIvTop != null) {
                    mIvTop.setVisibility(firstVisibleItem != 0 ? View.VISIBLE : View.GONE);
                }
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasData()) {
                    tryToLoadMore();
                }
            }
        });
    }

    private boolean hasData() {
        ListAdapter adapter = mAbsListView.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter != null && adapter.getCount() > 0;
    }

    private void tryToLoadMore() {
        if (mIsLoading || !mHasMore || mError || mLoadMoreHandler == null) {
            return;
        }
        mIsLoading = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoading(this);
        }
        mLoadMoreHandler.onLoadMore(this);
    }

    public void useDefaultFooter() {
        LoadMoreDefaultFooterView footerView = new LoadMoreDefaultFooterView(getContext());
        mFooterView = footerView;
        mLoadMoreUIHandler = footerView;
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap loads the next page, and retries after an error
                if (!mIsLoading && mHasMore) {
                    mError = false;
                    tryToLoadMore();
                }
            }
        });
        addFooterView(footerView);
        if (mError) {
            footerView.onLoadError(this, 0, null);
        } else {
            footerView.onLoadFinish(this, mEmpty, mHasMore);
        }
    }

    public View getFooterView() {
        return mFooterView;
    }

    public void setLoadMoreHandler(LoadMoreHandler loadMoreHandler) {
        mLoadMoreHandler = loadMoreHandler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        mIsLoading = false;
        mError = false;
        mEmpty = emptyResult;
        mHasMore = hasMore;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadFinish(this, emptyResult, hasMore);
        }
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        mIsLoading = false;
        mError = true;
        if (mLoadMoreUIHandler != null) {
            mLoadMoreUIHandler.onLoadError(this, errorCode, errorMessage);
        }
    }

    protected abstract void addFooterView(View footerView);
}
