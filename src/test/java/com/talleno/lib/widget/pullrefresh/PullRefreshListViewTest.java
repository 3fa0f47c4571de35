/*
 * Drives PullRefreshListView and PullRefreshGridView inside a real Robolectric activity, recording
 * every onLoadData call in mLoads and keeping the adapter's rows in mRows. The tests play the
 * screen's part through deliver: it clears the rows when a refresh is pending, appends a page only
 * when onLoadSuccessed accepts it, then runs the main looper so that layout can trigger the next
 * load. Pages start at 1 with size 2, so a page of two rows means more may follow and a shorter
 * page ends paging.
 */
package com.talleno.lib.widget.pullrefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talleno.lib.R;
import com.talleno.lib.widget.MultiStateView;
import com.talleno.lib.widget.wheelview.BasePullRefreshList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Paging, load-more and empty / error states of the pull-to-refresh list the list screens use
 * (BaseListFragment, UnitFragment), and the pull gesture itself.
 */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshListViewTest {

    private PullRefreshListView mView;
    /**
     * Each entry is {pageIndex, pageSize} from one onLoadData call, in call order; tests count
     * entries and index into them.
     */
    private final List<int[]> mLoads = new ArrayList<>();
    /**
     * Backing list of mAdapter; deliver changes it directly, so notifyDataSetChanged must follow
     * every change.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        mView = new PullRefreshListView(activity, null);
        activity.setContentView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Start index 1 and page size 2 are the values the tests' expected page numbers and the
        // full-versus-short page rule are computed from.
        mView.setStartPageIndex(1);
        mView.setPageSize(2);
        mView.setPullRefreshListener(new BasePullRefreshList.PullRefreshListener() {
            @Override
            public void onLoadData(int pageIndex, int pageSize) {
                mLoads.add(new int[]{pageIndex, pageSize});
            }
        });
        mAdapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, mRows);
        mView.setAdapter(mAdapter);
        // Lets layout and posted work finish before each test, so the header and content have real
        // sizes.
        idle();
    }

    private void idle() {
        // Advances the main looper clock by three seconds and runs whatever becomes due, so
        // delayed posts also run before the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * What a screen does with a page: clear on refresh, append what the list accepts.
     */
    private void deliver(String... page) {
        List<String> list = Arrays.asList(page);
        // isClearAllData is true after a refresh request, so the old rows go before the first page
        // of the new refresh is added.
        if (mView.isClearAllData()) {
            mRows.clear();
        }
        // Rows are appended only when onLoadSuccessed returns true.
        if (mView.onLoadSuccessed(list)) {
            mRows.addAll(list);
        }
        // The adapter change followed by the idle is what lets the list lay out, see its end and
        // possibly ask for the next page.
        mAdapter.notifyDataSetChanged();
        idle();
    }

    /**
     * Minimal state view: an existing platform layout and an empty initView, enough for the state
     * container to inflate it and attach it.
     */
    private static MultiStateView.ViewBuilder builder() {
        return new MultiStateView.ViewBuilder() {
            @Override
            public int getLayoutId() {
                return android.R.layout.simple_list_item_1;
            }

            @Override
            public void initView(View view) {
            }
        };
    }

    /**
     * A state counts as shown only while its builder's cached content view still exists and has a
     * parent; a detached or cleared view counts as hidden.
     */
    private static boolean shown(MultiStateView.ViewBuilder builder) {
        return builder.mContentView != null && builder.mContentView.get() != null
                && builder.mContentView.get().getParent() != null;
    }

    @Test
    public void refreshAsksFirstPageThenEndOfListLoadsNextPagesUntilShortPage() {
        mView.autoRefreshData();
        // One refresh produces exactly one request: page 1 with size 2.
        assertEquals(1, mLoads.size());
        assertEquals(1, mLoads.get(0)[0]);
        assertEquals(2, mLoads.get(0)[1]);

        // a full page: more may follow; the rows fit on screen, so the list end is visible and page 2 is asked
        deliver("a", "b");
        assertTrue(mView.hasMore());
        assertFalse(mView.isClearAllData());
        // This second load comes from layout alone, because nothing in the test asks for page 2
        // directly.
        assertEquals(2, mLoads.size());
        assertEquals(2, mLoads.get(1)[0]);

        // a short page: no more pages are asked
        deliver("c");
        assertFalse(mView.hasMore());
        assertFalse(mView.isEmpty());
        assertEquals(Arrays.asList("a", "b", "c"), mRows);
        // Another change and idle after the short page shows that reaching the list end no longer
        // triggers loads: the count stays at 2.
        mAdapter.notifyDataSetChanged();
        idle();
        assertEquals(2, mLoads.size());

        // a new refresh starts again at page 1 and replaces the rows
        mView.autoRefreshData();
        assertEquals(3, mLoads.size());
        assertEquals(1, mLoads.get(2)[0]);
        // The clear flag is set again by the refresh, so the next deliver replaces the rows
        // instead of appending.
        assertTrue(mView.isClearAllData());
        deliver("x");
        assertEquals(Collections.singletonList("x"), mRows);
    }

    @Test
    public void emptyFirstPageShowsEmptyStateAndFailedFirstPageShowsErrorState() {
        MultiStateView.ViewBuilder empty = builder();
        MultiStateView.ViewBuilder error = builder();
        // The empty-page view is bound to state id 2 and the failure view to id 1, as the
        // assertions below rely on.
        mView.attachState(2, empty);
        mView.attachState(1, error);

        mView.autoRefreshData();
        deliver();
        // For an empty first page, the list reports itself empty, shows the id-2 view, and
        // getListView returns null while that state is up.
        assertTrue(mView.isEmpty());
        assertTrue(shown(empty));
        assertNull(mView.getListView());
        mView.setAdapter(mAdapter);                                     // a screen may set its adapter meanwhile

        mView.autoRefreshData();
        assertEquals(2, mLoads.size());
        // A failed refresh brings up the error view; its message text is not checked.
        mView.onLoadFailed("网络错误");
        assertTrue(shown(error));
        idle();

        // a later success shows the list again
        mView.autoRefreshData();
        assertEquals(3, mLoads.size());
        deliver("a", "b");
        // A successful page restores the list and detaches the error view.
        assertNotNull(mView.getListView());
        assertFalse(shown(error));
    }

    @Test
    public void layoutEmptyAndErrorViewsAreTwoStates() {
        // Layout attributes fill the same two ids that attachState does: emptyView becomes state 2
        // and errorView state 1. simple_list_item_1 inflates to a TextView and simple_list_item_2
        // does not, which is how the two are told apart.
        MultiStateView states = new MultiStateView(mView.getContext(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.msv_emptyView, "@android:layout/simple_list_item_1")
                .addAttribute(R.attr.msv_errorView, "@android:layout/simple_list_item_2").build());
        states.setViewState(2);
        assertTrue(states.getCurView() instanceof TextView);
        states.setViewState(1);
        assertFalse(states.getCurView() instanceof TextView);
    }

    @Test
    public void gridAsksTheNextPageOnceTheLoadedOneIsFinished() {
        // A grid with the same listener shape as the list but its own default paging; it records
        // into the same mLoads list.
        PullRefreshGridView grid = new PullRefreshGridView(mView.getContext());
        ((Activity) mView.getContext()).setContentView(grid);
        grid.setPullRefreshListener(new PullRefreshGridView.PullRefreshListener() {
            @Override
            public void onLoadData(int pageIndex, int pageSize) {
                mLoads.add(new int[]{pageIndex, pageSize});
            }
        });
        List<String> rows = new ArrayList<>(Collections.singletonList("a"));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mView.getContext(), android.R.layout.simple_list_item_1, rows);
        grid.setAdapter(adapter);
        idle();
        assertEquals(1, mLoads.size());                                 // the grid's end is on screen

        rows.add("b");
        // After the page index is set to 0 and loadMoreFinish(false, true) is called, the new row
        // and idle bring the end on screen again, and the grid asks for index 1.
        grid.setPageIndex(0);
        grid.loadMoreFinish(false, true);
        adapter.notifyDataSetChanged();
        idle();
        assertEquals(2, mLoads.size());
        assertEquals(1, mLoads.get(1)[0]);
    }

    @Test
    public void pullPastOffsetRefreshesAndRefreshCompleteClosesHeader() {
        // Child 0 is the header and child 1 the content; the content's top shows how far the
        // header is open.
        View header = mView.getChildAt(0);
        View content = mView.getChildAt(1);
        int headerHeight = header.getHeight();
        assertTrue(headerHeight > 0);
        assertEquals(0, content.getTop());

        // a short pull does not refresh and springs back
        drag(20);
        idle();
        assertEquals(0, mLoads.size());
        // A 20 px pull stays below the threshold, so nothing loads and the content returns to the
        // top.
        assertEquals(0, content.getTop());

        // pulled past 1.2 x header height (finger distance / resistance 1.7)
        drag((int) (headerHeight * 1.2f * 1.7f) + 60);
        // With a 100 px header the finger travels 100 × 1.2 × 1.7 + 60 = 264 px, which at
        // resistance 1.7 moves the content about 155 px, past the 120 px trigger.
        assertEquals(1, mLoads.size());
        assertEquals(1, mLoads.get(0)[0]);
        idle();
        // While refreshing, the header stays fully open, with the content exactly one header
        // height down.
        assertEquals(headerHeight, content.getTop());

        deliver("a");
        // Delivering the page ends the refresh and closes the header.
        assertEquals(0, content.getTop());

        // idle again: a new pull refreshes again
        drag((int) (headerHeight * 1.2f * 1.7f) + 60);
        // A second pull refreshes again, so delivering the first refresh's page left the view
        // ready for a new refresh.
        assertEquals(2, mLoads.size());
    }

    private void drag(int distance) {
        long down = SystemClock.uptimeMillis();
        float x = 100;
        float y = 100;
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten evenly spaced moves, 10 ms apart, then an up event at the full distance; starting at
        // y=100 and moving down is what pulls the header.
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            mView.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y + distance * i / (float) steps, 0));
        }
        mView.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, y + distance, 0));
    }
}
