/*
 * Robolectric tests drive the unit-choice screens hosted in DetailActivity and check what
 * DataManager and the backend's account state hold after a choice. One screen is the full list
 * with a letter section bar and local search; the other is a city's unit list with server search
 * in an overlay. Each test logs in through AppHost and reaches the screen from home, from a JS
 * call or from login, then waits on conditions rather than fixed delays. The helpers share one
 * pattern: idle the main looper so posted work and the search delay run, then find rows by their
 * visible texts and tap them.
 */
package com.talleno.propertycloud.ui.fragment.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.fragmentmaster.app.Request;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.tools.OEHelper;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.User;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.talleno.propertycloud.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Jobs 7 and 8: choosing a unit from the full list (CityFragment) and within a city (UnitFragment),
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class UnitChoiceTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a freshly started backend, and tearDown stops it, so tokens and
        // lastUnitId written by one test are not seen by the next.
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** Job 7 from home (user without a unit): letter list with count header and section bar, choose a row, stored with nature. */
    @Test
    @Config(qualifiers = "w320dp-h420dp")
    public void chooseFromFullList() throws Exception {
        // The list loads asynchronously, so the count header is awaited before any row is read.
        final DetailActivity detail = openFromHome();
        awaitHeader(detail, "共有2个小区");
        ListView list = (ListView) detail.findViewById(R.id.lv_city);
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("热门城市", "深圳", "B", "碧海湾")));
        // In the short 420dp window only the first rows are laid out, so this row is absent until
        // the section bar scrolls to it.
        assertFalse(AppHost.texts(list).contains("阳光小区"));
        View bar = detail.findViewById(R.id.sbCity);
        // The bar has 27 equal sections, '#' then A to Z, so Y is index 25 and adding 0.5 aims at
        // its middle; for a bar 540 px high, y = 540 × 25.5 / 27 = 510.
        float y = bar.getHeight() * 25.5f / 27;   // "Y" on the "#, A-Z" bar
        // A down then an up at the same point, with event times and meta state of 0, acts as a tap
        // on that letter.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
        // Idling lets the list scroll and lay out its new children before their texts are read.
        idle();
        assertTrue(AppHost.texts(list).containsAll(Arrays.asList("Y", "阳光小区")));

        click(list, "阳光小区");
        // The activity finishes only after the save, so waiting on isFinishing makes the stored
        // values below readable.
        await(() -> detail.isFinishing());
        User user = dataManager().getUserInfo();
        assertEquals("10020002", dataManager().getUnitId());
        assertEquals(2, user.getNature());
        assertEquals(2, user.getUnitModel().getNature());
        // The backend's own record proves the choice was posted to the server, not only stored on
        // the device.
        assertEquals("10020002", BackendServer.state().account("wuye02").get("lastUnitId").getAsString());
    }

    /** Job 7 from AppReactModule.switchUnitArea: local search kinds, empty results, recent units, choose a recent one. */
    @Test
    public void searchFromSwitchUnitArea() throws Exception {
        // wuye01 already has a unit, so this path comes through the JS call and the header counts
        // 6 units.
        final DetailActivity detail = openFromJs();
        awaitHeader(detail, "共有6个小区");
        detail.findViewById(R.id.tv_search).performClick();
        ListView list = (ListView) detail.findViewById(R.id.lv_city);
        // Search mode shows the key field and hides the section bar; before any key is typed the
        // list holds the recent units.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.txtSearchKey).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.sbCity).getVisibility());
        assertEquals(Arrays.asList("锦绣花园", "海景花园"), names(list));

        search(detail, "海", "搜索到2个小区");   // name prefix first, then name contains
        assertEquals(Arrays.asList("海景花园", "碧海湾"), names(list));
        // Lowercase "h" and uppercase "BY" both match initials, so initials matching does not
        // depend on case.
        search(detail, "h", "搜索到3个小区");    // initials: prefix, then contains
        assertEquals(Arrays.asList("海景花园", "碧海湾", "锦绣花园"), names(list));
        search(detail, "BY", "搜索到1个小区");
        assertEquals(Arrays.asList("白云山庄"), names(list));
        search(detail, "xyz", "搜索到0个小区");
        // Clearing the key brings back the recent units, shown by the header changing back.
        search(detail, "", "最近访问的小区");
        assertEquals(Arrays.asList("锦绣花园", "海景花园"), names(list));

        click(list, "海景花园");
        await(() -> detail.isFinishing());
        assertEquals("10020001", dataManager().getUnitId());
        assertEquals(1, dataManager().getUserInfo().getNature());
    }

    /** Job 7 from login: back refused in the list (search mode goes back to the list), choose a search result. */
    @Test
    public void fromLoginBackRefused() throws Exception {
        shadowOf(App.getApplication()).grantPermissions(OEHelper.getBaseAppPermission());
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText("wuye02");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.bt_login).performClick();
        // A successful login finishes LoginActivity; startNext then builds the activity it
        // started.
        await(() -> login.isFinishing());
        final DetailActivity detail = AppHost.startNext(login, DetailActivity.class).get();
        awaitHeader(detail, "共有2个小区");

        // From login, the first back in list mode is refused with a toast; the second back, made
        // in search mode, only leaves search mode, which the restored header and search button
        // show.
        detail.onBackPressed();
        assertEquals("请选择小区", ShadowToast.getTextOfLatestToast());
        detail.findViewById(R.id.tv_search).performClick();
        detail.onBackPressed();
        assertEquals("共有2个小区", text(detail, R.id.tv_total_unit));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_search).getVisibility());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.tv_search).performClick();
        search(detail, "碧", "搜索到1个小区");
        click((ListView) detail.findViewById(R.id.lv_city), "碧海湾");
        await(() -> detail.isFinishing());
        assertEquals("10010002", dataManager().getUnitId());
    }

    /** Job 7: the server refuses the choice (token replaced by a login elsewhere): its desc shown, nothing stored. */
    @Test
    public void chooseRefusedByServer() throws Exception {
        final DetailActivity detail = openFromHome();
        awaitHeader(detail, "共有2个小区");
        // Logging in again on the server replaces the screen's token, so the next save is refused.
        loginElsewhere("wuye02", "654321");

        click((ListView) detail.findViewById(R.id.lv_city), "碧海湾");
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(detail.isFinishing());
        // wuye02 had no unit, so the refused save leaves the stored id as an empty string; opened
        // from home, back is allowed and finishes.
        assertEquals("", dataManager().getUnitId());
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
    }

    /** Job 8 end to end: hot city → units of the city with header → choose → saved, message count, home. */
    @Test
    public void chooseInCity() throws Exception {
        final DetailActivity detail = openFromHome();
        final ListView unitList = unitList(openCity(detail, "广州"));
        assertTrue(AppHost.texts(unitList).containsAll(Arrays.asList("当前城市：", "广州", "阳光小区")));
        // A one-element array lets the anonymous receiver count the refresh broadcasts.
        final int[] msgCount = {0};
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                msgCount[0]++;
            }
        }, new IntentFilter(detail.getString(R.string.bc_refresh_msg_count)));

        // Unit rows are tapped with performClick, unlike the click helper's performItemClick, so
        // the row's own click handling is exercised.
        row(unitList, "阳光小区").performClick();
        final Intent[] started = {null};
        // The intent is captured inside the condition because getNextStartedActivity removes it
        // from the queue.
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        Intent next = started[0];
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // Exact equality also checks that no other flag is set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals(1, msgCount[0]);
        assertEquals("10020002", dataManager().getUnitId());
        assertEquals("10020002", BackendServer.state().account("wuye02").get("lastUnitId").getAsString());
    }

    /** Job 8 with home not running: home starts in a new task that replaces the old one. */
    @Test
    public void chooseInCityWithoutHomeClearsTheTask() throws Exception {
        AppHost.login("wuye02", "654321");
        // DetailActivity is built directly with a CityFragment request, so no HomeActivity exists
        // when the choice is saved.
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(App.getAppContext(),
                DetailActivity.class).putExtra("target", new Request(CityFragment.class))).setup().get();
        row(unitList(openCity(detail, "广州")), "阳光小区").performClick();
        final Intent[] started = {null};
        await(() -> (started[0] = shadowOf(detail).getNextStartedActivity()) != null);
        assertEquals(HomeActivity.class.getName(), started[0].getComponent().getClassName());
        int task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking checks only the two task flags and allows any others.
        assertEquals(task, started[0].getFlags() & task);
    }

    /** Job 8: server search in the overlay (name, initials, none), back closes only the overlay. */
    @Test
    public void serverSearchInCity() throws Exception {
        final DetailActivity detail = openFromJs();
        View unitView = openCity(detail, "深圳");
        // wuye01's current city lists these units, with a current-unit header instead of a
        // current-city one.
        assertTrue(AppHost.texts(unitList(unitView)).containsAll(Arrays.asList("当前小区：", "锦绣花园", "碧海湾", "翠竹苑")));
        final ListView overlay = (ListView) unitView.findViewById(R.id.lv_search_unit);

        // Each query waits for the overlay's rows, since results come from the server after the
        // search delay.
        type(unitView, "翠");
        await(() -> names(overlay).equals(Arrays.asList("翠竹苑")));
        type(unitView, "bhw");
        await(() -> names(overlay).equals(Arrays.asList("碧海湾")));
        type(unitView, "xyz");
        await(() -> overlay.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // With the overlay shown, back hides only the overlay and UnitFragment stays on top.
        detail.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(top(detail) instanceof UnitFragment);
        // An empty key hides the overlay without any back press.
        type(unitView, "");
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Job 8: a city without units shows the empty state; a refused save shows the server's desc and stays. */
    @Test
    public void emptyCityAndRefusedSave() throws Exception {
        final DetailActivity detail = openFromJs();
        final View emptyCity = openCity(detail, "上海");
        await(() -> AppHost.texts(emptyCity).contains("该城市暂无小区"));
        // Back pops UnitFragment, returning to CityFragment so openCity can tap another hot city.
        detail.onBackPressed();
        final ListView unitList = unitList(openCity(detail, "广州"));
        loginElsewhere("wuye01", "123456");
        row(unitList, "海景花园").performClick();
        await(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // No activity is started and wuye01's original unit id is kept.
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("10010001", dataManager().getUnitId());
    }

    // ---------------------------------------------------------------- helpers

    /** wuye02 (no unit) starts the app: home opens the unit choice. */
    private static DetailActivity openFromHome() {
        AppHost.login("wuye02", "654321");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        return AppHost.startNext(home, DetailActivity.class).get();
    }

    /** wuye01 at home; JS calls AppReactModule.switchUnitArea through the home's React context. */
    private static DetailActivity openFromJs() throws Exception {
        AppHost.login("wuye01", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The first child of the main_rn container is taken as the ReactRootView, and its current
        // React context gives the native module.
        ReactRootView root = (ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0);
        // The module is called directly as JS would; startNext then builds the activity that call
        // started.
        root.getReactInstanceManager().getCurrentReactContext().getNativeModule(AppReactModule.class).switchUnitArea();
        return AppHost.startNext(home, DetailActivity.class).get();
    }

    /** Taps a hot city in CityFragment's list; returns the UnitFragment's view it opens. */
    private static View openCity(final DetailActivity detail, String city) throws Exception {
        ArrayList<View> hot = new ArrayList<>();
        // The hot-city row exists only after the adapter is set, so it is awaited first.
        await(() -> ((ListView) detail.findViewById(R.id.lv_city)).getAdapter() != null);
        // findViewsWithText collects views whose text contains the city, ignoring case, and the
        // first match is tapped.
        row((ListView) detail.findViewById(R.id.lv_city), "热门城市").findViewsWithText(hot, city, View.FIND_VIEWS_WITH_TEXT);
        hot.get(0).performClick();
        await(() -> top(detail) instanceof UnitFragment);
        // Idling after UnitFragment is on top lets its view be created and laid out.
        idle();
        return top(detail).getView();
    }

    private static Fragment top(DetailActivity detail) {
        // The fragment in the detail container is the page currently shown.
        return detail.getSupportFragmentManager().findFragmentById(R.id.detail_container_fl);
    }

    /** UnitFragment's paged list, once its first page is shown. */
    private static ListView unitList(View unitView) throws Exception {
        final ListView list = (ListView) unitView.findViewById(R.id.lv_list);
        // A count above the header count means at least one data row has arrived beyond the header
        // views.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount());
        return list;
    }

    private static void loginElsewhere(String account, String password) throws Exception {
        // Opening and closing the stream just sends the login request; the password passes through
        // Utils.encryptPassword first.
        new URL("http://127.0.0.1:18080/yihao01-switch-api/user/login?userAccount=" + account + "&password="
                + Utils.encryptPassword(password)).openStream().close();
    }

    private static DataManager dataManager() {
        return ProviderModule.getDataManager(App.getAppContext());
    }

    private static void awaitHeader(final Activity activity, final String header) throws Exception {
        // Equality is exact, so the await ends only when the header shows the expected text.
        await(() -> header.equals(text(activity, R.id.tv_total_unit)));
    }

    private static void search(Activity activity, String key, String header) throws Exception {
        // The decor view lets the search box be found anywhere in the window.
        type(activity.getWindow().getDecorView(), key);
        awaitHeader(activity, header);
    }

    /** Types into the search box after the search helper's request period has passed. */
    private static void type(View root, String key) {
        // Idling before setText lets pending work settle, and idling after lets the search delay
        // pass, 600 ms each time.
        idle();
        ((EditText) root.findViewById(R.id.txtSearchKey)).setText(key);
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The unit names the rows show (CityFragment's and UnitFragment's search rows). */
    private static List<String> names(ListView list) {
        idle();
        List<String> out = new ArrayList<>();
        // Only laid-out children are read, so rows scrolled out of view are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tv_unit_name);
            // Search rows carry tv_unit_name; other rows fall back to tv_city_name.
            out.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.tv_city_name)).getText().toString());
        }
        return out;
    }

    private static View row(ListView list, String text) {
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Returns the first child whose texts include the text; with no match the error lists
            // every text in the list.
            if (AppHost.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + AppHost.texts(list));
    }

    private static void click(ListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        // performItemClick goes to the list's item-click listener with the adapter position,
        // header views included.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void idle() {
        // Advances the main looper's clock by 600 ms, running every task due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** AppHost.waitFor letting the clock run (the search period, list layout). */
    private static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 15 s of real time; each turn advances the looper's clock 100 ms and
        // sleeps 20 ms so background threads, such as network calls, can progress.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
