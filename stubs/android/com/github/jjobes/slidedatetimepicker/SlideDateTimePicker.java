// Stand-in for SlideDateTimePicker (com.github.jjobes.slidedatetimepicker, library not served; the code also
// calls the Builder's setTitle and setTabCount): shows a date (and, with two tabs, time) picker dialog on the
// given support FragmentManager and tells the listener the chosen date.
package com.github.jjobes.slidedatetimepicker;

import android.support.v4.app.FragmentManager;

import java.util.Date;

public class SlideDateTimePicker {

    private final FragmentManager mFragmentManager;
    private SlideDateTimeListener mListener;
    private Date mInitialDate;
    private Date mMinDate;
    private Date mMaxDate;
    private boolean mIs24HourTime;
    private String mTitle;
    private int mTabCount = 2;

    private SlideDateTimePicker(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    /** Shows the dialog at once (the transaction is executed before this returns). */
    public void show() {
        SlideDateTimeDialogFragment dialog = SlideDateTimeDialogFragment.newInstance(
                mInitialDate == null ? new Date() : mInitialDate, mMinDate, mMaxDate, mIs24HourTime, mTitle, mTabCount);
        // Unlike the library, whose show throws NullPointerException when no listener is set, this
        // stub fails only once the dialog reports back.
        dialog.setListener(mListener);
        dialog.show(mFragmentManager, SlideDateTimeDialogFragment.TAG);
        mFragmentManager.executePendingTransactions();
    }

    public static class Builder {

        private final SlideDateTimePicker mPicker;

        public Builder(FragmentManager fragmentManager) {
            mPicker = new SlideDateTimePicker(fragmentManager);
        }

        public Builder setListener(SlideDateTimeListener listener) {
            mPicker.mListener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            mPicker.mInitialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            mPicker.mMinDate = minDate;
            return this;
        }

        public Builder setMaxDate(Date maxDate) {
            mPicker.mMaxDate = maxDate;
            return this;
        }

        public Builder setIs24HourTime(boolean is24HourTime) {
            mPicker.mIs24HourTime = is24HourTime;
            return this;
        }

        /** Dialog title; none when not set. */
        public Builder setTitle(String title) {
            mPicker.mTitle = title;
            return this;
        }

        /** 1: date only; 2 (default): a date tab and a time tab. */
        public Builder setTabCount(int tabCount) {
            mPicker.mTabCount = tabCount;
            return this;
        }

        public SlideDateTimePicker build() {
            return mPicker;
        }
    }
}
