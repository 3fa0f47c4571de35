/*
 * Shows the update dialog from the update_dialog layout, with a version title, release notes, a
 * close icon and an update button. Callers register close and confirm callbacks that onClick
 * forwards to. setContent, setVersionName and setCloseVisible touch views created in onCreate, so
 * they work only after the dialog has been shown.
 */
package com.talleno.propertycloud.common.updateapp;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talleno.propertycloud.R;

/**
 * MyDialog
 */
public class MyDialog extends Dialog implements View.OnClickListener{
    private ImageView mIvUpdateClose;
    private TextView mTvUpdateVersion;
    private TextView mTvUpdateContent;
    private TextView mTvUpdateNow;
    private Context context;
    public MyDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        mIvUpdateClose = (ImageView) findViewById(R.id.iv_upadte_close);
        mTvUpdateVersion = (TextView) findViewById(R.id.tv_update_version);
        mTvUpdateContent = (TextView) findViewById(R.id.tv_content_item);
        mTvUpdateNow = (TextView) findViewById(R.id.tv_update_now);
        mIvUpdateClose.setOnClickListener(this);
        mTvUpdateNow.setOnClickListener(this);
    }

    public void setContent(String content) {
        mTvUpdateContent.setText(content);
    }

    public void setVersionName(String versionName) {
        // The version name fills the format argument of the title_update string resource.
        mTvUpdateVersion.setText(context.getString(R.string.title_update,versionName));
    }
    private CloseListener mCloseListener;
    private ConfirmListener mConfirmListener;

    public interface CloseListener{
        void onCloseListener();
    }

    public void setOnCloseLintener(CloseListener closeLintener){
        this.mCloseListener=closeLintener;

    }

    public interface ConfirmListener{
        void onConfirmListener();
    }

    public void setOnComfirmLintener(ConfirmListener comfirmLintener){
        this.mConfirmListener=comfirmLintener;

    }
    public void setCloseVisible(int vi) {
        mIvUpdateClose.setVisibility(vi);
    }

    @Override
    public void onClick(View v) {
        // A tap with no listener registered does nothing; the close icon does not dismiss the
        // dialog by itself.
        switch(v.getId()){
            case R.id.iv_upadte_close:
                if (mCloseListener != null) {
                    mCloseListener.onCloseListener();
                }
                break;
            case R.id.tv_update_now:
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirmListener();
                }

                break;
        }

    }
}
