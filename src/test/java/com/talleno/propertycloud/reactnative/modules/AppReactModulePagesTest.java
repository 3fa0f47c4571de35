/*
 * Drives each page that AppReactModule opens, as a user would, under Robolectric's paused main
 * looper. setUp takes the module from a home screen that is already running, then waits for home's
 * own update dialog, so later dialog checks can tell that dialog apart from new ones. Each test
 * calls a module method, takes the next DetailActivity that home starts, types into and taps its
 * views, and then checks toasts, view texts and what BackendServer.state() recorded. The click,
 * toast and amounts helpers pair each step with idling or with polling through AppHost.waitFor, so
 * replies that arrive later are waited for. tearDown clears the stored user and stops the server
 * that start() brought up.
 */
package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.updateapp.MyDialog;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.ui.activity.DetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import server.BackendServer;

/**
 * Jobs 9, 10 and 11: the pages AppReactModule opens for JS (bind a phone, parking report, About), each started
 * from the module of the running home screen's React context.
 */
@RunWith(RobolectricTestRunner.class)
public class AppReactModulePagesTest {

    /**
     * Set from HomeActivity.sInstance, because start() returns only the module; tests read the
     * activities it starts and its data manager from it.
     */
    private HomeActivity home;
    private AppReactModule module;

    @Before
    public void setUp() throws Exception {
        // start() launches the server, logs in, sets up HomeActivity and clears what home has
        // started so far, so the next started activity a test reads is the page it opened itself.
        module = NativeModulesTest.start(AppReactModule.class);
        home = HomeActivity.sInstance;
        // Home's own update check offers version 200 (job 4) before a page is opened.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
    }

    @After
    public void tearDown() {
        // Dropping the stored user keeps one test's login from carrying into the next, which logs
        // in again through start().
        ProviderModule.getDataManager(home).clearUserInfo();
        AppHost.stopServer();
    }

    @Test
    public void bindPhoneSendsCodeCountsDownAndStoresThePhone() throws Exception {
        module.pushToBindTelPhone();
        // startNext takes the intent home just fired and runs it as the page under test.
        DetailActivity page = AppHost.startNext(home, DetailActivity.class).get();
        EditText num = (EditText) page.findViewById(R.id.frg_phone_bind_num);
        EditText code = (EditText) page.findViewById(R.id.frg_phone_bind_code);
        Button getCode = (Button) page.findViewById(R.id.frg_phone_bind_getcode);
        Button bind = (Button) page.findViewById(R.id.frg_phone_bind_do);
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("绑定手机"));

        // Ten digits keep the get-code button disabled; eleven digits, as on the next line, enable
        // it.
        num.setText("1390000000");
        assertFalse(getCode.isEnabled());
        num.setText("13900000002");
        assertTrue(getCode.isEnabled());
        // Tapping bind with an empty code field raises the empty-code toast at once, before any
        // server reply is awaited.
        click(bind);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        click(getCode);
        toast("验证码已发送");
        // The label already reads 59 seconds right after the send, so idling a full 60 seconds of
        // looper time is enough to bring back the idle label and re-enable the button.
        assertEquals("59秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        // The code the server generated for this number; the next line picks a six-digit value
        // that surely differs from it (111111 if the sent code is 000000, otherwise 000000).
        String sent = BackendServer.state().identifyCode("13900000002");
        code.setText(sent.equals("000000") ? "111111" : "000000");
        click(bind);
        toast("验证码错误或已过期");
        // A rejected code leaves the page open for another try.
        assertFalse(page.isFinishing());

        code.setText(sent);
        click(bind);
        // Binding goes through the server, so the finish is polled for; afterwards both the local
        // user record and the server account hold the new phone.
        AppHost.waitFor(() -> page.isFinishing());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13900000002", ProviderModule.getDataManager(page).getUserInfo().getBindPhone());
        assertEquals("13900000002", BackendServer.state().account("wuye01").get("bindPhone").getAsString());
    }

    @Test
    public void leftPagesStopTheirCountdownAndCloseTheirProgressDialog() throws Exception {
        module.pushToBindTelPhone();
        // Built by hand rather than through startNext, so that the test can drive the page's
        // lifecycle itself.
        ActivityController<DetailActivity> bind = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        ((EditText) bind.get().findViewById(R.id.frg_phone_bind_num)).setText("13900000002");
        click(bind.get().findViewById(R.id.frg_phone_bind_getcode));
        toast("验证码已发送");
        // The page is destroyed while its countdown still runs; the idle that follows makes two
        // seconds of ticks come due, and an exception they throw on the main looper would fail the
        // test.
        bind.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        module.pushToAbout();
        ActivityController<DetailActivity> about = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        Dialog progress;
        // The progress dialog is captured and the page paused while the lock is held, so the
        // dialog is still up when the page is left; the wait after the block expects it to close.
        synchronized (BackendServer.state()) {   // the update check's reply waits until the page is left
            click(about.get().findViewById(R.id.rl_about_version));
            progress = ShadowDialog.getLatestDialog();
            about.pause();
        }
        assertTrue(progress instanceof ProgressDialog);
        AppHost.waitFor(() -> !progress.isShowing());
    }

