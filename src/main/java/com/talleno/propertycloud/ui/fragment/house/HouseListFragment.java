/*
 * Shows one paged list of rooms under review, filtered by the status integer that newInstance
 * stores in its arguments. loadData requests a page from PropertyService on an I/O thread and
 * hands the result back on the main thread to onDataLoadFinish, onDataLoadFailed or
 * onDataLoadNoInternet. An AUTH broadcast carrying an item id removes that item from the list.
 * Tapping a row opens HouseDetailFragment with the item id and the two mask flags carried through
 * from the arguments.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.fragmentmaster.app.Request;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.adapter.HouseListAdapter;
import com.talleno.propertycloud.apis.PropertyService;
import com.talleno.propertycloud.apis.ReviewService;
import com.talleno.propertycloud.apis.WyService;
import com.talleno.propertycloud.base.BaseListFragment;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.QualityItem;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseListResponse;
import com.talleno.propertycloud.network.http.ThrowableAction;
import com.talleno.propertycloud.ui.activity.DetailActivity;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 房长/家庭审核列表
 */

public class HouseListFragment extends BaseListFragment {

    @Inject
    DataManager mDataManager;
    @Inject
    PropertyService mService;
    @Inject
    ReviewService mReviewService;
    @Inject
    WyService mWyService;

    /**
     * Backing list shared with the adapter and filled by onDataLoadFinish; the positions used in
     * onItemClick index into it.
     */
    private List<QualityItem> mData = new ArrayList<>();

    int type = 0;

    private boolean mShouldMaskData, mShouldMaskFace;


    public HouseListFragment() {
        super();
        // Injection happens in the constructor, so the services are present before any lifecycle
        // callback that may call loadData.
        App.getInjectGraph().inject(this);
        registerMsgReceiver("com.talleno.propertycloud.change.AUTH");

    }

    /**
     * status is sent as the approval filter in loadData; HouseFragment passes 1 for its
     * need-review tab and 2 for its done tab.
     */
    public static HouseListFragment newInstance(int status, boolean shouldMaskData,boolean shouldMaskFace) {
        HouseListFragment fragment = new HouseListFragment();
        Bundle args = new Bundle();
        args.putInt("extra_status", status);
        args.putBoolean("extra_mask_data", shouldMaskData);
        args.putBoolean("extra_mask_face", shouldMaskFace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // createAdapter reads mShouldMaskData, so both flags are taken from the arguments before
        // the base class's onViewCreated runs.
        mShouldMaskData = getArguments().getBoolean("extra_mask_data");
        mShouldMaskFace = getArguments().getBoolean("extra_mask_face");

        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Triggers a reload on every start, so the list is refreshed each time the fragment
        // becomes visible again.
        mPrlvSearchResult.autoRefreshData();
    }

    @Override
    public BaseAdapter createAdapter() {
        // Only the data mask flag reaches the adapter; the face flag is just forwarded to the
        // detail screen.
        return new HouseListAdapter(getActivity(), mData, mShouldMaskData);
    }

    @Override
    public void loadData(int pageIndex, int pageSize) {
        // Unit id and token are read from DataManager at call time, so a unit switch takes effect
        // on the next page request.
        mService.findRoomList4Approve(mDataManager.getUnitId(), pageIndex, pageSize,
                getArguments().getInt("extra_status"),
                mDataManager.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseAction<BaseListResponse<QualityItem>>(this) {
                                @Override
                                public void onSuccessedCall(BaseListResponse<QualityItem> response) {
                                    onDataLoadFinish(mData, response.getListData());
                                }

                                @Override
                                public void onFailedCall(BaseListResponse<QualityItem> response) {
                                    super.onFailedCall(response);
                                    onDataLoadFailed();
                                }
                            },
                        new ThrowableAction(this) {
                            @Override
                            public void call(Throwable throwable) {
                                onDataLoadNoInternet();
                                throwable.printStackTrace();
                            }
                        });
    }


    @Override
    public void onMessageReceive(Context context, Intent intent) {
        super.onMessageReceive(context, intent);
        switch (intent.getAction()) {
            case "com.talleno.propertycloud.change.AUTH":
                String id = intent.getStringExtra("id");
                int status = intent.getIntExtra("status", 5);
                notifyQualityChanged(id, status);
                break;
            default:
                break;
        }
    }


    private void notifyQualityChanged(String id, int status) {
        for (QualityItem item : mData) {
            // The loop breaks right after the removal, which keeps the for-each iterator from
            // throwing ConcurrentModificationException; if no id matches, the list is left
            // unchanged.
            if (item.getId().equals(id)) {
                item.setStatus(status);
                mData.remove(item);
                getAdapter().notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Request request = new Request(HouseDetailFragment.class);
        request.putExtra("qualityId", mData.get(position).getId());
        request.putExtra("extra_mask_data", mShouldMaskData);
        request.putExtra("extra_mask_face", mShouldMaskFace);
        DetailActivity.startFragment(getActivity(), request);
    }
}
