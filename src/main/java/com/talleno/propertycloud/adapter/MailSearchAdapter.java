/*
 * Fills a list of contacts from MailListBean.MailInfo entries, showing each entry's name and head
 * image with call and text buttons. getView inflates item_mail_list_child only when no row can be
 * reused, keeps the ButterKnife-bound ViewHolder in the row's tag, and rebinds data and click
 * listeners for the current position on every call. The phone icon opens the dialer and the
 * message icon opens an SMS composer, both for the entry's telephone number.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.talleno.lib.widget.MaskedImage;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.models.bean.MailListBean;
import com.talleno.propertycloud.network.imageloader.ImageLoadHelper;

import java.util.List;

public class MailSearchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read on every getCount and getView, so a caller that changes the list
     * must call notifyDataSetChanged for the rows to follow.
     */
    private List<MailListBean.MailInfo> mDatas;

    public MailSearchAdapter(Context context, List<MailListBean.MailInfo> datas) {
        this.mContext = context;
        this.mDatas = datas;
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
        // The position doubles as the id, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no row to reuse, so one is inflated and its holder is
        // stored in the tag; otherwise the holder saved by that earlier inflation is read back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list_child, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final MailListBean.MailInfo mailInfo = mDatas.get(position);
        //set data
        viewHolder.mTvNameItemChildMail.setText(mailInfo.getName());
        // Each branch sets both icons because a recycled row may still carry the previous entry's
        // visibility; an empty or null telephone hides both with GONE.
        if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
            viewHolder.mIvMsgItemChildMail.setVisibility(View.VISIBLE);
            viewHolder.mIvPhoneItemChildMail.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mIvPhoneItemChildMail.setVisibility(View.GONE);
            viewHolder.mIvMsgItemChildMail.setVisibility(View.GONE);
        }
        ImageLoadHelper.loadUserHead(mContext, viewHolder.mIvUserHeadItemChildMail, mailInfo.getImage());
        //set onListener
        viewHolder.mIvPhoneItemChildMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse("tel:" + mailInfo.getTelephone());     //号码数据
                    intent.setData(data);
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.mIvMsgItemChildMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
                    Uri smsToUri = Uri.parse("smsto:" + mailInfo.getTelephone()); //地址　需要发短信的手机号
                    Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    mContext.startActivity(mIntent);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @Bind(R.id.iv_userHead_item_childMail)
        MaskedImage mIvUserHeadItemChildMail;
        @Bind(R.id.tv_name_item_childMail)
        TextView mTvNameItemChildMail;
        @Bind(R.id.iv_phone_item_childMail)
        ImageView mIvPhoneItemChildMail;
        @Bind(R.id.iv_msg_item_childMail)
        ImageView mIvMsgItemChildMail;

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
