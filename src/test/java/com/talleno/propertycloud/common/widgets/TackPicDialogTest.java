/*
 * Exercises TackPicDialog's photo paths, and FunctionMenuDialog, on a HomeActivity connected to
 * the local backend. The camera and cropper are played by the test: it reads each intent the
 * activity started for a result and answers it with receiveResult, while the gallery is the real
 * MultiImageSelectorActivity built from the started intent. setUp logs in, grants storage and
 * camera permissions and registers MediaProvider under the media authority before HomeActivity
 * starts, so a camera output can be written through a content URI. show() opens the dialog with a
 * callback that appends each delivered path list to picked, and the tests count and inspect that
 * list. takePhoto plays the camera by writing fresh JPEG bytes to the capture output.
 */
package com.talleno.propertycloud.common.widgets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.react.ReactRootView;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.common.Const;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.reactnative.modules.AppReactModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.BackendServer;

/**
 * Job 19, picking or taking a photo: TackPicDialog as AppReactModule.updataImage shows it (take, crop, the file handed
 * on to the upload), then its other branches: gallery through MultiImageSelectorActivity, a photo without crop, a
 * cancelled camera, the cancel item, a cropper that only returns a bitmap, and no app that can crop. Also the
 * shortcut menu of the same widgets (FunctionMenuDialog).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TackPicDialogTest {

    private HomeActivity home;
    /**
     * Each callback call appends one list. picked.size() counts the deliveries, and picked.get(n)
     * holds the paths of the n-th.
     */
    private final List<ArrayList<String>> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Registered before HomeActivity is built, so the provider already answers when the dialog
        // hands the camera a file output.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    @Test
    public void updataImageTakesCropsAndHandsTheCroppedFileOn() throws Exception {
        // updataImage is reached through the React context of the root view inside main_rn, the
        // same module instance JS calls.
        ViewGroup main = (ViewGroup) home.findViewById(R.id.main_rn);
        ((ReactRootView) main.getChildAt(0)).getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(AppReactModule.class).updataImage();
        // The dialog is shown through a fragment transaction, which only commits when the main
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        TackPicDialog dialog = (TackPicDialog) home.getSupportFragmentManager().findFragmentByTag("selectPic");
        ListView items = (ListView) dialog.getDialog().findViewById(R.id.lvSelections);
        // choose() relies on this order: index 0 takes a photo, 1 opens the gallery, 2 cancels.
        assertEquals(Arrays.asList("拍照", "从相册选择", "取消"), AppHost.texts(items));

        byte[] shot = takePhoto(dialog);
        // takePhoto has already taken the capture intent off the queue, so the next one started
        // for a result is the crop request.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File photo = new File(crop.intent.getData().getPath());
        assertEquals(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo.getParentFile());
        assertTrue(photo.getName().startsWith("JPEG_") && photo.getName().endsWith("_.jpg"));
        // The crop's input is the captured file in the public Pictures directory, named
        // JPEG_..._.jpg and holding the camera's bytes, so the write through MediaProvider reached
        // the file itself.
        assertArrayEquals(shot, Files.readAllBytes(photo.toPath()));
        assertEquals(1, crop.intent.getIntExtra("aspectY", 0));
        assertEquals(200, crop.intent.getIntExtra("outputX", 0));
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        // The crop's output goes to a .jpg under Const.getCropedImageDir(); this is the file later
        // handed to the upload.
        assertTrue(cropped.getPath().startsWith(Const.getCropedImageDir()) && cropped.getName().endsWith(".jpg"));

        Files.write(cropped.toPath(), jpeg());                                     // the cropper writes its output
        // An empty result intent with no "data" extra, so what counts is the file already on disk.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(home.getSupportFragmentManager().findFragmentByTag("selectPic"));
        // The upload runs asynchronously. The test waits for the backend to record one upload,
        // then compares the bytes stored under its key with the cropped file.
        AppHost.waitFor(() -> BackendServer.state().uploads().size() == 1);
        String key = BackendServer.state().uploads().get(0).get("key").getAsString();
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), BackendServer.state().file(key));
    }

    @Test
    public void galleryPhotoCancelledCameraAndCancelItem() throws Exception {
        // Without crop, and with setCount(2) as the gallery's selection limit.
        TackPicDialog dialog = show(false);
        choose(dialog, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MultiImageSelectorActivity.class.getName(), gallery.intent.getComponent().getClassName());
        assertFalse(gallery.intent.getBooleanExtra("show_camera", true));
        assertEquals(2, gallery.intent.getIntExtra("max_select_count", 0));
        // The gallery intent hides the camera, caps selection at 2 (from setCount) and sets
        // select_count_mode to 1.
        assertEquals(1, gallery.intent.getIntExtra("select_count_mode", 0));
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File a = new File(pictures, "a.jpg");
        File b = new File(pictures, "b.jpg");
        // Creates the directory first, since Files.write fails when the parent is missing.
        pictures.mkdirs();
        for (File image : new File[]{a, b}) {
            Files.write(image.toPath(), jpeg());
        }
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class,
                gallery.intent).setup().get();
        // The selector's layout is walked by position: child 1 of the content is the image list
        // and child 2 the confirm control. A change in that order breaks these indices.
        ViewGroup content = (ViewGroup) ((ViewGroup) selector.findViewById(android.R.id.content)).getChildAt(0);
        ListView images = (ListView) content.getChildAt(1);
        images.performItemClick(null, 0, 0);
        images.performItemClick(null, 1, 1);
        content.getChildAt(2).performClick();
        // The selector's own result code and intent are handed back to home as the system would
        // return them.
        shadowOf(home).receiveResult(gallery.intent, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        // Compared as sets, since the order of the returned paths is not checked.
        assertEquals(new HashSet<>(Arrays.asList(a.getPath(), b.getPath())), new HashSet<>(picked.get(0)));
        assertDismissed(dialog);

        // Without crop, the photo itself is delivered: a single path whose file holds the camera's
        // bytes.
        byte[] shot = takePhoto(show(false));                                      // no crop: the photo itself
        assertEquals(1, picked.get(1).size());
        assertArrayEquals(shot, Files.readAllBytes(new File(picked.get(1).get(0)).toPath()));

        dialog = show(false);
        choose(dialog, 0);
        // A cancelled camera answers RESULT_CANCELED with no data; the dialog closes and nothing
        // is delivered.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertDismissed(dialog);

        dialog = show(false);
        // The cancel item closes the dialog without starting anything; picked still holds only the
        // gallery and photo deliveries.
        choose(dialog, 2);
        assertDismissed(dialog);
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertEquals(2, picked.size());
    }

    @Test
    public void cropperReturningBitmapIsWrittenAndNoCropperToasts() throws Exception {
        takePhoto(show(true));
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // The cropper answers with only a Bitmap in the "data" extra. The dialog writes it to the
        // crop's output path and delivers that path.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", bitmap));
        assertEquals(Arrays.asList(cropped.getPath()), picked.get(0));
        byte[] written = Files.readAllBytes(cropped.toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the bitmap was written as a JPEG.
        assertTrue(written.length > 2 && (written[0] & 0xff) == 0xff && (written[1] & 0xff) == 0xd8);

        // only a camera app is installed
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // Only ACTION_IMAGE_CAPTURE resolves to an activity. With checkActivities(true), starting
        // an intent that no activity resolves fails, so capture works but the crop request cannot
        // start.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addActivityIfNotPresent(camera);
        shadowOf(pm).addIntentFilterForActivity(camera, filter);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TackPicDialog dialog = show(true);
        takePhoto(dialog);
        // The crop failure shows a toast, starts nothing, and leaves the dialog open, with picked
        // still at the single earlier delivery.
        assertEquals("图片裁剪失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertTrue(dialog.isAdded());
        assertEquals(1, picked.size());
    }

    @Test
    public void functionMenuListsTheShortcutsTheUserMayUse() {
        FunctionMenuDialog menu = new FunctionMenuDialog(home);
        // The data manager is set on the field directly before show(). The saved permission list
        // of two keys yields two shortcuts, in that order.
        menu.mDataManager = ProviderModule.getDataManager(home);
        menu.mDataManager.saveNativePermission("[\"repair\",\"visitorRegistration\"]");
        menu.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("报修", "访客登记"), AppHost.texts(menu.findViewById(R.id.gvShareSelection)));
    }

    private TackPicDialog show(boolean withCrop) {
        // setCount(2) is what the gallery intent carries as max_select_count; picked::add records
        // each delivery.
        TackPicDialog dialog = TackPicDialog.newInstance(withCrop).setCount(2).setPicCallback(picked::add);
        // The tag selectPic is what the tests look the fragment up by.
        dialog.show(home.getSupportFragmentManager(), "selectPic");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /**
     * Position and id are both passed as the item's index.
     */
    private static void choose(TackPicDialog dialog, int item) {
        ((ListView) dialog.getDialog().findViewById(R.id.lvSelections)).performItemClick(null, item, item);
    }

    /** Chooses "拍照"; the camera app writes its picture to the output it was given and answers OK. */
    private byte[] takePhoto(TackPicDialog dialog) throws IOException {
        choose(dialog, 0);
        ShadowActivity.IntentForResult capture = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        byte[] shot = jpeg();
        // The capture intent's output is the content URI MediaProvider handed out; opening it for
        // writing goes through openFile to the real file.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = home.getContentResolver().openOutputStream(output)) {
            out.write(shot);
        }
        // Answers the capture intent itself, so the dialog's result handling sees the request it
        // made.
        shadowOf(home).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        return shot;
    }

    private static void assertDismissed(TackPicDialog dialog) {
        // Dismissal is a fragment transaction, so the looper runs before isAdded is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());
    }

    private static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        // A random red channel (0 to 254) makes each call's bytes differ, so the byte comparisons
        // tell one photo from another.
        bitmap.eraseColor(Color.rgb((int) (Math.random() * 255), 90, 160));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * The device's media provider, as the platform uses it (Android 11+) when an app built for an older SDK hands a
     * camera app a file:// output: the file is scanned in and the camera app gets a content URI opening that file.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * The file at index i is the one behind the content URI whose last segment is i + 1.
         */
        private final List<File> files = new ArrayList<>();

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Any call records its path argument; the method name is not checked.
            files.add(new File(path));
            Bundle out = new Bundle();
            // The id is the list's size after adding, so the first file becomes .../media/1 and
            // the second .../media/2.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + files.size()));
            return out;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Reverses call's numbering. A non-numeric last segment throws NumberFormatException,
            // and an unknown id throws IndexOutOfBoundsException.
            File file = files.get(Integer.parseInt(uri.getLastPathSegment()) - 1);
            // parseMode turns the resolver's mode string, such as "w", into the open flags.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The remaining provider methods are inert; only call and openFile are used.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }
}
