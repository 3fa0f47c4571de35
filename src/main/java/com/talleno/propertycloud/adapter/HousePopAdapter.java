/*
 * Binds RefusePopBean items to single-TextView grid cells, each showing its bean's string
 * resource. Selected beans get a blue background with white text, and the rest get light grey with
 * dark text. Selection lives only in each bean's isSelect flag, which this adapter reads but never
 * changes, so whoever toggles a flag must refresh the adapter to redraw.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.models.bean.RefusePopBean;

import java.util.List;

/**
 * Cells of the refuse-reason grid; a selected reason is shown highlighted.
 */
public class HousePopAdapter extends BaseAdapter {

    private Context mContext;
    private List<RefusePopBean> mDatas;

    public HousePopAdapter(Context context, List<RefusePopBean> datas) {
        mContext = context;
        mDatas = datas;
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
        // The cell layout's root is itself a TextView, so a recycled view is cast directly and no
        // holder is needed.
        TextView tvReason = (TextView) convertView;
        if (tvReason == null) {
            tvReason = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_house_pop, parent, false);
        }
        RefusePopBean bean = mDatas.get(position);
        tvReason.setText(mContext.getString(bean.msgRes));
        // Both colours are set on every bind, so a recycled cell that was selected at its old
        // position does not keep the highlight.
        tvReason.setBackgroundColor(bean.isSelect ? Color.parseColor("#1E88E5") : Color.parseColor("#EEEEEE"));
        tvReason.setTextColor(bean.isSelect ? Color.WHITE : Color.parseColor("#333333"));
        return tvReason;
    }
}
