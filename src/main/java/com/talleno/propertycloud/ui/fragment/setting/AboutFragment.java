package com.talleno.propertycloud.ui.fragment.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.common.updateapp.AppUpdateHelper;

/**
 * Settings screen that shows the app version and starts a manual update check when the version row
 * is tapped.
 */
public class AboutFragment extends CommunityFragment {

    @Bind(R.id.tv_about_version)
    TextView mTvAboutVersion;
    @Bind(R.id.rl_about_version)
    RelativeLayout mRlAboutVersion;
    private AppUpdateHelper mUpdateHelper = null;
    @Override
    protected int getContentViewLayoutId() {
        return R.layout.fragment_about;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBarTitle(R.string.set_about);

        // Created here so that checkUpdate and onDestroy can use it; onDestroy calls
        // unRegisterReceiver on it without a null check.
        mUpdateHelper = new AppUpdateHelper(getActivity());
        String versionName = Utils.getVersionName(getActivity());
        Log.d("AboutFragment", "versionName== "+versionName);
        mTvAboutVersion.setText(versionName);

        mRlAboutVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });

    }

    /**
     * 检查更新
     */
    private void checkUpdate() {

        if (!Utils.isNetworkAvailable(getActivity())) {
            // 网络无法连接
            toastMsg(R.string.me_setting_need_network);
        } else {
            // 显示进度对话框
            ProgressDlgHelper.openDialog(getActivity());
            // 请求更新信息
            mUpdateHelper.setIsbgDown(false);
            // The dialog opened above is closed in this callback, also when the state arrives after
            // the user has left; the toast shows only while the fragment is resumed.
            mUpdateHelper.startUpdate(getActivity(), new AppUpdateHelper.OnUpdateStateListener() {
                @Override
                public void OnUpdateStateLinsener(int state) {
                    if(isInResume()){
                        // State 2 is the only state that shows the msg_update_new toast.
                        if(state==2){
                            Toast.makeText(getActivity(), getActivity().getString(R.string.msg_update_new), Toast.LENGTH_SHORT).show();
                        }
                    }
                    ProgressDlgHelper.closeDialog();

                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver held by the helper; this assumes onViewCreated ran, otherwise mUpdateHelper
        // is still null.
        mUpdateHelper.unRegisterReceiver();
    }

    @Override
    public ActionBarType getActionBarType() {
        return ActionBarType.DEFAULT;
    }
}
