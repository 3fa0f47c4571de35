/*
 * Backs a list of Unit rows that show a name line and a city-and-town line. Each row's click posts
 * message 1, carrying that row's Unit, to the handler given at construction. The list is held by
 * reference, so changes to it show after notifyDataSetChanged.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.models.bean.Unit;

import java.util.List;

/**
 * Units of one city; tapping a row sends message 1 with its Unit to the handler.
 */
public class AtzoneLiveplaceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Unit> mDatas;
    private Handler mHandler;

    public AtzoneLiveplaceAdapter(Context context, List<Unit> datas, Handler handler) {
        mContext = context;
        mDatas = datas;
        mHandler = handler;
    }

    @Override
    public int getCount() {
        // The list passed in must not be null, because it is read here without a check.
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
        // A recycled row is reused when the list supplies one. Otherwise the row is inflated
        // without attaching, since the ListView adds it itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_atzone_liveplace, parent, false);
        }
        // Final so the listener below captures this row's own Unit. A missing city or town becomes
        // an empty string around the single space, so a unit with only a town reads as a leading
        // space and then the town.
        final Unit unit = mDatas.get(position);
        ((TextView) convertView.findViewById(R.id.tv_unit_name)).setText(unit.getName());
        ((TextView) convertView.findViewById(R.id.tv_unit_town)).setText(
                (unit.getCityName() == null ? "" : unit.getCityName()) + " " + (unit.getTownName() == null ? "" : unit.getTownName()));
        // A new listener is set on every bind and replaces the one from the row's previous
        // position, so a recycled row reports its current Unit.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage takes a pooled Message with what = 1 and obj = unit, and
                // sendToTarget queues it on the handler's thread, so the receiver runs after this
                // click returns.
                mHandler.obtainMessage(1, unit).sendToTarget();
            }
        });
        return convertView;
    }
}
