/*
 * Shows the settings screen built from the settings XML and keeps its Passcode switch in step with
 * the stored flag. Any change to the switch starts PasscodeActivity. onResume then sets the switch
 * from the stored boolean, so the screen shows what PasscodeActivity left stored rather than the
 * position the user tapped.
 */
package com.example.gonymac.litefb;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.TwoStatePreference;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.gdreamstudio.litefb.R;

/**
 * The app's preferences; the Passcode switch opens PasscodeActivity to set or remove the code.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        findPreference(AppConstants.PASSCODE).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The change is accepted at once by returning true, before the passcode screen has
                // run, and onResume corrects the switch when the user comes back.
                startActivity(new Intent(SettingActivity.this, PasscodeActivity.class));
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PasscodeActivity may have kept or dropped the code: show what is stored.
        ((TwoStatePreference) findPreference(AppConstants.PASSCODE))
                .setChecked(PrefsUtils.getBoolean(this, AppConstants.PASSCODE));
    }
}
