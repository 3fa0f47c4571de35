/*
 * A frame layout that shows exactly one child at a time, chosen by an integer state. Each state
 * maps to a ViewBuilder, which inflates its layout when first needed and runs its one-time setup.
 * setViewState replaces the current child with that builder's view. XML attributes can supply
 * layouts for states 3, 2 and 1 (loading, empty and error) and a starting state number, but
 * nothing is shown until setViewState is called.
 */
package com.talleno.lib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talleno.lib.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class MultiStateView extends FrameLayout {
    private LayoutInflater mInflater;
    /**
     * Maps a state number to its builder. Attaching the same state again replaces the earlier
     * builder.
     */
    private Map<Integer, ViewBuilder> mViewDataMap = new HashMap<>();
    private View mCurContentView;
    private int mViewState = 0;
    /**
     * Stays null until the first setViewState, so that first call goes through even when its state
     * equals the starting mViewState.
     */
    private ViewBuilder mCurViewBuilder = null;

    public MultiStateView(Context context) {
        this(context, null);
    }

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MultiStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        mInflater = LayoutInflater.from(getContext());

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MultiStateView);
        int loadingViewResId = typedArray.getResourceId(R.styleable.MultiStateView_msv_loadingView, -1);
        // -1 is the default for a missing attribute, so only layouts that are actually set get
        // attached.
        if (loadingViewResId > -1) {
            attachState(3, loadingViewResId);
        }
        int emptyViewResId = typedArray.getResourceId(R.styleable.MultiStateView_msv_emptyView, -1);
        if (emptyViewResId > -1) {
            attachState(2, emptyViewResId);
        }
        int errorViewResId = typedArray.getResourceId(R.styleable.MultiStateView_msv_errorView, -1);
        if (errorViewResId > -1) {
            attachState(1, errorViewResId);
        }
        // Only records the starting number; no view is added here.
        mViewState = typedArray.getInt(R.styleable.MultiStateView_msv_viewState, 0);
        typedArray.recycle();
    }

    public void attachState(int state, ViewBuilder viewData) {
        mViewDataMap.put(state, viewData);
    }

    public void attachState(int state, @LayoutRes final int layoutId) {
        mViewDataMap.put(state, new ViewBuilder() {

            @Override
            public int getLayoutId() {
                return layoutId;
            }

            @Override
            public void initView(View view) {

            }
        });
    }

    public boolean containState(int status) {
        return mViewDataMap.containsKey(status);
    }

    public int getViewState() {
        return mViewState;
    }

    public View getCurView() {
        return mCurContentView;
    }

    public void setViewState(int state) {
        // Skips all work when the state is unchanged and a view has already been shown.
        if (state == mViewState && mCurViewBuilder != null) {
            return;
        }

        mViewState = state;

        // The state must already be attached through attachState or XML, because the builder is
        // used without a null check.
        ViewBuilder viewBuilder = mViewDataMap.get(state);
        // getView reuses the builder's earlier view while its weak reference still holds it;
        // otherwise it inflates a new one.
        View contentView = viewBuilder.getView(mInflater, this);
        removeAllViews();
        addView(contentView);
        // Runs after addView, so initView receives a view that is already attached to this layout.
        viewBuilder.setUpView(contentView);

        this.mCurContentView = contentView;
        mCurViewBuilder = viewBuilder;
    }

    /**
     * Subclasses supply a layout id and a setup step that runs once per inflated view. The base
     * class takes care of inflation and reuse.
     */
    public static abstract class ViewBuilder {
        /**
         * Held weakly, so once this view is removed from the layout it may be collected, and the
         * next getView then inflates a fresh one.
         */
        public WeakReference<View> mContentView;
        /**
         * Reset each time a new view is inflated, so initView runs once for every inflated view
         * and not once per builder.
         */
        private boolean hasInit = false;

        private View getView(LayoutInflater layoutInflater, ViewGroup viewParent) {
            if (mContentView == null || mContentView.get() == null) {
                // attachToRoot is false because setViewState adds the view itself after clearing
                // the old children.
                View view = layoutInflater.inflate(getLayoutId(), viewParent, false);
                mContentView = new WeakReference<>(view);
                hasInit = false;
            }

            return mContentView.get();
        }

        private void setUpView(View view) {
            if (!hasInit) {
                initView(view);
                hasInit = true;
            }
        }

        public abstract int getLayoutId();

        public abstract void initView(View view);
    }
}
