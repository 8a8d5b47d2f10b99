package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.preference.TwoStatePreference;
import android.view.View;
import android.webkit.CookieManager;

import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.gdreamstudio.litefb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class PasscodeTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private Activity open() {
        return Robolectric.buildActivity(PasscodeActivity.class).setup().get();
    }

    private static void type(Activity a, String code) {
        for (char c : code.toCharArray()) {
            Ui.click(a.getWindow().getDecorView(), String.valueOf(c));
        }
    }

    private static String prompt(Activity a) {
        return ((android.widget.TextView) a.findViewById(R.id.promptview)).getText().toString();
    }

    @Test
    public void setsNewCodeAfterMatchingConfirmAndStartsOverOnMismatch() {
        Activity a = open();
        assertEquals(AppConstants.PROMPT_NEW, prompt(a));
        type(a, "1234");
        assertEquals(AppConstants.PROMPT_CONFIRM, prompt(a));
        type(a, "1243");
        assertEquals(AppConstants.PROMPT_NEW, prompt(a));
        assertEquals("", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
        assertFalse(a.isFinishing());
        type(a, "1234");
        type(a, "1234");
        assertEquals("1234", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
        assertTrue(PrefsUtils.getBoolean(ctx, AppConstants.PASSCODE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recreatingKeepsOnePasscodeScreen() {
        PasscodeActivity a = Robolectric.buildActivity(PasscodeActivity.class).setup().recreate().get();
        assertEquals(1, a.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void unlocksOnlyWithStoredCode() {
        PrefsUtils.setString(ctx, AppConstants.KEY_PASSCODE, "1234");
        PrefsUtils.setBoolean(ctx, AppConstants.PASSCODE, true);
        Activity a = open();
        assertEquals(AppConstants.PROMPT_ENTER, prompt(a));
        type(a, "4321");
        assertFalse(a.isFinishing());
        type(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals("1234", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
    }

    @Test
    public void removesCodeWhenSwitchedOff() {
        PrefsUtils.setString(ctx, AppConstants.KEY_PASSCODE, "1234");
        PrefsUtils.setBoolean(ctx, AppConstants.PASSCODE, false);
        Activity a = open();
        type(a, "1234");
        assertTrue(a.isFinishing());
        assertEquals("", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
        assertFalse(PrefsUtils.getBoolean(ctx, AppConstants.PASSCODE));
    }

    @Test
    public void forgotClearsCookiesAndCode() {
        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "c_user=1");
        PrefsUtils.setString(ctx, AppConstants.KEY_PASSCODE, "1234");
        PrefsUtils.setBoolean(ctx, AppConstants.PASSCODE, true);
        Activity a = open();
        Ui.click(a.getWindow().getDecorView(), "Forgot passcode?");
        Dialog d = ShadowDialog.getLatestDialog();
        Ui.click(d.getWindow().getDecorView(), "Ok");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CookieManager.getInstance().getCookie(AppConstants.BASE_URL));
        assertEquals("", PrefsUtils.getString(ctx, AppConstants.KEY_PASSCODE));
        assertFalse(PrefsUtils.getBoolean(ctx, AppConstants.PASSCODE));
        assertTrue(a.isFinishing());
    }

    @Test
    public void mainAsksAtStartAndArmsLockTimerInBackground() throws Exception {
        PrefsUtils.setString(ctx, AppConstants.KEY_PASSCODE, "1234");
        PrefsUtils.setBoolean(ctx, AppConstants.PASSCODE, true);
        org.robolectric.android.controller.ActivityController<MainActivity> c =
                Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(PasscodeActivity.class.getName(),
                shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        Field timer = MainActivity.class.getDeclaredField("logoutTimer");
        timer.setAccessible(true);
        c.pause();
        assertNotNull(timer.get(c.get()));
        c.resume();
        assertNull(timer.get(c.get()));
    }

    @Test
    public void settingsPasscodeSwitchOpensPasscodeScreen() {
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TwoStatePreference p = (TwoStatePreference) s.findPreference(AppConstants.PASSCODE);
        p.performClick(s.getPreferenceScreen());
        assertEquals(PasscodeActivity.class.getName(),
                shadowOf(s).getNextStartedActivity().getComponent().getClassName());
    }
}
