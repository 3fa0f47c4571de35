/*
 * Drives PhoneBookActivity against the local backend, logged in as the same staff user in setUp.
 * The first test opens it the way JS does, through MultiModule.startNativeComponent, resolves the
 * started intent by its action, and then works the grouped list, the debounced search and each
 * row's dial and SMS buttons. The other tests start the activity straight from an intent with
 * ACTION; they change the saved unit to steer which staff list the server returns, and retry
 * through the empty icon, whose tap shows a progress dialog that the helpers wait to close. The
 * last test leaves the page while a request hangs on a silent socket, and checks that no uncaught
 * exception occurs.
 */
package com.talleno.propertycloud.phonebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.google.gson.Gson;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.models.bean.MailListBean;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.reactnative.modules.MultiModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job 16, the phone book: opened by JS through NavigationManager.startNativeComponent with the manifest's action,
 * the unit's staff from wygl/employee/list in groups, search by name and by initials, dial and SMS from a row; then
 * the no-network, empty and failed states and the retry tap on the empty icon.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {

    /**
     * The activity is found only through this action; resolveActivity in the first test checks
     * that it maps to PhoneBookActivity.
     */
    private static final String ACTION = "com.talleno.propertycloud.action.PHONE_BOOK";

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void openedFromJsListsGroupsSearchesAndDials() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup main = (ViewGroup) home.findViewById(R.id.main_rn);
        ((ReactRootView) main.getChildAt(0)).getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(MultiModule.class).startNativeComponent(ACTION, null);

        Application app = RuntimeEnvironment.getApplication();
        // The start goes through the application context, so it is read from the application's
        // shadow, not from home's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ACTION, intent.getAction());
        assertEquals(PhoneBookActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        PhoneBookActivity activity = Robolectric.buildActivity(PhoneBookActivity.class, intent).setup().get();
        assertTrue(AppHost.texts(activity.getWindow().getDecorView()).contains("通讯录"));

        final ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.eLv_mailList);
        // The list loads asynchronously; three groups means the reply has arrived.
        AppHost.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Each group header comes before its members; subList keeps the first two groups.
        assertEquals(Arrays.asList("客服部", "黄晓燕", "马超", "工程部", "杨建国", "朱明"),
                AppHost.texts(groups).subList(0, 6));
        groups.performItemClick(groups.getChildAt(0), 0, 0);
        // After a tap on the first header, all three groups are still expanded.
        assertTrue(groups.isGroupExpanded(0) && groups.isGroupExpanded(1) && groups.isGroupExpanded(2));
        View huang = row(groups, "黄晓燕");
        assertDials(huang, "13600000001");
        View zhu = row(groups, "朱明");
        // This row shows neither the dial nor the SMS button.
        assertEquals(View.GONE, zhu.findViewById(R.id.iv_phone_item_childMail).getVisibility());
        assertEquals(View.GONE, zhu.findViewById(R.id.iv_msg_item_childMail).getVisibility());

        EditText box = (EditText) activity.findViewById(R.id.et_search_mailList);
        ListView flat = (ListView) activity.findViewById(R.id.lv_search_mailList);
        assertEquals(Arrays.asList("马超"), search(box, flat, "马"));
        // While a search shows results, the grouped list is hidden.
        assertEquals(View.GONE, groups.getVisibility());
        assertDials(row(flat, "马超"), "13600000002");
        // initials: 胡军 "hj", 杨建国 "yjg" contain j; shorter names first
        assertEquals(Arrays.asList("胡军", "杨建国"), search(box, flat, "j"));
        // The uppercase key still matches the initials "yjg", so matching ignores case.
        assertEquals(Arrays.asList("杨建国"), search(box, flat, "YJ"));
        // With no match, the flat list is hidden and the empty layout shows the no-result hint.
        assertEquals(Arrays.asList(), search(box, flat, "王"));
        assertEquals(View.GONE, flat.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_emptyLayout_mailList).getVisibility());
        assertEquals("没有找到相关联系人", text(activity, R.id.tv_empty_hint));

        // Cancel clears the box, brings back the groups and hides both the empty layout and the
        // cancel button itself.
        activity.findViewById(R.id.tv_cancelSearch_mailList).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, groups.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_emptyLayout_mailList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_cancelSearch_mailList).getVisibility());
    }

    @Test
    public void noNetworkEmptyAndFailedStatesRetryOnTap() throws Exception {
        // The server is stopped before the activity starts, so the first load fails as no network.
        AppHost.stopServer();
        PhoneBookActivity activity = Robolectric.buildActivity(PhoneBookActivity.class, new Intent(ACTION))
                .setup().get();
        // Waits for the loading dialog to close.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_emptyLayout_mailList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_dataLayout_mailList).getVisibility());
        assertEquals("网络不可用，点击重试", text(activity, R.id.tv_empty_hint));

        AppHost.startServer();
        // Logged in again after the restart, before any retry.
        AppHost.login("wuye01", "123456");
        retryIn(activity, "10010002");   // a unit with no staff
        assertEquals("暂无数据", text(activity, R.id.tv_empty_hint));
        // An empty staff list shows the empty hint without any toast.
        assertNull(ShadowToast.getTextOfLatestToast());

        retryIn(activity, "99999999");   // the server refuses: its desc is shown
        assertEquals("暂无数据", text(activity, R.id.tv_empty_hint));
        assertEquals("小区不存在", ShadowToast.getTextOfLatestToast());

        // This unit has the three groups, so the data layout replaces the empty one.
        retryIn(activity, "10010001");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_dataLayout_mailList).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_emptyLayout_mailList).getVisibility());
        assertEquals(3, ((ExpandableListView) activity.findViewById(R.id.eLv_mailList))
                .getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void retryAfterAnEmptySearchListsTheGroupsOnceAndInitialsKeepCharsGbkLacks() throws Exception {
        PhoneBookActivity activity = Robolectric.buildActivity(PhoneBookActivity.class, new Intent(ACTION)).setup().get();
        ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.eLv_mailList);
        AppHost.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        EditText box = (EditText) activity.findViewById(R.id.et_search_mailList);
        assertEquals(Arrays.asList(), search(box, (ListView) activity.findViewById(R.id.lv_search_mailList), "王"));
        // Tapping the empty icon after a failed search reloads the list.
        activity.findViewById(R.id.iv_empty_icon).performClick();
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The count stays 3, not 6, so the reload replaces the groups instead of adding to them.
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());

        // The name's second character is written as a surrogate pair; searching "w" still returns
        // the entry, so that character does not break the initials.
        MailListBean.MailInfo name = new Gson().fromJson("{\"name\": \"王\ud83d\ude00\"}", MailListBean.MailInfo.class);
        // The search handler is an inner class, so it is created on a new MailListFragment.
        assertEquals(Arrays.asList(name), new MailListFragment().new TextListSearchHandle().executeSearch("w", Arrays.asList(name)));
    }

    @Test
    public void leavingWhileTheListLoadsLeavesItsViewsAlone() throws Exception {
        AppHost.stopServer();
        // An array, so the handler lambda can store into it.
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.currentThread().getUncaughtExceptionHandler();
        // Catches exceptions on the test thread instead of letting them end the run; the old
        // handler comes back in finally.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try (ServerSocket silent = new ServerSocket(18080, 50, InetAddress.getByName("127.0.0.1"))) {
            ActivityController<PhoneBookActivity> page = Robolectric.buildActivity(PhoneBookActivity.class,
                    new Intent(ACTION)).setup();
            // Blocks until the activity's request connects.
            Socket request = silent.accept();
            // The page is destroyed while the request is still open; closing the socket afterwards
            // makes the request fail with the views already gone.
            page.pause().stop().destroy();
            request.close();
        } finally {
            // Gives the failure time to post back, then runs the main looper so its callback
            // executes before the check.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.currentThread().setUncaughtExceptionHandler(handler);
        }
        assertNull(crash[0]);
    }

    /**
     * Saves a unit holding only its id, so the next load asks for that unit's staff.
     */
    private static void retryIn(PhoneBookActivity activity, String unitId) throws Exception {
        Unit unit = new Unit();
        unit.setId(unitId);
        ProviderModule.getDataManager(activity).saveUnitInfo(unit);
        activity.findViewById(R.id.iv_empty_icon).performClick();
        // The progress dialog is up as soon as the tap happens, before the reply arrives.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Types the key (QuickSearchHandler starts at most one search per 500 ms) and returns the names found. */
    private static List<String> search(EditText box, final ListView flat, String key) throws Exception {
        // 550 ms exceeds the 500 ms window, so each call starts a new search and is not swallowed
        // by the previous one.
        Thread.sleep(550);
        final ListAdapter before = flat.getAdapter();
        box.setText(key);
        // A search sets a new adapter, so the wait ends when the adapter object changes.
        AppHost.waitFor(() -> flat.getAdapter() != before);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < flat.getAdapter().getCount(); i++) {
            names.add(((MailListBean.MailInfo) flat.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static View row(ViewGroup list, String name) {
        // Only rows currently laid out as children are scanned, so a row off screen is not found
        // and ends in an AssertionError.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tv_name_item_childMail);
            if (tv != null && name.equals(tv.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void assertDials(View row, String phone) {
        Application app = RuntimeEnvironment.getApplication();
        // The dial button opens the dialer (ACTION_DIAL with tel:) and the SMS button opens a
        // message (ACTION_SENDTO with smsto:), both started through the application.
        row.findViewById(R.id.iv_phone_item_childMail).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + phone, dial.getDataString());
        row.findViewById(R.id.iv_msg_item_childMail).performClick();
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:" + phone, sms.getDataString());
    }

    private static String text(PhoneBookActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
