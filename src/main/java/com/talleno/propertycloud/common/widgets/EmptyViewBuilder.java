/*
 * Supplies the empty-state layout to MultiStateView: getLayoutId names the layout, and initView
 * fills its icon and hint text from the resource ids given to a constructor. A listener passed to
 * the three-argument constructor is attached to the icon. The action button is shown and wired
 * only when both its text and its listener are set.
 */
package com.talleno.propertycloud.common.widgets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleno.lib.widget.MultiStateView;
import com.talleno.propertycloud.R;

public class EmptyViewBuilder extends MultiStateView.ViewBuilder {

    private Integer mIcon; //缺省时图标
    private Integer mHintStr; //缺省时提示内容
    private Integer mBtnStr; //缺省时触发事件按钮内容
    private View.OnClickListener mNoDataListener; //缺省时触发事件按钮监听事件
    private View.OnClickListener mIconClickListener; //缺省时触发事件图标监听点击事件

    /**
     * EmptyViewBuilder构造器
     *
     * @param hintStr 缺省提示语
     * @param icon    缺省图片
     *                <p/>
     *                Example：
     *                new EmptyViewBuilder(R.string.string_no_login, R.mipmap.ic_no_login)
     *                <p/>
     *                如仅需要显示提示文字可以传入resId，而icon用0表示
     *                new EmptyViewBuilder(R.string.string_no_login, 0)
     */
    public EmptyViewBuilder(Integer hintStr,
                            Integer icon) {
        this.mHintStr = hintStr;
        this.mIcon = icon;
    }

    /**
     * EmptyViewBuilder构造器
     *
     * @param hintStr           缺省提示语
     * @param icon              缺省图片
     * @param onClickListener   缺省点击图片监听事件
     */
    public EmptyViewBuilder(Integer hintStr,
                            Integer icon,
                            View.OnClickListener onClickListener) {
        mIconClickListener = onClickListener;
        this.mIcon = icon;
        mHintStr = hintStr;
    }


    @Override
    public int getLayoutId() {
        return R.layout.view_empty_data;
    }

    @Override
    public void initView(View view) {
        ImageView hintIcon = (ImageView) view.findViewById(R.id.iv_empty_icon);
        TextView hintText = (TextView) view.findViewById(R.id.tv_empty_hint);
        Button actionBtn = (Button) view.findViewById(R.id.btn_empty_action);

        // mIcon and mHintStr are unboxed here, so both must be non-null; an icon id of 0 clears
        // the image, giving the hint-only form the constructor doc describes.
        hintIcon.setImageResource(mIcon);
        hintText.setText(mHintStr);

        // Otherwise the button keeps the visibility set in the layout.
        if (mBtnStr != null && mNoDataListener != null) {
            actionBtn.setVisibility(View.VISIBLE);
            actionBtn.setText(mBtnStr);
            actionBtn.setOnClickListener(mNoDataListener);
        }

        if (hintIcon != null && mIconClickListener != null) {
            hintIcon.setOnClickListener(mIconClickListener);
        }
    }
}
