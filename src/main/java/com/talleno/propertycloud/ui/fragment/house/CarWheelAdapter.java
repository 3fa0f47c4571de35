/*
 * A BaseAdapter over a list of strings in which each position is also the item's id. Every row is
 * a TextView of fixed height, reused through convertView.
 */
package com.talleno.propertycloud.ui.fragment.house;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the wheel picker: one centred text per item, each itemHeight pixels high.
 */
public class CarWheelAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Kept as given, not copied, so changes to the caller's list show up after
     * notifyDataSetChanged.
     */
    private List<String> mItems;
    private int mItemHeight;

    public CarWheelAdapter(Context context, List<String> items, int itemHeight) {
        mContext = context;
        mItems = items;
        mItemHeight = itemHeight;
    }

    @Override
    public int getCount() {
        // A null list would throw here, so the list must be non-null.
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast holds because there is only one view type, so every recycled view is a TextView
        // made below.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            // The activated look marks the selected row.
            textView = (TextView) LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_activated_1, parent, false);
            textView.setGravity(Gravity.CENTER);
            // The built-in layout sets a minimum height; clearing it lets mItemHeight alone decide
            // the row height.
            textView.setMinHeight(0);
            // Each row is exactly mItemHeight pixels high; for example, five items at 60 px make a
            // 300 px list.
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight));
        }
        // Set on every call, because a recycled view still shows its old text.
        textView.setText(mItems.get(position));
        return textView;
    }
}
