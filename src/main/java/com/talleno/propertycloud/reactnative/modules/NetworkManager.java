/*
 * Bridges React Native JavaScript to native Android work: generic HTTP calls, image uploads before
 * a request, patrol sign-in batches, loading dialogs, permission checks, the flashlight, stored
 * counters and events sent back to JS. request() picks one of three paths (doRoundCheckSign,
 * uploadImgRequest or generalRequest), and every path ends in generalRequest. generalRequest turns
 * the JS parameter map into Java values, gets a Retrofit service from provideNativeService and
 * answers the JS callback as (error, result). The complaint lists are shared state:
 * doRoundCheckSign creates them, doRound fills them, and generalRequest serializes and then clears
 * them. The static context lets sendUnitId emit events without an instance.
 */
package com.talleno.propertycloud.reactnative.modules;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.lwansbrough.RCTCamera.RCTCamera;
import com.talleno.lib.helper.TimeUtils;
import com.talleno.lib.helper.Utils;
import com.talleno.propertycloud.App;
import com.talleno.propertycloud.MainActivity;
import com.talleno.propertycloud.R;
import com.talleno.propertycloud.apis.NativeService;
import com.talleno.propertycloud.common.tools.ProgressDlgHelper;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.models.local.SpfUtlls;
import com.talleno.propertycloud.models.request.NativeCommonRequest;
import com.talleno.propertycloud.network.http.ApiUtil;
import com.talleno.propertycloud.network.http.BaseAction;
import com.talleno.propertycloud.network.http.BaseResponse;
import com.talleno.propertycloud.network.http.NativeGsonConverter;
import com.talleno.propertycloud.network.http.NativeInterceptor;
import com.talleno.propertycloud.network.http.UploadImageToQnUtils;
import com.talleno.propertycloud.ui.activity.RoundCheckActivity;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import retrofit.Retrofit;
import retrofit.RxJavaCallAdapterFactory;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkManager extends ReactContextBaseJavaModule {
    private static final String TAG = "NetworkManager";
    /**
     * Static so that sendUnitId can send events without an instance; it stays null until the first
     * module is constructed.
     */
    private static ReactApplicationContext mReactContext;
    /**
     * Field initializers run after super(reactContext) has stored the context, so
     * getReactApplicationContext() is already usable here; provideNativeService reads the API host
     * from this config.
     */
    private ConfigManager config = new ConfigManager(getReactApplicationContext());
    private NativeService mService;
    // 查找实例，用于保存到弱引用Map sInstanceSet
    private static final Map<String, WeakReference<Object>> sInstanceSet = new HashMap<>();
    /**
     * Filled by the injection call in the constructor and null before it; mDataManager supplies
     * the upload token and the per-user preferences used below.
     */
    ConfigManager mConfigManager;
    DataManager mDataManager;
    public static final String EXTRAS_MSUGGESID = "msuggesid";
    private long mPreTime;
    /**
     * Parameter maps of patrol batch items whose paramsNameStr is "complaintEXSStr";
     * doRoundCheckSign creates the list, doRound adds to it, and generalRequest sends it as JSON
     * and then sets it to null.
     */
    private ArrayList<Map> complaintEXSStrList;
    /**
     * Same life cycle as complaintEXSStrList, for items whose paramsNameStr is "complaintsStr".
     */
    private ArrayList<Map> complaintsStrList;

    /**
     * Injection must happen before any bridge method uses mDataManager; the static context is
     * overwritten on each construction, so sendUnitId uses the most recently built module's
     * context.
     */
    public NetworkManager(ReactApplicationContext reactContext) {
        super(reactContext);
        App.getInjectGraph().inject(this);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        return "NetworkManager";
    }

    /**
     * 通用网络请求
     *
     * @param map
     * @param callback 回调会返回两个字段
     *                 第一个对象是错误原因
     *                 第二个对象是请求成功结果
     */
    @ReactMethod
    public void request(ReadableMap map, final Callback callback) {
        // toHashMap converts nested maps and arrays into Java Map and ArrayList, so the nested
        // values below can be read by casting.
        Map requestMap = ((ReadableNativeMap) map).toHashMap();
        // Only the presence of a key is tested, not its value, and extendParams takes precedence:
        // a map with both keys always goes to doRoundCheckSign.
        boolean mIsUpImageRequest = map.hasKey("hasImageToUpload");
        final boolean isRoundCheck = map.hasKey("extendParams");
        if (isRoundCheck) {
            doRoundCheckSign(map, callback, requestMap);// 直接执行
        } else if (mIsUpImageRequest) {
            // Images are uploaded first only when hasImageToUpload is a non-empty map and images
            // is a non-empty list; otherwise the request is sent at once with no image URL.
            Map qnMap = (Map) requestMap.get("hasImageToUpload");
            if (qnMap != null && qnMap.size() > 0) {
                ArrayList<String> imagesList = (ArrayList<String>) requestMap.get("images");
                if (imagesList != null && imagesList.size() > 0) {// 上传图片
                    uploadImgRequest(callback, qnMap, requestMap, map);
                } else {
                    generalRequest(callback, null, map);//调用接口
                }
            } else {
                generalRequest(callback, null, map);//调用接口
                Log.d(TAG, "qnMap==null ");
            }
        } else {
            generalRequest(callback, null, map);//调用接口
        }
    }

    /**
     * 上传图片
     *
     * @param callback
     * @param qnMap
     * @param requestMap
     * @param map
     */
    private void uploadImgRequest(final Callback callback, Map qnMap, Map requestMap, final ReadableMap map) {
        // Uploads the local images and then calls generalRequest, passing the uploaded URLs as a
        // comma-joined string.
        Log.d(TAG, "qnMap== " + qnMap);
        Log.d(TAG, "是上传图片的请求 取参数,做上传图片的动作 ");
        List<File> files = new ArrayList<>();
        // The upload category comes from hasImageToUpload.qnTokenParams.biz; if qnTokenParams or
        // biz is missing, this line throws a NullPointerException.
        String biz = ((Map) qnMap.get("qnTokenParams")).get("biz").toString();
        Log.d(TAG, "biz== " + biz);
        ArrayList<String> imagesList = (ArrayList<String>) requestMap.get("images");
        // Only entries starting with "file" are kept, and the five characters of "file:" are
        // stripped, so "file:/sdcard/a.jpg" becomes "/sdcard/a.jpg"; entries such as http URLs are
        // dropped and not uploaded.
        for (String fileString : imagesList) {
            if (fileString.startsWith("file")) {
                fileString = fileString.substring("file:".length());
                files.add(new File(fileString));
            }
        }
        Log.d(TAG, "files== " + files);
        UploadImageToQnUtils uploadImageToQnUtils = new UploadImageToQnUtils(getReactApplicationContext());
        // The result arrives through the listener set just below, on success with the list of
        // uploaded URLs.
        uploadImageToQnUtils.uploadImage(biz, files, mDataManager.getToken(), "0");
        uploadImageToQnUtils.setPicCallback(new UploadImageToQnUtils.QiniuTokenListener() {
            @Override
            public void onSuccessedcallBack(List<String> imageUrlList, String domain) {
                // URLs are joined with a trailing comma, so ["a", "b"] becomes "a,b,";
                // generalRequest stores this string under the imageParamerNames key.
                StringBuilder contentUrl = new StringBuilder("");
                for (String img : imageUrlList) {
                    contentUrl.append(img + ",");
                }
                generalRequest(callback, contentUrl.toString(), map);
            }

            @Override
            public void onFailedcallBack() {
                Log.d(TAG, "onFailedcallBack ");
                ProgressDlgHelper.closeDialog();
                String mReqUrl = "";// 请求url的路径
                if (map.hasKey("requestUrl")) {
                    mReqUrl = map.getString("requestUrl");
                }
                // On upload failure, only the two patrol paths get a JS error payload with code
                // -1; for any other path the user sees a toast and the JS callback is not invoked.
                switch (mReqUrl) {
                    case "yihao01-switch-api/wygl/patrolmanagement/checkpointrecord":
                    case "yihao01-switch-api/patrolService/patrolSignIn":
                        callback.invoke("{\"code\": -1, \"desc\": \"\"}", "");
                        break;
                    default:
                        Toast.makeText(App.sInstance.getCurActivity(), R.string.msg_service_error_hint, Toast.LENGTH_SHORT).show();
                        break;
                }
            }

        });
    }

    /**
     * 调用接口 hasImageToUpload
     *
     * @param callback
     */
    private void generalRequest(final Callback callback, String imgUrl, final ReadableMap map) {
        // Reads requestUrl, callBackKey, way and parameters from the JS map and sends the request.
        // A way of "0" sends GET and "1" sends POST; with any other way value no request is made
        // and the callback is never called.
        Log.d(TAG, "是普通的请求  做常规操作 ");
        Log.d(TAG, "map1.containsKey(\"hasImageToUpload\")  is false ");
        String mReqUrl = "";// 请求url的路径
        final String mCallBackKey;// 回调key
        String mReqWay = "";// 0是get, 1是post
        final Map<String, Object> mParamterMap = new HashMap<>();// 参数集合
        if (map.hasKey("requestUrl"))
            mReqUrl = map.getString("requestUrl");
        if (map.hasKey("callBackKey")) {
            mCallBackKey = map.getString("callBackKey");
        } else {
            mCallBackKey = "";
        }
        if (map.hasKey("way"))
            mReqWay = map.getString("way");
        if (map.hasKey("parameters")) {
            // The cast requires the bridge's native map implementation, which is what the bridge
            // passes to @ReactMethod arguments.
            ReadableNativeMap readableNativeMap = (ReadableNativeMap) map.getMap("parameters");
            ReadableMapKeySetIterator re = readableNativeMap.keySetIterator();
            // The image URL goes in before the key loop, so a key of the same name in parameters
            // overwrites it.
            if (map.hasKey("hasImageToUpload") && map.hasKey("imageParamerNames") && imgUrl != null) {
                mParamterMap.put(map.getString("imageParamerNames"), imgUrl);
            }
            // 巡更拍照点赋值特殊参数
            if (map.hasKey("extendParams")) {
                mParamterMap.put("complaintEXSStr", new GsonBuilder().create().toJson(complaintEXSStrList));
                mParamterMap.put("complaintsStr", new GsonBuilder().create().toJson(complaintsStrList));
                complaintEXSStrList = null;
                complaintsStrList = null;
            }
            // Only String, Number, Boolean, Array and Map values are copied; a key whose value is
            // null is left out of the request.
            while (re.hasNextKey()) {
                String key = re.nextKey();
                if (readableNativeMap.getType(key) == ReadableType.String) {
                    readableNativeMap.getString(key);
                    mParamterMap.put(key, readableNativeMap.getString(key));
                    continue;
                } else if (readableNativeMap.getType(key) == ReadableType.Number) {
                    Double value = readableNativeMap.getDouble(key);
                    // Built from the double's string form, so 3.0 becomes "3.0" and is sent as the
                    // whole number 3, while 2.5 stays a Double; JS numbers therefore reach the server
                    // as integers when they have no fraction.
                    BigDecimal temp = new BigDecimal("" + value);
                    //判断value是否是一个整数
                    if (temp.doubleValue() == temp.toBigInteger().doubleValue()) {
                        // Sent as a long, so a timestamp or id beyond the int range stays whole.
                        mParamterMap.put(key, temp.longValue());
                    } else {
                        mParamterMap.put(key, value);
                    }
                    continue;
                } else if (readableNativeMap.getType(key) == ReadableType.Boolean) {
                    mParamterMap.put(key, readableNativeMap.getBoolean(key));
                    continue;
                } else if (readableNativeMap.getType(key) == ReadableType.Array) {
                    // In an array, only elements that are maps are kept, and within them only
                    // string, number and boolean fields, so a list of plain strings arrives as an
                    // empty list.
                    ArrayList<Object> arrayList = new ArrayList<>();
                    if (readableNativeMap.getType(key) == ReadableType.Array) {
                        for (int i = 0; i < readableNativeMap.getArray(key).size(); i++) {
                            Map<String, Object> tempMap = new HashMap<>();
                            if (readableNativeMap.getArray(key).getType(i) == ReadableType.Map) {
                                ReadableNativeMap elementMap = (ReadableNativeMap) readableNativeMap.getArray(key).getMap(i);

                                ReadableMapKeySetIterator mapKeySetIterator = elementMap.keySetIterator();
                                while (mapKeySetIterator.hasNextKey()) {
                                    String tempKey = mapKeySetIterator.nextKey();
                                    if (elementMap.getType(tempKey) == ReadableType.String) {
                                        tempMap.put(tempKey, elementMap.getString(tempKey));
                                    } else if (elementMap.getType(tempKey) == ReadableType.Number) {
                                        // Numbers inside array elements are read as whole
                                        // numbers (long), unlike top-level numbers, so a fraction
                                        // there does not survive.
                                        tempMap.put(tempKey, (long) elementMap.getDouble(tempKey));
                                    } else if (elementMap.getType(tempKey) == ReadableType.Boolean) {
                                        tempMap.put(tempKey, elementMap.getBoolean(tempKey));
                                    }
                                }
                                arrayList.add(tempMap);
                            }
                        }
                    }

                    mParamterMap.put(key, arrayList);
                    continue;
                } else if (readableNativeMap.getType(key) == ReadableType.Map) {
                    // A nested map is passed through as the bridge object, without converting it
                    // the way arrays are converted.
                    mParamterMap.put(key, readableNativeMap.getMap(key));
                    continue;
                }
            }
        }
        // 发起Get或者post请求
        NativeCommonRequest req = new NativeCommonRequest();
        req.setMap(mParamterMap);
        // A new OkHttpClient is created for each request, but it is only used when no cached
        // service is still reachable, because provideNativeService reuses the cached one.
        mService = provideNativeService(config, new OkHttpClient(), NativeGsonConverter.create());
        final String mUrl = mReqUrl;
        // For the patrol checkpoint record path, a milliseconds parameter is derived from the
        // checkTime and timeBaseFormat strings; both values are cast to String, so a non-string
        // value throws here.
        if (mUrl.equals("yihao01-switch-api/wygl/patrolmanagement/checkpointrecord")) {//巡更打点处理milliseconds
            String time = (String) mParamterMap.get("checkTime");
            String timeFormat = (String) mParamterMap.get("timeBaseFormat");
            mParamterMap.put("milliseconds", TimeUtils.getTimeDur(time, timeFormat));
        }
        for (Object key : mParamterMap.keySet()) {
            Object value = mParamterMap.get(key);
            Log.e("GHG-", "&" + key + "=" + value);
        }
        if (mReqWay.equals("0")) {
            // Network work runs on the IO scheduler and the results arrive on the main thread, so
            // the toasts and dialog calls below run on the UI thread.
            mService.getNativeGetRequest(mReqUrl, mParamterMap)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAction<String>(getReactApplicationContext()) {
                        @Override
                        public void onSuccessedCall(String s) {
                            Log.e("Response--", "" + s);
                            //判断code
                            try {
                                Gson gson = new Gson();
                                // Success is decided by ApiUtil on the parsed code; if parsing
                                // throws, the exception is only printed and the raw body is
                                // returned as a success.
                                BaseResponse<String> response = gson.fromJson(s, BaseResponse.class);
                                if (!ApiUtil.isSuccessful(response)) {
                                    if (mUrl != null && mUrl.equals("yihao01-switch-api/wygl/patrolmanagement/checkpointrecord")) {
                                        // On the checkpoint record path, a code of "400" is handed
                                        // to JS as a result with an empty error, rather than being
                                        // treated as a failure.
                                        if ("400".equals(response.getCode())) {
                                            callback.invoke("", s);
                                            ProgressDlgHelper.closeDialog();
                                            return;
                                        }
                                    }
                                    onFailedCall(s);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // For the meter upload path, the callBackKey value is echoed back in
                            // the response JSON under queryTime before it reaches JS.
                            if (mUrl != null && mUrl.equals("yihao01-switch-api/property/buildingroom/meter/upload")) {
                                try {
                                    Gson gson = new Gson();
                                    JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                                    jsonObject.addProperty("queryTime", mCallBackKey);
                                    s = jsonObject.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Callback convention: ("", body) on success, (body, "") on failure,
                            // and a JSON with code -1 for transport errors.
                            callback.invoke("", s);
                        }

                        @Override
                        public void onFailedCall(String s) {
                            // Besides the base class handling, the raw error body goes to JS as
                            // the first argument and the loading dialog is closed.
                            super.onFailedCall(s);
                            callback.invoke(s, "");
                            ProgressDlgHelper.closeDialog();
                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Reached for transport or conversion errors, not for server error
                            // codes; the user sees a generic toast and JS gets code -1 with an
                            // empty desc.
                            throwable.printStackTrace();
                            ProgressDlgHelper.closeDialog();
                            Toast.makeText(App.sInstance.getCurActivity(), R.string.msg_service_error_hint, Toast.LENGTH_SHORT).show();
                            callback.invoke("{\"code\": -1, \"desc\": \"\"}", "");
                        }

                    });
        } else if (mReqWay.equals("1")) {
            mService.getNativePostRequest(mReqUrl, req)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseAction<String>(getReactApplicationContext()) {
                        @Override
                        public void onSuccessedCall(String s) {
                            //判断code
                            try {
                                Gson gson = new Gson();
                                BaseResponse<String> response = gson.fromJson(s, BaseResponse.class);
                                // Unlike the GET branch, no response code is treated specially
                                // here; every non-success response goes to onFailedCall.
                                if (!ApiUtil.isSuccessful(response)) {
                                    onFailedCall(s);
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mUrl != null && mUrl.equals("yihao01-switch-api/property/buildingroom/meter/upload")) {
                                try {
                                    Gson gson = new Gson();
                                    JsonObject jsonObject = gson.fromJson(s, JsonObject.class);
                                    jsonObject.addProperty("queryTime", mCallBackKey);
                                    s = jsonObject.toString();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            callback.invoke("", s);
                        }

                        @Override
                        public void onFailedCall(String s) {
                            // The server's desc is shown as a message on every path except meter
                            // upload, which reports failures to JS only.
                            if (!mUrl.equals("yihao01-switch-api/property/buildingroom/meter/upload")) {
                                Gson gson = new Gson();
                                BaseResponse<String> response = gson.fromJson(s, BaseResponse.class);
                                Utils.showMsg(mReactContext, response.getDesc());
                            }
                            callback.invoke(s, "");
                            ProgressDlgHelper.closeDialog();

                        }

                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Log.i("Tien", "       Throwable");
                            throwable.printStackTrace();
                            // The toast is suppressed for meter upload, but JS still receives the
                            // code -1 payload.
                            if (!mUrl.equals("yihao01-switch-api/property/buildingroom/meter/upload")) {
                                Toast.makeText(App.sInstance.getCurActivity(), R.string.msg_service_error_hint, Toast.LENGTH_SHORT).show();
                            }
                            callback.invoke("{\"code\": -1, \"desc\": \"\"}", "");
                            ProgressDlgHelper.closeDialog();
                        }

                    });
        }

    }

    /**
     * Adds NativeInterceptor to the given client, then returns the cached service if the weak map
     * still holds one, or else builds one whose base URL is the configured host plus "/", so each
     * requestUrl resolves as a path beneath it.
     */
    NativeService provideNativeService(ConfigManager config, OkHttpClient client, NativeGsonConverter converter) {
        client.interceptors().add(new NativeInterceptor());
        NativeService service = getReferenceInstance(NativeService.class);
        if (service == null) {
            service = new Retrofit.Builder()
                    .baseUrl(config.getHostAppAPI() + "/")
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(converter)
                    .client(client)
                    .build().create(NativeService.class);
            weakReferenceInstance(service, NativeService.class);
        }
        return service;
    }

    /*保存弱引用*/
    protected static <T> void weakReferenceInstance(T object, Class<T> target) {
        // Keyed by class name, so each type has at most one cached instance; the weak reference
        // lets the garbage collector drop it, and the next call then rebuilds it.
        NetworkManager.sInstanceSet.put(target.getName(), new WeakReference<>(object));
    }

    protected static <T> T getReferenceInstance(Class<T> target) {
        WeakReference<Object> instance = NetworkManager.sInstanceSet.get(target.getName());
        // Returns null both when nothing was stored and when the referent has been collected, and
        // callers treat both cases as "build a new one".
        return instance != null && instance.get() != null ? (T) instance.get() : null;
    }


    /**
     * 返回上个页面
     *
     * @param str
     */
    @ReactMethod
    public void backToPrevious(String str) {
        // The str argument is not used; navigation back is delegated to TallenoMultiManager with a
        // null argument.
        TallenoMultiManager.getInstance().backLastBundle(null);
    }

    /**
     * 拨打电话
     *
     * @param phoneNum
     */
    @ReactMethod
    public void phoneCall(String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission; nothing happens when there is no activity.
        Activity activity = getCurrActivity();
        if (activity != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            activity.startActivity(intent);
        }
    }


    /**
     * 消息详情跳转
     *
     * @param map
     */
    @ReactMethod
    public void messageClick(ReadableMap map) {
        // Flattens the top-level string, number and boolean values, then opens a detail screen
        // chosen by eventType; only type 8 (the round check detail, with eventId passed as
        // missionId) is handled, and other types do nothing.
        Map<String, Object> tempMap = new HashMap<>();
        ReadableMapKeySetIterator re = map.keySetIterator();
        tempMap.clear();
        while (re.hasNextKey()) {
            String key = re.nextKey();
            if (map.getType(key) == ReadableType.String) {
                tempMap.put(key, map.getString(key));
                continue;
            } else if (map.getType(key) == ReadableType.Number) {
                tempMap.put(key, map.getInt(key));
                continue;
            } else if (map.getType(key) == ReadableType.Boolean) {
                tempMap.put(key, map.getBoolean(key));
                continue;
            }
        }
        Intent intent = new Intent();
        // eventType may arrive as a string or a number, and toString followed by parseInt handles
        // both, e.g. "8" or 8; if eventType or eventId is missing, the toString call throws.
        int type = Integer.parseInt(tempMap.get("eventType").toString());
        String id = tempMap.get("eventId").toString();
        switch (type) {
            case 8:
                intent.setClass(App.sInstance.getCurActivity(), RoundCheckActivity.class);
                intent.putExtra("keyPage", "roundCheckDetail");
                intent.putExtra("missionId", id);
                App.sInstance.getCurActivity().startActivity(intent);
                break;
        }
    }

    @ReactMethod
    public void hideTabBar(String keyPage, boolean show) {
        MainActivity mainActivity = (MainActivity) App.sInstance.getCurActivity();
        mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 向JS发送小区Id
     */
    public static void sendUnitId(String unitId) {
        // Does nothing until a module has been constructed; after that, JS receives a "sendUnitId"
        // event with the payload {unitId}.
        if (mReactContext != null) {
            WritableMap param = new WritableNativeMap();
            param.putString("unitId", unitId);
            sendTransMisson(mReactContext, "sendUnitId", param);
        }
    }


    /**
     * 反向传值简单定义
     *
     * @param reactContext
     * @param eventName
     * @param params
     */
    public static void sendTransMisson(ReactContext reactContext, String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JS receives the event through a
        // DeviceEventEmitter listener registered under eventName.
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

    /**
     * 显示菊花
     */
    @ReactMethod
    public void showLoading() {
        // Any error, such as a missing current activity, is swallowed, so the JS call never fails.
        try {
            ProgressDlgHelper.openDialog(App.sInstance.getCurActivity());
        } catch (Throwable r) {

        }
    }

    /**
     * 隐藏菊花
     */
    @ReactMethod
    public void closeLoading() {
        try {
            ProgressDlgHelper.closeDialog();
        } catch (Throwable r) {

        }
    }


    @ReactMethod
    public void refreshUnreadMsg() {
        // sendBroadcastSync runs the matching local receivers before this method returns.
        Intent intent = new Intent("com.talleno.propertycloudy.update.unreadmsg");
        LocalBroadcastManager.getInstance(App.getAppContext()).sendBroadcastSync(intent);
    }

    @ReactMethod
    public void logMsg(String s) {
        Log.i("NetworkManager", s);
    }

    @ReactMethod
    public void logErrorMsg(ReadableMap map) {
        // desc may be of any type because toString is used; an empty desc is still logged, but no
        // toast is shown.
        ReadableNativeMap tempMap = (ReadableNativeMap) map;
        Map map1 = tempMap.toHashMap();
        if (map1.get("desc") != null) {
            String temp = map1.get("desc").toString();
            Log.e("NetworkManager", temp);
            if (!TextUtils.isEmpty(temp))
                Toast.makeText(App.sInstance.getCurActivity(), temp, Toast.LENGTH_SHORT).show();
        }
    }

    @ReactMethod
    public void operFlashLight(boolean flag, Promise promise) {
        boolean mOpenLightSuccess;
        if (flag){
            // The camera helper returns whether the flash mode could be set; on failure a
            // camera-denied toast is shown, and the promise resolves with the boolean either way.
            mOpenLightSuccess = RCTCamera.getInstance().setFlashMode(2, 3);
        }else {
            mOpenLightSuccess = RCTCamera.getInstance().setFlashMode(2, 0);
        }
        if (!mOpenLightSuccess) {
            Toast.makeText(App.sInstance.getCurActivity(), R.string.msg_camera_denied, Toast.LENGTH_SHORT).show();
        }
        promise.resolve(mOpenLightSuccess);
    }

    private int getDeviceOrientation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager.getDefaultDisplay().getOrientation();
    }

    //是否是6.0,

    /**
     * is AndroidM
     */
    private boolean isM() {
        int sdk = android.os.Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.M) {
            return true;
        } else {
            return false;
        }
    }

    @ReactMethod
    public void getCurrentPosition(ReadableMap map, final Callback success) {
    }

    @ReactMethod
    public void hasLocationPermission(Callback callback) {
        boolean hasPerssion = Utils.hasPermission(App.sInstance.getCurActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        // Answers the strings "1" and "0" rather than booleans, as the other status methods here
        // do.
        if (hasPerssion) callback.invoke("1");
        else {
            callback.invoke("0");
        }
    }

    @ReactMethod
    public void currentNetworkStatusAsync(Promise promise) {
        // Resolves the strings "1" or "0", the promise form of currentNetworkStatus.
        if (Utils.isNetworkAvailable(App.sInstance.getCurActivity())) {
            promise.resolve("1");
        } else promise.resolve("0");
    }

    @ReactMethod
    public void popCurrentRNRootPage() {
        // Finishes the activity currently tracked by App, which closes the screen hosting the
        // React Native root.
        Activity activity = App.sInstance.getCurActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @ReactMethod
    public void getUploadTaskNumberAsync(Promise promise) {
        // Reads the stored count of unfinished round check uploads; setUploadTaskNumberAsync
        // writes the same value and resolves with an empty string.
        int count = SpfUtlls.getUnFinishUploadRoundCheckCount();
        promise.resolve(count);
    }

    @ReactMethod
    public void setUploadTaskNumberAsync(int count, Promise promise) {
        SpfUtlls.setUnFinishUploadRoundCheckCount(count);
        promise.resolve("");
    }

    @ReactMethod
    public void checkPerssion() {
        // Request code 1003; the user's answer goes to the activity's onRequestPermissionsResult,
        // not back to JS.
        if (!Utils.hasPermission(App.sInstance.getCurActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Utils.requestPermission(App.sInstance.getCurActivity(), 1003, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @ReactMethod
    public void uintForKeyOfCurrentUser(ReadableMap map, Promise promise) {
        // Reads a per-user integer preference, with 0 when the key has never been set.
        String key = map.getString("key");
        int value = mDataManager.getIntegerPre(key, 0);
        promise.resolve(value);
    }

    @ReactMethod
    public void setUIntForKeyOfCurrentUser(ReadableMap map) {
        String key = map.getString("key");
        int value = map.getInt("value");
        mDataManager.setIntegerPre(key, value);
    }

    @ReactMethod
    public void setUploadTaskNumber(int number) {
        // Stores the meter reading counter, which is separate from the round check counter;
        // getAllUnFinishedTaskNumber adds the two.
        SpfUtlls.setUnFinishUploadMeterReadingCount(number);
    }

    @ReactMethod
    public void currentNetworkStatus(Callback callback) {
        // Reports "0" when there is no activity to check the network with.
        Activity activity = getCurrActivity();
        if (activity != null) {
            if (Utils.isNetworkAvailable(activity)) {
                callback.invoke("1");
            } else {
                callback.invoke("0");
            }
        } else {
            callback.invoke("0");
        }
    }

    @ReactMethod
    public void getUserInfo(Callback callback) {
        // Returns the unit name and account as a JSON string in the second callback argument, with
        // an empty error first.
        Map<String, Object> map = new HashMap<>();
        map.put("unitName", mDataManager.getUnitName());
        map.put("userAccount", mDataManager.getUserAccount());
        JSONObject jsonObject = new JSONObject(map);
        callback.invoke("", jsonObject.toString());
    }

    @ReactMethod
    public void toComplainDetail(ReadableMap map) {
        if (map.hasKey("rcType")) {
            String rcType_str = map.getString("rcType");
        }
        if (map.hasKey("stringId")) {
            String stringId = map.getString("stringId");
        }
    }

    /**
     * 巡更打点处理: 逐项上传图片后汇总参数再发起请求
     *
     * @param map
     * @param callback
     * @param requestMap
     */
    private void doRoundCheckSign(ReadableMap map, final Callback callback, Map requestMap) {
        // Sends a patrol batch. Each item of extendParams.paramsArray may upload its images first;
        // every finished item goes through doRound, which sends the whole request once all items
        // are in.
        String mReqUrl = "";// 请求url的路径
        if (map.hasKey("requestUrl")) {
            mReqUrl = map.getString("requestUrl");
        }

        // For the sign-in path, an offline device fails at once with code -1, before any upload
        // starts.
        if ("yihao01-switch-api/patrolService/patrolSignIn".equals(mReqUrl)) {
            if (!Utils.isNetworkAvailable(mReactContext)) {
                callback.invoke("{\"code\": -1, \"desc\": \"\"}", "");
                return;
            }
        }
        Map extendParamsMap = (Map) requestMap.get("extendParams");
        // Fresh lists here are required: doRound adds to them and compares their combined size
        // with the batch size to detect completion.
        complaintEXSStrList = new ArrayList<>();
        complaintsStrList = new ArrayList<>();
        final ArrayList<Map> paramsArrayList = (ArrayList<Map>) extendParamsMap.get("paramsArray");
        Map hasImageToUploadMap = (Map) extendParamsMap.get("hasImageToUpload");
        // Names the parameter key under which each item's uploaded URLs are stored.
        final String imageParamerNames = (String) hasImageToUploadMap.get("imageParamerNames");
        // An item without images finishes synchronously in this loop, and an item with images
        // finishes when its upload returns; doRound handles completions in any order. With an
        // empty paramsArray, doRound is never called, so no request is sent and the callback is
        // not invoked.
        for (final Map itemMap : paramsArrayList) {
            final Map parametersMap = (Map) itemMap.get("parameters");
            List<File> files = new ArrayList<>();
            ArrayList<String> imagesList = (ArrayList<String>) itemMap.get("images");
            if (imagesList != null && imagesList.size() > 0) {
                for (String fileString : imagesList) {
                    if (fileString.startsWith("file")) {
                        fileString = fileString.substring("file:".length());
                        files.add(new File(fileString));
                    }
                }
                // Every batch item uses the fixed upload category "common", unlike
                // uploadImgRequest, which reads it from the request.
                String biz = "common";
                UploadImageToQnUtils uploadImageToQnUtils = new UploadImageToQnUtils(getReactApplicationContext());
                uploadImageToQnUtils.uploadImage(biz, files, mDataManager.getToken(), "0");
                uploadImageToQnUtils.setPicCallback(new UploadImageToQnUtils.QiniuTokenListener() {
                    @Override
                    public void onSuccessedcallBack(List<String> imageUrlList, String domain) {
                        StringBuilder contentUrl = new StringBuilder("");
                        for (String img : imageUrlList) {
                            contentUrl.append(img + ",");
                        }
                        // The item's URLs are joined as "a,b," and handed to doRound together with
                        // everything it needs to send the final request.
                        doRound(contentUrl.toString(), parametersMap, imageParamerNames, itemMap, paramsArrayList, map, requestMap, callback);
                    }

                    @Override
                    public void onFailedcallBack() {
                        // A failed item is never added to the lists, so the batch count never
                        // reaches the total and the final request is not sent; only the sign-in
                        // path reports code -1 to JS.
                        Log.d(TAG, "onFailedcallBack ");
                        ProgressDlgHelper.closeDialog();
                        String mReqUrl = "";// 请求url的路径
                        if (map.hasKey("requestUrl")) {
                            mReqUrl = map.getString("requestUrl");
                        }
                        switch (mReqUrl) {
                            case "yihao01-switch-api/patrolService/patrolSignIn":
                                callback.invoke("{\"code\": -1, \"desc\": \"\"}", "");
                                break;
                            default:
                                Toast.makeText(App.sInstance.getCurActivity(), R.string.msg_service_error_hint, Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }

                });
            } else {// 无需上传图片
                // An item without images still gets the image key, set to an empty string.
                doRound("", parametersMap, imageParamerNames, itemMap, paramsArrayList, map, requestMap, callback);
            }
        }
    }

    /**
     * 最后做的动作
     *
     * @param contentUrl
     * @param parametersMap
     * @param imageParamerNames
     * @param itemMap
     * @param paramsArrayList
     * @param map
     * @param requestMap
     * @param callback
     */
    private void doRound(String contentUrl, Map parametersMap, String imageParamerNames, Map itemMap, ArrayList<Map> paramsArrayList, ReadableMap map, Map requestMap, Callback callback) {
        // Writes the URLs into the item's own parameters map, then files that map under its
        // paramsNameStr. A paramsNameStr other than the two handled names is not counted, so the
        // batch then never completes; a null value makes the switch throw.
        parametersMap.put(imageParamerNames, contentUrl);
        String paramsNameStr = (String) itemMap.get("paramsNameStr");
        switch (paramsNameStr) {
            case "complaintEXSStr":
                complaintEXSStrList.add(parametersMap);
                break;
            case "complaintsStr":
                complaintsStrList.add(parametersMap);
                break;
        }
        // For example, with 3 items the request is sent when the third one arrives (e.g. 2 + 1 ==
        // 3). It then follows the same routing as request(), and generalRequest attaches the lists
        // because the map still has extendParams.
        if ((complaintEXSStrList.size() + complaintsStrList.size()) == paramsArrayList.size()) {// 都上传成功了
            boolean mIsUpImageRequest = map.hasKey("hasImageToUpload");
            if (mIsUpImageRequest) {
                Map qnMap = (Map) requestMap.get("hasImageToUpload");
                if (qnMap != null && qnMap.size() > 0) {
                    ArrayList<String> imagesList = (ArrayList<String>) requestMap.get("images");
                    if (imagesList != null && imagesList.size() > 0) {// 上传图片
                        uploadImgRequest(callback, qnMap, requestMap, map);
                    } else {
                        generalRequest(callback, null, map);//调用接口
                    }
                } else {
                    generalRequest(callback, null, map);//调用接口
                    Log.d(TAG, "qnMap==null ");
                }
            } else {
                generalRequest(callback, null, map);//调用接口
            }
        }
    }

    @ReactMethod
    public void hasCameraPermission(String type, Callback callback) {

        // From Android M on, the permission named by type must be granted at runtime, and
        // ensureHasCameraPermission then runs; on Lollipop and Lollipop MR1 only a CAMERA check
        // probes the camera, and any other type reports true; below Lollipop the camera is always
        // probed.
        boolean status = true;
        Context context = getCurrActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context != null && (context.checkSelfPermission(type) == PackageManager.PERMISSION_GRANTED)) {
                status = ensureHasCameraPermission();
            } else {
                status = false;
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (type.equals(Manifest.permission.CAMERA))
                    status = lowVerCameraHasPermission();
            } else {
                status = lowVerCameraHasPermission();
            }
        }
        if (callback != null) {
            callback.invoke(status);
        }

    }

    @ReactMethod
    public void isOpenCameraPermission(Callback callback) {
        // Reports "0" at once and then asks for the permission with request code 7878; JS has to
        // query again after the user answers.
        Activity activity = getCurrActivity();
        if ((activity != null) && Utils.hasPermission(activity, Manifest.permission.CAMERA)) {
            callback.invoke("", "1");
        } else {
            callback.invoke("", "0");
            if (activity != null) {
                Utils.requestPermission(activity, 7878, Manifest.permission.CAMERA);
            }
        }
    }

    @ReactMethod
    public void isOpenPhotoPermission(Callback callback) {
        Activity activity = getCurrActivity();
        // Photo access is judged by WRITE_EXTERNAL_STORAGE alone, and no request is made here.
        if ((activity != null) && Utils.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            callback.invoke("", "1");
        } else {
            callback.invoke("", "0");
        }
    }

    @ReactMethod
    public void ensureRequestCameraPermission(String type, Callback callback) {
        // The type argument is not used; the answer comes only from ensureHasCameraPermission.
        if (callback != null)
            callback.invoke(ensureHasCameraPermission());
    }

    private boolean ensureHasCameraPermission() {
        boolean status;
        // On devices whose Build.MANUFACTURER matches this one name, the camera is probed by
        // opening it; on all other devices the answer is true without a probe.
        if (Build.MANUFACTURER.equalsIgnoreCase("Coolpad")) {
            status = lowVerCameraHasPermission();
        } else {
            status = true;
        }
        return status;

    }

    private boolean lowVerCameraHasPermission() {
        boolean status = true;
        Camera camera = null;
        try {
            // Opening succeeds only when access is allowed and the camera is free; any exception
            // means false, and the finally block releases an opened camera even after the return
            // in try.
            camera = Camera.open();
            return status;
        } catch (Exception e) {
            status = false;
            return status;
        } finally {
            if (camera != null)
                camera.release();
        }
    }

    @ReactMethod
    public void gotoSysSettingActivity() {
        Activity activity = getCurrActivity();
        if (activity != null) {
            // Opens the general system settings screen, not the app's own settings page.
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean canOverrideExistingModule() {
        // Returning true lets this module replace another native module already registered under
        // the same name.
        return true;
    }

    private Activity getCurrActivity() {
        // The React context's activity can be null when no host activity is attached, so the
        // activity tracked by App is used instead.
        Activity activity = getCurrentActivity();
        if (activity == null) {
            activity = App.getApplication().getCurActivity();
        }
        return activity;
    }

    @ReactMethod
    public void getAllUnFinishedTaskNumber(ReadableMap map, Promise promise) {
        // Resolves with the sum of the stored meter reading and round check counters; the map
        // argument is not read.
        int taskNum_meter_reading = SpfUtlls.getUnFinishUploadMeterReadingCount();
        int taskNum_round_check = SpfUtlls.getUnFinishUploadRoundCheckCount();
        promise.resolve(taskNum_meter_reading + taskNum_round_check);
    }
}
