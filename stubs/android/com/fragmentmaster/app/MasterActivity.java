// Stand-in for FragmentMaster's MasterActivity (com.fragmentmaster.app, library not served): a support
// FragmentActivity owning one FragmentMaster; back goes to the top MasterFragment first.
package com.fragmentmaster.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public abstract class MasterActivity extends FragmentActivity {

    private final FragmentMaster mFragmentMaster = new FragmentMaster(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFragmentMaster.restoreState(savedInstanceState);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        mFragmentMaster.showTop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mFragmentMaster.saveState(outState);
    }

    public FragmentMaster getFragmentMaster() {
        return mFragmentMaster;
    }

    @Override
    public void onBackPressed() {
        if (!mFragmentMaster.dispatchBackPressed()) {
            super.onBackPressed();
        }
    }
}
