/*
 * Loads a list of LocationBean records from a JSON asset with Gson and keeps the parsed list
 * behind a static weak reference. getHotCityData is the public entry point: it reuses the cached
 * list while the garbage collector has not reclaimed it, and otherwise parses the asset again and
 * wraps the new list.
 */
package com.talleno.propertycloud.common.tools;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talleno.propertycloud.models.bean.LocationBean;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.List;

/**
 * 获取本地城市列表
 */
public class AtzoneHandle {

    private static WeakReference<List<LocationBean>> mHotCityData;

    /**
     * 获取热门城市列表（缓存机制-弱引用）
     */
    public static List<LocationBean> getHotCityData(Context context) {
        List<LocationBean> list;
        // A reference that was never set and one that has been cleared both lead to a new parse,
        // so callers may get a new list object after memory pressure.
        if (mHotCityData == null || mHotCityData.get() == null) {
            list = getCityDataFromAssets(context, "hot_citys.txt");
            mHotCityData = new WeakReference<>(list);
        } else {
            list = mHotCityData.get();
        }
        return list;
    }

    private static List<LocationBean> getCityDataFromAssets(Context context, String fileStr) {
        InputStream inputStream = null;
        BufferedInputStream in = null;
        List<LocationBean> list = null;
        try {
            AssetManager am = context.getAssets();
            inputStream = am.open(fileStr);
            int bufferSize = 4096;
            in = new BufferedInputStream(inputStream, bufferSize);
            Gson gson = new Gson();
            Type type = new TypeToken<List<LocationBean>>() {
            }.getType();
            // The asset is read with the platform default charset. On IOException the method
            // returns null, and getHotCityData then caches that null inside the weak reference and
            // returns it.
            list = gson.fromJson(
                    new InputStreamReader(in, Charset.defaultCharset()), type);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (in != null)
                    in.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return list;
    }
}
