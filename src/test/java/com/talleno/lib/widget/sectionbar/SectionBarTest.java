/*
 * Lays out a ListView of 40 rows beside a SectionBar of the same 270 px height, then taps letters
 * on the bar. Each tap must scroll the list to the first row of the matching adapter section. A
 * letter with no section leaves the list in place, and the first cell returns to the top.
 * LetterAdapter maps section i to row i × 10.
 */
package com.talleno.lib.widget.sectionbar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The unit list's letter bar (CityFragment): touching a letter moves the list to that letter's
 * section of the adapter.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionBarTest {

    /** 10 rows for each of A, B, C, E (no D). */
    static class LetterAdapter extends ArrayAdapter<String> implements SectionIndexer {
        static final String[] SECTIONS = {"A", "B", "C", "E"};

        LetterAdapter(Activity activity, List<String> rows) {
            super(activity, android.R.layout.simple_list_item_1, rows);
        }

        @Override
        public Object[] getSections() {
            return SECTIONS;
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // The "E" case expects row 30, which is index 3 × 10. That holds only if the bar looks
            // the letter up in getSections and does not use its alphabet position.
            return sectionIndex * 10;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Inverse of the mapping above: rows 0..9 are section 0, rows 10..19 section 1, and so
            // on.
            return position / 10;
        }
    }

    @Test
    public void touchingALetterMovesListToItsSection() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        List<String> rows = new ArrayList<>();
        for (String s : LetterAdapter.SECTIONS) {
            for (int i = 0; i < 10; i++) {
                rows.add(s + i);
            }
        }
        LinearLayout root = new LinearLayout(activity);
        ListView list = new ListView(activity);
        list.setAdapter(new LetterAdapter(activity, rows));
        // Both children are 270 px tall, so the bar's 27 cells are 10 px each, matching the
        // arithmetic in the test.
        root.addView(list, new LinearLayout.LayoutParams(0, 270, 1f));
        SectionBar bar = new SectionBar(activity);
        root.addView(bar, new LinearLayout.LayoutParams(40, 270));
        activity.setContentView(root);
        bar.setListView(list);
        idle();

        // 27 letters ("#", A-Z) over 270 px: 10 px each; "C" is the 4th
        touch(bar, 35);
        // y=35 falls in the fourth cell (30..40), which is "C" at section index 2, giving row 20.
        assertEquals(20, list.getFirstVisiblePosition());

        // "E"
        touch(bar, 55);
        // y=55 falls in the sixth cell, "E", found at section index 3, giving row 30.
        assertEquals(30, list.getFirstVisiblePosition());

        // "D" has no section: the list stays
        touch(bar, 45);
        // y=45 is "D", which getSections lacks, so the tap finds no section and the list does not
        // move.
        assertEquals(30, list.getFirstVisiblePosition());

        // "#": back to the top
        touch(bar, 5);
        // y=5 is the first cell, "#", which scrolls to row 0 even though the adapter has no such
        // section.
        assertEquals(0, list.getFirstVisiblePosition());
    }

    private static void touch(SectionBar bar, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same point make a tap; x=20 lies inside the 40 px wide bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 20, y, 0));
        idle();
    }

    private static void idle() {
        // Half a second of looper time lets the list finish scrolling before
        // getFirstVisiblePosition is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
