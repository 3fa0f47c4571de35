/*
 * Supplies app-wide objects: DataManager, ConfigManager and FragmentFactory as lazily created
 * static singletons, plus an HTTP client, a Gson instance, a converter wrapping that Gson, and a
 * notification manager. The provide methods for the three managers only delegate to the static
 * getters, so injected code and code calling the getters directly share the same instance. Each
 * singleton is built on first request, kept in a public static field and reused afterwards.
 */
package com.talleno.propertycloud.data;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talleno.propertycloud.base.BaseModule;
import com.talleno.propertycloud.manager.ConfigManager;
import com.talleno.propertycloud.manager.DataManager;
import com.talleno.propertycloud.manager.FragmentFactory;
import com.talleno.propertycloud.manager.MyNotificationManager;
import com.talleno.propertycloud.network.http.CustomGsonConverter;
import com.talleno.propertycloud.network.http.CustomInterceptor;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 提供全局使用的管理类、网络及工具对象。
 */
public class ProviderModule extends BaseModule {
    public static ConfigManager sConfigManager;
    public static DataManager sDataManager;
    public static FragmentFactory sFragmentFactory;
    public static FragmentFactory getFragmentFactory() {
        if (sFragmentFactory == null) {
            sFragmentFactory = new FragmentFactory();
        }
        return sFragmentFactory;

    }

    /**
     * 使用 ApplicationContext 创建全局唯一的数据管理员
     * @param context
     * @return  Data Manager
     */
    public static DataManager getDataManager(Context context) {
        if (sDataManager == null) {
            // Storing getApplicationContext means the cached manager holds the application context
            // rather than an Activity passed by the caller; a later call with a different context
            // still returns this first instance.
            sDataManager = new DataManager(context.getApplicationContext());
        }
        return sDataManager;

    }
    public static ConfigManager getConfigManager(Context context) {
        if (sConfigManager == null) {
            // Same rule as getDataManager: the first caller's context decides, stored as its
            // application context.
            sConfigManager = new ConfigManager(context.getApplicationContext());
        }
        return sConfigManager;

    }
    public FragmentFactory provideFragmentFactory(){
        return getFragmentFactory();
    }

    DataManager provideDataManager(Context context) {
        return getDataManager(context);
    }

    ConfigManager provideConfigManager(Context context) {
        return getConfigManager(context);
    }

    OkHttpClient provideOkHttpClient(Application application) {
        OkHttpClient okHttpClient = new OkHttpClient();

        File dir = new File(application.getCacheDir(), "http");
        // 8 MiB disk cache (1024 * 1024 * 8 = 8,388,608 bytes) in an http folder under the app
        // cache directory.
        Cache cache = new Cache(dir, 1024 * 1024 * 8);
        okHttpClient.setCache(cache);

        // A pool allowing zero idle connections with zero keep-alive, so connections are not kept
        // for reuse after a call finishes.
        okHttpClient.setConnectionPool(new ConnectionPool(0, 0));
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        okHttpClient.interceptors().add(new CustomInterceptor());

        return okHttpClient;
    }

    public CustomGsonConverter provideCustomGsonConverter(Gson gson) {
        return CustomGsonConverter.create(gson);
    }

    Gson provideGson() {
        return new GsonBuilder().disableHtmlEscaping().create();
    }


    MyNotificationManager provideMyNotificationManager(Context context) {
        // Reuses whatever getReferenceInstance returns for this class; only when that is null is a
        // new manager built and registered under the same class key.
        MyNotificationManager manager = getReferenceInstance(MyNotificationManager.class);
        if (manager == null) {
            manager = new MyNotificationManager(context);
            weakReferenceInstance(manager, MyNotificationManager.class);
        }
        return manager;
    }
}
