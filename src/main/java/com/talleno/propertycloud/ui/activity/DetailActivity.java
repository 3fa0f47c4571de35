/*
 * Hosts one fragment request inside a single FrameLayout. startFragment puts the caller's Request
 * into the launch intent under the "target" key. onCreate reads it back and installs it into
 * detail_container_fl through the fragment master. getContentViewId supplies the layout that holds
 * that container.
 */
package com.talleno.propertycloud.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import butterknife.Bind;

import com.fragmentmaster.app.Request;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.base.CommunityActivity;
import com.talleno.propertycloud.base.CommunityFragment;
import com.talleno.propertycloud.manager.FragmentFactory;

import javax.inject.Inject;

public class DetailActivity extends CommunityActivity {

    @Inject
    FragmentFactory mFragmentFactory;

    @Bind(R.id.detail_container_fl)
    FrameLayout mDetailContainerFl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs only after super.onCreate has returned, so mFragmentFactory is still
        // unset while the base class's onCreate runs.
        App.getInjectGraph().inject(this);

        // The key must match the one startFragment writes; if the activity is started without this
        // extra, target is null.
        Request target = getIntent().getParcelableExtra("target");
        getFragmentMaster().install(R.id.detail_container_fl, target, false);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_detail_container;
    }

    public static void startFragment(Activity context, Class<? extends CommunityFragment> clazz) {
        // Convenience overload that wraps the fragment class in a Request with no extras.
        startFragment(context, new Request(clazz));
    }

    /**
     * 启动一个具有显示功能的Fragment
     * 此Fragment显示在DetailActivity的FrameLayout中
     *
     * @param context 上下文
     * @param fm      fragment请求
     */
    public static void startFragment(Activity context, Request fm) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("target", fm);
        context.startActivity(intent);
    }
}
