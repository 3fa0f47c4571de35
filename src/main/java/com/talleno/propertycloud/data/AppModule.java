package com.talleno.propertycloud.data;

import android.app.Application;
import android.content.Context;

import com.talleno.propertycloud.App;

import dagger.Module;
import dagger.Provides;

/**
 * 提供全局的 Application 与 Context。
 */
@Module
public class AppModule {

    private final Application mApplication;

    /**
     * Both provide methods return this one object, so it must be non-null by the time the graph
     * first asks for it.
     */
    public AppModule(Application application) {
        this.mApplication = application;
    }

    /**
     * Used by DaggerInjectGraph.Builder when no module is set; it takes the running App, so it
     * must be built after App.onCreate has set App.sInstance.
     */
    public AppModule() {
        this(App.sInstance);
    }

    /**
     * Context and Application are the same object, so an injected Context is the application
     * context and outlives any activity.
     */
    @Provides
    Context provideContext() {
        return mApplication;
    }

    @Provides
    Application provideApplication() {
        return mApplication;
    }
}
