/*
 * Base for fragments hosted by the FragmentMaster library. onCreateView marks the view as alive
 * and leaves building it to executeCreateView. The lifecycle callbacks keep two flags that
 * subclasses query through isInResume and isViewDestroy. The remaining methods are shortcuts for
 * short toasts and for reading strings, colours, drawables and pixel dimensions from resources.
 */
package com.talleno.propertycloud.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.fragmentmaster.app.MasterFragment;

/**
 * Root of the app's own fragments: a FragmentMaster fragment whose view is built by
 * executeCreateView, with resume/view state flags and small resource and toast helpers.
 */
public abstract class BaseFragment extends MasterFragment {

    /**
     * Starts true, so the view counts as gone before the first onCreateView. It is volatile so
     * that reads from another thread see the latest write.
     */
    private volatile boolean mIsViewDestroy = true;
    private boolean mIsInResume = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared before executeCreateView, so a subclass checking isViewDestroy during creation
        // already sees false.
        mIsViewDestroy = false;
        return executeCreateView(inflater, container, savedInstanceState);
    }

    public abstract View executeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract int getContentViewLayoutId();

    @Override
    public void onResume() {
        super.onResume();
        // Set after super.onResume and cleared before super.onPause, so the flag is true only
        // between those two calls.
        mIsInResume = true;
    }

    @Override
    public void onPause() {
        mIsInResume = false;
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Set before the superclass tears the view down, so code checking the flag stops using the
        // view from this point on.
        mIsViewDestroy = true;
        super.onDestroyView();
    }

    public boolean isInResume() {
        return mIsInResume;
    }

    public boolean isViewDestroy() {
        return mIsViewDestroy;
    }

    public void showMsg(int resId) {
        // Resolves the text with getString and then toasts it, while toastMsg passes the id
        // straight to Toast. Both show a short toast.
        showMsg(getString(resId));
    }

    public void showMsg(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void toastMsg(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    public int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }

    public int getDimen(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}
