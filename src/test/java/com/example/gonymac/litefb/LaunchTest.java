/*
 * Covers the first-run path. The splash hides its action bar, waits two seconds and starts
 * IntroActivity until the stored CUR_VERSION matches the app version, and MainActivity after that.
 * Each of the intro's four slides needs a Next tap; after the last one the intro stores the
 * version, opens MainActivity and finishes.
 */
package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.example.gonymac.litefb.util.WebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private String splashTarget() {
        LaunchScreen splash = Robolectric.buildActivity(LaunchScreen.class).setup().get();
        assertFalse(splash.getSupportActionBar().isShowing());
        // Idling 1900 ms and then 100 ms more pins the splash delay: nothing has started just
        // before two seconds, and at two seconds the next activity has started and the splash is
        // finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashOpensIntroOnNewVersionElseMain() {
        // A fresh install has no stored version, so the first launch goes to the intro, and
        // storing the current version sends the next launch to main.
        assertEquals(IntroActivity.class.getName(), splashTarget());
        PrefsUtils.setString(context, AppConstants.CUR_VERSION, WebUtils.getAppVersion(context));
        assertEquals(MainActivity.class.getName(), splashTarget());
    }

    @Test
    public void introShowsFourSlidesThenStoresVersionAndOpensMain() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        View root = intro.getWindow().getDecorView();
        String[] titles = {"Save your battery and memory", "Notification", "Enhanced Security", "FBLite"};
        for (String title : titles) {
            assertTrue(title, Ui.find(root, title) != null);
            Ui.click(root, "Next");
        }
        assertEquals(WebUtils.getAppVersion(context), PrefsUtils.getString(context, AppConstants.CUR_VERSION));
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }
}
