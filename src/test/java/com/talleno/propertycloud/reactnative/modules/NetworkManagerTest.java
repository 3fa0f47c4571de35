package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.ui.activity.RoundCheckActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Job 24: NetworkManager's methods called as JS calls them, on the running app's React context. */
@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest {

    private static final String CHECK = "yihao01-switch-api/wygl/patrolmanagement/checkpointrecord";
    private static final String METER = "yihao01-switch-api/property/buildingroom/meter/upload";
    private static final String SIGN = "yihao01-switch-api/patrolService/patrolSignIn";
    private static final String FAIL = "{\"code\": -1, \"desc\": \"\"}";

    private NetworkManager module;
    private HomeActivity home;
    private String token;

    @Before
    public void setUp() throws Exception {
        module = AppReactModuleTest.start(NetworkManager.class);
        home = HomeActivity.sInstance;
        token = ProviderModule.getDataManager(home).getToken();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    /** What JS gets back through a Callback or a Promise. */
    private static class Reply implements Callback, Promise {
        Object[] args;

        @Override
        public void invoke(Object... args) {
            this.args = args;
        }

        @Override
        public void resolve(Object value) {
            args = new Object[]{value};
        }
    }

    /** A JS object (JSON text with ' for ") as the bridge hands it over. */
    private static ReadableMap js(String json) {
        return (ReadableMap) rn(JsonParser.parseString(json.replace('\'', '"')));
    }

    private static Object rn(JsonElement e) {
        if (e.isJsonObject()) {
            WritableNativeMap map = new WritableNativeMap();
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                Object v = rn(f.getValue());
                if (v instanceof ReadableMap) map.putMap(f.getKey(), (ReadableMap) v);
                else if (v instanceof ReadableArray) map.putArray(f.getKey(), (ReadableArray) v);
                else if (v instanceof Double) map.putDouble(f.getKey(), (Double) v);
                else if (v instanceof Boolean) map.putBoolean(f.getKey(), (Boolean) v);
                else map.putString(f.getKey(), (String) v);
            }
            return map;
        }
        if (e.isJsonArray()) {
            WritableNativeArray array = new WritableNativeArray();
            for (JsonElement item : e.getAsJsonArray()) {
                Object v = rn(item);
                if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
                else array.pushString((String) v);
            }
            return array;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? (Object) p.getAsDouble() : p.isBoolean() ? (Object) p.getAsBoolean() : p.getAsString();
    }

    private Object[] request(String json) throws Exception {
        final Reply reply = new Reply();
        module.request(js(json.replace("TOKEN", token)), reply);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply.args != null;
            }
        });
        return reply.args;
    }

    private static JsonObject last(List<JsonObject> records) {
        return records.get(records.size() - 1);
    }

    private String image(String name) throws Exception {
        File file = new File(home.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        return "file:" + file.getPath();
    }

    @Test
    public void requestGetsAndPostsServerPathsWithTheirCallbackFormats() throws Exception {
        Object[] r = request("{'requestUrl':'" + METER + "','way':'0','callBackKey':'k1','parameters':"
                + "{'token':'TOKEN','roomId':'R0101','meterReading':125.5,'floor':3}}");
        assertEquals("", r[0]);
        JsonObject body = JsonParser.parseString((String) r[1]).getAsJsonObject();
        assertEquals("200", body.get("code").getAsString());
        assertEquals("k1", body.get("queryTime").getAsString());
        assertEquals("3", last(BackendServer.state().meterUploads()).get("floor").getAsString());
        assertEquals("125.5", last(BackendServer.state().meterUploads()).get("meterReading").getAsString());

        r = request("{'requestUrl':'" + METER + "','way':'0','parameters':{'token':'TOKEN','roomId':'R0101','meterReading':1}}");
        assertEquals("", r[1]);
        assertEquals("本次读数不能小于上次读数", JsonParser.parseString((String) r[0]).getAsJsonObject().get("desc").getAsString());
        ShadowToast.reset();
        r = request("{'requestUrl':'" + METER + "','way':'1','parameters':{'token':'TOKEN','roomId':'R0101','meterReading':1}}");
        assertTrue(((String) r[0]).contains("本次读数不能小于上次读数"));
        assertNull(ShadowToast.getTextOfLatestToast());

        String check = "{'requestUrl':'" + CHECK + "','way':'WAY','parameters':{'token':'TOKEN','checkPointId':'CP01',"
                + "'checkTime':'2024-05-01 08:00:00','timeBaseFormat':'yyyy-MM-dd HH:mm:ss'}}";
        r = request(check.replace("WAY", "1"));
        assertEquals("", r[0]);
        assertTrue(last(BackendServer.state().checkPointRecords()).get("milliseconds").getAsLong() > 0);
        r = request(check.replace("WAY", "0"));
        assertEquals("", r[0]);
        assertTrue(((String) r[1]).contains("\"400\""));
        r = request(check.replace("WAY", "1"));
        assertEquals("", r[1]);
        assertEquals("该巡更点今日已打卡", ShadowToast.getTextOfLatestToast());

        Reply none = new Reply();
        module.request(js("{'requestUrl':'" + METER + "','way':'2','parameters':{}}"), none);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(none.args);

        AppHost.stopServer();
        r = request(check.replace("WAY", "0"));
        assertEquals(FAIL, r[0]);
        assertEquals(home.getString(R.string.msg_service_error_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestUploadsItsImagesFirst() throws Exception {
        String upload = "{'requestUrl':'URL','way':'1','hasImageToUpload':{'qnTokenParams':{'biz':'common'}},"
                + "'imageParamerNames':'imgUrls','images':['IMG','http://x/y.jpg'],'parameters':{'token':'TOKEN',"
                + "'checkPointId':'CP02','checkTime':'2024-05-01 09:00:00','timeBaseFormat':'yyyy-MM-dd HH:mm:ss'}}";
        Object[] r = request(upload.replace("URL", CHECK).replace("IMG", image("a.jpg")));
        assertEquals("", r[0]);
        String key = last(BackendServer.state().uploads()).get("key").getAsString();
        assertEquals(key + ",", last(BackendServer.state().checkPointRecords()).get("imgUrls").getAsString());

        r = request(upload.replace("URL", CHECK).replace("IMG", "file:/nowhere.jpg"));
        assertEquals(FAIL, r[0]);
        ShadowToast.reset();
        Reply none = new Reply();
        module.request(js(upload.replace("URL", METER).replace("IMG", "file:/nowhere.jpg")), none);
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(home.getString(R.string.msg_service_error_hint), ShadowToast.getTextOfLatestToast());
        assertNull(none.args);
    }

    @Test
    public void patrolSignInSendsItsItemsWithTheirImages() throws Exception {
        String sign = "{'requestUrl':'" + SIGN + "','way':'1','parameters':{'token':'TOKEN','taskId':'T01'},"
                + "'extendParams':{'hasImageToUpload':{'imageParamerNames':'pics'},'paramsArray':["
                + "{'paramsNameStr':'complaintEXSStr','parameters':{'content':'门锁坏了'},'images':['IMG']},"
                + "{'paramsNameStr':'complaintsStr','parameters':{'content':'灯不亮'}}]}}";
        Object[] r = request(sign.replace("IMG", image("b.jpg")));
        assertEquals("", r[0]);
        JsonObject record = last(BackendServer.state().patrolSignIns());
        String key = last(BackendServer.state().uploads()).get("key").getAsString();
        assertEquals("门锁坏了", record.getAsJsonArray("complaintEXSStr").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(key + ",", record.getAsJsonArray("complaintEXSStr").get(0).getAsJsonObject().get("pics").getAsString());
        assertEquals("", record.getAsJsonArray("complaintsStr").get(0).getAsJsonObject().get("pics").getAsString());

        assertEquals(FAIL, request(sign.replace("IMG", "file:/nowhere.jpg"))[0]);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int count = BackendServer.state().patrolSignIns().size();
        assertEquals(FAIL, request(sign.replace("IMG", image("c.jpg")))[0]);
        assertEquals(count, BackendServer.state().patrolSignIns().size());
    }

    @Test
    public void otherMethodsOpenScreensAndKeepState() throws Exception {
        module.phoneCall("10086");
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, intent.getAction());
        assertEquals("tel:10086", intent.getDataString());
        module.messageClick(js("{'eventType':8,'eventId':'M01','title':'巡更'}"));
        intent = shadowOf(home).getNextStartedActivity();
        assertEquals(RoundCheckActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("roundCheckDetail", intent.getStringExtra("keyPage"));
        assertEquals("M01", intent.getStringExtra("missionId"));
        module.gotoSysSettingActivity();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        module.showLoading();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        module.closeLoading();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        module.refreshUnreadMsg();
        assertEquals("refreshUnreadMsg {}", AppHost.events().get(AppHost.events().size() - 1));
        module.logMsg("巡更开始");
        assertEquals("巡更开始", ShadowLog.getLogsForTag("NetworkManager").get(0).msg);
        module.logErrorMsg(js("{'code':'500','desc':'保存失败'}"));
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());

        Reply reply = new Reply();
        module.setUploadTaskNumberAsync(3, reply);
        module.setUploadTaskNumber(2);
        module.getUploadTaskNumberAsync(reply);
        assertEquals(3, reply.args[0]);
        module.getAllUnFinishedTaskNumber(js("{}"), reply);
        assertEquals(5, reply.args[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppHost.events().contains("unfinishedTaskNumberChanged {}"));
        module.setUIntForKeyOfCurrentUser(js("{'key':'meterTab','value':2}"));
        module.uintForKeyOfCurrentUser(js("{'key':'meterTab'}"), reply);
        assertEquals(2, reply.args[0]);
        module.uintForKeyOfCurrentUser(js("{'key':'never'}"), reply);
        assertEquals(0, reply.args[0]);
        module.getUserInfo(reply);
        assertEquals("", reply.args[0]);
        JsonObject user = JsonParser.parseString((String) reply.args[1]).getAsJsonObject();
        assertEquals("锦绣花园", user.get("unitName").getAsString());
        assertEquals("wuye01", user.get("userAccount").getAsString());

        module.popCurrentRNRootPage();
        assertTrue(home.isFinishing());
    }

    @Test
    public void permissionNetworkAndFlashLightQueries() throws Exception {
        Reply reply = new Reply();
        module.hasLocationPermission(reply);
        assertEquals("0", reply.args[0]);
        module.hasCameraPermission(Manifest.permission.CAMERA, reply);
        assertEquals(false, reply.args[0]);
        module.isOpenCameraPermission(reply);
        assertEquals("0", reply.args[1]);
        assertEquals(7878, shadowOf(home).getLastRequestedPermission().requestCode);
        module.isOpenPhotoPermission(reply);
        assertEquals("0", reply.args[1]);
        module.checkPerssion();
        assertEquals(1003, shadowOf(home).getLastRequestedPermission().requestCode);
        module.operFlashLight(true, reply);
        assertEquals(false, reply.args[0]);
        assertEquals(home.getString(R.string.msg_camera_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        module.hasLocationPermission(reply);
        assertEquals("1", reply.args[0]);
        module.hasCameraPermission(Manifest.permission.CAMERA, reply);
        assertEquals(true, reply.args[0]);
        module.isOpenCameraPermission(reply);
        assertEquals("1", reply.args[1]);
        module.isOpenPhotoPermission(reply);
        assertEquals("1", reply.args[1]);
        module.ensureRequestCameraPermission(Manifest.permission.CAMERA, reply);
        assertEquals(true, reply.args[0]);
        ShadowToast.reset();
        module.operFlashLight(false, reply);
        assertEquals(true, reply.args[0]);
        assertNull(ShadowToast.getTextOfLatestToast());

        module.currentNetworkStatus(reply);
        assertEquals("1", reply.args[0]);
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        module.currentNetworkStatusAsync(reply);
        assertEquals("0", reply.args[0]);
    }
}
