/*
 * Supplies a ViewPager with one fragment and one tab title per TabBaseMoudle entry, in list order.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged every page is
 * recreated, which lets the tabs follow changes to the list.
 */
package com.talleno.propertycloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.talleno.propertycloud.models.bean.TabBaseMoudle;

import java.util.List;

public class TabBaseViewPagerAdapter extends FragmentStatePagerAdapter {

    List<TabBaseMoudle> mShowModuleData;

    public TabBaseViewPagerAdapter(FragmentManager fm, List<TabBaseMoudle> showModuleData) {
        super(fm);
        mShowModuleData = showModuleData;
    }

    @Override
    public Fragment getItem(int position) {
        return mShowModuleData.get(position).getBaseFragment();
    }

    @Override
    public int getCount() {
        return mShowModuleData.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mShowModuleData.get(position).getTitle();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}
