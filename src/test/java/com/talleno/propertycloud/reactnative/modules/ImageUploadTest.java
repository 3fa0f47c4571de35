package com.talleno.propertycloud.reactnative.modules;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.gson.JsonParser;
import com.talleno.propertycloud.AppHost;
import com.talleno.propertycloud.HomeActivity;
import com.talleno.propertycloud.data.ProviderModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import server.BackendServer;

/** Job 27: ImageUpload.uploadImageWithToken called as JS calls it, with a Qiniu token from the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageUploadTest {

    private ImageUpload module;
    private String qiniuToken;
    private Object[] reply;

    @Before
    public void setUp() throws Exception {
        module = AppReactModuleTest.start(ImageUpload.class);
        String token = ProviderModule.getDataManager(HomeActivity.sInstance).getToken();
        URL url = new URL("http://127.0.0.1:18080/yihao01-switch-api/wygl/qiniu/getQiniuUploadTokenAndDomain?biz=common&token=" + token);
        qiniuToken = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject()
                .getAsJsonObject("data").get("token").getAsString();
    }

    @After
    public void tearDown() {
        AppHost.stopServer();
    }

    private void upload(String token, String... paths) throws Exception {
        reply = null;
        WritableNativeArray array = new WritableNativeArray();
        for (String path : paths) {
            array.pushString(path);
        }
        module.uploadImageWithToken(token, array, new Callback() {
            @Override
            public void invoke(Object... args) {
                reply = args;
            }
        });
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return reply != null;
            }
        });
    }

    @Test
    public void localImagesAreWatermarkedAndUploadedHttpOnesPassThrough() throws Exception {
        File photo = new File(HomeActivity.sInstance.getCacheDir(), "meter.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.BLUE);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        byte[] original = Files.readAllBytes(photo.toPath());

        upload(qiniuToken, "http://127.0.0.1:18080/qiniu/old.jpg", "file:" + photo.getPath());
        assertEquals("", reply[0]);
        ReadableArray urls = (ReadableArray) reply[1];
        assertEquals(2, urls.size());
        assertEquals("http://127.0.0.1:18080/qiniu/old.jpg", urls.getString(0));
        byte[] uploaded = BackendServer.state().file(urls.getString(1));
        assertArrayEquals(Files.readAllBytes(photo.toPath()), uploaded);
        assertFalse(java.util.Arrays.equals(original, uploaded));
        Bitmap stamped = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
        assertTrue(Color.red(stamped.getPixel(10, 10)) < 60);
        boolean white = false;
        for (int x = 200; x < 400 && !white; x++) {
            for (int y = 150; y < 300 && !white; y++) {
                white = Color.red(stamped.getPixel(x, y)) > 200 && Color.green(stamped.getPixel(x, y)) > 200;
            }
        }
        assertTrue(white);

        upload(qiniuToken, "http://127.0.0.1:18080/qiniu/a.jpg");
        assertEquals("", reply[0]);
        assertEquals("http://127.0.0.1:18080/qiniu/a.jpg", ((ReadableArray) reply[1]).getString(0));

        String[] parts = qiniuToken.split(":");
        upload(parts[0] + ":forged:" + parts[2], "file:" + photo.getPath());
        assertEquals("error", reply[0]);
        assertEquals("", reply[1]);
    }
}
