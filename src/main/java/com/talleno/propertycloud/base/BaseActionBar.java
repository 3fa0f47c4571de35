/*
 * A custom action bar view that inflates a fixed bar layout into itself and exposes its left and
 * right rows of items. Each constructor stores the context and runs init, which finds the rows and
 * the bottom line view and derives a button padding from 6 dp. addLeftItem fills a given view with
 * an image or a string from one resource id, pads it and appends it to the left row with its click
 * listener. Callers can also reach either row through the getters and add their own items there.
 */
package com.talleno.propertycloud.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.R;

public class BaseActionBar extends RelativeLayout {
    private LinearLayout mLlRight;
    private LinearLayout mLlLeft;
    private LayoutInflater mInflater;
    private TextView mLineActionBar;
    private PopupWindow mPopView = null;
    /**
     * Pixel padding derived from 6 dp in init and 0 until then; the right row gets it once as
     * right padding, and left items get twice this on each side.
     */
    private int mActionBarButtonPadding = 0;

    private Context mContext;

    public BaseActionBar(Context context) {
        super(context);

        this.mContext = context;

        init();
    }

    public BaseActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.mContext = context;

        init();
    }

    public BaseActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.mContext = context;

        init();
    }

    /**
     * Must run before any other member is used, because each of them reads a view that is looked
     * up here.
     */
    public void init() {
        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout barview = (RelativeLayout) mInflater.inflate(
                R.layout.view_actionbar_base, null);
        addView(barview);
        mLlRight = (LinearLayout) barview
                .findViewById(R.id.actionbar_ll_right);
        mLlLeft = (LinearLayout) barview
                .findViewById(R.id.actionbar_ll_left);
        mLineActionBar = (TextView) barview
                .findViewById(R.id.line_actionbar_base);

        mActionBarButtonPadding = Utils.dp2Px(mContext, 6);

        mLlRight.setPadding(0, 0, mActionBarButtonPadding, 0);
    }

    public void setLineVisible(int visible) {
        mLineActionBar.setVisibility(visible);
    }

    public void setLeftVisible(int visible) {
        mLlLeft.setVisibility(visible);
    }

    public LinearLayout getRightLayout() {
        return mLlRight;
    }

    public LinearLayout getLeftLayout() {
        return mLlLeft;
    }

    public void addLeftItem(View view, int drawResId,
                            OnClickListener listener) {
        // The match is on the exact runtime class name, so a subclass of ImageView or TextView
        // gets neither image nor text and is added as given; the same resource id is read as a
        // drawable for images and as a string for text.
        if (view.getClass().getName().equals("android.widget.ImageView")) {
            ((ImageView) view).setImageDrawable(mContext.getResources()
                    .getDrawable(drawResId));
        } else if (view.getClass().getName().equals("android.widget.TextView")) {
            ((TextView) view).setText(mContext.getResources().getString(
                    drawResId));
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // With the 6 dp base this is 12 dp of horizontal padding per left item, and MATCH_PARENT
        // makes the item fill the row's height.
        int padding = mActionBarButtonPadding * 2;
        view.setPadding(padding, 0, padding, 0);
        mLlLeft.addView(view, params);
        view.setOnClickListener(listener);
    }
}
