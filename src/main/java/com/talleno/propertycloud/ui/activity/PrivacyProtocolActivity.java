/*
 * Shows one of two bundled HTML pages in a WebView that is built in code and added to the
 * fl_privacy_protocol frame, with JavaScript and zoom enabled. The intent's protocol_type picks
 * both the page and the bar title. onDestroy takes the WebView out of the frame and destroys it.
 */
package com.talleno.propertycloud.ui.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.CommunityActivity;

public class PrivacyProtocolActivity extends CommunityActivity {

    private WebView mWebView;
    private FrameLayout mFrameLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarType(ActionBarType.DEFAULT);
        mFrameLayout = (FrameLayout) findViewById(R.id.fl_privacy_protocol);
        mWebView = new WebView(getApplicationContext());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);

        // A missing extra defaults to 0, and like any value other than 1 it shows the user
        // agreement.
        int type = getIntent().getIntExtra("protocol_type", 0);

        if (type == 1) {
            setBarTitle("隐私政策");
            mWebView.loadUrl("file:///android_asset/privacy_protocol.html");
        } else {
            setBarTitle("用户协议");
            mWebView.loadUrl("file:///android_asset/user_protocol.html");
        }
        mFrameLayout.addView(mWebView);

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_privacy_protocol;
    }

    @Override
    protected void onDestroy() {
        // The view is removed from its parent before destroy, and the field is then nulled, so
        // this block runs at most once.
        if (mWebView != null) {
            mFrameLayout.removeView(mWebView);
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
}
