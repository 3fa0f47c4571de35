/*
 * Base for paged list screens that connects a pull-refresh list to the abstract loadData and
 * createAdapter. After the view is created, initPullRefresh wires paging, the empty, error and
 * no-internet pages, item clicks and the adapter. Subclasses report each finished load through
 * onDataLoadFinish, onDataLoadFailed or onDataLoadNoInternet, which update the list and the cached
 * empty, more-data and error flags. The adapter and those flags outlive the view, so a rebuilt
 * view reattaches the same adapter and restores load-more state instead of reloading.
 * notifyDataChanged sends local change broadcasts, which registered receivers handle in
 * onMessageReceive or queue until the fragment resumes.
 */
package com.talleno.propertycloud.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import butterknife.Bind;

import com.talleno.lib.widget.pullrefresh.PullRefreshListView;
import com.talleno.lib.widget.wheelview.BasePullRefreshList;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.widgets.EmptyViewBuilder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment extends CommunityFragment implements AdapterView.OnItemClickListener {
    @Bind(R.id.prlv_search_result)
    protected PullRefreshListView mPrlvSearchResult;
    private BaseAdapter mAdapter;
    public ListView mListView;
    private BroadcastReceiver mMsgReceiver;
    /**
     * Scroll offset saved in onDestroyView and restored when the kept adapter is attached to a new
     * list view.
     */
    private int mScrollY = 0;

    /**
     * View state id for the no-internet page; initPullRefresh uses 2 for empty and 1 for error.
     */
    public final int VIEW_STATE_NO_INTERNET = 5;
    private boolean isEmpty = false;
    private boolean isError = false;
    private boolean hasMore = true;
    private boolean hasInternet = true;
    /**
     * Broadcasts that arrived while the fragment was not resumed, kept in arrival order until
     * onResume drains them.
     */
    private List<Intent> mReceiverCached = new ArrayList<Intent>();

    {
        // Runs in the instance initializer, before any view exists, so the receiver is registered
        // until onDestroy and messages can arrive while the list is not yet built.
        registerMsgReceiver("com.talleno.propertycloud.CHANGE.UNIT");
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_search_result;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, because the list field is bound only once the content view has
        // been inflated.
        initPullRefresh();
    }

    private void initPullRefresh() {
        mPrlvSearchResult.setPullRefreshListener(new BasePullRefreshList.PullRefreshListener() {
            @Override
            public void onLoadData(int pageIndex, int pageSize) {
                loadData(pageIndex, pageSize);
            }
        });

        if (supportEmptyAndError()) {
            mPrlvSearchResult.attachState(2, new EmptyViewBuilder(R.string.load_empty, R.mipmap.icon_empty));
            mPrlvSearchResult.attachState(1, new EmptyViewBuilder(R.string.load_error, R.mipmap.icon_empty));
            // Tapping the no-internet page reloads page 1 with size 20, but only after
            // onDataLoadNoInternet has set hasInternet to false.
            mPrlvSearchResult.attachState(VIEW_STATE_NO_INTERNET, new EmptyViewBuilder(R.string.no_internet, R.mipmap.icon_no_internet,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hasInternet) {
                        loadData(1, 20);
                    }
                }
            }));
        }

        mPrlvSearchResult.setPageSize(20);
        mListView = mPrlvSearchResult.getListView();
        mListView.setDividerHeight(getDimen(R.dimen.space0_5));

        mListView.setOnItemClickListener(this);

        // Three cases: on first creation the adapter is built and a refresh starts; on a rebuilt
        // view the kept adapter is reattached with load-more state from the cached flags and the
        // saved scroll; if the adapter is already attached, only the load-more state is restored.
        if (mAdapter == null) {
            mAdapter = createAdapter();
            mListView.setAdapter(mAdapter);
            mPrlvSearchResult.autoRefresh();
        } else if (mListView.getAdapter() != mAdapter) {
            mPrlvSearchResult.initLoadMore(isEmpty, hasMore, isError, null);
            mListView.setAdapter(mAdapter);
            mListView.setScrollY(mScrollY);
        } else {
            mPrlvSearchResult.initLoadMore(isEmpty, hasMore, isError, null);
        }
    }

    public boolean supportEmptyAndError() {
        return true;
    }



    @Override
    public void onResume() {
        super.onResume();
        // remove(0) shrinks the list on each pass, so queued intents are handled in arrival order
        // and the loop ends when the list is empty.
        while (!mReceiverCached.isEmpty()) {
            onMessageReceive(getActivity(), mReceiverCached.remove(0));
        }
    }

    /*
    * 数据变化通知
    * id:数据id,status:数据操作状态
    * action:数据类型,可以同时为多种类型通知
    * */
    public static void notifyDataChanged(Context context,String id,int status,String... action) {
        // One intent per action, each carrying the same id and status; if no action is given,
        // nothing is sent.
        for (String temp : action) {
            Intent intent = new Intent(temp);
            intent.putExtra("id",id);
            intent.putExtra("status",status);
            notifyDataChanged(context,intent);
        }
    }

    public static void notifyDataChanged(Context context,Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void registerMsgReceiver(String... filter) {
        IntentFilter intentFilter = new IntentFilter();

        for(String temp:filter){
            intentFilter.addAction(temp);
        }

        // The receiver object is created once, and each call registers it again with the new
        // filter.
        if (mMsgReceiver == null) {
            mMsgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // While isInResume is false, messages are queued for onResume instead of
                    // touching the list.
                    if (isInResume()) {
                        onMessageReceive(context, intent);
                    } else {
                        mReceiverCached.add(intent);
                    }
                }
            };
        }

        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(mMsgReceiver, intentFilter);
    }

    public void onMessageReceive(Context context, Intent intent) {
        // Actions other than the unit change fall through and are ignored.
        switch (intent.getAction()) {
            case "com.talleno.propertycloud.CHANGE.UNIT":
                // Resets paging to index 0, reloads and scrolls to the top; the adapter refresh
                // here redraws only the items it already holds.
                mPrlvSearchResult.setPageIndex(0);
                loadData(0, 20);
                mAdapter.notifyDataSetChanged();
                mListView.invalidateViews();
                mListView.setSelection(0);
                break;
        }
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * container is the adapter's backing list and attach is the page just loaded. The list widget
     * decides whether this load clears old data and whether to append the page; the flags are then
     * copied from it so that a rebuilt view can restore them.
     */
    public <T> void onDataLoadFinish(List<T> container, List<T> attach) {
        if (mPrlvSearchResult.isClearAllData()) {
            container.clear();
        }

        if (mPrlvSearchResult.onLoadSuccessed(attach)) {
            container.addAll(attach);
        }

        isEmpty = mPrlvSearchResult.isEmpty();
        hasMore = mPrlvSearchResult.hasMore();
        isError = false;

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Setting the error flag lets a rebuilt view show load-more in its error state.
     */
    public void onDataLoadFailed() {
        mPrlvSearchResult.onLoadMoreError(-1, null);
        isError = true;
    }

    public void onDataLoadNoInternet() {
        mPrlvSearchResult.setViewState(VIEW_STATE_NO_INTERNET);
        isError = true;
        hasInternet = false;
    }

    public abstract void loadData(int pageIndex, int pageSize);

    public abstract BaseAdapter createAdapter();

    /**
     * Drops the list view but keeps the adapter and flags for the next view.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        mScrollY = mListView.getScrollY();
        mListView = null;
    }

    /**
     * Unregisters here rather than in onDestroyView, matching the registration made when the
     * instance is created.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mMsgReceiver);
    }
}
