package com.talleno.propertycloud.base;

import com.fragmentmaster.app.MasterActivity;

/**
 * Root of the app's own activities: a FragmentMaster host that can tell whether it has been
 * destroyed, so late network callbacks can be dropped.
 */
public abstract class BaseActivity extends MasterActivity {

    private boolean mIsDestroyed = false;

    @Override
    protected void onDestroy() {
        // Set before super.onDestroy, so anything reacting during teardown already sees the
        // activity as destroyed.
        mIsDestroyed = true;
        super.onDestroy();
    }

    public boolean isActivityDestroyed() {
        return mIsDestroyed;
    }
}
