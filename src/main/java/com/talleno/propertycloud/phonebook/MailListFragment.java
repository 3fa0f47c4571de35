/*
 * Fetches a unit's grouped contact list from WyglService and shows it in an ExpandableListView
 * whose groups are all expanded and cannot be collapsed. It also offers a live search over the
 * same contacts. loadMailListData fills mDatas for the group adapter and flattens every group's
 * entries into mMailInfoList, which is the search source. Typing swaps the group list for a flat
 * result list, and each query is queued on QuickSearchHandler and ranked by TextListSearchHandle
 * on a new thread. One shared empty layout serves as the no-data, no-network and no-result
 * display, and tapping its icon reloads.
 */
package com.talleno.propertycloud.phonebook;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.adapter.MailListAdapter;
import com.talleno.propertycloud.adapter.MailSearchAdapter;
import com.talleno.propertycloud.apis.WyglService;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.tools.QuickSearchHandler;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.MailListBean;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 简介： 通讯录fragment
 */
public class MailListFragment extends CommunityFragment {

    @Bind(R.id.et_search_mailList)
    EditText mEtSearchMailList;
    @Bind(R.id.eLv_mailList)
    ExpandableListView mElvMailList;
    @Bind(R.id.lv_search_mailList)
    ListView mLvSearch;
    @Bind(R.id.tv_cancelSearch_mailList)
    TextView mTvCancelSearch;
    @Bind(R.id.rl_searchLayout_mailList)
    RelativeLayout mRlSearchLayout;

    @Bind(R.id.ll_dataLayout_mailList)
    LinearLayout mLlDataLayoutMailList;

    @Bind(R.id.iv_empty_icon)
    ImageView mIvEmptyIcon;
    @Bind(R.id.tv_empty_hint)
    TextView mTvEmptyHint;
    @Bind(R.id.btn_empty_action)
    Button mBtnEmptyAction;
    @Bind(R.id.rl_emptyLayout_mailList)
    RelativeLayout mRlEmptyLayoutMailList;

    @Bind(R.id.dividerLine_mailList)
    View mDividerLine;


    /**
     * Groups shown by mMailAdapter. loadMailListData appends to this list, so every caller clears
     * it first, or groups would appear twice.
     */
    private List<MailListBean> mDatas = new ArrayList<>();
    private MailListAdapter mMailAdapter;
    private InputMethodManager mImm;

    /**
     * All contacts of all groups in one list. initSearchData rebuilds it after each successful
     * load, and searches read a copy of it.
     */
    private List<MailListBean.MailInfo> mMailInfoList = new ArrayList<>();
    private QuickSearchHandler mQuickSearchUtil = new QuickSearchHandler();
    //搜索业务处理类
    private TextListSearchHandle mQueryHandler = new TextListSearchHandle();
    /**
     * Set by each loadMailListData call and unsubscribed in onDestroyView.
     */
    private Subscription mSubscription;

