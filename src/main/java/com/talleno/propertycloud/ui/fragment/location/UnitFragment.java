/*
 * Lets the user pick a Unit within the city named by the fragment's Request. onViewCreated injects
 * dependencies and reads the city code, city name and returnData flag. It then sets up a paged
 * pull-to-refresh list loaded through findUnitListWithRight, plus a search list that a
 * QuickSearchHandler fills from findUnitListByUnitName as the user types. Both adapters get the
 * same LiveplaceHandler, which hands a chosen Unit to chooseLiveplace. That method either returns
 * the Unit to the caller or saves it on the server, then locally, and opens HomeActivity.
 */
package com.talleno.propertycloud.ui.fragment.location;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.fragmentmaster.app.Request;
import com.talleno.lib.helper.SafeHandler;
import com.talleno.lib.helper.Utils;
import com.talleno.lib.widget.pullrefresh.PullRefreshListView;
import com.talleno.lib.widget.wheelview.BasePullRefreshList;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.adapter.AtzoneLiveplaceAdapter;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.MessageObserver;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.tools.QuickSearchHandler;
import com.talleno.propertycloud.common.widgets.EmptyViewBuilder;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseListResponse;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class UnitFragment extends CommunityFragment {

    @Bind(R.id.txtSearchKey)
    EditText mTxtSearchKey;
    @Bind(R.id.rl_searchbar_container)
    RelativeLayout mRlSearchbarContainer;
    @Bind(R.id.lv_city)
    PullRefreshListView mLvCity;
    @Bind(R.id.lv_search_unit)
    ListView mLvSearchUnit;
    @Inject
    PropertyService mBasedataService;
    @Inject
    DataManager mDataManager;

    /**
     * Inner ListView of mLvCity, taken in initListView; while it is null, the one-time list setup
     * there has not run yet.
     */
    ListView mLvUnit;

    private String mCurCityCode, mCurCityName;

    /**
     * Set from the request's returnData extra; when true, a chosen unit goes back to the caller
     * instead of being saved.
     */
    boolean mReturnDataWhenFinish = false;
    //实例化搜索帮助对象
    private QuickSearchHandler mSearchUtil = new QuickSearchHandler();
    /**
     * Backing list of the search adapter; refreshUI and onBackPressed clear and refill this same
     * object, because the adapter was built around it.
     */
    List<Unit> mSearchResult = new ArrayList<>();
    private List<Unit> mListData = new ArrayList<>();
    private AtzoneLiveplaceAdapter mLiveplaceAdapter;
    private LiveplaceHandler mHandler = new LiveplaceHandler(this);

    /**
     * Routes messages to the fragment: only what == 1 is acted on, with msg.obj cast to Unit; any
     * other code is ignored.
     */
    private static class LiveplaceHandler extends SafeHandler<UnitFragment> {
        public LiveplaceHandler(UnitFragment objs) {
            super(objs);
        }

        @Override
        public void handlerMessageAction(Message msg) {
            UnitFragment fragment = getObj();
            switch (msg.what) {
                case 1://选择小区
                    Unit selLivePlace = (Unit) msg.obj;
                    fragment.chooseLiveplace(selLivePlace);
                    break;
            }
        }

    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection must happen here, before initPlaceList and the search setup use
        // mBasedataService and mDataManager.
        App.getInjectGraph().inject(this);
        setBarTitle(R.string.title_choice_units);
        Request request = getRequest();
        // The city code scopes both the paged list and every search query; the city name is only
        // shown in the header when no unit has been saved.
        mCurCityCode = request.getStringExtra("cityCode");
        mCurCityName = request.getStringExtra("cityName");
        mReturnDataWhenFinish = request.getBooleanExtra("returnData", false);

        Utils.setImageHint(mTxtSearchKey, getActivity(), getString(R.string.atzone_hint_search_liveplace), R.mipmap.ic_search, getResources().getDimension(R.dimen.font14));
        initPlaceList();
        initSearchList();
    }

    private void initSearchList() {
        mTxtSearchKey.addTextChangedListener(new TextWatcher() {
            // Created on the first text change and reused afterwards, so the search list gets its
            // adapter only once.
            private AtzoneLiveplaceAdapter mUnitAdapter = null;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                final String searchKey = s.toString();
                if (mUnitAdapter == null) {
                    mUnitAdapter = new AtzoneLiveplaceAdapter(getActivity(), mSearchResult, mHandler);
                    mLvSearchUnit.setAdapter(mUnitAdapter);
                }
                // Empty text hides the search list and empties its results instead of querying.
                if (TextUtils.isEmpty(searchKey)) {
                    mSearchResult.clear();
                    mUnitAdapter.notifyDataSetChanged();
                    mLvSearchUnit.setVisibility(View.GONE);
                } else {
                    // Each non-empty change queues a new task. progress starts the request and
                    // reports its list, or null on error, through notifyProgressEnd; refreshUI
                    // copies a list into mSearchResult.
                    mSearchUtil.setSearchComplete(false);
                    mLvSearchUnit.setVisibility(View.VISIBLE);
                    mLvSearchUnit.setVerticalScrollBarEnabled(false);
                    mSearchUtil.addTask(new QuickSearchHandler.SearchTask<List<Unit>>() {
                        @Override
                        public void progress() {
                            mBasedataService.findUnitListByUnitName(mCurCityCode, searchKey, mDataManager.getToken())
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseAction<BaseListResponse<Unit>>(UnitFragment.this) {
                                        @Override
                                        public void onSuccessedCall(BaseListResponse<Unit> response) {
                                            List<Unit> listData = response.getListData();
                                            notifyProgressEnd(listData);
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            throwable.printStackTrace();
                                            // Reporting null on error makes refreshUI show an
                                            // empty result instead of the previous query's units.
                                            notifyProgressEnd(null);
                                        }
                                    });
                        }

                        @Override
                        public void refreshUI(List<Unit> data) {
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            // The list is refilled in place rather than replaced, so the adapter
                            // keeps seeing the same object.
                            mSearchResult.clear();
                            mSearchResult.addAll(data);
                            mUnitAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }

    /**
     * 添加当前城市/小区信息视图
     */
    private void addCurCityView() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_atzone_location, null, false);
        TextView tvHint = (TextView) view.findViewById(R.id.tv_hint);
        TextView tvCity = (TextView) view.findViewById(R.id.tv_city_location);
        TextView tvCityUnit = (TextView) view.findViewById(R.id.tv_city_nuit);
        tvCityUnit.setVisibility(View.VISIBLE);
        String currentUnit = mDataManager.getUnitName();
        // With no saved unit name, the header labels and shows the current city; otherwise it
        // shows the saved unit.
        if (TextUtils.isEmpty(currentUnit)) {//当前并无选择小区
            tvHint.setText(R.string.atzone_name_cur_city);
            tvCity.setText(mCurCityName);
        } else {
            tvHint.setText(R.string.atzone_name_cur_unit);
            tvCity.setText(currentUnit);
        }
        mLvUnit.addHeaderView(view);
        mLvUnit.setVerticalScrollBarEnabled(false);//隐藏滚动条
    }

    /**
     * 选择小区
     */
    private void chooseLiveplace(Unit selLivePlace) {
        // With returnData, the unit is put in a Request under liveplaceInfo and returned with
        // RESULT_OK, and nothing is saved.
        if (mReturnDataWhenFinish) {//如果指定带结果返回则这里直接返回
            Request resultIntent = new Request();
            resultIntent.putExtra("liveplaceInfo", selLivePlace);
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        } else {//保存所选小区
            saveLastUnit(selLivePlace);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses a visible search list. The adapter cast is reached only then, and
        // the list becomes visible only after afterTextChanged has set the adapter. Back reaches
        // the superclass only when the search list is hidden.
        if (mLvSearchUnit.getVisibility() == View.VISIBLE) {
            mSearchResult.clear();//清空之前的数据
            mLvSearchUnit.setVisibility(View.GONE);
            ((BaseAdapter) mLvSearchUnit.getAdapter()).notifyDataSetChanged();//刷新页面
        }else{
            super.onBackPressed();
        }
    }

    /**
     * 初始化小区列表
     */
    void initPlaceList() {
        initListView();
    }

    /**
     * 初始化ListView
     */
    void initListView() {
        // First setup: pages of 30 numbered from 1, with the adapter, load listener and
        // empty-state view attached once.
        if (mLvUnit == null) {
            mLvCity.setPageSize(30);
            mLvCity.setStartPageIndex(1);
            mLvUnit = mLvCity.getListView();
            mListData = new ArrayList<>();
            mLiveplaceAdapter = new AtzoneLiveplaceAdapter(getActivity(), mListData, mHandler);
            mLvCity.setPullRefreshListener(new BasePullRefreshList.PullRefreshListener() {
                @Override
                public void onLoadData(int pageIndex, int pageSize) {
                    loadData(pageIndex, pageSize);
                }
            });
            // The empty-state view is built from the empty-unit hint string and icon.
            mLvCity.attachState(2, new EmptyViewBuilder(R.string.atzone_hint_empty_unit, R.mipmap.icon_empty));
            mLvCity.setAdapter(mLiveplaceAdapter);
        }
        // A refresh and the header view are applied on every call, not just on first setup.
        mLvCity.autoRefreshData();
        mLvCity.setVerticalScrollBarEnabled(false);
        addCurCityView();
    }

    /**
     * 加载数据源
     */
    void loadData(final int index, int size) {
        // Fetches one page of units for the current city with the session token; results are
        // delivered on the main thread, where the list and adapter are changed.
        mBasedataService.findUnitListWithRight(mCurCityCode, index, size, mDataManager.getToken(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new BaseAction<BaseListResponse<Unit>>(this) {
                            @Override
                            public void onSuccessedCall(BaseListResponse<Unit> response) {
                                // A refresh empties the list before adding the new page, while
                                // later pages append. For example, a refresh replaces the list
                                // with page 1's 30 units, and page 2 adds up to 30 more. Data is
                                // added only when onLoadSuccessed accepts it, but the adapter is
                                // notified either way.
                                if (mLvCity.isClearAllData()) {//刷新数据
                                    mListData.clear();
                                }
                                if (mLvCity.onLoadSuccessed(response.getListData())) {
                                    mListData.addAll(response.getListData());
                                }
                                mLiveplaceAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailedCall(BaseListResponse<Unit> response) {
                                super.onFailedCall(response);
                                // A failure reported by the server passes its description to the
                                // list's failed state, after the base handling.
                                mLvCity.onLoadFailed(response.getDesc());
                            }
                        }, new ThrowableAction(this) {
                            @Override
                            public void call(Throwable throwable) {
                                // Request errors also put the list into its failed state, passing
                                // the throwable itself.
                                mLvCity
                                        .onLoadFailed(throwable);
                            }
                        }
                );
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_unit;
    }

    /**
     * 保存选择的小区数据，并跳转到展示页面
     */
    private void saveUnitData(Unit unit) {
        // The unit is stored locally only after the server has recorded it as the last unit in
        // saveLastUnit.
        mDataManager.saveUnitInfo(unit);
        //刷新消息数
        MessageObserver.notifyMessageChanged(getActivity(), R.string.bc_refresh_msg_count);
        jumpToMain();
    }

    /**
     * 跳转到主页面
     */
    private void jumpToMain() {
        //跳转进主页
        Intent intent = new Intent(getActivity(), HomeActivity.class);
        // When App reports no HomeActivity, NEW_TASK with CLEAR_TASK starts it in a fresh task and
        // removes the current one. Otherwise CLEAR_TOP with SINGLE_TOP returns to the existing
        // HomeActivity and closes the activities above it.
        if (!App.get(getActivity()).containActivity(HomeActivity.class)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(intent);
    }

    private void saveLastUnit(final Unit unit) {
        // The progress dialog opened here is closed only in onCompletedCall.
        ProgressDlgHelper.openDialog(getActivity());
        mBasedataService.saveLastUnitIdData(unit.getId(), mDataManager.getToken()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse>(this) {
                    @Override
                    public void onSuccessedCall(BaseResponse response) {
                        // Only a successful server save leads to the local save and navigation; on
                        // failure the server's description is shown and the user stays on this
                        // screen.
                        saveUnitData(unit);
                    }

                    @Override
                    public void onFailedCall(BaseResponse response) {
                        showMsg(response.getDesc());
                    }

                    @Override
                    public void onCompletedCall(BaseResponse response) {
                        ProgressDlgHelper.closeDialog();
                    }
                }, new ThrowableAction(this));
    }
}
