package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ListView;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.fragmentmaster.app.Request;
import com.google.gson.JsonObject;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.ui.activity.LoginActivity;
import com.talleno.propertycloud.ui.activity.PrivacyProtocolActivity;
import com.talleno.propertycloud.ui.fragment.car.CarFormFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseDetailFragment;
import com.talleno.propertycloud.ui.fragment.house.HouseFragment;
import com.talleno.propertycloud.ui.fragment.location.CityFragment;
import com.talleno.propertycloud.ui.fragment.setting.AboutFragment;
import com.talleno.propertycloud.ui.fragment.user.PhoneBindFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.Callable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import server.BackendServer;

/** Job 23: AppReactModule's methods called as JS calls them, on the running app's React context. */
@RunWith(RobolectricTestRunner.class)
public class AppReactModuleTest {

    private HomeActivity home;
    private AppReactModule module;
    private DataManager data;

    /** HomeActivity started for a logged-in user with a unit; the module from its React context. */
    static <T extends NativeModule> T start(Class<T> type) throws Exception {
        AppHost.startServer();
        AppHost.login("wuye01", "123456");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ReactRootView root = (ReactRootView) ((ViewGroup) home.findViewById(R.id.main_rn)).getChildAt(0);
        shadowOf(home).clearNextStartedActivities();
        return root.getReactInstanceManager().getCurrentReactContext().getNativeModule(type);
    }

    @Before
    public void setUp() throws Exception {
        module = start(AppReactModule.class);
        home = HomeActivity.sInstance;
        data = ProviderModule.getDataManager(home);
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private Request opened() {
        return shadowOf(home).getNextStartedActivity().getParcelableExtra("target");
    }

    @Test
    public void methodsOpenTheirScreensWithExtras() {
        module.switchUnitArea();
        assertEquals(CityFragment.class.getName(), opened().getComponent());
        module.gotoParkingReportDetailPage("P01");
        Request request = opened();
        assertEquals(CarFormFragment.class.getName(), request.getComponent());
        assertEquals("P01", request.getStringExtra("parkId"));
        module.gotoHouseAuthPage(true, false);
        request = opened();
        assertEquals(HouseFragment.class.getName(), request.getComponent());
        assertTrue(request.getBooleanExtra("extra_mask_data", false));
        assertFalse(request.getBooleanExtra("extra_mask_face", true));
        module.gotoHouseAuthDetailPage("A01", false, true);
        request = opened();
        assertEquals(HouseDetailFragment.class.getName(), request.getComponent());
        assertEquals("A01", request.getStringExtra("qualityId"));
        assertFalse(request.getBooleanExtra("extra_mask_data", true));
        assertTrue(request.getBooleanExtra("extra_mask_face", false));
        module.pushToBindTelPhone();
        assertEquals(PhoneBindFragment.class.getName(), opened().getComponent());
        module.pushToAbout();
        assertEquals(AboutFragment.class.getName(), opened().getComponent());
        module.privacyProtocol();
        assertEquals(PrivacyProtocolActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cachedUserUpdatesReachJsAndLogoutOpensLogin() {
        module.bindTelNumber("13911112222");
        module.userImageUpdate("http://127.0.0.1:18080/qiniu/a.png");
        assertEquals("13911112222", data.getUserInfo().getBindPhone());
        assertEquals("http://127.0.0.1:18080/qiniu/a.png", data.getUserInfo().getImage());
        List<String> events = AppHost.events();
        assertTrue(events.get(events.size() - 1).startsWith("userInfoUpdateNotify"));
        assertTrue(events.get(events.size() - 1).contains("qiniu/a.png"));
        assertTrue(events.get(events.size() - 2).contains("13911112222"));

        module.updateNativePermissions("[\"task\",\"meter\"]");
        assertEquals("[\"task\",\"meter\"]", data.getNativePermission());

        LoginActivity.isStart = false;
        module.getToLogIn();
        assertNull(data.getUserInfo());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void updataImageAsksForCameraThenUploadsAPickedPhoto() throws Exception {
        module.updataImage();
        assertEquals(4096, shadowOf(home).getLastRequestedPermission().requestCode);
        assertNull(home.getSupportFragmentManager().findFragmentByTag("selectPic"));

        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "me.jpg");
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        module.updataImage();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lvSelections);
        shadowOf(choices).performItemClick(1);
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        ActivityController<MultiImageSelectorActivity> selector = Robolectric.buildActivity(
                MultiImageSelectorActivity.class, pick).setup();
        Activity picker = selector.get();
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        shadowOf(list).performItemClick(0);
        root.getChildAt(2).performClick();
        shadowOf(home).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return data.getUserInfo().getImage() != null && data.getUserInfo().getImage().contains("me.jpg");
            }
        });
        List<JsonObject> uploads = BackendServer.state().uploads();
        String key = uploads.get(uploads.size() - 1).get("key").getAsString();
        assertEquals("http://127.0.0.1:18080/qiniu/" + key, data.getUserInfo().getImage());
        assertEquals(data.getUserInfo().getImage(),
                BackendServer.state().account("wuye01").get("image").getAsString());
        assertEquals(home.getString(R.string.header_mine_upimgsucces), ShadowToast.getTextOfLatestToast());
    }
}
