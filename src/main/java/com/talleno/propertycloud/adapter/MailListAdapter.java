/*
 * Feeds an expandable contact list. Each MailListBean is a group whose name fills a header, and
 * each entry of its getList() is a child row with avatar, name, and dial and message buttons.
 * Child rows cache their views in a ChildHolder stored as the row's tag. The two buttons appear
 * only for entries with a telephone, and they hand the number to system activities through tel:
 * and smsto: URIs instead of calling or sending directly.
 */
package com.talleno.propertycloud.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleno.lib.widget.MaskedImage;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.models.bean.MailListBean;
import com.talleno.propertycloud.network.imageloader.ImageLoadHelper;

import java.util.List;

/**
 * 通讯录分组列表：组为部门，子项为员工（头像、姓名、拨号、短信）；列表按引用持有，修改后需调用 notifyDataSetChanged
 */
public class MailListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    private List<MailListBean> mDatas;

    public MailListAdapter(Context context, List<MailListBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getGroupCount() {
        return mDatas.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<MailListBean.MailInfo> list = mDatas.get(groupPosition).getList();
        // A null list counts as zero children, so a department without staff shows just its
        // header.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDatas.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // There is no null check here. For any index below getChildrenCount the list exists,
        // because that count is zero when the list is null.
        return mDatas.get(groupPosition).getList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, and hasStableIds returns false, so the list does not
        // track rows by id across data changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group layout's root must be a TextView, since it is cast directly when the name is
        // set.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list_group, parent, false);
        }
        ((TextView) convertView).setText(mDatas.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        // The first bind of a row looks up its four views once into a ChildHolder kept as the
        // view's tag. Recycled rows read the holder back, so nothing else may replace that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mail_list_child, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }
        final MailListBean.MailInfo mailInfo = mDatas.get(groupPosition).getList().get(childPosition);
        holder.tvName.setText(mailInfo.getName());
        // Both buttons are shown or hidden together on every bind, so a recycled row never keeps
        // buttons from an earlier contact that had a phone.
        if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
            holder.ivPhone.setVisibility(View.VISIBLE);
            holder.ivMsg.setVisibility(View.VISIBLE);
        } else {
            holder.ivPhone.setVisibility(View.GONE);
            holder.ivMsg.setVisibility(View.GONE);
        }
        // The avatar load is started on every bind, so a recycled row requests the current
        // contact's image.
        ImageLoadHelper.loadUserHead(mContext, holder.ivUserHead, mailInfo.getImage());
        // Listeners are replaced on each bind and capture the final mailInfo, so a recycled row
        // acts on its current contact. ACTION_DIAL only opens the dialer with the number filled in
        // and does not place the call.
        holder.ivPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mailInfo.getTelephone()));
                    mContext.startActivity(intent);
                }
            }
        });
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number, leaving
        // the text to the user.
        holder.ivMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mailInfo.getTelephone())) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mailInfo.getTelephone()));
                    mContext.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable, so a tap on the row itself does nothing and only the two
        // buttons react.
        return false;
    }

    /**
     * Holds the row's view lookups so that findViewById runs once per inflated row, not once per
     * bind.
     */
    private static class ChildHolder {
        MaskedImage ivUserHead;
        TextView tvName;
        ImageView ivPhone;
        ImageView ivMsg;

        ChildHolder(View view) {
            ivUserHead = (MaskedImage) view.findViewById(R.id.iv_userHead_item_childMail);
            tvName = (TextView) view.findViewById(R.id.tv_name_item_childMail);
            ivPhone = (ImageView) view.findViewById(R.id.iv_phone_item_childMail);
            ivMsg = (ImageView) view.findViewById(R.id.iv_msg_item_childMail);
        }
    }
}
