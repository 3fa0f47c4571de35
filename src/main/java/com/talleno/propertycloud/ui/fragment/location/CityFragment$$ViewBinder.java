/*
 * Connects a CityFragment to the views of its layout. bind looks up each required view by resource
 * id, casts it to the type of its field and stores it on the target. It also puts a debouncing
 * click listener on the search label that forwards to onViewClicked. unbind clears the same seven
 * fields, so the fragment keeps no views after teardown; it reads nothing from the finder or the
 * source.
 */
package com.talleno.propertycloud.ui.fragment.location;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.talleno.lib.widget.sectionbar.SectionBar;
import com.talleno.propertycloud.R;

public class CityFragment$$ViewBinder<T extends CityFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with this description text when the id is not in source, so every
        // view listed here must exist in the layout.
        view = finder.findRequiredView(source, R.id.txtSearchKey, "field 'mTxtSearchKey'");
        target.mTxtSearchKey = finder.castView(view, R.id.txtSearchKey, "field 'mTxtSearchKey'");
        view = finder.findRequiredView(source, R.id.tv_total_unit, "field 'mTvTotalUnit'");
        target.mTvTotalUnit = finder.castView(view, R.id.tv_total_unit, "field 'mTvTotalUnit'");
        // tv_search is both stored in a field and given a click handler, which is why its
        // description names the field and the method.
        view = finder.findRequiredView(source, R.id.tv_search, "field 'mTvSearch' and method 'onViewClicked'");
        target.mTvSearch = finder.castView(view, R.id.tv_search, "field 'mTvSearch'");
        // The debouncing wrapper ignores repeated taps in quick succession before forwarding the
        // click to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_searchbar_container, "field 'mRlSearchbarContainer'");
        target.mRlSearchbarContainer = finder.castView(view, R.id.rl_searchbar_container, "field 'mRlSearchbarContainer'");
        view = finder.findRequiredView(source, R.id.sbCity, "field 'mSbCity'");
        target.mSbCity = finder.castView(view, R.id.sbCity, "field 'mSbCity'");
        view = finder.findRequiredView(source, R.id.lv_city, "field 'mLvCity'");
        target.mLvCity = finder.castView(view, R.id.lv_city, "field 'mLvCity'");
        view = finder.findRequiredView(source, R.id.lv_search_result, "field 'mLvSearchResult'");
        target.mLvSearchResult = finder.castView(view, R.id.lv_search_result, "field 'mLvSearchResult'");
    }

    @Override
    public void unbind(T target) {
        target.mTxtSearchKey = null;
        target.mTvTotalUnit = null;
        target.mTvSearch = null;
        target.mRlSearchbarContainer = null;
        target.mSbCity = null;
        target.mLvCity = null;
        target.mLvSearchResult = null;
    }
}
