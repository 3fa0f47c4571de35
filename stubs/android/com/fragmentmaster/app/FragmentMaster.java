// Stand-in for FragmentMaster's FragmentMaster (com.fragmentmaster.app, library not served): keeps the stack of
// MasterFragments shown in one container of a MasterActivity, through the support FragmentManager (synchronous
// commits). Only the top fragment is shown; finishing one shows the one below and hands its result to the
// fragment that started it for a result. Finishing the last one finishes the activity (a sticky home fragment
// stays in place while the activity closes; a non-sticky one is removed first). The fragment
// on top is told it is visible to the user (setUserVisibleHint) once its view is there (at the
// latest when the activity has resumed); the one it covers is told it is not.
package com.fragmentmaster.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentMaster {

    static final String ARG_REQUEST = "fragmentmaster:request";
    static final String ARG_CALLER = "fragmentmaster:caller";
    static final String ARG_REQUEST_CODE = "fragmentmaster:requestCode";
    private static final String STATE_TAGS = "fragmentmaster:tags";
    private static final String STATE_CONTAINER = "fragmentmaster:container";
    private static final String STATE_STICKY = "fragmentmaster:sticky";
    private static final String STATE_NEXT = "fragmentmaster:next";

    private final MasterActivity mActivity;
    private int mContainerId;
    private boolean mSticky;
    private int mNextId;
    /** The fragment last told it is visible to the user. */
    private MasterFragment mVisibleTop;
    /** Tags of the fragments in the stack, bottom first. */
    private ArrayList<String> mTags = new ArrayList<>();

    FragmentMaster(MasterActivity activity) {
        mActivity = activity;
    }

    /**
     * Shows the home fragment named by {@code home} in the container. Does nothing when the stack was restored
     * from a saved state (the fragments are already there).
     */
    public void install(int containerId, Request home, boolean sticky) {
        mContainerId = containerId;
        mSticky = sticky;
        if (mTags.isEmpty()) {
            start(null, home, -1);
        }
    }

    private FragmentManager fm() {
        return mActivity.getSupportFragmentManager();
    }

    /** The fragment at the top of the stack, or null when the stack is empty. */
    MasterFragment getTopFragment() {
        if (mTags.isEmpty()) {
            return null;
        }
        return (MasterFragment) fm().findFragmentByTag(mTags.get(mTags.size() - 1));
    }

    void start(MasterFragment caller, Request request, int requestCode) {
        Bundle args = new Bundle();
        args.putParcelable(ARG_REQUEST, request);
        if (caller != null && requestCode >= 0) {
            args.putString(ARG_CALLER, caller.getTag());
            args.putInt(ARG_REQUEST_CODE, requestCode);
        }
        Fragment fragment = Fragment.instantiate(mActivity, request.getComponent(), args);
        String tag = "fragmentmaster:" + (mNextId++);
        FragmentTransaction ft = fm().beginTransaction();
        MasterFragment top = getTopFragment();
        if (top != null) {
            ft.hide(top);
        }
        ft.add(mContainerId, fragment, tag);
        mTags.add(tag);
        commit(ft);
        showTop();
    }

    void finish(MasterFragment fragment) {
        int index = mTags.indexOf(fragment.getTag());
        if (index < 0) {
            return;
        }
        boolean last = mTags.size() == 1;
        if (last && mSticky) {
            mActivity.finish();
            return;
        }
        mTags.remove(index);
        FragmentTransaction ft = fm().beginTransaction();
        ft.remove(fragment);
        MasterFragment top = getTopFragment();
        if (top != null) {
            ft.show(top);
        }
        commit(ft);
        showTop();

        Bundle args = fragment.getArguments();
        String callerTag = args == null ? null : args.getString(ARG_CALLER);
        if (callerTag != null) {
            Fragment caller = fm().findFragmentByTag(callerTag);
            if (caller instanceof MasterFragment) {
                ((MasterFragment) caller).onFragmentResult(args.getInt(ARG_REQUEST_CODE),
                        fragment.getResultCode(), fragment.getResultData());
            }
        }
        if (mTags.isEmpty()) {
            mActivity.finish();
        }
    }

    /**
     * Commits at once; when the FragmentManager is itself running a transaction or a lifecycle change (e.g.
     * finish() called from onViewCreated), commitNow refuses without touching the transaction, and it is then
     * committed to run right after.
     */
    private void commit(FragmentTransaction ft) {
        try {
            ft.commitNow();
        } catch (IllegalStateException busy) {
            ft.commit();
        }
    }

    /** Tells a new top fragment that it is visible to the user, once its view exists. */
    void showTop() {
        MasterFragment top = getTopFragment();
        if (top == null || top == mVisibleTop || top.getView() == null) {
            return;
        }
        if (mVisibleTop != null && mVisibleTop.isAdded()) {
            mVisibleTop.setUserVisibleHint(false);
        }
        mVisibleTop = top;
        top.setUserVisibleHint(true);
    }

    /** Hands a back press to the top fragment; false when there is none. */
    boolean dispatchBackPressed() {
        MasterFragment top = getTopFragment();
        if (top == null) {
            return false;
        }
        top.onBackPressed();
        return true;
    }

    void saveState(Bundle outState) {
        outState.putStringArrayList(STATE_TAGS, mTags);
        outState.putInt(STATE_CONTAINER, mContainerId);
        outState.putBoolean(STATE_STICKY, mSticky);
        outState.putInt(STATE_NEXT, mNextId);
    }

    void restoreState(Bundle savedState) {
        ArrayList<String> tags = savedState.getStringArrayList(STATE_TAGS);
        if (tags != null) {
            mTags = tags;
            mContainerId = savedState.getInt(STATE_CONTAINER);
            mSticky = savedState.getBoolean(STATE_STICKY);
            mNextId = savedState.getInt(STATE_NEXT);
        }
    }
}
