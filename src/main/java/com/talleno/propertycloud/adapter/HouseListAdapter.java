/*
 * Binds QualityItem records to house-list rows showing applicant name, telephone, address, a type
 * label, formatted apply time and a status label. When the adapter is built with masking on, the
 * name and telephone pass through the Utils masking helpers before display, and the other fields
 * are shown as stored. Type labels come from a string array loaded once in the constructor and
 * indexed by the item's type. Status codes map to one of three string resources.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.tools.TimeTools;
import com.talleno.propertycloud.common.tools.Utils;
import com.talleno.propertycloud.models.bean.QualityItem;

import java.util.List;

/**
 * Rows of the house-certification lists: applicant, phone, address, type, apply time and status.
 * With maskData the name and phone are masked. Rows are opened through the list's item click.
 */
public class HouseListAdapter extends BaseAdapter {

    private Context mContext;
    private List<QualityItem> mDatas;
    /**
     * Set only in the constructor, so masking is fixed for the adapter's life.
     */
    private boolean mMaskData;
    private String[] mTypeNames;

    public HouseListAdapter(Context context, List<QualityItem> datas, boolean maskData) {
        mContext = context;
        mDatas = datas;
        mMaskData = maskData;
        // getView indexes this array by item type, so every type value must lie between 0 and its
        // length minus one, or the bind throws ArrayIndexOutOfBoundsException.
        mTypeNames = context.getResources().getStringArray(R.array.auth_owner_type);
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
        // A recycled row is reused when one is offered. Otherwise the layout is inflated
        // unattached for the list to add.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_house_list, parent, false);
        }
        // The time goes through TimeTools.longToTimeStr. The status is handed to setText as a
        // resource id from getStatusName, so the TextView resolves the string itself.
        QualityItem item = mDatas.get(position);
        String name = item.getName();
        String telephone = item.getTelephone();
        // Only the local copies are masked, so the QualityItem keeps the full name and phone for
        // whoever opens the row.
        if (mMaskData) {
            name = Utils.maskName(name);
            telephone = Utils.maskPhoneOrIdNumber(telephone);
        }
        ((TextView) convertView.findViewById(R.id.tv_house_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_house_tel)).setText(telephone);
        ((TextView) convertView.findViewById(R.id.tv_house_address)).setText(item.getAddress());
        ((TextView) convertView.findViewById(R.id.tv_house_type)).setText(mTypeNames[item.getType()]);
        ((TextView) convertView.findViewById(R.id.tv_house_time)).setText(TimeTools.longToTimeStr(item.getTime()));
        ((TextView) convertView.findViewById(R.id.tv_house_status)).setText(getStatusName(item.getStatus()));
        return convertView;
    }

    /**
     * 1 and 3 wait for review, 5 is approved, 4 and 6 are refused.
     */
    private int getStatusName(int status) {
        // Returns a resource id, not text. Every code other than 4, 5 and 6, for example 0, 2 or
        // 7, falls to the default and shows as pending.
        switch (status) {
            case 5:
                return R.string.house_status_passed;
            case 4:
            case 6:
                return R.string.house_status_refused;
            default:
                return R.string.house_status_pending;
        }
    }
}