    @Test
    public void parkingReportShowsYesterdaysAmountsAndTakesARangeOfAtMost31Days() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // A UTC default makes day() and the page's formatted dates agree on what yesterday is; the
        // finally block restores the old zone for the other tests.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            module.gotoParkingReportDetailPage("P001");
            DetailActivity page = AppHost.startNext(home, DetailActivity.class).get();
            String yesterday = day(-1);
            TextView start = (TextView) page.findViewById(R.id.tv_form_start);
            assertEquals(yesterday + " 00:00", start.getText().toString());
            assertEquals(yesterday + " 23:59", ((TextView) page.findViewById(R.id.tv_form_end)).getText().toString());
            // Eleven amounts in the order of the ids in amounts(), starting with the day's total
            // of 885.50.
            amounts(page, "885.50元 850.00元 300.00元 300.00元 250.00元 0.00元 35.50元 8.50元 12.00元 10.00元 5.00元");
            assertEquals("锦绣花园停车场缴费报表", ((TextView) page.findViewById(R.id.tv_form_title)).getText().toString());
            assertTrue(AppHost.texts(page.getWindow().getDecorView()).contains("报表详情"));

            // Forty days back is past the 31-day limit: a toast appears and the start field keeps
            // yesterday.
            pickDate(start, -40);
            assertEquals("查询范围不得超过31天", ShadowToast.getTextOfLatestToast());
            assertEquals(yesterday + " 00:00", start.getText().toString());
            // Three days back is inside the limit, so the start field takes it, and the search
            // reloads the amounts over the wider range (the total rises from 885.50 to 1205.50).
            pickDate(start, -3);
            assertEquals(day(-3) + " 00:00", start.getText().toString());
            click(page.findViewById(R.id.tv_form_search));
            amounts(page, "1205.50元 1150.00元 300.00元 300.00元 250.00元 300.00元 55.50元 8.50元 32.00元 10.00元 5.00元");
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void parkingReportWithoutAParkClosesAndAnUnknownParkShowsTheServersReply() throws Exception {
        // An empty park id makes the page finish straight away.
        module.gotoParkingReportDetailPage("");
        assertTrue(AppHost.startNext(home, DetailActivity.class).get().isFinishing());
        // An unknown id still opens the page; the server's error text then comes up as a toast.
        module.gotoParkingReportDetailPage("P999");
        AppHost.startNext(home, DetailActivity.class);
        toast("停车场不存在");
    }

    @Test
    public void aboutShowsTheVersionAndItsTapChecksForAnUpdate() throws Exception {
        module.pushToAbout();
        DetailActivity page = AppHost.startNext(home, DetailActivity.class).get();
        assertTrue(AppHost.texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("关于我们", "1.0.0")));
        // Kept so that the wait below only accepts a MyDialog that differs from home's earlier
        // one.
        Dialog homeUpdate = ShadowDialog.getLatestDialog();
        click(page.findViewById(R.id.rl_about_version));
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
                && ShadowDialog.getLatestDialog() != homeUpdate);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the update dialog shows, no progress dialog may still be showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }

        // The device already runs the server's version 200.
        shadowOf(page.getPackageManager()).getInternalMutablePackageInfo(page.getPackageName()).versionCode = 200;
        click(page.findViewById(R.id.rl_about_version));
        toast("当前已是最新版本");
        // After the up-to-date toast, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With no active network info, the About tap toasts the network hint right away.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(page.findViewById(R.id.rl_about_version));
        assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Today moved by offset days, formatted yyyy-MM-dd in the default zone; an offset of -1 gives
     * yesterday's date.
     */
    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    /**
     * Joins the texts of the eleven views with single spaces and polls until the result equals
     * expected, because the report fills in after the server replies.
     */
    private static void amounts(Activity page, String expected) throws Exception {
        int[] ids = {R.id.tv_form_total, R.id.tv_form_month, R.id.tv_month_zfb, R.id.tv_month_wx,
                R.id.tv_month_cash, R.id.tv_month_other, R.id.tv_form_temp, R.id.tv_temp_zfb, R.id.tv_temp_wx,
                R.id.tv_temp_cash, R.id.tv_temp_other};
        AppHost.waitFor(() -> {
            StringBuilder shown = new StringBuilder();
            for (int id : ids) {
                shown.append(shown.length() > 0 ? " " : "").append(((TextView) page.findViewById(id)).getText());
            }
            return shown.toString().equals(expected);
        });
    }

    /** Taps the date field, sets the picker's date to today + offset days and confirms. */
    private static void pickDate(View field, int offset) {
        click(field);
        // The latest dialog is taken as the date picker that the tap on the field opened.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        // The DatePicker is found by searching the dialog's views; Calendar's zero-based month is
        // what updateDate expects.
        datePicker(picker.getWindow().getDecorView()).updateDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    /**
     * Depth-first search that returns the first DatePicker found and stops looking once it has
     * one; gives null if the tree has none.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        DatePicker found = null;
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = datePicker(((ViewGroup) view).getChildAt(i));
        }
        return found;
    }

    /** A tap, then the frame after it (ButterKnife's click listeners take one click per frame). */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the latest toast equals text; a toast with the same text that is already showing
     * satisfies it at once.
     */
    private static void toast(String text) throws Exception {
        AppHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