    /**
     * Touches the bound view fields, so it must run after binding. onViewCreated calls it only
     * after injection.
     */
    public void initContentView() {
        // Passing null removes the default expand/collapse indicator on each group.
        mElvMailList.setGroupIndicator(null);
        mMailAdapter = new MailListAdapter(getActivity(), mDatas);
        mElvMailList.setAdapter(mMailAdapter);

        //设置搜索框提示
        Utils.setImageHint(mEtSearchMailList, getActivity(), getString(R.string.mail_search_hint), R.mipmap.ic_search, getResources().getDimension(R.dimen.font14));

        mEtSearchMailList.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every text change lands here, including setText("") from cancel or from the page
                // becoming visible. Empty text restores the group list. Any other text shows the
                // search list before the query is queued, so refreshUI normally finds that list
                // VISIBLE.
                final String searchKey = s.toString();
                if (TextUtils.isEmpty(searchKey)) {
                    showSearchResult(false);
                } else {
                    showSearchResult(true);
                    executeSearch(searchKey);
                }
            }
        });

        mTvCancelSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text is what leaves search mode, through the watcher above.
                mEtSearchMailList.setText("");
                hideSoftInput();
            }
        });

        mIvEmptyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the retry from the empty layout. The old groups are cleared first
                // because a load appends.
                mDatas.clear();
                mMailAdapter.notifyDataSetChanged();
                loadMailListData();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the list is fetched again from the server.
        if (isVisibleToUser) {
            // mElvMailList is null while no view is bound, and this hint can arrive then, so the
            // reload only runs once views exist.
            if (mElvMailList != null) {
                mDatas.clear();
                mMailAdapter.notifyDataSetChanged();
                mMailInfoList.clear();
                loadMailListData();
            }
            if (mEtSearchMailList != null) {
                // Emptying the box also leaves search mode through the text watcher.
                mEtSearchMailList.setText("");
            }

        } else {
            if (mEtSearchMailList != null) {
                mEtSearchMailList.clearFocus();
            }

        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEtSearchMailList != null) {
            mEtSearchMailList.clearFocus();
        }
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_mail_list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Injection comes first because loadMailListData, reachable from initContentView's
        // listeners, reads mService and mDataManager.
        App.getInjectGraph().inject(this);
        initContentView();
    }

    @Inject
    WyglService mService;
    @Inject
    DataManager mDataManager;

    /**
     * 获取通讯录数据
     */

    private void loadMailListData() {
        // The dialog is closed in each of the three outcome callbacks below. The request runs on
        // the io scheduler and its callbacks run on the main thread, where they change views.
        ProgressDlgHelper.openDialog(getActivity());
        mSubscription = mService.getMailList(mDataManager.getUnitId(), mDataManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseResponse<List<MailListBean>>>(getActivity()) {
                    @Override
                    public void onSuccessedCall(BaseResponse<List<MailListBean>> response) {
                        if (response.getData() == null || response.getData().size() == 0) {//显示空服务布局
                            mLlDataLayoutMailList.setVisibility(View.GONE);
                            mRlEmptyLayoutMailList.setVisibility(View.VISIBLE);
                            mIvEmptyIcon.setImageResource(R.mipmap.icon_empty);
                            mTvEmptyHint.setText(R.string.load_empty);
                            ProgressDlgHelper.closeDialog();
                        } else {//刷新数据
                            mLlDataLayoutMailList.setVisibility(View.VISIBLE);
                            mRlEmptyLayoutMailList.setVisibility(View.GONE);
                            // Appends to mDatas, relying on callers having cleared it. The code
                            // then expands every group and rebuilds the flat search source from
                            // the same data.
                            mDatas.addAll(response.getData());
                            mMailAdapter.notifyDataSetChanged();
                            handleParentElv();

                            initSearchData(mDatas);
                            ProgressDlgHelper.closeDialog();
                        }
                    }

                    @Override
                    public void onFailedCall(BaseResponse<List<MailListBean>> response) {
                        super.onFailedCall(response);
                        // A failure reported by the server shows the response description and the
                        // same empty layout as an empty list.
                        showMsg(response.getDesc());
                        ProgressDlgHelper.closeDialog();
                        mLlDataLayoutMailList.setVisibility(View.GONE);
                        mRlEmptyLayoutMailList.setVisibility(View.VISIBLE);
                        mIvEmptyIcon.setImageResource(R.mipmap.icon_empty);
                        mTvEmptyHint.setText(R.string.load_empty);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        ProgressDlgHelper.closeDialog();
                        mLlDataLayoutMailList.setVisibility(View.GONE);
                        mRlEmptyLayoutMailList.setVisibility(View.VISIBLE);
                        // Any thrown error gets the no-internet icon and hint instead.
                        mIvEmptyIcon.setImageResource(R.mipmap.icon_no_internet);
                        mTvEmptyHint.setText(R.string.no_internet);
                    }
                });
    }

    /**
     * 是否开启搜索框业务
     */
    private void showSearchResult(boolean show) {
        if (show) {
            // Search mode hides the group list and shows the results and the cancel button.
            // Leaving it also hides the shared empty layout, which a no-result search may have
            // shown.
            mElvMailList.setVisibility(View.GONE);
            mLvSearch.setVisibility(View.VISIBLE);
            mTvCancelSearch.setVisibility(View.VISIBLE);
        } else {
            //隐藏空服务布局
            mRlEmptyLayoutMailList.setVisibility(View.GONE);
            mElvMailList.setVisibility(View.VISIBLE);
            mLvSearch.setVisibility(View.GONE);
            mTvCancelSearch.setVisibility(View.GONE);
        }

    }

    private void hideSoftInput() {
        if (mImm == null) {
            mImm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        mImm.hideSoftInputFromWindow(mEtSearchMailList.getWindowToken(), 0);
    }

    private void executeSearch(final String key) {
        // progress() copies the contacts, searches them on a new thread and passes the ranked list
        // to notifyProgressEnd. Because the key is non-empty and the copy is non-null, that result
        // is never null, and refreshUI relies on this when it calls data.size().
        mQuickSearchUtil.addTask(new QuickSearchHandler.SearchTask<List<MailListBean.MailInfo>>(){

            @Override
            public void progress() {
                // A copy taken on the main thread, where the list is cleared and refilled.
                final List<MailListBean.MailInfo> target = new ArrayList<>(mMailInfoList);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<MailListBean.MailInfo> result = mQueryHandler.executeSearch(key, target);
                        notifyProgressEnd(result);
                    }
                }).start();
            }

            @Override
            public void refreshUI(List<MailListBean.MailInfo> data) {
                mLvSearch.setAdapter(new MailSearchAdapter(getActivity(), data));

                // On no matches, the empty layout appears only if the result list was still
                // showing. The icon and hint switch to the no-result pair either way.
                if (data.size() == 0) {
                    if (mLvSearch.getVisibility() == View.VISIBLE) {
                        mRlEmptyLayoutMailList.setVisibility(View.VISIBLE);
                    }
                    mLvSearch.setVisibility(View.GONE);
                    mIvEmptyIcon.setImageResource(R.mipmap.icon_search_empty);
                    mTvEmptyHint.setText(R.string.search_empty);
                } else {
                    // A list already GONE is left hidden, so a result arriving after the box was
                    // cleared does not reopen search mode.
                    if (mLvSearch.getVisibility() == View.GONE) {
                        mLvSearch.setVisibility(View.GONE);
                    } else {
                        mRlEmptyLayoutMailList.setVisibility(View.GONE);
                        mLvSearch.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    private void initSearchData(List<MailListBean> dataList) {
        // The list is rebuilt from scratch, with each group's getList() entries appended in group
        // order, so ties in search ranking keep that order.
        mMailInfoList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            mMailInfoList.addAll(dataList.get(i).getList());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A pending list request must not reach the views unbound below.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
        ButterKnife.unbind(this);
    }

    private void handleParentElv() {
        //展开所有选项
        for (int i = 0; i < mDatas.size(); i++) {
            mElvMailList.expandGroup(i);
        }
        //伪点击事件，使组不能被点击
        mElvMailList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so the groups expanded above cannot be
                // collapsed.
                return true;
            }
        });
    }

    //获取汉字串拼音，英文字符不变
    private String getSpells(String name) {
        // Builds the string that letter searches match against. Chars below 128, which is exactly
        // when ch >> 7 is 0, are copied unchanged, uppercase included. Every other char becomes
        // the letter convert picks for it, or stays itself when getFirstLetter gives null.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            char ch = name.charAt(i);
            if (ch >> 7 == 0) {
                //英文字符没变
                buffer.append(ch);
            } else {
                // getFirstLetter returns null for a char GBK cannot encode; that char is kept as it
                // is.
                Character spell = getFirstLetter(ch);
                buffer.append(spell == null ? ch : spell);
            }
        }
        return buffer.toString();
    }

    //返回一个汉字的首字母
    public Character getFirstLetter(char chs) {
        // Encodes the char in GBK. A first byte from 1 to 127 marks a single-byte char and gives
        // null. Anything else goes to convert, which reads the first two bytes.
        byte[] gbkBytes = null;
        try {
            gbkBytes = String.valueOf(chs).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        if (gbkBytes[0] < 128 && gbkBytes[0] > 0) { // 非汉字
            return null;
        } else {
            return convert(gbkBytes);
        }

    }

    //通讯录首字母列表查找所需
    static final int[] secPosValueList = {1601,
            1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730,
            3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5600};

    /**
     * Pairs with secPosValueList: firstLetter[i] is chosen for values from secPosValueList[i] up
     * to, but not including, secPosValueList[i + 1]. Its 24 bounds make 23 ranges, one for each of
     * these 23 letters.
     */
    static final char[] firstLetter = {'a', 'b', 'c', 'd',
            'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};


    /**
     * Needs at least two bytes and changes the caller's array in place. Each byte is lowered by
     * 160 in byte arithmetic, then the first byte times 100 plus the second gives the value to
     * look up. Example: bytes that become 16 and 20 give 1620, which lies in [1601, 1637), so the
     * result is 'a'. A value under 1601, or 5600 and above, matches no range and returns '-'.
     */
    char convert(byte[] bytes) {
        char result = '-';
        int secPosValue = 0;
        int i;
        for (i = 0; i < bytes.length; i++) {
            bytes[i] -= 160;
        }
        secPosValue = bytes[0] * 100 + bytes[1];
        for (i = 0; i < 23; i++) {
            if (secPosValue >= secPosValueList[i] && secPosValue < secPosValueList[i + 1]) {
                result = firstLetter[i];
                break;
            }
        }
        return result;
    }

    /**
     * Ranks contacts for one query into two tiers, prefix matches before substring matches, with
     * each tier sorted by name length. It serves as its own Comparator for that sort.
     */
    public class TextListSearchHandle implements Comparator<MailListBean.MailInfo> {

        String mPreSearchKey = "";
        List<MailListBean.MailInfo> mPreRetList;

        public List<MailListBean.MailInfo> executeSearch(String key, List<MailListBean.MailInfo> listSearchTarget) {
            if (!TextUtils.isEmpty(mPreSearchKey) && mPreSearchKey.equals(key)) {
                return mPreRetList;
            }

            // An empty key gives null, but the fragment only searches with non-empty text.
            if (TextUtils.isEmpty(key)) {
                return null;
            }

            if (listSearchTarget != null) {
                List<MailListBean.MailInfo> listStart = new ArrayList<MailListBean.MailInfo>();
                List<MailListBean.MailInfo> listContains = new ArrayList<MailListBean.MailInfo>();
                for (int i = 0; i < listSearchTarget.size(); i++) {
                    MailListBean.MailInfo mailInfo = listSearchTarget.get(i);


                    // A key whose first char is an ASCII letter is lowercased and matched against
                    // the lowercased trimmed name and against getSpells of the name. Any other key
                    // is matched as typed against the trimmed name. Example: key "an" puts "Anna"
                    // in the prefix tier and "Joan" in the contains tier, giving [Anna, Joan].
                    if ((key.charAt(0) <= 'Z' && key.charAt(0) >= 'A') || (key.charAt(0) <= 'z' && key.charAt(0) >= 'a')) {
                        key = key.toLowerCase();
                        if (mailInfo.getName().trim().toLowerCase().startsWith(key)) {
                            listStart.add(mailInfo);
                        } else if (getSpells(mailInfo.getName()).startsWith(key)) {
                            listStart.add(mailInfo);
                        } else if (getSpells(mailInfo.getName()).contains(key)) {
                            listContains.add(mailInfo);
                        }

                    } else {
                        // Null or empty names are skipped in this branch.
                        if (!TextUtils.isEmpty(mailInfo.getName())) {
                            if (mailInfo.getName().trim().startsWith(key)) {
                                listStart.add(mailInfo);
                            } else if (mailInfo.getName().trim().contains(key)) {
                                listContains.add(mailInfo);
                            }
                        }

                    }


                }

                if (listStart.size() > 0) {
                    // Collections.sort is stable, so names of equal length keep their order from
                    // mMailInfoList.
                    Collections.sort(listStart, this);
                }

                if (listContains.size() > 0) {
                    Collections.sort(listContains, this);
                    listStart.addAll(listContains);
                }

                mPreRetList = listStart;
            }


            return mPreRetList;
        }

        @Override
        public int compare(MailListBean.MailInfo lhs, MailListBean.MailInfo rhs) {
            // Orders by name length only, returning 1 when lhs is longer, -1 when it is shorter
            // and 0 when equal, so "Li" sorts before "Anna".
            return lhs.getName().length() > rhs.getName().length() ? 1 : (lhs.getName().length() < rhs.getName().length() ? -1 : 0);
        }
    }
}
