/*
 * Acts as a manual runner rather than a check. It starts the server when the class loads, launches
 * the home and idles the looper. It then prints the activity's class, each text on screen and the
 * path that AppHost.screenshot reports for the saved image.
 */
package com.belnerix.bomtoon.plus;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start in its host: starts the stand-in server, launches the app through its manifest
 * launcher, lets it run until the main screen has loaded from the server, then prints the screen and
 * writes target/screenshot-start.png. Run it with
 * {@code mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    static {
        AppHost.server();
    }

    @Test
    public void start() throws Exception {
        Activity activity = AppHost.launchHome(20000);
        // Idling after launch lets posted work finish before the texts are collected.
        AppHost.idle();
        System.out.println("screen: " + activity.getClass().getName());
        for (String text : AppHost.texts(activity)) {
            System.out.println("  " + text);
        }
        System.out.println("screenshot: " + AppHost.screenshot(activity, "target/screenshot-start.png"));
    }
}
