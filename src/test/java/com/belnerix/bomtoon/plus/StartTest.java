/*
 * Checks that launching through the manifest lands on RenewMainActivity, and that the home
 * eventually shows a comic that only the server's home data names.
 */
package com.belnerix.bomtoon.plus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.belnerix.bomtoon.lib.renewal.main.RenewMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: the manifest launcher leads to the main screen, whose home is filled from the
 * stand-in server's /main.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static {
        AppHost.server();
    }

    @Test
    public void theStartShowsTheHomeWithTheServersComics() {
        // AppHost.launch starts the manifest launcher; the class check shows that it hands over to
        // the main screen.
        Activity activity = AppHost.launch();
        assertEquals(RenewMainActivity.class, activity.getClass());
        // a comic of stubs/server/data/data.json that only the server's home lists name
        AppHost.runUntil(() -> AppHost.texts(activity).contains("강철 정원"), 15000);
    }
}
