/*
 * Hosts two tabs of house review lists, need-review and done, in a view pager with a tab
 * indicator, and rebuilds them when a unit-change broadcast arrives. onViewCreated reads the two
 * mask flags from the request, then initViewPager fills the tab list and attaches the adapter and
 * indicator. A local broadcast receiver, registered in the constructor, handles a message at once
 * while the fragment is resumed or else queues it in mReceiverCached. onResume drains that queue
 * in arrival order once the tabs exist.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.adapter.TabBaseViewPagerAdapter;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.FragmentFactory;
import com.talleno.propertycloud.models.bean.TabBaseMoudle;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class HouseFragment extends CommunityFragment {
    @Inject
    FragmentFactory mFragmentFactory;

    @Bind(R.id.frg_need_indicator)
    TabPageIndicator mFrgNeedIndicator;
    @Bind(R.id.frg_need_viewpager)
    ViewPager mFrgNeedViewpager;

    /**
     * Tab descriptors backing the pager adapter; the same list object is handed to the adapter, so
     * clearing and refilling it changes what the adapter shows.
     */
    protected List<TabBaseMoudle> mShowModuleData = new ArrayList<>();
    /**
     * Intents received while the fragment is not resumed, replayed first-in first-out by onResume.
     */
    private List<Intent> mReceiverCached = new ArrayList<>();
    private BroadcastReceiver mMsgReceiver;

    private boolean mShouldMaskData, mShouldMaskFace;


    /**
     * The receiver is registered at construction, before any view exists, so a unit change can
     * arrive before onViewCreated; onDestroy unregisters it.
     */
    public HouseFragment() {
        registerMsgReceiver("com.talleno.propertycloud.CHANGE.UNIT");
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        App.getInjectGraph().inject(this);

        setBarTitle(R.string.house_title);

        // Both flags default to false when absent and are passed into the arguments of each list
        // tab.
        mShouldMaskData = getRequest().getBooleanExtra("extra_mask_data", false);
        mShouldMaskFace = getRequest().getBooleanExtra("extra_mask_face", false);


        initViewPager();

    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_need;
    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }

    private TabBaseViewPagerAdapter mAdapter;

    private void initViewPager() {
        createModuleData();

        FragmentManager fm = getFragmentManager();
        mAdapter = new TabBaseViewPagerAdapter(fm, mShowModuleData);
        mFrgNeedViewpager.setAdapter(mAdapter);
        // The indicator reads its tabs from the pager, so the pager's adapter has to be set first.
        mFrgNeedIndicator.setViewPager(mFrgNeedViewpager);
    }


    public void createModuleData() {
        mShowModuleData.clear();

        TabBaseMoudle needReviewModule = new TabBaseMoudle(
                App.getAppContext().getString(R.string.house_need_review),
                HouseListFragment.newInstance(1,
                        mShouldMaskData, mShouldMaskFace));

        addModule(needReviewModule);

        TabBaseMoudle houseListFragmentHaveDone = new TabBaseMoudle(
                App.getAppContext().getString(R.string.house_have_done),
                HouseListFragment.newInstance(2,
                        mShouldMaskData, mShouldMaskFace));
        addModule(houseListFragmentHaveDone);
    }

    public void addModule(TabBaseMoudle module) {
        module.getPermission();
        mShowModuleData.add(module);
    }

    public void registerMsgReceiver(String... filter) {
        IntentFilter intentFilter = new IntentFilter();
        for (String temp : filter) {
            intentFilter.addAction(temp);
        }

        // One receiver is created lazily and reused, so repeated calls register the same instance
        // under further filters.
        if (mMsgReceiver == null) {
            mMsgReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A broadcast arriving while not resumed is kept rather than dropped, so a
                    // unit change made while away still rebuilds the tabs on return.
                    if (HouseFragment.this.isInResume()) {
                        HouseFragment.this.onMessageReceive(intent);
                    } else {
                        mReceiverCached.add(intent);
                    }
                }
            };
        }

        LocalBroadcastManager.getInstance(App.getAppContext()).registerReceiver(mMsgReceiver, intentFilter);
    }

    public void onMessageReceive(Intent intent) {
        switch (intent.getAction()) {
            case "com.talleno.propertycloud.CHANGE.UNIT":
                // Replaces both tabs with new list fragments, then notifies the adapter and the
                // indicator so the pager and the tab strip redraw.
                createModuleData();
                mAdapter.notifyDataSetChanged();
                mFrgNeedIndicator.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(App.getAppContext()).unregisterReceiver(mMsgReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replay broadcasts cached while paused, once the tabs exist
        if (mShowModuleData.size() != 0) {
            while (!mReceiverCached.isEmpty()) {
                Intent intent = mReceiverCached.remove(0);
                onMessageReceive(intent);
            }
        }
    }

}
