/*
 * Drives the app-update flow end to end against the local backend that AppHost starts: each test
 * logs in, launches HomeActivity, waits for the update dialog (a MyDialog) and walks it through
 * the mobile-data warning to the download. setUp makes the device look as the update helper is
 * expected to find it: the app's task on top, and the installed package signed with the
 * certificate read from the seed APK, so a downloaded copy of that APK carries the same signer.
 * The first test lets the download finish and checks the installer intent, the file's bytes and
 * the progress notification. The other two make the download fail, one with a forced update and
 * one by stopping the server, and check the failure toast, notification and saved flag. tearDown
 * clears the seed override and the saved login so the next test starts from the default seed,
 * logged out.
 */
package com.talleno.propertycloud.common.updateapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Job 4 from the home screen's start (About's tap: AppReactModulePagesTest): getVersion?appType=4 offers version
 * 200 (the app is 1); the update dialog asks, confirm downloads the APK the server offers with progress and starts
 * the installer on it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateHelperTest {

    /**
     * The APK the backend serves. Its bytes are what a finished download must equal, and its jar
     * signer is used both as the installed app's signature and as the archive's.
     */
    private static final String SEED_APK = "stubs/server/property.apk";
    /**
     * The failure text, expected both as the latest toast and as the notification text after a
     * failed download.
     */
    private static final String FAILED = "下载失败，请稍后重试";

    /**
     * JUnit creates this folder before each test and deletes it afterwards; the forced-update test
     * writes its edited seed here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Where the helper is expected to write the download; the installer intent must point at
     * exactly this file.
     */
    private final File apk = new File(AppUpdateHelper.SDPath, "property.apk");

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        // Removes any file left by an earlier test, so the byte comparison and the exists check
        // only ever see this test's download.
        apk.delete();
        // The device: the app's task is on top; the installed app is signed with the key of the server's APK.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(app, HomeActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        // getInternalMutablePackageInfo edits the package record the package manager hands out, so
        // the installed app's signatures become the seed APK's signer, the same certificate
        // archiveReadable gives the downloaded archive.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                apkSignatures();
    }

    @After
    public void tearDown() {
        // Only the forced-update test sets this property; clearing it keeps later startServer
        // calls on the default seed.
        System.clearProperty("backend.seed");
        // Drops the login made in startHome so no session carries over into the next test.
        ProviderModule.getDataManager(app).clearUserInfo();
        AppHost.stopServer();
    }

    @Test
    public void homeOffersTheNewVersionAndConfirmDownloadsAndInstallsIt() throws Exception {
        // Must run before the download lands, so that getPackageArchiveInfo on the download path
        // already answers with the prepared info.
        archiveReadable();
        HomeActivity home = startHome();
        MyDialog dialog = updateDialog();
        // The title carries the offered version, then the release notes, then the button; the
        // close icon is visible because the default seed has forceUpgrade "0".
        assertEquals("[发现新版本 V2.0.0, 1. 新增停车缴费报表\n2. 优化房屋认证流程\n3. 修复已知问题, 立即更新]",
                AppHost.texts(dialog.getWindow().getDecorView()).toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.iv_upadte_close).getVisibility());

        confirm(dialog);
        // The download runs off the main thread, so the test polls until the installer activity
        // has been started.
        AppHost.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk, install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Checked with a bit mask because other flags may be set on the intent as well.
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertArrayEquals(Files.readAllBytes(new File(SEED_APK).toPath()), Files.readAllBytes(apk.toPath()));
        // Id 10000 is the notification the tests read the download's progress from; after
        // completion it holds the final text and a maximum of 100.
        Notification progress = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(10000);
        assertEquals("下载完成，点击安装", progress.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));

        // This update is not forced, so tapping the close icon dismisses the dialog even after the
        // install has started.
        click(dialog.findViewById(R.id.iv_upadte_close));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeClosedAndABrokenDownloadIsNotInstalled() throws Exception {
        // Version 200 is forced, and the server has no APK for it (the download answers 404).
        String seed = new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()), StandardCharsets.UTF_8);
        // The edit only takes effect if seed.json holds exactly "forceUpgrade": "0" with that
        // spacing; otherwise the seed is copied unchanged and the visibility check below fails.
        File seedFile = folder.newFile("seed.json");
        Files.write(seedFile.toPath(), seed.replace("\"forceUpgrade\": \"0\"", "\"forceUpgrade\": \"1\"")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("backend.seed", seedFile.getPath());
        // Called again after the property is set; the test relies on the backend then serving the
        // edited seed.
        AppHost.startServer();

        HomeActivity home = startHome();
        MyDialog dialog = updateDialog();
        // INVISIBLE, not GONE: the close icon is hidden but still takes up its space in the
        // layout.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.iv_upadte_close).getVisibility());
        assertFalse(shadowOf(dialog).isCancelable());
        // A back key sent straight to the dialog; because it is not cancelable, it stays showing.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing());

        confirm(dialog);
        // Waits for both the toast and is_download turning false. The lookup defaults to true, so
        // a missing key does not pass the check.
        AppHost.waitFor(() -> FAILED.equals(ShadowToast.getTextOfLatestToast())
                && !app.getSharedPreferences("property", Context.MODE_PRIVATE).getBoolean("is_download", true));
        assertFalse(apk.exists());
        assertNull(shadowOf(home).getNextStartedActivity());
        // After the failure the forced dialog is still attached to its window, and no installer
        // has been started.
        assertTrue(dialog.getWindow().getDecorView().isAttachedToWindow());
    }

    @Test
    public void aDownloadCutOffIsShownAsFailed() throws Exception {
        startHome();
        MyDialog dialog = updateDialog();
        // Stopped after the update check has already succeeded, so only the download's connection
        // fails.
        AppHost.stopServer();
        click(dialog.findViewById(R.id.tv_update_now));
        // Same steps as confirm, but without its checks on the warning's text and the start toast.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AppHost.waitFor(() -> shadowOf(notifications).getNotification(10000) != null);
        assertEquals(FAILED, shadowOf(notifications).getNotification(10000).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(FAILED, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The login comes before HomeActivity is built, so the update check that runs on the home
     * screen's start carries a user.
     */
    private HomeActivity startHome() {
        AppHost.login("wuye01", "123456");
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Robolectric can't check an APK's signature (no native jar reader), so the package manager is given the
     * archive as its parser reads the manifest, with the signer that the JVM's jar verifier finds.
     */
    private void archiveReadable() throws Exception {
        // The package parser reads the seed APK's manifest. The result, with signatures added, is
        // registered under the download path, where the file will land.
        PackageInfo info = app.getPackageManager().getPackageArchiveInfo(new File(SEED_APK).getAbsolutePath(), 0);
        info.signatures = apkSignatures();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    private static Signature[] apkSignatures() throws Exception {
        try (JarFile jar = new JarFile(SEED_APK)) {
            JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
            try (InputStream in = jar.getInputStream(entry)) {
                // JarFile only reports an entry's certificates once its stream has been read to
                // the end, so the bytes are read and discarded here.
                while (in.read(new byte[4096]) != -1) {
                }
            }
            // Only the first certificate of the manifest entry is used.
            return new Signature[]{new Signature(entry.getCertificates()[0].getEncoded())};
        }
    }

    /** 立即更新, then 继续下载 on the mobile-data warning. */
    private static void confirm(MyDialog dialog) {
        click(dialog.findViewById(R.id.tv_update_now));
        // Tapping update opens the mobile-data warning, which is then the latest dialog.
        AlertDialog mobileData = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppHost.texts(mobileData.getWindow().getDecorView()).contains("流量提醒"));
        click(mobileData.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(ShadowToast.showedToast("开始下载新版本"));   // a failed download may already have shown its own
    }

    private static MyDialog updateDialog() throws Exception {
        // Both conditions are needed: an earlier dialog of another type, or one that has been
        // dismissed, does not end the wait.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (MyDialog) ShadowDialog.getLatestDialog();
    }

    private static void click(View view) {
        view.performClick();
        // Runs the tasks posted to the main looper, so the click's effects (a new dialog, a
        // dismissal) can be seen right after.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
