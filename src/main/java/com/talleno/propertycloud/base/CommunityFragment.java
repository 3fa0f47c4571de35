/*
 * Base fragment that wraps each subclass layout in a vertical container and can put a custom
 * action bar above it: a back button for DEFAULT, or a search field and a cancel label for SEARCH.
 * executeCreateView inflates the container, and initBaseView builds the content view, the action
 * bar and the Butter Knife bindings, keeping the view references in a ViewHolder stored as the
 * container's tag. The bar type comes from getActionBarType unless mActionBarType was set first.
 * Search text reaches subclasses through onSearchResult, and the holder is dropped in
 * onDestroyView, so the title methods need a live view.
 */
package com.talleno.propertycloud.base;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.R;

public abstract class CommunityFragment extends BaseFragment {



    /**
     * Null means not chosen yet; initBaseView then fills it from getActionBarType.
     */
    protected ActionBarType mActionBarType = null;

    /**
     * View references for one built container; a new holder is made for each container built from
     * scratch.
     */
    private class ViewHolder {
        private LinearLayout mBaseContainer;
        private View mContentView;


        protected BaseActionBar mActionbar;
        protected ImageView mIvNavigationBtn;
        protected TextView mTvTitle;

        protected FrameLayout mMidContainer;
        protected LinearLayout mRightContainer;
        private EditText mEtSearchInput = null;
    }

