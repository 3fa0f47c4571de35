/*
 * Base activity that sets its content layout, binds views, sets up the status bar and, when the
 * action bar type is DEFAULT, inserts a BaseActionBar with a title and a back button into the
 * window's view tree. setupActionBar runs once in onCreate and again on each setActionBarType
 * call. A subclass can set mActionBarType before super.onCreate to get the bar at creation, or
 * call setActionBarType later. The title setters work only once a bar has been built.
 */
package com.talleno.propertycloud.base;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public abstract class CommunityActivity extends BaseActivity {
    protected BaseActionBar mActionbar;
    protected TextView mTvTitle;
    protected ImageView mIvNavigationBtn;

    protected ActionBarType mActionBarType = ActionBarType.NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getContentViewId());
        ButterKnife.bind(this);
        setTranslucentStatus();
        setupActionBar();
    }

    private void setupActionBar() {
        switch (mActionBarType) {
            case DEFAULT:
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                // The bar goes in at index 1 of the decor view's first child, after that child's
                // existing first view.
                ViewGroup appView = (ViewGroup) decorView.getChildAt(0);
                initActionBar(appView);
                appView.addView(mActionbar, 1);
                break;
            default:
                break;
        }
    }

    private void initActionBar(ViewGroup container) {
        // The container supplies only layout params here; setupActionBar attaches the bar.
        mActionbar = (BaseActionBar) LayoutInflater.from(this).inflate(R.layout.view_actionbar_custom, container, false);

        mActionbar.setBackgroundResource(R.color.main_primary);

        mTvTitle = (TextView) mActionbar.findViewById(R.id.actionbar_tv_title);
        mTvTitle.setText(getTitle());

        mIvNavigationBtn = new ImageView(this);
        mActionbar.addLeftItem(mIvNavigationBtn, R.mipmap.iv_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // When content is drawn under the status bar, top padding equal to the status bar height
        // keeps the bar's items below it.
        if (Utils.isBelowStatusBar()) {
            mActionbar.setPadding(0, Utils.getStatusBarHeight(getResources()), 0, 0);
        }

    }

    /**
     * Each call with DEFAULT builds a new bar and adds it to the window.
     */
    public void setActionBarType(ActionBarType type) {
        mActionBarType = type;
        setupActionBar();
    }

    /**
     * mTvTitle is set only when a DEFAULT bar is built, so these setters need one to exist.
     */
    protected void setBarTitle(String title) {
        mTvTitle.setText(title);
    }

    protected void setBarTitle(int resId) {
        mTvTitle.setText(getString(resId));
    }

    @TargetApi(19)
    protected void setTranslucentStatus() {
        if (Utils.isBelowStatusBar()) {
            Window w = getWindow();

            // Clears the translucent flags and instead lays content out under the status bar with
            // stable insets; the bar color and tint are set after that.
            w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            );
            w.getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // setStatusBarColor exists from API 21 on, and the tint manager below runs on any
            // level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.setStatusBarColor(getResources().getColor(R.color.background_half_black));
            }

            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(Color.TRANSPARENT);
        }
    }

    protected abstract int getContentViewId();

    public enum ActionBarType {
        NONE, DEFAULT;
    }
}
