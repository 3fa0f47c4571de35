/*
 * Builds a dialog fragment holding a single-choice ListView over a caller's adapter, sized to a
 * fixed number of rows and with an optional title. createDialog fills plain fields, not fragment
 * arguments, and the listener is set separately before showing. onCreateDialog reads those fields
 * to build the list, checks and scrolls to the selected row, and wires a click handler that
 * reports the tapped position and then closes the dialog.
 */
package com.talleno.propertycloud.common.widgets;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Picker dialog over an item adapter: visibleCount rows are shown, the selected row is checked,
 * and tapping a row reports its index and closes the dialog.
 */
public class WheelPicker extends DialogFragment {

    private ListAdapter mAdapter;
    private int mSelectedIndex;
    private String mTitle;
    private int mVisibleCount;
    private OnWheelChangeListener mOnWheelChangeListener;

    /**
     * The adapter must be non-null and hold at least one item, because onCreateDialog measures row
     * 0 for the height.
     */
    public static WheelPicker createDialog(ListAdapter adapter, int selectedIndex, String title, int visibleCount) {
        WheelPicker picker = new WheelPicker();
        picker.mAdapter = adapter;
        picker.mSelectedIndex = selectedIndex;
        picker.mTitle = title;
        picker.mVisibleCount = visibleCount;
        return picker;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener onWheelChangeListener) {
        mOnWheelChangeListener = onWheelChangeListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FrameLayout container = new FrameLayout(getActivity());
        ListView listView = new ListView(getActivity());
        // Single-choice mode is required for setItemChecked to mark a row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(mAdapter);
        listView.setItemChecked(mSelectedIndex, true);
        // This scrolls the list so the initially selected row is visible when the dialog opens.
        listView.setSelection(mSelectedIndex);
        // The list is as high as visibleCount rows.
        int height = mAdapter.getView(0, null, listView).getLayoutParams().height * mVisibleCount;
        // For example, rows whose layout height is 48 px with visibleCount 5 give a 240 px list.
        // Row 0's view must carry layout params with a fixed pixel height, because the
        // MATCH_PARENT and WRAP_CONTENT constants are negative.
        container.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is optional; without one, a tap only closes the dialog.
                if (mOnWheelChangeListener != null) {
                    mOnWheelChangeListener.OnWheelChange(position);
                }
                // Dismissing after the callback means the chosen index is delivered before the
                // dialog goes away.
                dismiss();
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(container);
        // A null or empty title leaves the dialog without a title bar.
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }
        return builder.create();
    }

    /**
     * Callback for the position the user tapped, matching the adapter's item index.
     */
    public interface OnWheelChangeListener {
        void OnWheelChange(int index);
    }
}