    ViewHolder mViewHolder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View executeCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout baseView = (LinearLayout) inflater.inflate(R.layout.frag_base_container, container, false);
        initBaseView(baseView);
        // Returns the container held in mViewHolder, which is baseView itself when the holder was
        // built here.
        return mViewHolder.mBaseContainer;
    }

    protected void initBaseView(View baseView) {
        // A tag marks a container that has already been built, so its holder is reused rather than
        // built again.
        if (baseView.getTag() == null) {
            mViewHolder = new ViewHolder();
            mViewHolder.mBaseContainer = (LinearLayout) baseView;
            baseView.setTag(mViewHolder);
            // The container supplies only layout params here; the content is appended later, below
            // the bar that setupActionBar puts at index 0.
            mViewHolder.mContentView = LayoutInflater.from(getActivity()).inflate(getContentViewLayoutId(), mViewHolder.mBaseContainer, false);
            if (mActionBarType == null) {
                mActionBarType = getActionBarType();
            }
            Utils.setTranslucentStatus(getActivity(), R.color.background_half_black);
            setupActionBar();
            mViewHolder.mBaseContainer.addView(mViewHolder.mContentView);
            // Binding comes after the content view is inflated and added, so subclass @Bind fields
            // point into it.
            ButterKnife.bind(this, mViewHolder.mContentView);
        } else {
            mViewHolder = (ViewHolder) baseView.getTag();
        }
    }

    private void setupActionBar() {
        // NONE adds nothing; DEFAULT, SEARCH and any other value all build the bar and differ only
        // in what goes into the left row.
        switch (mActionBarType) {
            case NONE:
                break;
            case DEFAULT:
            case SEARCH:
            default:
                initActionBar(mViewHolder.mBaseContainer);
                mViewHolder.mBaseContainer.addView(mViewHolder.mActionbar, 0);
                if (mActionBarType == ActionBarType.DEFAULT) {
                    addNavigationBar();
                } else if (mActionBarType == ActionBarType.SEARCH) {
                    mViewHolder.mTvTitle.setVisibility(View.GONE);
                    addSearchView();
                }

                mViewHolder.mBaseContainer.invalidate();
                break;
        }
    }

    private void addNavigationBar() {
        // Built with the application context, while the search views use the activity.
        mViewHolder.mIvNavigationBtn = new ImageView(App.getAppContext());
        mViewHolder.mActionbar.addLeftItem(mViewHolder.mIvNavigationBtn, R.mipmap.iv_return, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void initActionBar(ViewGroup container) {
        // Inflated through the application context, with the container supplying only layout
        // params; setupActionBar inserts it at index 0.
        mViewHolder.mActionbar = (BaseActionBar) LayoutInflater.from(App.getAppContext()).inflate(R.layout.view_actionbar_custom, container, false);

        mViewHolder.mActionbar.setBackgroundResource(R.color.main_primary);

        mViewHolder.mTvTitle = (TextView) mViewHolder.mActionbar.findViewById(R.id.actionbar_tv_title);
        mViewHolder.mMidContainer = (FrameLayout) mViewHolder.mActionbar.findViewById(R.id.actionbar_fr_mid);
        mViewHolder.mRightContainer = (LinearLayout) mViewHolder.mActionbar.findViewById(R.id.actionbar_ll_right);
        // The title starts as the host activity's title; SEARCH hides it.
        mViewHolder.mTvTitle.setText(getActivity().getTitle());

        if (Utils.isBelowStatusBar()) {
            mViewHolder.mActionbar.setPadding(0, Utils.getStatusBarHeight(getResources()), 0, 0);
        }

    }

    /**
     * Receives the field's text on a search or enter key-down; does nothing unless overridden.
     */
    public void onSearchResult(String search) {
    }

    private void addSearchView() {
        LinearLayout container = mViewHolder.mActionbar.getLeftLayout();
        LinearLayout.LayoutParams params;

        mViewHolder.mEtSearchInput = new EditText(getActivity());
        // Weight 1 lets the field take the row space left over after the cancel label.
        LinearLayout.LayoutParams etParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        int textColor = getColor(R.color.font_white);

        mViewHolder.mEtSearchInput.setBackgroundResource(R.drawable.shape_search_bar_bg);
        mViewHolder.mEtSearchInput.setTextColor(textColor);
        mViewHolder.mEtSearchInput.setHintTextColor(textColor);
        mViewHolder.mEtSearchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mViewHolder.mEtSearchInput.setSingleLine(true);
        mViewHolder.mEtSearchInput.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        Drawable searchIcon = getDrawable(R.mipmap.ic_search_white);
        // Compound drawables need explicit bounds; here they are set to the icon's minimum size.
        searchIcon.setBounds(0, 0, searchIcon.getMinimumWidth(), searchIcon.getMinimumHeight());
        mViewHolder.mEtSearchInput.setCompoundDrawables(searchIcon, null, null, null);

        int etPadding = getDimen(R.dimen.space13);
        mViewHolder.mEtSearchInput.setPadding(etPadding, 0, etPadding, 0);
        mViewHolder.mEtSearchInput.setSingleLine(true);
        mViewHolder.mEtSearchInput.setCompoundDrawablePadding(etPadding);
        mViewHolder.mEtSearchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.font13));
        mViewHolder.mEtSearchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reports the search on key down only, once per press; returning false leaves
                // default handling in place.
                if (mViewHolder.mEtSearchInput!=null&&event.getAction() == KeyEvent.ACTION_DOWN&&(keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    Log.d("CommunityFragment", "onKey ");
                    onSearchResult(mViewHolder.mEtSearchInput.getText().toString());
                }
                return false;
            }
        });

        // The vertical margins inset the field from the bar's height, and the side margins reuse
        // the text padding.
        etParams.topMargin = getDimen(R.dimen.space8);
        etParams.bottomMargin = getDimen(R.dimen.space8);
        etParams.leftMargin = etPadding;
        etParams.rightMargin = etPadding;


        container.addView(mViewHolder.mEtSearchInput, etParams);


        container.setFocusable(true);
        container.setFocusableInTouchMode(true);

        TextView tvCancel = new TextView(getActivity());
        tvCancel.setTextColor(textColor);
        tvCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimen(R.dimen.font16));
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvCancel.setText(R.string.btn_cancel);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The right margin keeps the cancel label off the bar's edge.
        params.rightMargin = getDimen(R.dimen.space13);
        container.addView(tvCancel, params);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, getBarTitle and setBarTitle must not run until a new view has been created.
        mViewHolder = null;
    }

    @Override
    public void showMsg(int resId) {
        showMsg(getString(resId));
    }

    @Override
    public void showMsg(String str) {
        Utils.showMsg(getActivity(), str);
    }

    @Override
    protected abstract int getContentViewLayoutId();

    protected String getBarTitle() {
        return mViewHolder.mTvTitle.getText().toString();
    }

    protected void setBarTitle(int resId) {
        mViewHolder.mTvTitle.setText(getString(resId));
    }

    /**
     * Default type with no bar; subclasses override this to get one. It is read when a container
     * is built from scratch and mActionBarType is still null.
     */
    public ActionBarType getActionBarType() {
        return ActionBarType.NONE;
    }

    public enum ActionBarType {
        NONE, DEFAULT, SEARCH;
    }
}
