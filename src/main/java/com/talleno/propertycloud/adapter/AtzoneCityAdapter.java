/*
 * Serves one row per LocationBean and implements SectionIndexer over the upper-cased first
 * character of each bean's id. getView shows a letter header only where the letter changes from
 * the row before, so each letter appears once only if the data are grouped by it. The first row
 * also carries a hot-city strip when that list is non-empty. Sections are rebuilt from the data on
 * every call, so getPositionForSection and getSectionForPosition each make full passes over the
 * list.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.models.bean.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Letter-grouped list of units (as LocationBean: name in cityName, head letters in id). The first
 * row also carries the hot cities; tapping one sends message 1 with that city to the handler. Rows
 * themselves are picked through the list's item click.
 */
public class AtzoneCityAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<LocationBean> mHotCitys;
    private List<LocationBean> mDatas;
    private Handler mHandler;

    public AtzoneCityAdapter(Context context, List<LocationBean> hotCitys, List<LocationBean> datas, Handler handler) {
        mContext = context;
        mHotCitys = hotCitys;
        mDatas = datas;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_atzone_city, parent, false);
        }
        // Views are looked up on every call because no holder is kept. Recycled rows are fine
        // since every visibility and text is set below.
        LinearLayout llHotCity = (LinearLayout) convertView.findViewById(R.id.ll_hot_city);
        TextView tvLetter = (TextView) convertView.findViewById(R.id.tv_letter);
        TextView tvCityName = (TextView) convertView.findViewById(R.id.tv_city_name);
        TextView tvCityTown = (TextView) convertView.findViewById(R.id.tv_city_town);

        // A recycled view that showed the hot cities is hidden again at any other position.
        if (position == 0 && mHotCitys != null && !mHotCitys.isEmpty()) {
            llHotCity.setVisibility(View.VISIBLE);
            bindHotCitys((LinearLayout) llHotCity.findViewById(R.id.ll_hot_city_items));
        } else {
            llHotCity.setVisibility(View.GONE);
        }

        LocationBean bean = mDatas.get(position);
        String letter = getLetter(position);
        tvLetter.setText(letter);
        // A header shows on the first row and wherever the letter differs from the previous row;
        // e.g. ids "an", "bo", "bu" give A, B, then no header.
        tvLetter.setVisibility(position == 0 || !letter.equals(getLetter(position - 1)) ? View.VISIBLE : View.GONE);
        tvCityName.setText(bean.getCityName());
        tvCityTown.setText(join(bean.getOwnerCityName(), bean.getTownName()));
        return convertView;
    }

    private void bindHotCitys(LinearLayout container) {
        // Cleared first so that rebinding a recycled row does not stack duplicate buttons.
        container.removeAllViews();
        for (final LocationBean city : mHotCitys) {
            TextView tvCity = new TextView(mContext);
            tvCity.setGravity(Gravity.CENTER);
            tvCity.setPadding(0, 12, 0, 12);
            tvCity.setText(city.getCityName());
            tvCity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends message what 1 with the tapped LocationBean as obj.
                    mHandler.obtainMessage(1, city).sendToTarget();
                }
            });
            // Zero width with weight 1 splits the strip evenly among all hot cities.
            container.addView(tvCity, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static String join(String city, String town) {
        // A missing part becomes empty, but the space is always kept; e.g. null and "X" give " X".
        return (city == null ? "" : city) + " " + (town == null ? "" : town);
    }

    /**
     * Upper-case first head letter of the row, or "#" when it has none.
     */
    private String getLetter(int position) {
        String id = mDatas.get(position).getId();
        // Only the first character counts; a null or empty id falls into the "#" group.
        return TextUtils.isEmpty(id) ? "#" : id.substring(0, 1).toUpperCase();
    }

    @Override
    public Object[] getSections() {
        // Sections follow order of first appearance, not the alphabet; e.g. ids starting b, a, b
        // give [B, A].
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            String letter = getLetter(i);
            if (!sections.contains(letter)) {
                sections.add(letter);
            }
        }
        return sections.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        Object[] sections = getSections();
        for (int i = 0; i < mDatas.size(); i++) {
            // Returns the first row whose letter matches the section.
            if (getLetter(i).equals(sections[sectionIndex])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        String letter = getLetter(position);
        for (int i = 0; i < sections.length; i++) {
            // Sections are built from the same data, so a valid position always finds its letter;
            // the 0 below is only a fallback.
            if (sections[i].equals(letter)) {
                return i;
            }
        }
        return 0;
    }
}
