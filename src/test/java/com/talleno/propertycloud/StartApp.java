package com.talleno.propertycloud;

import android.app.Activity;
import android.view.WindowManagerGlobal;

import com.talleno.propertycloud.ui.activity.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start (README): starts the backend stand-in, launches the launcher activity with App as Android
 * would, saves a picture of the screen in target/start.png and prints the texts on it. Not one of the tests: run it
 * with `mvn -B -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server has to be up before the home screen is built, because the screen's launch
        // requests go to it.
        AppHost.startServer();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Activity top = home;
        // The login screen is started on top of home only when LoginActivity.isStart is set after
        // setup, and then it is the screen that is pictured and printed.
        if (LoginActivity.isStart) {
            top = AppHost.startNext(home, LoginActivity.class).get();
        }
        AppHost.shot(top, "target/start.png");
        System.out.println("== " + top.getClass().getSimpleName() + " (picture: target/start.png)");
        // Every window on screen, the activity's and any dialog over it (the first launch's privacy dialog).
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            System.out.println("-- " + name);
            for (String text : AppHost.texts(windows.getRootView(name))) {
                System.out.println(text);
            }
        }
    }

    @After
    public void tearDown() {
        // This runs even when start fails, so a later run finds the server stopped.
        AppHost.stopServer();
    }
}
