// Stand-in for FragmentMaster's MasterFragment (com.fragmentmaster.app, library not served): a support Fragment
// opened by a FragmentMaster from a Request; it can open others (for a result), set its result and finish.
package com.fragmentmaster.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

public class MasterFragment extends Fragment {

    private int mResultCode = Activity.RESULT_CANCELED;
    private Request mResultData;

    /** The Request this fragment was opened with; null when it was not opened through a FragmentMaster. */
    public Request getRequest() {
        Bundle args = getArguments();
        return args == null ? null : (Request) args.getParcelable(FragmentMaster.ARG_REQUEST);
    }

    private FragmentMaster getFragmentMaster() {
        return ((MasterActivity) getActivity()).getFragmentMaster();
    }

    public void startFragment(Request request) {
        getFragmentMaster().start(this, request, -1);
    }

    /** The started fragment's result reaches {@link #onFragmentResult} when it finishes. */
    public void startFragmentForResult(Request request, int requestCode) {
        getFragmentMaster().start(this, request, requestCode);
    }

    public void setResult(int resultCode, Request data) {
        mResultCode = resultCode;
        mResultData = data;
    }

    int getResultCode() {
        return mResultCode;
    }

    Request getResultData() {
        return mResultData;
    }

    /** Removes this fragment from its FragmentMaster (the last one finishes the activity). */
    public void finish() {
        getFragmentMaster().finish(this);
    }

    /** Called on the top fragment when back is pressed; finishes it by default. */
    public void onBackPressed() {
        finish();
    }

    /** Result of a fragment started with {@link #startFragmentForResult}. */
    public void onFragmentResult(int requestCode, int resultCode, Request data) {
    }
}
