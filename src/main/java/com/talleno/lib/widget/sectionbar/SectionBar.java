/*
 * Draws the 27 labels of LETTERS in equal vertical slots and turns a touch position into one of
 * them. On down or move, the touched slot is clamped to the array. Only when it differs from the
 * highlighted slot (mChoose) does the bar move the attached ListView and redraw. Up or cancel
 * clears the highlight and the tint. The ListView must be set with setListView before touches move
 * anything; its adapter, unwrapped from a header wrapper if needed, is searched for a section
 * whose label matches the letter, ignoring case.
 */
package com.talleno.lib.widget.sectionbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * Vertical "#, A-Z" index bar beside a list. Touching or sliding over a letter moves the list to
 * the adapter section (SectionIndexer) with that label; "#" without a section of its own moves to
 * the top.
 */
public class SectionBar extends View {

    /**
     * Array order matters: on-screen slot i and mChoose both index into this array, and moveListTo
     * treats "#" specially.
     */
    private static final String[] LETTERS = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView mListView;
    /**
     * Highlighted slot, or -1 when no finger is on the bar; any value outside 0..26 leaves every
     * letter grey.
     */
    private int mChoose = -1;

    public SectionBar(Context context) {
        this(context, null);
    }

    public SectionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setListView(ListView listView) {
        mListView = listView;
    }

    /**
     * Height of one slot is the inner height split evenly across all 27 labels, e.g. 540 px of
     * content gives 20 px each.
     */
    private float getLetterHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float letterHeight = getLetterHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? 0xff3f9cf6 : 0xff666666);
            // The baseline is slot top plus half of (slot height + text size), which roughly
            // centres the text. With a 20 px slot, 12 px text and no padding, slot 2 draws at 40 +
            // 16 = 56.
            float y = getPaddingTop() + letterHeight * i + (letterHeight + mPaint.getTextSize()) / 2f;
            canvas.drawText(LETTERS[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Maps y to a slot by truncation, e.g. y 55 with 20 px slots gives 2. The clamp
                // below puts touches above or below the letters on the first or last one.
                int index = (int) ((event.getY() - getPaddingTop()) / getLetterHeight());
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of slot moves the list, so sliding within one letter does not call
                // setSelection again.
                if (index != mChoose) {
                    mChoose = index;
                    moveListTo(LETTERS[index]);
                    invalidate();
                }
                // The tint is set on every down and move. Returning true keeps the rest of the
                // gesture coming to this view.
                setBackgroundColor(0x22000000);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void moveListTo(String letter) {
        if (mListView == null) {
            return;
        }
        // With header views, the list's adapter is a HeaderViewListAdapter. Section positions come
        // from the wrapped adapter and are shifted by the header count to become list positions.
        ListAdapter adapter = mListView.getAdapter();
        int headerCount = 0;
        if (adapter instanceof HeaderViewListAdapter) {
            headerCount = mListView.getHeaderViewsCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (adapter instanceof SectionIndexer) {
            SectionIndexer indexer = (SectionIndexer) adapter;
            Object[] sections = indexer.getSections();
            // The first matching label wins; a null array or null entries are skipped.
            for (int i = 0; sections != null && i < sections.length; i++) {
                if (sections[i] != null && letter.equalsIgnoreCase(sections[i].toString())) {
                    mListView.setSelection(indexer.getPositionForSection(i) + headerCount);
                    return;
                }
            }
        }
        // Reached only when no section matched, so "#" falls back to the top while any other
        // unmatched letter leaves the list where it is.
        if ("#".equals(letter)) {
            mListView.setSelection(0);
        }
    }
}
