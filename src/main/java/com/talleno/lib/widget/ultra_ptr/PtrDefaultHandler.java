package com.talleno.lib.widget.ultra_ptr;

import android.view.View;
import android.widget.AbsListView;

/**
 * Default rule for a pull: allowed only while the content is scrolled to its top.
 */
public class PtrDefaultHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return !canChildScrollUp(content);
    }

    /**
     * A list can scroll up when its first row is off screen or its first child sits above the top
     * padding. An empty list never can.
     */
    private static boolean canChildScrollUp(View view) {
        if (view instanceof AbsListView) {
            AbsListView list = (AbsListView) view;
            return list.getChildCount() > 0
                    && (list.getFirstVisiblePosition() > 0
                    || list.getChildAt(0).getTop() < list.getPaddingTop());
        }
        return view.canScrollVertically(-1);
    }
}
