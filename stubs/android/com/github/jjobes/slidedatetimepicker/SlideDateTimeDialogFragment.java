// Stand-in for SlideDateTimePicker's dialog (com.github.jjobes.slidedatetimepicker, library not served): a
// support DialogFragment with a date tab (DatePicker bounded by the min / max dates) and, when there are two tabs,
// a time tab (TimePicker); 确定 reports the chosen date, 取消 / back reports a cancel.
package com.github.jjobes.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class SlideDateTimeDialogFragment extends DialogFragment {

    public static final String TAG = "SlideDateTimeDialogFragment";

    private static final String ARG_INITIAL = "initialDate";
    private static final String ARG_MIN = "minDate";
    private static final String ARG_MAX = "maxDate";
    private static final String ARG_24 = "is24HourTime";
    private static final String ARG_TITLE = "title";
    private static final String ARG_TABS = "tabCount";

    private SlideDateTimeListener mListener;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    static SlideDateTimeDialogFragment newInstance(Date initialDate, Date minDate, Date maxDate,
                                                   boolean is24HourTime, String title, int tabCount) {
        Bundle args = new Bundle();
        args.putLong(ARG_INITIAL, initialDate.getTime());
        if (minDate != null) {
            args.putLong(ARG_MIN, minDate.getTime());
        }
        if (maxDate != null) {
            args.putLong(ARG_MAX, maxDate.getTime());
        }
        args.putBoolean(ARG_24, is24HourTime);
        args.putString(ARG_TITLE, title);
        args.putInt(ARG_TABS, tabCount);
        SlideDateTimeDialogFragment fragment = new SlideDateTimeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    void setListener(SlideDateTimeListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        long initial = args.getLong(ARG_INITIAL);
        if (args.containsKey(ARG_MIN)) {
            initial = Math.max(initial, args.getLong(ARG_MIN));
        }
        if (args.containsKey(ARG_MAX)) {
            initial = Math.min(initial, args.getLong(ARG_MAX));
        }
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initial);

        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);

        mDatePicker = new DatePicker(getActivity());
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), null);
        if (args.containsKey(ARG_MIN)) {
            mDatePicker.setMinDate(args.getLong(ARG_MIN));
        }
        if (args.containsKey(ARG_MAX)) {
            mDatePicker.setMaxDate(args.getLong(ARG_MAX));
        }

        if (args.getInt(ARG_TABS) > 1) {
            mTimePicker = new TimePicker(getActivity());
            // The time picker always takes the flag passed in, false when the caller set none,
            // whereas SlideDateTimePicker falls back to the device's 24-hour setting when the
            // caller never set one.
            mTimePicker.setIs24HourView(args.getBoolean(ARG_24));
            mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            mTimePicker.setVisibility(View.GONE);

            LinearLayout tabs = new LinearLayout(getActivity());
            // The tabs keep the fixed labels 日期 and 时间 and switch pickers only by tapping, whereas
            // the library puts its tabs over a swipeable pager and labels them with the currently
            // chosen date and time.
            final TextView dateTab = newTab("日期");
            final TextView timeTab = newTab("时间");
            tabs.addView(dateTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.addView(timeTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            dateTab.setSelected(true);
            View.OnClickListener onTab = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean date = v == dateTab;
                    dateTab.setSelected(date);
                    timeTab.setSelected(!date);
                    mDatePicker.setVisibility(date ? View.VISIBLE : View.GONE);
                    mTimePicker.setVisibility(date ? View.GONE : View.VISIBLE);
                }
            };
            dateTab.setOnClickListener(onTab);
            timeTab.setOnClickListener(onTab);
            content.addView(tabs);
        }
        content.addView(mDatePicker);
        if (mTimePicker != null) {
            content.addView(mTimePicker);
        }
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(content);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
                        if (mTimePicker != null) {
                            calendar.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
                            calendar.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                        }
                        mListener.onDateTimeSet(calendar.getTime());
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mListener.onDateTimeCancel();
                    }
                });
        if (args.getString(ARG_TITLE) != null) {
            builder.setTitle(args.getString(ARG_TITLE));
        }
        return builder.create();
    }

    private TextView newTab(String text) {
        TextView tab = new TextView(getActivity());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, pad, pad, pad);
        tab.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFF2196F3, 0xFF888888}));
        return tab;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mListener.onDateTimeCancel();
    }
}
