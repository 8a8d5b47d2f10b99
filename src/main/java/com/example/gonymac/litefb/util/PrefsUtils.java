/*
 * Thin wrapper over the context's default shared preferences: it writes strings and booleans
 * synchronously and reads them back with per-key defaults for settings that were never saved.
 */
package com.example.gonymac.litefb.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsUtils {

    public static void setString(Context context, String key, String value) {
        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes to storage before it returns, so a read right after sees the new value;
        // the calling thread waits while it does.
        editor.commit();
    }

    public static String getString(Context context, String key) {
        SharedPreferences settings= PreferenceManager.getDefaultSharedPreferences(context);

        // Keys not listed, including KEY_PASSCODE, default to an empty string, which
        // PasscodeFragment treats as "no passcode set".
        String defaultValue = "";
        if (key.equals(AppConstants.SOUND_NOTI)){
            defaultValue = "Default";
        }
        else if (key.equals(AppConstants.FREQUENCY)){
            defaultValue = "15 minutes";
        }
        else if (key.equals(AppConstants.PASSCODE_INTERVAL)){
            defaultValue = "5 minutes";
        }
        else if (key.equals(AppConstants.FONT_SIZE)){
            defaultValue = "Normal";
        }
        else if (key.equals(AppConstants.HOME_FEED)){
            defaultValue = "Most Recent";
        }

        return settings.getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Returns a boxed Boolean. Keys for notifications, messages, vibration, LED and hiding
     * suggested people default to true, and every other key defaults to false.
     */
    public static Boolean getBoolean(Context context, String key) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

        Boolean defaultValue = false;
        if (key.equals(AppConstants.NOTIFICATIONS)
                || key.equals(AppConstants.MESSAGES)
                || key.equals(AppConstants.VIBRATION)
                || key.equals(AppConstants.LED)
                || key.equals(AppConstants.HIDE_PEOPLE_YOU_MAY_KNOW)) {
            defaultValue = true;
        }

        else if (key.equals(AppConstants.PASSCODE)
                || key.equals(AppConstants.BLOCK_IMAGES_VIDEOS)) {
            // Sets the same value the general default already holds.
            defaultValue = false;
        }


        return settings.getBoolean(key, defaultValue);
    }
}
