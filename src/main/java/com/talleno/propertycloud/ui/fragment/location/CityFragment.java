/*
 * Lets the user pick a Unit and saves it as the current one. onViewCreated reads the launch mode
 * and login flag, then initView attaches the search watcher, requests recent units, opens a
 * progress dialog and starts CitysLoadingTask. That task's request fills allUnitDatas and builds
 * the adapter on the main thread. The list switches between all, recent and search contents;
 * currentType records which mode is showing, adapterDatas is the shared list the adapter displays,
 * and the Unit lists are indexed by row clicks. A click posts the unit id to the server, stores
 * user and unit data in DataManager and finishes the activity, while adapter events go through
 * EventHandler.
 */
package com.talleno.propertycloud.ui.fragment.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fragmentmaster.app.Request;
import com.talleno.lib.helper.SafeHandler;
import com.talleno.lib.helper.Utils;
import com.talleno.lib.widget.sectionbar.SectionBar;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.adapter.AtzoneCityAdapter;
import com.talleno.propertycloud.apis.PatrolService;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.AtzoneHandle;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.tools.QuickSearchHandler;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.LocationBean;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.models.request.UnitRequest;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CityFragment extends CommunityFragment {
    @Bind(R.id.txtSearchKey)
    EditText mTxtSearchKey;
    @Bind(R.id.tv_total_unit)
    TextView mTvTotalUnit;
    @Bind(R.id.tv_search)
    TextView mTvSearch;
    @Bind(R.id.rl_searchbar_container)
    RelativeLayout mRlSearchbarContainer;
    @Bind(R.id.sbCity)
    SectionBar mSbCity;
    @Bind(R.id.lv_city)
    ListView mLvCity;
    @Bind(R.id.lv_search_result)
    ListView mLvSearchResult;

    /**
     * Replaced by the converted all-units list each time CitysLoadingTask publishes.
     */
    private List<LocationBean> mLocationData = new ArrayList<LocationBean>();

    /**
     * When true, onBackPressed keeps the user on the choose-units screen and shows a prompt
     * instead; it is read from the is_from_login extra and defaults to false.
     */
    private boolean isFromLogin;
    // 启动该fragment的方式
    private int mLaunchMode = 4;

    private AtzoneCityAdapter mAdapter; // 城市列表适配器

    // 事件响应处理者
    private EventHandler mEventHandler = new EventHandler(this); // 城市列表适配器回传的事件处理

    // 快速搜索处理器
    private QuickSearchHandler mQuickSearchUtil = new QuickSearchHandler();
    /**
     * Runs on a worker thread from executeSearch and keeps its previous result between calls.
     */
    private TextListSearchHandle mQueryHandler = new TextListSearchHandle();
    @Inject
    DataManager mDataManager;
    @Inject
    PropertyService propertyService;

    @Inject
    PatrolService patrolService;

    /**
     * Injection happens in the constructor, so mDataManager, propertyService and patrolService are
     * set before any lifecycle callback uses them.
     */
    public CityFragment() {
        App.getInjectGraph().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout given by getContentViewLayoutId; binding has to
        // follow here so the @Bind fields are non-null by the time onViewCreated runs.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding sets all seven view fields to null, so code that runs after this must not
        // touch them.
        ButterKnife.unbind(this);
    }

    @OnClick(R.id.tv_search)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                // The label is hidden while in search mode, so a click normally comes from choose
                // mode and switchType moves into search mode with the recent list.
                switchType();
                // Focus is made possible and requested before showSoftInput, because the keyboard
                // opens only for a focused view.
                mTxtSearchKey.setFocusable(true);
                mTxtSearchKey.setFocusableInTouchMode(true);
                mTxtSearchKey.requestFocus();
                InputMethodManager inputManager =
                        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(mTxtSearchKey, 0);
                break;
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_atzone;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setBarTitle(R.string.title_choice_units);
        // launchmode defaults to 4; EventHandler handles 2 and 3 separately and sends every other
        // value down its default path.
        mLaunchMode = getRequest().getIntExtra("launchmode", 4);
        isFromLogin = getRequest().getBooleanExtra("is_from_login", false);
        // initView starts both data loads; the list stays empty until CitysLoadingTask publishes.
        initView();

        mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the Unit list for the current mode, because the
                // adapter rows are converted from that list in the same order; for example, in
                // TYPE_RECENT position 2 selects recentUnitData.get(2). While currentType is still
                // 0, no case matches and the click does nothing.
                switch (currentType) {
                    case TYPE_SEARCH:
                        chooseLiveplace(mSearchData.get(position));
                        break;
                    case TYPE_RECENT:
                        chooseLiveplace(recentUnitData.get(position));
                        break;
                    case TYPE_ALL:
                        chooseLiveplace(allUnitDatas.get(position));
                        break;
                }
            }
        });
    }

    /**
     * Records the chosen unit on the server as the last one used, keeping a progress dialog open.
     * On success the response data carries the unit nature, which is saved with the unit before
     * the activity closes.
     */
    private void chooseLiveplace(final Unit unit) {
        ProgressDlgHelper.openDialog(getActivity());
        propertyService.saveLastUnitIdData(unit.getId(), mDataManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse>(CityFragment.this) {
                    @Override
                    public void onSuccessedCall(BaseResponse data) {
                        int unitNature = 0;
                        try {
                            // The data arrives as a Double, for example 2.0, so it is unboxed and
                            // truncated to int. If it is null or of another type, the exception is
                            // caught and the nature stays 0.
                            unitNature = (int) (double) data.getData();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        saveUnitData(unit, unitNature);
                    }

                    @Override
                    public void onFailedCall(BaseResponse data) {
                        // On failure the server's description is shown and the dialog closed; the
                        // fragment stays open so another unit can be picked.
                        showMsg(data.getDesc());
                        ProgressDlgHelper.closeDialog();
                    }

                    @Override
                    public void onCompletedCall(BaseResponse data) {
                        ProgressDlgHelper.closeDialog();
                    }
                }, new ThrowableAction(CityFragment.this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ProgressDlgHelper.closeDialog();

                    }
                });

    }

    /**
     * With no stored user only the unit is saved. Otherwise the unit and its nature are also
     * written onto the user, and the user is persisted before leaving.
     */
    private void saveUnitData(Unit unit, int unitNature) {
        User userInfo = mDataManager.getUserInfo();
        if (userInfo != null) {
            userInfo.setUnitModel(unit);
            userInfo.getUnitModel().setNature(unitNature);
            userInfo.setNature(unitNature);
            mDataManager.saveUserInfo(userInfo);
        }
        mDataManager.saveUnitInfo(unit);
        jumpToMain();
    }

    /**
     * Finishing the host activity, not just this fragment, ends the whole choose-unit screen.
     */
    private void jumpToMain() {
        ProgressDlgHelper.closeDialog();
        getActivity().finish();
    }

    private void initView() {
        // 添加搜索事件
        setupSearchEvent();
        getRecentDatas();
        // The dialog stays open until CitysLoadingTask publishes or its request fails.
        ProgressDlgHelper.openDialog(getContext(), "", false);
        new CitysLoadingTask().execute();
    }

    /**
     * These Unit lists back the all, recent and search modes; adapterDatas holds their
     * LocationBean conversion in the same order.
     */
    private List<Unit> allUnitDatas = new ArrayList<>();
    private List<Unit> recentUnitData = new ArrayList<>();
    private List<Unit> mSearchData = new ArrayList<>();
    /**
     * Clearing the text triggers afterTextChanged with an empty key, which switches the list to
     * recent units.
     */
    private void clearSearchKey() {
        mTxtSearchKey.setText("");
    }

    private void setupSearchEvent() {
        // 添加事件搜索
        mTxtSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty key restores the recent units at once; any other key starts a search
                // whose results replace the list later.
                String searchKey = s.toString();
                if (TextUtils.isEmpty(searchKey)) {
                    adapterDatas.clear();
                    adapterDatas.addAll(replaceList(recentUnitData));
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    currentType = TYPE_RECENT;
                    mTvTotalUnit.setText(R.string.recent_unit);
                } else {
                    executeSearch(searchKey);
                }
            }
        });
    }

    /**
     * The task's progress step does the matching on a new thread against allUnitDatas and reports
     * the list through notifyProgressEnd; refreshUI then shows it.
     */
    private void executeSearch(final String key) {
        mQuickSearchUtil.addTask(new QuickSearchHandler.SearchTask<List<Unit>>() {
            @Override
            public void progress() {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<Unit> searchData = mQueryHandler.executeSearch(key, allUnitDatas);
                        notifyProgressEnd(searchData);
                    }
                }).start();

            }

            @Override
            public void refreshUI(List<Unit> searchData) {
                // Results are skipped if the box is empty by the time they are shown, so a search
                // that finishes after the text was cleared cannot replace the recent list.
                if (!TextUtils.isEmpty(mTxtSearchKey.getText())) {
                    mSearchData.clear();
                    mSearchData.addAll(searchData);
                    adapterDatas.clear();
                    adapterDatas.addAll(replaceList(searchData));
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    currentType = TYPE_SEARCH;
                    // The header shows the number of matches, and row clicks now index
                    // mSearchData.
                    mTvTotalUnit.setText("搜索到" + searchData.size() + "个小区");
                }
            }
        });
    }

    /**
     * Converts each Unit into the LocationBean the adapter shows, one to one and in order, which
     * is what lets list positions index the Unit lists. The unit name goes into the city-name
     * field and the head-letter string into the id.
     */
    private List<LocationBean> replaceList(List<Unit> units) {
        List<LocationBean> allCity = new ArrayList<>();
        for (Unit unitModel : units) {
            LocationBean locationBean = new LocationBean();
            locationBean.setCityName(unitModel.getName());
            locationBean.setOwnerCityName(unitModel.getCityName());
            locationBean.setTownName(unitModel.getTownName());
            locationBean.setId(unitModel.getNameHeadLetter());
            allCity.add(locationBean);
        }
        return allCity;
    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }

    @Override
    public void onBackPressed() {
        // The bar title decides what back does. In choose mode it leaves, unless the screen was
        // opened from login. In search mode it returns to the full list instead of leaving. Any
        // other title does nothing.
        if (getBarTitle().equals(getString(R.string.title_choice_units))) {
            if (isFromLogin) {
                //拦住
                Utils.showMsg(getContext(), "请选择小区");
            } else {
                super.onBackPressed();
            }
        } else if (getBarTitle().equals(getString(R.string.title_search_unit))) {
            switchType();
        }
    }

    /**
     * Handles messages posted by the city adapter. SafeHandler supplies the fragment through
     * getObj, and what 1 carries the chosen LocationBean in obj.
     */
    private static class EventHandler extends SafeHandler<CityFragment> {
        public EventHandler(CityFragment objs) {
            super(objs);
        }

        @Override
        public void handlerMessageAction(Message msg) {
            CityFragment cityFragment = getObj();
            LocationBean city = null;
            switch (msg.what) {
                case 1:
                    city = (LocationBean) msg.obj;
                    Request request = new Request(UnitFragment.class);
                    // The launch mode picks the outcome: mode 2 returns the city as this
                    // fragment's result and closes it; mode 3 opens UnitFragment expecting a
                    // result with request code 101; any other mode opens it plainly.
                    if (cityFragment.mLaunchMode == 2) {
                        request.putExtra("cityInfo", city);
                        cityFragment.setResult(Activity.RESULT_OK, request);
                        cityFragment.finish();
                    } else if (cityFragment.mLaunchMode == 3) {
                        request.putExtra("cityName", city.getCityName());
                        request.putExtra("cityCode", city.getCityCode());
                        request.putExtra("returnData", true);
                        cityFragment.startFragmentForResult(request, 101);
                    } else {
                        // 其它模式
                        request.putExtra("cityName", city.getCityName());
                        request.putExtra("cityCode", city.getCityCode());
                        cityFragment.startFragment(request);
                        // The search key is cleared after opening UnitFragment, so the box is
                        // empty and the list shows recent units on return.
                        cityFragment.clearSearchKey();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // 当前列表类型：TYPE_ALL 为全部小区，TYPE_RECENT 为最近小区，TYPE_SEARCH 为搜索结果
    private int currentType;
    private List<LocationBean> adapterDatas = new ArrayList<>();

    /**
     * These are the values stored in currentType. Its initial value 0 matches none of them, so row
     * clicks do nothing until a mode is set.
     */
    public final int TYPE_ALL = 1;
    public final int TYPE_RECENT = 2;
    public final int TYPE_SEARCH = 3;

    /**
     * Fetches recently used units. On success the result replaces recentUnitData, or an empty list
     * when the server sends none. It appears only once search mode is entered or the search box is
     * cleared.
     */
    private void getRecentDatas() {
        UnitRequest request = new UnitRequest();
        request.setToken(mDataManager.getToken());
        propertyService.lastFocusUnits(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse<List<Unit>>>(getContext()) {
                    @Override
                    public void onSuccessedCall(BaseResponse<List<Unit>> data) {
                        recentUnitData = data.getData() == null ? new ArrayList<Unit>() : data.getData();
                    }

                    @Override
                    public void onFailedCall(BaseResponse<List<Unit>> data) {
                        super.onFailedCall(data);
                    }
                }, new ThrowableAction(getContext()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
    }

    /**
     * The bar title doubles as the mode flag. The choose title switches to search mode showing
     * recent units; the search title switches back to the full list with its count. Each branch
     * rebuilds adapterDatas from the matching Unit list and sets currentType, so row clicks stay
     * indexed correctly.
     */
    private void switchType() {
        if (getBarTitle().equals(getString(R.string.title_choice_units))) {
            setBarTitle(R.string.title_search_unit);
            mTxtSearchKey.setVisibility(View.VISIBLE);
            mTvSearch.setVisibility(View.GONE);
            mSbCity.setVisibility(View.GONE);
            mTvTotalUnit.setText(R.string.recent_unit);
            adapterDatas.clear();
            adapterDatas.addAll(replaceList(recentUnitData));

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            currentType = TYPE_RECENT;
        } else if (getBarTitle().equals(getString(R.string.title_search_unit))) {
            setBarTitle(R.string.title_choice_units);
            mTxtSearchKey.setVisibility(View.GONE);
            mTvSearch.setVisibility(View.VISIBLE);
            mSbCity.setVisibility(View.VISIBLE);
            mTvTotalUnit.setText("共有" + allUnitDatas.size() + "个小区");
            adapterDatas.clear();
            adapterDatas.addAll(replaceList(allUnitDatas));

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            currentType = TYPE_ALL;
        }
    }

    // 检索城市或小区
    public class TextListSearchHandle implements Comparator<Unit> {

        List<Unit> mPreRetList; // 上一次运算结果
        String mPreSearchKey = "";

        /**
         * Matches in two tiers: units whose trimmed name starts with the key, then those whose
         * name contains it. For a key starting with an ASCII letter, units whose name misses are
         * also tried against the head-letter string with the lowercased key. For example, key 'h'
         * with head letter 'hy' joins the first tier, and with 'yh' the second. Each tier is
         * sorted by city-name length, then the tiers are joined.
         */
        public List<Unit> executeSearch(String searchKey, List<Unit> listSearchTarget) {
            // 如果目标未发生变化则取消目标
            if (!TextUtils.isEmpty(mPreSearchKey) && mPreSearchKey.equals(searchKey)) {
                return mPreRetList;
            }

            // afterTextChanged never sends an empty key, since it handles empty text itself, so
            // this null does not reach refreshUI from there.
            if (TextUtils.isEmpty(searchKey)) {
                // 如果文本为空时内部结果为空
                return null;
            }

            // With a null target list, the previous result is returned unchanged.
            if (listSearchTarget != null) {
                List<Unit> listStart = new ArrayList<Unit>();
                List<Unit> listContains = new ArrayList<Unit>();

                // 查找到所有结果
                for (int s = 0; s < listSearchTarget.size(); ++s) {

                    Unit unit = listSearchTarget.get(s);
                    if (!TextUtils.isEmpty(unit.getName())) {
                        // Name matching is case-sensitive and uses the trimmed name, so leading
                        // spaces do not block a prefix match.
                        if (unit.getName().trim().startsWith(searchKey)) {
                            listStart.add(unit);
                        } else if (unit.getName().trim().contains(searchKey)) {
                            listContains.add(unit);
                        } else {
                            // Only keys whose first character is A to Z or a to z fall back to
                            // head letters, which are compared with the lowercased key.
                            if ((searchKey.charAt(0) <= 'Z' && searchKey.charAt(0) >= 'A')
                                    || (searchKey.charAt(0) <= 'z' && searchKey.charAt(0) >= 'a')) {
                                String lowerKey = searchKey.toLowerCase();
                              if (unit.getNameHeadLetter().startsWith(lowerKey)) {
                                    listStart.add(unit);
                                } else if (unit.getNameHeadLetter().contains(lowerKey)) {
                                    listContains.add(unit);
                                }
                            }
                        }
                    }
                }

                // 对所有结果进行排序
                if (listStart.size() > 0) {
                    // Collections.sort is stable, so units with the same city-name length keep
                    // their order from listSearchTarget.
                    Collections.sort(listStart, this);
                }
                if (listContains.size() > 0) {
                    Collections.sort(listContains, this);
                    listStart.addAll(listContains);
                }

                // 记录本次结果
                mPreRetList = listStart;

                // 一次输出本次结果
                return mPreRetList;

            }

            return mPreRetList;
        }

        /**
         * Orders by city-name length only, shorter first; equal lengths compare as 0 whatever the
         * names are.
         */
        @Override
        public int compare(Unit lhs, Unit rhs) {
            if (lhs.getCityName().length() > rhs.getCityName().length()) {
                return 1;
            }

            if (lhs.getCityName().length() < rhs.getCityName().length()) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * doInBackground loads the hot-city list and starts the all-units request. The request's
     * success callback runs on the main thread, fills allUnitDatas and calls publishProgress with
     * the hot cities and all units. onProgressUpdate then builds the adapter.
     */
    class CitysLoadingTask extends AsyncTask<String, List<LocationBean>, List<LocationBean>> {
        @Override
        protected List<LocationBean> doInBackground(String... params) {
            // Loading is skipped when the view is already gone.
            if (isViewDestroy()) {
                return null;
            }
            List<LocationBean> hotCity = AtzoneHandle.getHotCityData(getActivity());
            List<LocationBean> allCity = new ArrayList<LocationBean>();
            getAllCitys(hotCity, allCity);
            return allCity;
        }

        private void getAllCitys(final List<LocationBean> hotCity, final List<LocationBean> allCity) {

            UnitRequest request = new UnitRequest();
            request.setToken(mDataManager.getToken());
            propertyService.unitsAsUnitNameLetter(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAction<BaseResponse<List<Unit>>>(getContext()) {
                        @Override
                        public void onSuccessedCall(BaseResponse<List<Unit>> data) {
                            if (data.getData() != null) {
                                allUnitDatas = data.getData();
                                mTvTotalUnit.setText("共有" + allUnitDatas.size() + "个小区");
                                // allCity is cleared before it is refilled, so a repeated success
                                // does not duplicate entries.
                                allCity.clear();
                                allCity.addAll(replaceList(allUnitDatas));
                                // Argument order matters: onProgressUpdate reads values[0] as the
                                // hot cities and values[1] as all units.
                                publishProgress(hotCity, allCity);
                            } else {
                                ProgressDlgHelper.closeDialog();
                            }
                        }

                        @Override
                        public void onFailedCall(BaseResponse<List<Unit>> data) {
                            super.onFailedCall(data);
                            ProgressDlgHelper.closeDialog();
                        }
                    }, new ThrowableAction(getContext()) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            ProgressDlgHelper.closeDialog();
                            e.printStackTrace();
                        }
                    });
        }

        @Override
        protected void onProgressUpdate(List<LocationBean>... values) {
            super.onProgressUpdate(values);

            // Returns without touching views if the view was destroyed in the meantime, since
            // unbind sets the bound fields to null.
            if (isViewDestroy()) {
                return;
            }

            mLocationData = values[1];
            adapterDatas.clear();
            adapterDatas.addAll(values[1]);
            // The adapter is given adapterDatas itself, so later mode switches only refill that
            // list and call notifyDataSetChanged; row events from the adapter go to mEventHandler.
            mAdapter = new AtzoneCityAdapter(getActivity(), values[0], adapterDatas,
                    mEventHandler);
            currentType = TYPE_ALL;
            mLvCity.setAdapter(mAdapter);
            // The section bar is attached to mLvCity only after its adapter is set.
            mSbCity.setListView(mLvCity);
            ProgressDlgHelper.closeDialog();
        }
    }

    /**
     * Only permission results carrying this request code are examined below.
     */
    final int REQUEST_CODE_PERMISSION = 0x00001000;

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {

            if (requestCode == REQUEST_CODE_PERMISSION) {

                // The lengths guard against null arrays and against grantResults being shorter
                // than permissions; past its end, each permission is checked directly with
                // Utils.hasPermission.
                int size = permissions == null ? 0 : permissions.length;
                int resSize = grantResults == null ? 0 : grantResults.length;
                boolean hasPermission = false;
                String warmMsg = null;
                int warmType = 0;
                for (int i = 0; i < size; i++) {
                    if (permissions[i] == null) {
                        continue;
                    }
                    if (i >= resSize) {
                        hasPermission =
                                Utils.hasPermission(getActivity(), permissions[i]);
                    } else {
                        hasPermission = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                    }
                    // Only the first denied permission is reported, then the method returns. For
                    // example, a denied ACCESS_NETWORK_STATE leaves warmType at 0, which picks the
                    // network warning; an unlisted permission sets -1 and picks the generic
                    // warning.
                    if (!hasPermission) {
                        switch (permissions[i]) {
                            case Manifest.permission.ACCESS_COARSE_LOCATION:
                                warmType = 2;
                                break;
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                warmType = 3;
                                break;
                            case Manifest.permission.ACCESS_NETWORK_STATE:
                                break;
                            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                warmType = 1;
                                break;
                            default:
                                warmType = -1;
                                break;
                        }
                        switch (warmType) {
                            case 3:
                            case 2:
                                warmMsg = getString(R.string.no_permission_location_warm);
                                break;
                            case 1:
                            case 0:
                                warmMsg = getString(R.string.no_permission_network_warm);
                                break;
                            default:
                                warmMsg = getString(R.string.no_permission_warm);
                                break;
                        }
                        Utils.showMsg(getActivity(), warmMsg);
                        return;
                    }
                }
            }
        } catch (Exception exp) {
            // Any exception during the check is printed and dropped, and no warning is shown.
            exp.printStackTrace();
        }
    }
}
