/*
 * Checks the label-to-seconds lookups in AppConstants and the values PrefsUtils returns for unset
 * keys. It runs under Robolectric, so a real application context and SharedPreferences are
 * available.
 */
package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConstantsTest {

    @Test
    public void labelsMapToSeconds() {
        // Labels are matched exactly as written. The 0 for "Immedietely" becomes a 60-second delay
        // in NotificationsService.
        assertEquals(0, AppConstants.frequencySeconds("Immedietely"));
        assertEquals(60, AppConstants.frequencySeconds("1 minutes"));
        assertEquals(900, AppConstants.frequencySeconds("15 minutes"));
        assertEquals(3600, AppConstants.frequencySeconds("1 hour"));
        assertEquals(0, AppConstants.frequencySeconds("2 hours"));
        assertEquals(300, AppConstants.passcodeIntervalSeconds("5 minutes"));
        assertEquals(7200, AppConstants.passcodeIntervalSeconds("2 hour"));
        assertEquals(86400, AppConstants.passcodeIntervalSeconds("1 day"));
        // "2 hours" gives 0 from frequencySeconds but 60 from passcodeIntervalSeconds, so the two
        // lookups do not share one table.
        assertEquals(60, AppConstants.passcodeIntervalSeconds("2 hours"));
    }

    @Test
    public void prefsDefaultOnlyWhenUnset() {
        Context ctx = RuntimeEnvironment.getApplication();
        // A fresh application has nothing stored, so each read returns the built-in value for its
        // key, and a key with no such value reads as false.
        assertEquals("15 minutes", PrefsUtils.getString(ctx, AppConstants.FREQUENCY));
        assertEquals("5 minutes", PrefsUtils.getString(ctx, AppConstants.PASSCODE_INTERVAL));
        assertEquals("Normal", PrefsUtils.getString(ctx, AppConstants.FONT_SIZE));
        assertEquals("", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
        assertTrue(PrefsUtils.getBoolean(ctx, AppConstants.NOTIFICATIONS));
        assertFalse(PrefsUtils.getBoolean(ctx, AppConstants.PASSCODE));
        assertFalse(PrefsUtils.getBoolean(ctx, "unknown"));
        // Once stored, even an empty string is returned in place of the "15 minutes" default.
        PrefsUtils.setString(ctx, AppConstants.FREQUENCY, "");
        assertEquals("", PrefsUtils.getString(ctx, AppConstants.FREQUENCY));
    }
}
