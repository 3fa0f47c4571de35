/*
 * Application class for a React Native app that also builds a Dagger injection graph and tracks
 * live activities. attachBaseContext installs multidex, publishes the instance through sInstance
 * and builds the graph from app, API and provider modules, so the static getters work from then
 * on. onCreate loads native libraries, registers callbacks that add each created activity to a
 * list and remove it when destroyed, sets up MobclickAgent crash catching and sends a keep-alive
 * broadcast. The ReactNativeHost takes its bundle location from CodePush and its native modules
 * from getPackages.
 */
package com.talleno.propertycloud;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.beefe.picker.PickerViewPackage;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.facebook.soloader.SoLoader;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.learnium.RNDeviceInfo.RNDeviceInfo;
import com.lwansbrough.RCTCamera.RCTCameraPackage;
import com.microsoft.codepush.react.CodePush;
import com.talleno.propertycloud.data.APIModules;
import com.talleno.propertycloud.data.AppModule;
import com.talleno.propertycloud.data.DaggerInjectGraph;
import com.talleno.propertycloud.data.InjectGraph;
import com.talleno.propertycloud.data.ProviderModule;
import com.talleno.propertycloud.reactnative.packages.AppReactPackage;
import com.talleno.propertycloud.reactnative.packages.ImageUploadPackage;
import com.talleno.propertycloud.reactnative.packages.MultiPackage;
import com.talleno.propertycloud.reactnative.packages.TakePhotoPackage;
import com.oeshop.filelog.LoggerReactPackage;
import com.reactlibrary.RNBaiduOcrPackage;
import com.reactnative.ivpusic.imagepicker.PickerPackage;
import com.umeng.analytics.MobclickAgent;

import io.realm.react.RealmReactPackage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.devio.rn.splashscreen.SplashScreenReactPackage;
import org.pgsqlite.SQLitePluginPackage;

public class App extends MultiDexApplication implements ReactApplication {

    /**
     * Set in attachBaseContext; static getters that go through it throw NullPointerException if they are
     * called before that.
     */
    public static App sInstance;
    /**
     * Built in attachBaseContext and read through the static getInjectGraph.
     */
    private InjectGraph mInjectGraph;
    /**
     * The modules are kept so the instances the graph was built with can be handed out, as
     * getProviderModule does for the provider module.
     */
    private AppModule mAppModule;
    private APIModules mAPIModule;
    private ProviderModule mProviderModule;

    /**
     * Ordered by creation, so the last entry is the most recently created activity that has not
     * been destroyed.
     */
    private List<Activity> mActivityList = new ArrayList<Activity>();

    /**
     * Returns null if called before attachBaseContext has run.
     */
    public static Context getAppContext() {
        return App.sInstance;
    }

    public final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {

        @Override
        protected String getJSBundleFile() {
            // The bundle location is decided by CodePush rather than a fixed asset path.
            return CodePush.getJSBundleFile();
        }

        @Override
        public boolean getUseDeveloperSupport() {
            // With developer support off, the app runs the bundle file instead of loading from a
            // development server.
            return false;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // Delegates to the public method, which builds new package instances on each call.
            return App.this.getPackages();
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any React Native native code is loaded; the false flag turns off exopackage
        // loading.
        SoLoader.init(this, /* native exopackage */ false);
        Log.v("devlog", "App onCreate");
        Log.v("devlog", "App end onCreate");
        // Callbacks are registered here, so activities created from here on are recorded.
        registerActivityLifecycleCallbacks();
        initDebugging();
        // Broadcasts talleno.KEEP_ALIVE once at every process start.
        sendBroadcast(new Intent("talleno.KEEP_ALIVE"));
    }


    public static App getApplication() {
        return sInstance;
    }

    /**
     * Each call creates new package instances; the CodePush package gets a null deployment key and
     * its debug flag off.
     */
    public List<ReactPackage> getPackages() {
        return Arrays.<ReactPackage>asList(
                new MainReactPackage(),
                new CodePush(null, getApplicationContext(), false),
                new MultiPackage(),
                new LoggerReactPackage(),
                new PickerPackage(),
                new TakePhotoPackage(),
                new SplashScreenReactPackage(),
                new SvgPackage(),
                new OrientationPackage(),
                new RealmReactPackage(),
                new RNDeviceInfo(),
                new RCTCameraPackage(),
                new AppReactPackage(),
                new SQLitePluginPackage(),
                new ImageUploadPackage(),
                new RNBaiduOcrPackage(),
                new PickerViewPackage()
        );
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed right after the base context is attached and before the graph is built, so
        // classes in secondary dex files can load.
        MultiDex.install(this);
        // The graph is built as soon as the context is attached, so receivers declared in the
        // manifest can inject themselves even when they are created before onCreate.
        sInstance = this;
        mInjectGraph = createGraph(this);
    }

    public static InjectGraph getInjectGraph() {
        return App.sInstance.mInjectGraph;
    }

    private void initDebugging() {
        // Debug logging stays off while uncaught exceptions are captured by the analytics agent.
        MobclickAgent.setDebugMode(false);
        MobclickAgent.setCatchUncaughtExceptions(true);
    }

    public static void refWatcher(Object object) {
    }

    private InjectGraph createGraph(App application) {
        // Each module is stored in a field before the build, so getProviderModule returns the same
        // instance the graph uses.
        mAppModule = new AppModule(application);
        mAPIModule = new APIModules();
        mProviderModule = new ProviderModule();
        return DaggerInjectGraph.builder()
                .appModule(mAppModule)
                .aPIModules(mAPIModule)
                .providerModule(mProviderModule)
                .build();
    }

    public static ProviderModule getProviderModule() {
        return App.sInstance.mProviderModule;
    }

    /**
     * Compares exact classes only; an instance of a subclass of target does not match.
     */
    public boolean containActivity(Class<? extends Activity> target) {
        for (Activity temp : mActivityList) {
            if (temp.getClass() == target) {
                return true;
            }
        }
        return false;
    }

    public Activity getCurActivity() {
        // Returns the latest created activity that is still alive, or null when none is.
        return mActivityList == null || mActivityList.size() <= 0 ? null : mActivityList.get(mActivityList.size() - 1);
    }

    public List<Activity> getActivityList() {
        // Hands out the tracked list itself rather than a copy, so it changes as activities are
        // created and destroyed.
        return mActivityList != null ? mActivityList : null;
    }

    public static App get(Context context) {
        // Casts the application context, so it throws ClassCastException if that context is not an
        // App.
        return (App) context.getApplicationContext();
    }

    private void registerActivityLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                                                    @Override
                                                    public void onActivityCreated(Activity activity, Bundle bundle) {

                                                        // Added on every creation, including one restored
                                                        // from a saved bundle.
                                                        mActivityList.add(activity);
                                                    }

                                                    @Override
                                                    public void onActivityStarted(Activity activity) {

                                                    }

                                                    @Override
                                                    public void onActivityResumed(Activity activity) {

                                                    }

                                                    @Override
                                                    public void onActivityPaused(Activity activity) {

                                                    }

                                                    @Override
                                                    public void onActivityStopped(Activity activity) {

                                                    }

                                                    @Override
                                                    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

                                                    }

                                                    @Override
                                                    public void onActivityDestroyed(Activity activity) {
                                                        // Removes by equality; removing an activity that was
                                                        // never added leaves the list unchanged.
                                                        mActivityList.remove(activity);
                                                    }
                                                }
        );
    }
}
