/*
 * Calls native module methods the way JS would, with each module taken from the React context of a
 * freshly started home screen. js and rn turn single-quoted JSON into ReadableMap and
 * ReadableArray values. Reply records every callback or promise result in log and hands the latest
 * one to await, which polls until a result arrives. Assertions compare those results with what
 * BackendServer.state() recorded, and with toasts, started intents, requested permissions and
 * events sent to JS. start is static so that AppReactModulePagesTest can reuse it. setUp runs it
 * before every test, and tearDown only stops the server.
 */
package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.*;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.*;
import com.fragmentmaster.app.Request;
import com.google.gson.*;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.activity.PrivacyProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.BackendServer;

/**
 * Jobs 23, 24, 27, 28: the native modules' methods called as JS calls them, each module taken from the React context
 * of HomeActivity started for wuye01 (unit 锦绣花园), against the backend stand-in. (The pages AppReactModule opens
 * are run further by UnitChoiceTest, AppReactModulePagesTest and HouseAuthTest, NetworkManager.messageClick by
 * RoundCheckActivityTest, the photo dialog of updataImage by TackPicDialogTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {

    /**
     * Server path used as requestUrl for patrol check-point records; METER below is the
     * meter-reading upload path.
     */
    private static final String CHECK = "yihao01-switch-api/wygl/patrolmanagement/checkpointrecord";
    private static final String METER = "yihao01-switch-api/property/buildingroom/meter/upload";
    /**
     * Body that JS gets as the error argument when a request fails before reaching the server or
     * while talking to it: code -1 with an empty desc.
     */
    private static final String FAIL = "{\"code\": -1, \"desc\": \"\"}";

    private HomeActivity home;
    private ReactContext react;
    private DataManager data;
    /**
     * One Reply is shared by every call in a test, so log lists all results in call order.
     */
    private final Reply reply = new Reply();

    /** What JS gets back through a Callback or a Promise. */
    private static class Reply implements Callback, Promise {
        /**
         * Only the latest invocation; await hands it over and clears it.
         */
        Object[] args;
        final List<String> log = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            this.args = args;
            log.add(Arrays.toString(args));
        }

        /**
         * A resolved promise is logged like a one-argument callback, so both kinds of result read
         * the same in log.
         */
        @Override
        public void resolve(Object value) {
            invoke(value);
        }

        /**
         * Polls until a result is present, then clears it so the next await waits for a fresh
         * reply; a result that arrived before await was called is returned at once.
         */
        Object[] await() throws Exception {
            AppHost.waitFor(() -> args != null);
            Object[] out = args;
            args = null;
            return out;
        }
    }

    /** HomeActivity started for wuye01 (unit 锦绣花园); a native module from its React context. */
    static <T extends NativeModule> T start(Class<T> type) throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops whatever home launched while being set up, so tests read only the activities their
        // own calls start.
        shadowOf(home).clearNextStartedActivities();
        return react(home).getNativeModule(type);
    }

    /**
     * The React root view is the first child of the main_rn container; its instance manager holds
     * the current context the modules live in.
     */
    private static ReactContext react(HomeActivity home) {
        return ((ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0)).getReactInstanceManager()
                .getCurrentReactContext();
    }

    @Before
    public void setUp() throws Exception {
        // The returned module is not needed here; the call is made for its side effects, namely
        // the server, the login and HomeActivity.sInstance.
        start(AppReactModule.class);
        home = HomeActivity.sInstance;
        react = react(home);
        data = ProviderModule.getDataManager(home);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private <T extends NativeModule> T module(Class<T> type) {
        return react.getNativeModule(type);
    }

    /** A JS object (JSON with ' for ", TOKEN for the user's token) as the bridge hands it over. */
    private ReadableMap js(String json) {
        // Every apostrophe becomes a double quote, and every occurrence of TOKEN is replaced,
        // including inside other strings.
        return (ReadableMap) rn(JsonParser.parseString(json.replace('\'', '"').replace("TOKEN", data.getToken())));
    }

    /**
     * Numbers become doubles, as the JS bridge delivers them; for example, 4294967297 arrives as a
     * double. Array items are pushed as maps or strings only.
     */
    private static Object rn(JsonElement e) {
        if (e.isJsonArray()) {
            WritableNativeArray array = new WritableNativeArray();
            for (JsonElement item : e.getAsJsonArray()) {
                Object v = rn(item);
                if (v instanceof ReadableMap) array.pushMap((ReadableMap) v); else array.pushString((String) v);
            }
            return array;
        }
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            return p.isNumber() ? (Object) p.getAsDouble() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
        }
        // Each field is stored with the put method that matches its converted type; anything else
        // is stored as a string.
        WritableNativeMap map = new WritableNativeMap();
        for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
            Object v = rn(f.getValue());
            String k = f.getKey();
            if (v instanceof ReadableMap) map.putMap(k, (ReadableMap) v);
            else if (v instanceof ReadableArray) map.putArray(k, (ReadableArray) v);
            else if (v instanceof Double) map.putDouble(k, (Double) v);
            else if (v instanceof Boolean) map.putBoolean(k, (Boolean) v);
            else map.putString(k, (String) v);
        }
        return map;
    }

    /**
     * Sends the request through NetworkManager with the shared reply and blocks until the callback
     * fires.
     */
    private Object[] request(String json) throws Exception {
        module(NetworkManager.class).request(js(json), reply);
        return reply.await();
    }

    /**
     * Newest record; the list must not be empty.
     */
    private static JsonObject last(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    /**
     * Storage key of the most recent file the server received.
     */
    private static String lastKey() {
        return last(BackendServer.state().uploads()).get("key").getAsString();
    }

    /**
     * Writes a 400×300 solid blue JPEG at quality 90 and creates the directory first if needed.
     */
    private File photo(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * With no active network info, the code treats the device as offline.
     */
    private void offline() {
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void appReactModuleUpdatesTheUserAndLogsOut() {
        AppReactModule app = module(AppReactModule.class);
        // The started intent carries a Request for HouseFragment, and the assertion checks that
        // its mask-data extra is true and its mask-face extra is false.
        app.gotoHouseAuthPage(true, false);
        Request house = shadowOf(home).getNextStartedActivity().getParcelableExtra("target");
        assertTrue(house.getComponent().endsWith(".HouseFragment") && house.getBooleanExtra("extra_mask_data", false)
                && !house.getBooleanExtra("extra_mask_face", true));
        app.privacyProtocol();
        assertEquals(PrivacyProtocolActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        app.bindTelNumber("13911112222");
        app.userImageUpdate("http://127.0.0.1:18080/qiniu/a.png");
        assertEquals("13911112222 http://127.0.0.1:18080/qiniu/a.png", data.getBindPhone() + " " + data.getUserInfo().getImage());
        List<String> events = AppHost.events();
        // Each of the two updates sends one userInfoUpdateNotify event; they are the last two
        // events, phone first and image second.
        assertTrue(events.get(events.size() - 2).matches("userInfoUpdateNotify .*13911112222.*"));
        assertTrue(events.get(events.size() - 1).matches("userInfoUpdateNotify .*qiniu/a.png.*"));
        app.updateNativePermissions("[\"task\",\"meter\"]");
        assertEquals("[\"task\",\"meter\"]", data.getNativePermission());

        // Set to false before the call; the test then expects logout to clear the user and start
        // LoginActivity.
        LoginActivity.isStart = false;
        app.getToLogIn();
        assertNull(data.getUserInfo());
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updataImageAsksForTheCameraThenUploadsAPickedPhoto() throws Exception {
        AppReactModule app = module(AppReactModule.class);
        app.updataImage();
        // Without permissions, the first call only requests them with code 4096 and shows no photo
        // dialog.
        assertEquals(4096, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("selectPic"));

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A photo placed in the public Pictures folder, so the picker has one to list.
        photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
        app.updataImage();
        shadowOf(Looper.getMainLooper()).idle();
        // The second list item starts the image picker for a result.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvSelections)).performItemClick(1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        // The picker is built from the intent home sent; its list is the content root's second
        // child and its confirm control is the third; its result is then fed back to home.
        Activity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        shadowOf((ListView) root.getChildAt(1)).performItemClick(0);
        root.getChildAt(2).performClick();
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // The upload runs in the background, so the new image URL is polled for before checking
        // the server's account.
        AppHost.waitFor(() -> data.getUserInfo().getImage().endsWith("me.jpg"));
        assertEquals("http://127.0.0.1:18080/qiniu/" + lastKey(), data.getUserInfo().getImage());
        assertEquals(data.getUserInfo().getImage(), BackendServer.state().account("wuye01").get("image").getAsString());
        assertEquals(home.getString(R.string.header_mine_upimgsucces), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestGetsAndPostsServerPathsWithTheirCallbackFormats() throws Exception {
        // With way 0, r[0] is an empty error and r[1] is the body; queryTime in the body echoes
        // callBackKey k1. Floor 3 and reading 125.5 reach the server as written.
        Object[] r = request("{'requestUrl':'" + METER + "','way':'0','callBackKey':'k1','parameters':"
                + "{'token':'TOKEN','roomId':'R0101','meterReading':125.5,'floor':3}}");
        JsonObject body = JsonParser.parseString((String) r[1]).getAsJsonObject();
        assertEquals("\"\" 200 k1", "\"" + r[0] + "\" " + body.get("code").getAsString() + " " + body.get("queryTime").getAsString());
        JsonObject upload = last(BackendServer.state().meterUploads());
        assertEquals("3 125.5", upload.get("floor").getAsString() + " " + upload.get("meterReading").getAsString());

        // A reading of 1 is below the 125.5 sent before, so the server refuses it.
        String low = "{'requestUrl':'" + METER + "','way':'WAY','parameters':{'token':'TOKEN','roomId':'R0101','meterReading':1}}";
        // The refusal arrives in r[0] with way 0 as well as with way 1; way 1 shows no toast for
        // it.
        r = request(low.replace("WAY", "0"));
        assertEquals("", r[1]);
        assertEquals("本次读数不能小于上次读数", JsonParser.parseString((String) r[0]).getAsJsonObject().get("desc").getAsString());
        ShadowToast.reset();
        r = request(low.replace("WAY", "1"));
        assertTrue(((String) r[0]).contains("本次读数不能小于上次读数"));
        assertNull(ShadowToast.getTextOfLatestToast());

        String check = "{'requestUrl':'" + CHECK + "','way':'WAY','parameters':{'token':'TOKEN','checkPointId':'CP01',"
                + "'checkTime':'2024-05-01 08:00:00','timeBaseFormat':'yyyy-MM-dd HH:mm:ss'}}";
        // The first punch for CP01 succeeds; milliseconds, as stored by the server, is above zero.
        assertEquals("", request(check.replace("WAY", "1"))[0]);
        assertTrue(last(BackendServer.state().checkPointRecords()).get("milliseconds").getAsLong() > 0);
        // A second punch the same day is answered with code 400. Way 0 passes it as a success body
        // in r[1], while way 1 passes it as the error in r[0] and toasts the server's text.
        r = request(check.replace("WAY", "0"));
        assertTrue(r[0].equals("") && ((String) r[1]).contains("\"400\""));
        r = request(check.replace("WAY", "1"));
        assertTrue(r[1].equals("") && ((String) r[0]).contains("\"400\""));
        assertEquals("该巡更点今日已打卡", ShadowToast.getTextOfLatestToast());

        // Way 2 gives no callback within 300 ms of waiting plus an idle.
        module(NetworkManager.class).request(js(low.replace("WAY", "2")), reply);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply.args);

        // With the server down, the callback gets FAIL and the service-error toast shows.
        AppHost.stopServer();
        assertEquals(FAIL, request(check.replace("WAY", "0"))[0]);
        assertEquals(home.getString(R.string.msg_service_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestSendsWholeNumbersBeyondTheIntRangeAsWritten() throws Exception {
        // readAt and items[0].id exceed the int range; the server receives both as the same whole
        // numbers.
        request("{'requestUrl':'" + METER + "','way':'1','parameters':{'token':'TOKEN','roomId':'R0101',"
                + "'meterReading':130,'readAt':1714521600000,'items':[{'id':4294967297}]}}");
        JsonObject upload = last(BackendServer.state().meterUploads());
        assertEquals("1714521600000 4294967297", upload.get("readAt").getAsString() + " "
                + upload.getAsJsonArray("items").get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void requestUploadsImagesAndPatrolItemsFirst() throws Exception {
        String image = "file:" + photo(home.getCacheDir(), "a.jpg").getPath();
        String upload = "{'requestUrl':'URL','way':'1','hasImageToUpload':{'qnTokenParams':{'biz':'common'}},"
                + "'imageParamerNames':'imgUrls','images':['IMG','http://x/y.jpg'],'parameters':{'token':'TOKEN',"
                + "'checkPointId':'CP02','checkTime':'2024-05-01 09:00:00','timeBaseFormat':'yyyy-MM-dd HH:mm:ss'}}";
        // Of the two images, the server's imgUrls holds just the new key followed by a comma.
        assertEquals("", request(upload.replace("URL", CHECK).replace("IMG", image))[0]);
        assertEquals(lastKey() + ",", last(BackendServer.state().checkPointRecords()).get("imgUrls").getAsString());
        // A missing local file makes the request fail with FAIL before anything is posted.
        assertEquals(FAIL, request(upload.replace("URL", CHECK).replace("IMG", "file:/nowhere.jpg"))[0]);
        ShadowToast.reset();
        // With the meter path, the same missing file gives the service-error toast and no callback
        // at all.
        module(NetworkManager.class).request(js(upload.replace("URL", METER).replace("IMG", "file:/nowhere.jpg")), reply);
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(home.getString(R.string.msg_service_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(reply.args);

        // Each paramsArray entry has its images uploaded and their keys stored under pics within
        // that entry; an entry without images gets an empty pics value.
        String sign = "{'requestUrl':'yihao01-switch-api/patrolService/patrolSignIn','way':'1','parameters':"
                + "{'token':'TOKEN','taskId':'T01'},'extendParams':{'hasImageToUpload':{'imageParamerNames':'pics'},"
                + "'paramsArray':[{'paramsNameStr':'complaintEXSStr','parameters':{'content':'门锁坏了'},'images':['IMG']},"
                + "{'paramsNameStr':'complaintsStr','parameters':{'content':'灯不亮'}}]}}";
        assertEquals("", request(sign.replace("IMG", image))[0]);
        JsonObject record = last(BackendServer.state().patrolSignIns());
        JsonObject item = record.getAsJsonArray("complaintEXSStr").get(0).getAsJsonObject();
        assertEquals("门锁坏了 " + lastKey() + ",", item.get("content").getAsString() + " " + item.get("pics").getAsString());
        item = record.getAsJsonArray("complaintsStr").get(0).getAsJsonObject();
        assertEquals("灯不亮 ", item.get("content").getAsString() + " " + item.get("pics").getAsString());
        assertEquals(FAIL, request(sign.replace("IMG", "file:/nowhere.jpg"))[0]);
        // Offline, the request fails with FAIL and the server records no new sign-in.
        offline();
        int count = BackendServer.state().patrolSignIns().size();
        assertEquals(FAIL, request(sign.replace("IMG", image))[0]);
        assertEquals(count, BackendServer.state().patrolSignIns().size());
    }

    @Test
    public void networkManagerOtherMethods() throws Exception {
        NetworkManager network = module(NetworkManager.class);
        network.phoneCall("10086");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:10086", intent.getAction() + " " + intent.getDataString());
        network.gotoSysSettingActivity();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
        network.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        network.closeLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        network.refreshUnreadMsg();
        assertTrue(AppHost.events().contains("refreshUnreadMsg {}"));
        network.logMsg("巡更开始");
        assertEquals("巡更开始", ShadowLog.getLogsForTag("NetworkManager").get(0).msg);
        network.logErrorMsg(js("{'code':'500','desc':'保存失败'}"));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        network.setUploadTaskNumberAsync(3, reply);
        network.setUploadTaskNumber(2);
        network.getUploadTaskNumberAsync(reply);
        network.getAllUnFinishedTaskNumber(js("{}"), reply);
        network.setUIntForKeyOfCurrentUser(js("{'key':'meterTab','value':2}"));
        network.uintForKeyOfCurrentUser(js("{'key':'meterTab'}"), reply);
        network.uintForKeyOfCurrentUser(js("{'key':'never'}"), reply);
        network.getUserInfo(reply);
        // In call order, setUploadTaskNumberAsync answers empty, the async read gives 3, the
        // unfinished count gives 5, meterTab reads back 2, an unknown key reads 0, and getUserInfo
        // gives the user JSON.
        assertEquals("[[], [3], [5], [2], [0], [, {\"unitName\":\"锦绣花园\",\"userAccount\":\"wuye01\"}]]", reply.log.toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.events().contains("unfinishedTaskNumberChanged {}"));

        reply.log.clear();
        String camera = Manifest.permission.CAMERA;
        network.hasLocationPermission(reply);
        network.hasCameraPermission(camera, reply);
        network.isOpenCameraPermission(reply);
        // Without permission, isOpenCameraPermission requests it with code 7878, checkPerssion
        // uses code 1003, and the flashlight call toasts the camera-denied text.
        assertEquals(7878, shadowOf(home).getLastRequestedPermission().requestCode);
        network.isOpenPhotoPermission(reply);
        network.checkPerssion();
        assertEquals(1003, shadowOf(home).getLastRequestedPermission().requestCode);
        network.operFlashLight(true, reply);
        assertEquals(home.getString(R.string.msg_camera_denied), ShadowToast.getTextOfLatestToast());
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, camera,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        network.hasLocationPermission(reply);
        network.hasCameraPermission(camera, reply);
        network.isOpenCameraPermission(reply);
        network.isOpenPhotoPermission(reply);
        network.ensureRequestCameraPermission(camera, reply);
        network.operFlashLight(false, reply);
        network.currentNetworkStatus(reply);
        offline();
        network.currentNetworkStatusAsync(reply);
        // Before the grant, the checks answer 0 or false; after it, 1 or true. The network status
        // is 1 while online and 0 once offline() has run.
        assertEquals("[[0], [false], [, 0], [, 0], [false], [1], [true], [, 1], [, 1], [true], [true], [1], [0]]",
                reply.log.toString());
        // Popping the React Native root page finishes home.
        network.popCurrentRNRootPage();
        assertTrue(home.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void imageUploadWatermarksAndUploadsLocalImagesWithTheGivenToken() throws Exception {
        // Fetches an upload token straight from the server, as JS would before calling
        // uploadImageWithToken.
        URL url = new URL("http://127.0.0.1:18080/yihao01-switch-api/wygl/qiniu/getQiniuUploadTokenAndDomain?biz=common&token="
                + data.getToken());
        String token = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
        File photo = photo(home.getCacheDir(), "meter.jpg");
        ImageUpload upload = module(ImageUpload.class);

        WritableNativeArray paths = new WritableNativeArray();
        paths.pushString("http://127.0.0.1:18080/qiniu/old.jpg");
        paths.pushString("file:" + photo.getPath());
        upload.uploadImageWithToken(token, paths, reply);
        Object[] r = reply.await();
        // The remote path passes through unchanged, and the local file is replaced by its new key,
        // in the same order.
        assertEquals("[, [\"http://127.0.0.1:18080/qiniu/old.jpg\",\"" + lastKey() + "\"]]", Arrays.toString(r));
        byte[] uploaded = BackendServer.state().file(lastKey());
        // The uploaded bytes equal the file on disk, so the watermark is written into the file
        // itself.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded);
        Bitmap stamped = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        boolean white = false;
        // Scans the lower-right quarter (x 200–399, y 150–299); the photo is pure blue, so a pixel
        // with both red and green above 200 can only come from the stamp.
        for (int x = 200; x < 400; x++) {
            for (int y = 150; y < 300; y++) {
                white |= Color.red(stamped.getPixel(x, y)) > 200 && Color.green(stamped.getPixel(x, y)) > 200;
            }
        }
        assertTrue(white);

        paths = new WritableNativeArray();
        paths.pushString("file:" + photo.getPath());
        // Replacing the colon-delimited middle part of the token makes the upload fail, with the
        // result error and an empty value.
        upload.uploadImageWithToken(token.replaceFirst(":[^:]+:", ":forged:"), paths, reply);
        assertEquals("[error, ]", Arrays.toString(reply.await()));
    }

    @Test
    public void bleScanCollectsMiniBeaconsForTenSeconds() {
        BLECentralManager ble = module(BLECentralManager.class);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ble.isBleAvaiable(reply);
        ble.isCameraAvaiable(reply);
        shadowOf(adapter).setEnabled(true);
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ble.isBleAvaiable(reply);
        ble.isCameraAvaiable(reply);
        // Both checks answer 0 until the adapter is enabled and the camera is granted, and 1
        // afterwards.
        assertEquals("[[0], [0], [1], [1]]", reply.log.toString());

        reply.args = null;
        ble.scanWithTypeRoundCheck(reply);
        assertTrue(adapter.isDiscovering());
        // Only names starting with MiniBeacon are kept; the device named Phone and the one with a
        // null name are left out.
        String[] names = {"MiniBeacon_01", "Phone", null, "MiniBeacon_02"};
        for (int i = 0; i < names.length; i++) {
            BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:5" + i);
            shadowOf(device).setName(names[i]);
            home.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        }
        // No result after nine seconds; at ten, the kept names arrive as a JSON array in the order
        // they were found, and discovery has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertNull(reply.args);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[\"MiniBeacon_01\",\"MiniBeacon_02\"]", reply.args[0]);
        assertFalse(adapter.isDiscovering());
        // stopScan also cancels discovery that was started outside the module.
        adapter.startDiscovery();
        ble.stopScan();
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void bleWithoutBluetoothIsUnavailableAndScansNothing() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BLECentralManager ble = module(BLECentralManager.class);
        ble.isBleAvaiable(reply);
        ble.scanWithTypeRoundCheck(reply);
        ble.stopScan();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Without Bluetooth support, availability is 0 and the scan answers with an empty list,
        // with no result after the ten-second window.
        assertEquals("[[0], [[]]]", reply.log.toString());
    }
}
