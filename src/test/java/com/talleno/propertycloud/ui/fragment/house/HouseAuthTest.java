/*
 * Exercises house certification under Robolectric against a fresh backend per test. This covers
 * the pending and done list tabs, the detail page, approval and refusal, each started by calling
 * AppReactModule as JS would. module() logs in, builds HomeActivity and takes the module from the
 * React context behind its ReactRootView. Each goto call starts a DetailActivity, which startNext
 * or detail() builds; detail() also waits until the applicant name is filled. Results are checked
 * on screen, in BackendServer state, where info() reads an application's applyInfo, and in the
 * taskStatusUpdateNotify events that home sends to JS. One test points the backend at a generated
 * seed file through the backend.seed property, and tearDown clears that property.
 */
package com.talleno.propertycloud.ui.fragment.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.react.ReactRootView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.bean.Unit;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;
import com.talleno.propertycloud.ui.activity.DetailActivity;
import com.viewpagerindicator.TabPageIndicator;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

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
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import server.BackendServer;

/**
 * Jobs 12-15, house certification: the lists, the detail, approve and refuse, started as JS starts them
 * (AppReactModule taken from the running home's React context) and from a row of the list, against the server.
 */
@RunWith(RobolectricTestRunner.class)
public class HouseAuthTest {

    /**
     * The local broadcast action the list tabs listen for, with "id" and "status" extras. A
     * status-5 broadcast for an id drops that row from the pending tab.
     */
    private static final String AUTH = "com.talleno.propertycloud.change.AUTH";
    /**
     * Set by module(). The pages under test are started from it.
     */
    private HomeActivity home;

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so servers in later tests do not read the generated
        // seed file.
        System.clearProperty("backend.seed");
        AppHost.stopServer();
    }

    @Test
    public void houseAuthPageListsPendingAndDoneRowOpensDetailAndAuthBroadcastRemovesRow() throws Exception {
        // Starting the list page is enough. The DetailActivity it started is built on the next
        // line.
        module().gotoHouseAuthPage(false, false);
        DetailActivity page = AppHost.startNext(home, DetailActivity.class).get();
        // Tabs are found by their "extra_status" argument: 1 holds pending applications and 2
        // holds reviewed ones.
        HouseListFragment pending = tab(page, 1);
        HouseListFragment done = tab(page, 2);
        // Waits for both tabs to load. The seeded unit has 3 pending and 2 reviewed applications.
        AppHost.waitFor(() -> pending.getAdapter().getCount() == 3 && done.getAdapter().getCount() == 2);
        // The tab titles are read from the indicator, in tab order.
        assertEquals(Arrays.asList("待审核", "已审核"), AppHost.texts(find(page.getWindow().getDecorView(), TabPageIndicator.class)));
        assertTrue(AppHost.texts(pending.mListView).containsAll(Arrays.asList("周强", "陈静",
                "王磊", "13700000021", "深圳市南山区锦绣花园1栋2单元1201", "租客", "待审核")));
        assertTrue(AppHost.texts(done.mListView).containsAll(Arrays.asList("吴小明", "已通过", "刘洋", "已拒绝")));

        // Taps the third pending row. detail() then waits for the detail that the tap started.
        pending.mListView.performItemClick(null, 2, 2);
        assertEquals("王磊", text(detail(page), R.id.apply_name));

        // A status-5 broadcast for 5002 takes the pending count from 3 to 2.
        LocalBroadcastManager.getInstance(page).sendBroadcast(new Intent(AUTH).putExtra("id", "5002").putExtra("status", 5));
        // LocalBroadcastManager delivers sendBroadcast through a main-looper handler, so the
        // looper must run before the count changes.
        idle();
        assertEquals(2, pending.getAdapter().getCount());
        assertFalse(AppHost.texts(pending.mListView).contains("陈静"));
    }

    @Test
    public void closedHouseAuthPageLeavesNoUnitChangeReceivers() throws Exception {
        module().gotoHouseAuthPage(false, false);
        // Counted before the page exists, so the test measures only what the page adds.
        int before = unitChangeReceivers();
        ActivityController<DetailActivity> page = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        assertEquals(before + 3, unitChangeReceivers());   // the page and its two tabs
        // A full teardown must unregister all three receivers. Any leftover would keep the page or
        // a tab reachable through the manager.
        page.pause().stop().destroy();
        assertEquals(before, unitChangeReceivers());
    }

    private int unitChangeReceivers() {
        // LocalBroadcastManager has no public way to list receivers, so its private action map is
        // read by reflection.
        Map<String, List<?>> actions = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(home), "mActions");
        List<?> receivers = actions.get("com.talleno.propertycloud.CHANGE.UNIT");
        // The action has no entry until some receiver registers for it, so a missing entry counts
        // as zero.
        return receivers == null ? 0 : receivers.size();
    }

    @Test
    public void listShowsEmptyNoNetworkAndFailedStatesAndPagesOnPullAndScroll() throws Exception {
        // 22 more pending applications in the unit: 25 rows, two pages of 20
        Path seedFile = Paths.get("target/house-seed.json");
        JsonObject seed = JsonParser.parseReader(Files.newBufferedReader(Paths.get("stubs/server/seed.json"))).getAsJsonObject();
        JsonArray applies = seed.getAsJsonArray("applies");
        for (int i = 0; i < 22; i++) {
            // Each copy takes the second seeded application and gives it a new id, from "6010" at
            // i = 0 to "6031" at i = 21.
            JsonObject apply = applies.get(1).getAsJsonObject().deepCopy();
            apply.addProperty("id", "60" + (10 + i));
            applies.add(apply);
        }
        Files.write(seedFile, seed.toString().getBytes("UTF-8"));
        System.setProperty("backend.seed", seedFile.toString());
        // Started again after the property is set, so the server runs with the generated seed.
        AppHost.startServer();

        AppReactModule module = module();
        DataManager data = ProviderModule.getDataManager(home);
        // The list queries the saved unit. Unit 10010002 has no applications, so the empty state
        // shows.
        data.saveUnitInfo(unit("10010002"));
        module.gotoHouseAuthPage(false, false);
        HouseListFragment pending = tab(AppHost.startNext(home, DetailActivity.class).get(), 1);
        View list = pending.getView().findViewById(R.id.prlv_search_result);
        AppHost.waitFor(() -> AppHost.texts(list).contains("暂无数据"));

        AppHost.stopServer();
        // The unit is switched back while the server is down. The pull then fails with the
        // network-unavailable state, not the empty one.
        data.saveUnitInfo(unit("10010001"));
        pull(list);
        AppHost.waitFor(() -> AppHost.texts(list).contains("网络不可用，点击重试"));

        AppHost.startServer();
        // Logs in again on the restarted server before retrying.
        AppHost.login("wuye01", "123456");
        // Tapping the empty-state icon retries the load.
        list.findViewById(R.id.iv_empty_icon).performClick();
        // The first page holds 20 rows. Selecting row 19, the last one, loads the second page with
        // the other 5, for 25 in all.
        AppHost.waitFor(() -> pending.getAdapter().getCount() == 20);
        pending.mListView.setSelection(19);
        AppHost.waitFor(() -> pending.getAdapter().getCount() == 25);

        // Scrolled back to the top, so the drag below acts as a pull to refresh.
        pending.mListView.setSelection(0);
        idle();
        // A unit the server does not know makes the refresh fail with a toast.
        data.saveUnitInfo(unit("99999999"));
        pull(list);
        AppHost.waitFor(() -> "小区不存在".equals(ShadowToast.getTextOfLatestToast()));
        View footer = ((LoadMoreListViewContainer) list.findViewById(R.id.lmContainer)).getFooterView();
        // The footer switches to its retry text.
        assertEquals(Arrays.asList("加载失败，点击重试"), AppHost.texts(footer));
        // The failed refresh keeps all 25 rows already shown.
        assertEquals(25, pending.getAdapter().getCount());
    }

    @Test
    public void detailPageShowsOwnerApplicantPhotosStatusAndMasks() throws Exception {
        AppReactModule module = module();
        // The two flags, as the later calls show, turn on data masking and face masking. Both are
        // off here.
        module.gotoHouseAuthDetailPage("5001", false, false);
        DetailActivity page = detail(home);
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("认证详情", "待物业审核",
                "赵敏", "13900000011", "身份证", "440301198001011234", "深圳市南山区锦绣花园1栋2单元1201", "1栋2单元1201",
                "租客", "王磊", "13700000021", "440301199002023456", "拒绝", "通过")));
        // Without masking, the button to call the owner is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.call_owner).getVisibility());
        RecyclerView ownerPhotos = (RecyclerView) page.findViewById(R.id.user_frg_quality_detail_recycle);
        RecyclerView applyPhotos = (RecyclerView) page.findViewById(R.id.frg_quality_detail_recycle);
        // Each strip shows three photos, one for the owner and one for the applicant.
        assertEquals(3, ownerPhotos.getAdapter().getItemCount());
        assertEquals(3, applyPhotos.getAdapter().getItemCount());

        // Tapping the second applicant photo opens the photo explorer popup at "2 / 3".
        applyPhotos.getChildAt(1).performClick();
        idle();
        PopupWindow explorer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(explorer.isShowing());
        assertTrue(AppHost.texts(explorer.getContentView()).contains("2 / 3"));
        page.finish();                                                   // gone with its explorer still open

        // status 1: waiting for the owner; 5: approved stamp; 6: refused by the property, stamp and reason
        module.gotoHouseAuthDetailPage("5002", false, false);
        assertEquals("待业主审核", text(detail(home), R.id.tv_auditHint_status));
        module.gotoHouseAuthDetailPage("5004", false, false);
        page = detail(home);
        // The stamp is checked by the resource its drawable was created from.
        assertEquals(R.mipmap.have_done, stamp(page));
        // The end-time row is hidden for this approved application.
        assertEquals(View.GONE, page.findViewById(R.id.end_time_container).getVisibility());
        module.gotoHouseAuthDetailPage("5005", false, false);
        page = detail(home);
        assertEquals(R.mipmap.been_refused, stamp(page));
        assertEquals("物业已拒绝", text(page, R.id.result_type));
        assertEquals("房号信息有误", text(page, R.id.refuse_reason));

        // masking asked for: data (names, numbers, ID photos), then faces only
        module.gotoHouseAuthDetailPage("5001", true, false);
        page = detail(home);
        // Masking keeps only the last character of a name. A phone keeps its first 3 and last 4
        // digits: 13900000011 becomes 139****0011. The ID number keeps its first 3 and last 4.
        assertEquals("*敏", text(page, R.id.owner_name));
        assertEquals("139****0011", text(page, R.id.ed_user_tel));
        assertEquals("440***********1234", text(page, R.id.tv_user_card_type));
        assertEquals("*磊", text(page, R.id.apply_name));
        // Masked fields cannot be edited, and the call button is hidden.
        assertFalse(page.findViewById(R.id.owner_name).isEnabled());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.call_owner).getVisibility());
        // With data masking, two of the three photos in each strip show the placeholder.
        assertEquals(2, masked(page, R.id.user_frg_quality_detail_recycle));
        assertEquals(2, masked(page, R.id.frg_quality_detail_recycle));

        module.gotoHouseAuthDetailPage("5001", false, true);
        page = detail(home);
        assertEquals("赵敏", text(page, R.id.owner_name));
        // With face masking only, names stay readable and one photo per strip is masked.
        assertEquals(1, masked(page, R.id.user_frg_quality_detail_recycle));
        assertEquals(1, masked(page, R.id.frg_quality_detail_recycle));
        ((RecyclerView) page.findViewById(R.id.frg_quality_detail_recycle)).getChildAt(0).performClick();
        idle();
        // The tap opens a new explorer, not the one left over from the finished page.
        assertNotSame(explorer, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void approveTenantWithValidityDateAfterEditTellsListAndHome() throws Exception {
        AppReactModule module = module();
        module.gotoHouseAuthPage(false, false);
        HouseListFragment pending = tab(AppHost.startNext(home, DetailActivity.class).get(), 1);
        // The list is loaded first, so its loss of the row can be checked after approval.
        AppHost.waitFor(() -> pending.getAdapter().getCount() == 3);
        module.gotoHouseAuthDetailPage("5001", false, false);
        DetailActivity page = detail(home);

        click(page, R.id.tv_card_type);
        // The card type picker's row 1 is stored on the server as idType 2, as checked below.
        pick(1);
        assertEquals("护照", text(page, R.id.tv_card_type));

        ((EditText) page.findViewById(R.id.apply_name)).setText("");
        click(page, R.id.tv_pass);
        // Approving with an empty applicant name shows a toast. The server status stays 3.
        button(DialogInterface.BUTTON_POSITIVE);
        assertEquals("申请人姓名不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(3, info("5001").get("status").getAsInt());

        ((EditText) page.findViewById(R.id.apply_name)).setText("王小磊");
        click(page, R.id.tv_pass);
        // With a name filled in, approving a tenant first asks for a validity date in a framework
        // AlertDialog.
        assertEquals("房屋认证有效期", shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getTitle());
        button(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(page::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        JsonObject info = info("5001");
        // Approval sets status 5 and saves the edited name.
        assertEquals(5, info.get("status").getAsInt());
        assertEquals("王小磊", info.get("name").getAsString());
        assertEquals(2, BackendServer.state().apply("5001").getAsJsonObject("houseInfo").get("idType").getAsInt());
        Calendar valid = Calendar.getInstance();
        valid.add(Calendar.DAY_OF_MONTH, 3);
        // The default validity date is today plus 3 days, written as yyyy-MM-dd.
        assertEquals("租期至" + new SimpleDateFormat("yyyy-MM-dd").format(valid.getTime()),
                info.get("validTimeExpireNotice").getAsString());

        // The open list dropped the approved row, and home forwarded the new state to JS.
        assertEquals(2, pending.getAdapter().getCount());
        assertTrue(event("5001", 5));
    }

    @Test
    public void approveOtherTypeAfterConfirmWithChosenApplicantAndCardType() throws Exception {
        AppReactModule module = module();
        // Changes the stored user's nature in memory before the detail page opens.
        ProviderModule.getDataManager(home).getUserInfo().setNature(2);
        module.gotoHouseAuthDetailPage("5002", false, false);
        DetailActivity page = detail(home);
        click(page, R.id.apply_type);
        pick(1);
        click(page, R.id.apply_cardtype);
        pick(2);
        click(page, R.id.tv_pass);
        // One confirm dialog, and then the approval is sent.
        button(DialogInterface.BUTTON_POSITIVE);
        AppHost.waitFor(page::isFinishing);
        JsonObject info = info("5002");
        assertEquals(5, info.get("status").getAsInt());
        // Applicant type row 1 is saved as type 13, and card type row 2 as idtype 3.
        assertEquals(13, info.get("type").getAsInt());
        assertEquals(3, info.get("idtype").getAsInt());
    }

    @Test
    public void refuseWithReasonAfterEditTellsHome() throws Exception {
        module().gotoHouseAuthDetailPage("5003", false, false);
        DetailActivity page = detail(home);
        click(page, R.id.tv_refuse);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Cancel closes the refusal popup without sending anything.
        popup.getContentView().findViewById(R.id.house_popup_cancel).performClick();
        assertFalse(popup.isShowing());

        click(page, R.id.tv_refuse);
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        GridView reasons = (GridView) content.findViewById(R.id.house_reasons_grid);
        // The popup offers four preset reasons.
        assertEquals(4, reasons.getCount());
        reasons.performItemClick(null, 3, 3);
        content.findViewById(R.id.house_popup_confirm).performClick();
        // Row 3 with no text is rejected. The popup stays open, and nothing is sent.
        assertEquals("请选择或填写拒绝原因", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());

        // Row 1 plus typed text is accepted.
        reasons.performItemClick(null, 1, 1);
        ((EditText) content.findViewById(R.id.house_popup_refuse)).setText("请补充房产证");
        content.findViewById(R.id.house_popup_confirm).performClick();
        AppHost.waitFor(page::isFinishing);
        assertFalse(popup.isShowing());
        JsonObject info = info("5003");
        assertEquals(6, info.get("status").getAsInt());
        // remark3 joins the preset reason and the typed text with a comma.
        assertEquals("房屋信息不符,请补充房产证", info.get("remark3").getAsString());
        // Home tells JS of the refusal with state 6.
        assertTrue(event("5003", 6));
    }

    /** Logs in, starts home and takes AppReactModule from its React context, as JS reaches it. */
    private AppReactModule module() {
        // A login is stored before home is built, so home starts as a logged-in screen.
        AppHost.login("wuye01", "123456");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The ReactRootView can be anywhere in home's decor view, so find() searches the whole
        // tree for it.
        return find(home.getWindow().getDecorView(), ReactRootView.class).getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(AppReactModule.class);
    }

    /** The detail page the given activity started, once its application has loaded. */
    private static DetailActivity detail(Activity from) throws Exception {
        // Builds the detail page that the given activity started.
        DetailActivity page = AppHost.startNext(from, DetailActivity.class).get();
        // A non-empty applicant name is the sign that the application has loaded.
        AppHost.waitFor(() -> text(page, R.id.apply_name).length() > 0);
        return page;
    }

    private static HouseListFragment tab(DetailActivity page, int status) {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // Each list tab carries its status in its arguments, and other fragments are skipped.
            if (fragment instanceof HouseListFragment && fragment.getArguments().getInt("extra_status") == status) {
                return (HouseListFragment) fragment;
            }
        }
        // Fails the test when no tab has that status.
        throw new AssertionError("no tab " + status);
    }

    private static Unit unit(String id) {
        // Only the id is set. saveUnitInfo with this unit changes the unit that the lists query.
        Unit unit = new Unit();
        unit.setId(id);
        return unit;
    }

    private static JsonObject info(String id) {
        // The application's record as the server holds it now.
        return BackendServer.state().apply(id).getAsJsonObject("applyInfo");
    }

    /** Whether home told JS of the application's new state. */
    private static boolean event(String id, int state) {
        // Each event is its name followed by its JSON payload, so it is matched by prefix and by
        // substrings.
        for (String event : AppHost.events()) {
            if (event.startsWith("taskStatusUpdateNotify") && event.contains("\"businessId\":\"" + id + "\"")
                    && event.contains("\"stateType\":" + state)) {
                return true;
            }
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int stamp(Activity activity) {
        // getCreatedFromResId gives the resource the stamp's drawable came from.
        return shadowOf(((ImageView) activity.findViewById(R.id.house_detail_status)).getDrawable()).getCreatedFromResId();
    }

    /** Photos of the strip shown as the no-permission placeholder. */
    private static int masked(Activity activity, int stripId) {
        // Only attached children are counted, meaning the photos laid out in the strip.
        RecyclerView strip = (RecyclerView) activity.findViewById(stripId);
        int count = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            Drawable drawable = find(strip.getChildAt(i), ImageView.class).getDrawable();
            // Photos with no drawable yet are not counted.
            if (drawable != null && shadowOf(drawable).getCreatedFromResId() == R.mipmap.ic_no_auth_default) {
                count++;
            }
        }
        return count;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Taps a row of the wheel picker that is showing. */
    private static void pick(int index) {
        // The picker dialog holds a ListView. The row is tapped by its position.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).performItemClick(null, index, index);
        idle();
    }

    private static void button(int which) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Both dialog types occur: the validity-date dialog is a framework AlertDialog, and the
        // others may be support ones.
        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((android.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        idle();
    }

    /** Drags the list down past the refresh offset, as a finger pulls it. */
    private static void pull(View view) {
        // All touches share x = 100. Ten moves of 40 px take y from 100 to 500, a 400 px downward
        // drag.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 100 + 40 * i, 0));
        }
        // The drag is released at y = 500.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 500, 0));
    }

    private static void idle() {
        // Runs everything queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A depth-first search. It returns the first match in child order, or null when nothing in the
     * tree matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
