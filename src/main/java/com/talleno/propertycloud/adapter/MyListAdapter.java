/*
 * Shows a RecyclerView of suggestion-detail images whose items are either image URL strings or
 * Integer entries, and opens a PopupImageExplorer over the whole list when one is tapped. The
 * adapter is the click listener of every item view, and onBindViewHolder stores the position in
 * the view's tag so onClick can tell which item was tapped. onClick casts the context to Activity,
 * so one must be passed in.
 */
package com.talleno.propertycloud.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talleno.lib.widget.PopupImageExplorer;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.network.imageloader.ImageLoadHelper;

import java.util.List;

public class MyListAdapter extends RecyclerView.Adapter<MyListAdapter.MyHoder> implements View.OnClickListener{
    private List<Object> mDataSets;
    private Context mContext;

    public MyListAdapter(Context context,List<Object> dataSets) {
        this.mDataSets = dataSets;
        this.mContext = context;
    }

    @Override
    public MyHoder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = View.inflate(parent.getContext(),R.layout.item_sugges_detail,null);
        itemView.setOnClickListener(this);
        return new MyHoder(itemView);
    }

    @Override
    public void onBindViewHolder(MyHoder holder, int position) {
        // Items are typed Object because the list mixes String URLs with Integer entries; MyHoder
        // chooses how to show each.
        Object url = mDataSets.get(position);
        holder.setDataAndRefreshUI(url);
        holder.mItemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mDataSets != null ? mDataSets.size() : 0;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position saved by onBindViewHolder, so the tapped view must have been
        // bound first.
        int position = (int) v.getTag();
        Object url = mDataSets.get(position);
        int defaultIdRes = R.mipmap.iv_default_image;
        // An Integer entry switches the popup's default image to ic_no_auth_big_default; String
        // entries keep iv_default_image.
        if (url instanceof Integer) {
            defaultIdRes = R.mipmap.ic_no_auth_big_default;

        }
        new PopupImageExplorer.Builder((Activity) mContext)
                .addImages(mDataSets).setDefaultResource(defaultIdRes)
                .setEntryPos(position)
                .setAnchorView(v)
                .Builder()
                .show();
    }

    /**
     * 建议详情图片
     */
    public class MyHoder extends RecyclerView.ViewHolder {
        public ImageView mIvIcon;
        public View mItemView;
        public MyHoder(View itemView) {
            super(itemView);
            mItemView = itemView;
            mIvIcon = (ImageView) itemView.findViewById(R.id.frag_sugges_detail_iv);
        }

        public void setDataAndRefreshUI(Object url) {
            if (url instanceof Integer) {
                mIvIcon.setImageResource(R.mipmap.ic_no_auth_default);
            } else {
                ImageLoadHelper.loadImage(mContext, mIvIcon, (String) url, R.mipmap.iv_default_image, R.mipmap.iv_default_image, 0);
            }
        }
    }
}
