/*
 * Bottom-anchored dialog that lists string options and reports which one was tapped. createDialog
 * builds it with the DefaultDialog style and stores the options and a caller-chosen flag; onCreate
 * sizes the list to the screen width and binds it through SelectionAdapter. A tap passes the flag,
 * position and option text to the listener set by setListener, so one listener can serve several
 * dialogs told apart by flag. Selecting an option does not dismiss the dialog.
 */
package com.talleno.propertycloud.common.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talleno.propertycloud.R;

/**
 * 选择dialog
 */
public class SelectionDialog extends Dialog {
    private OnItemSelectListener mListener;
    private ListView mLvSelections;
    /**
     * Must be set before the dialog is shown, since onCreate hands it to ArrayAdapter and item
     * clicks index into it.
     */
    public String[] mSelection;
    public int mFlag;//选项标识；

    /**
     * Private, so createDialog is the only way to build one.
     */
    private SelectionDialog(Context context, int theme) {
        super(context, theme);
    }

    public static SelectionDialog createDialog(Context context, int flag, String[] selections) {
        SelectionDialog dialog = new SelectionDialog(context, R.style.DefaultDialog);
        dialog.mSelection = selections;
        dialog.mFlag = flag;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_selections);
        mLvSelections = (ListView) findViewById(R.id.lvSelections);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int winWidth = wm.getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(winWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        //填充长度，使ListView占满dialog
        LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(winWidth, mLvHeight);
        // 0 means the list wraps its content at screen width; any other value is a fixed pixel
        // height.
        if (mLvHeight == 0) {
            mLvSelections.setLayoutParams(contentParams);
        } else {
            mLvSelections.setLayoutParams(lvParams);
        }
        SelectionAdapter selectionAdapter = new SelectionAdapter(getContext(), mSelection);
        mLvSelections.setAdapter(selectionAdapter);
        mLvSelections.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a listener a tap does nothing.
                if (mListener != null) {
                    mListener.OnItemSelected(mFlag, position, mSelection[position]);
                }
            }
        });
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    public void setListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * Field initializers run at construction, so it is already 0 when onCreate reads it.
     */
    private int mLvHeight = 0;


    private class SelectionAdapter extends ArrayAdapter<String> {

        private SelectionAdapter(Context context, String[] selections) {
            super(context, 0, selections);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView;
            // New rows are TextViews styled once here; recycled rows are reused as they are and
            // only their text changes.
            if (convertView == null) {
                textView = new TextView(getContext());
                convertView = textView;
                int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.space15);
                textView.setPadding(padding, padding, padding, padding);
                // COMPLEX_UNIT_PX because getDimensionPixelSize has already converted the
                // dimension to pixels.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getContext().getResources().getDimensionPixelSize(R.dimen.font16));
                textView.setTextColor(getContext().getResources().getColor(R.color.black));
                textView.setBackgroundResource(R.drawable.selector_list_item_bg);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView) convertView;
            }

            String selection = getItem(position);
            textView.setText(selection);
            return convertView;
        }
    }

    /**
     * Receives the dialog's flag, the tapped position and the option text at that position.
     */
    public interface OnItemSelectListener {
        public void OnItemSelected(int flag, int position, String selection);
    }

}
