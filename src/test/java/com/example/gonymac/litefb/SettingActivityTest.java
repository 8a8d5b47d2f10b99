package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.TwoStatePreference;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void showsEveryPrefTheAppReadsWithPrefsUtilsDefault() {
        String[] lists = {AppConstants.FREQUENCY, AppConstants.PASSCODE_INTERVAL, AppConstants.FONT_SIZE};
        String[] switches = {AppConstants.NOTIFICATIONS, AppConstants.MESSAGES, AppConstants.VIBRATION,
                AppConstants.LED, AppConstants.PASSCODE, AppConstants.BLOCK_IMAGES_VIDEOS,
                AppConstants.SHOW_FLOATING_BUTTON, AppConstants.HIDE_PEOPLE_YOU_MAY_KNOW};
        // Defaults as the app reads them before the settings screen has stored anything.
        String[] listDefaults = new String[lists.length];
        boolean[] switchDefaults = new boolean[switches.length];
        for (int i = 0; i < lists.length; i++) {
            listDefaults[i] = PrefsUtils.getString(ctx, lists[i]);
        }
        for (int i = 0; i < switches.length; i++) {
            switchDefaults[i] = PrefsUtils.getBoolean(ctx, switches[i]);
        }
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < lists.length; i++) {
            Preference p = s.findPreference(lists[i]);
            assertNotNull(lists[i], p);
            assertEquals(lists[i], listDefaults[i], ((ListPreference) p).getValue());
        }
        for (int i = 0; i < switches.length; i++) {
            Preference p = s.findPreference(switches[i]);
            assertNotNull(switches[i], p);
            assertEquals(switches[i], switchDefaults[i], ((TwoStatePreference) p).isChecked());
        }

        for (CharSequence v : ((ListPreference) s.findPreference(AppConstants.FREQUENCY)).getEntryValues()) {
            if (!v.toString().equals("Immedietely")) {
                assertNotEquals(v.toString(), 0, AppConstants.frequencySeconds(v.toString()));
            }
        }
        Set<Integer> seconds = new HashSet<>();
        for (CharSequence v : ((ListPreference) s.findPreference(AppConstants.PASSCODE_INTERVAL)).getEntryValues()) {
            assertTrue(v.toString(), seconds.add(AppConstants.passcodeIntervalSeconds(v.toString())));
        }
    }
}
