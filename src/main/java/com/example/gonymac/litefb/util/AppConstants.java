/*
 * Holds app-wide values: site URLs and a user-agent, shared-preference key names read through
 * PrefsUtils, two colours, the passcode prompts, and two converters from settings labels to
 * seconds. Every field is public static and not final, so any code can reassign it at run time.
 */
package com.example.gonymac.litefb.util;

import android.graphics.Color;

public class AppConstants {

    /**
     * User-agent string that identifies a desktop browser.
     */
    public static String USER_AGENT = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_12_4) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.133 Safari/537.36";
    public static String APP_NAME = "FBLite";
    /**
     * Host whose cookies WebUtils.getUserId reads.
     */
    public static String BASE_URL = "https://m.facebook.com";
    public static String PROFILE_URL = "https://m.facebook.com/profile.php";
    public static String HOME_URL = "https://m.facebook.com/home.php";
    public static String HOME_FEED_URL = "https://m.facebook.com/home.php?sk=h_nor";
    public static String MESSAGES_URL = "https://m.facebook.com/messages";
    public static String MESSAGES_JEWEL_URL = "https://m.facebook.com/mobile/messages/jewel/content/?spinner_id=u_0_b";
    public static String PHOTOS_URL = "https://m.facebook.com/profile.php?v=photos&soft=composer";
    public static String NOTIFICATIONS_URL = "https://m.facebook.com/notifications.php";
    public static String GROUPS_URL = "https://m.facebook.com/groups";
    public static String NOTES_URL = "https://m.facebook.com/notes";
    public static String SETTINGS_URL = "https://m.facebook.com/settings/";
    public static String SEARCH_URL = "https://m.facebook.com/search/";
    public static String FRIEND_REQUESTS_URL = "https://m.facebook.com/friends/center/requests/";
    public static String THEME_COLOR = "#3b5998";

    /**
     * Preference keys; PrefsUtils.getString and getBoolean give several of these their own
     * defaults when no value has been saved.
     */
    public static String NOTIFICATIONS = "Notifications";
    public static String MESSAGES = "Messages";
    public static String VIBRATION = "Vibration";
    public static String LED = "LED";
    public static String SOUND_NOTI = "SoundNoti";
    public static String FREQUENCY = "Frequency";
    /**
     * Boolean key for the passcode flag, separate from KEY_PASSCODE, which stores the code itself
     * as a string.
     */
    public static String PASSCODE = "Passcode";
    public static String PASSCODE_INTERVAL = "PasscodeInterval";
    public static String FONT_SIZE = "FontSize";
    public static String BLOCK_IMAGES_VIDEOS = "BlockImagesVideos";
    public static String HOME_FEED = "HomeFeed";
    public static String SHOW_FLOATING_BUTTON = "ShowFloatingButton";
    public static String HIDE_PEOPLE_YOU_MAY_KNOW = "HidePeopleYouMayKnow";

    public static String LAST_NOTI = "last_noti";
    public static String LAST_MESS = "last_mess";
    public static String KEY_PASSCODE = "key_passcode";
    public static String IS_START_SERVICE_NOTI = "isStartServiceNoti";
    public static String SHOW_INTRO = "ShowIntro";

    /**
     * Opaque white; COLOR_SOFT_BLUE below is a light blue with alpha 200 of 255, so it is partly
     * transparent.
     */
    public static int COLOR_WHITE = Color.argb(255, 255, 255, 255);
    public static int COLOR_SOFT_BLUE = Color.argb(200, 200, 200, 255);

    /**
     * Prompts shown by PasscodeFragment.updatePrompt for the "new", "confirm" and "enter" modes.
     */
    public static String PROMPT_NEW = "Enter your new " + "passcode";
    public static String PROMPT_CONFIRM = "Confirm your new " + "passcode";
    public static String PROMPT_ENTER = "Enter your " + "passcode";

    public static String CUR_VERSION = "curVersion";
    public static String IS_NEW_VERSION = "isNewVersion";

    /**
     * Converts an interval label to seconds by exact string match, and any label not listed falls
     * back to 60. For example, "2 hour" gives 2*60*60 = 7200, and the PrefsUtils default "5
     * minutes" gives 300. A null label throws, because equals is called on it.
     */
    public static int passcodeIntervalSeconds(String s){
        int value = 60;
        if (s.equals("1 minutes")){
            value = 60;
        }
        else if (s.equals("5 minutes")){
            value = 5 * 60;
        }
        else if (s.equals("10 minutes")){
            value = 10 * 60;
        }
        else if (s.equals("15 minutes")){
            value = 15 * 60;
        }
        else if (s.equals("30 minutes")){
            value = 30 * 60;
        }
        else if (s.equals("1 hour")){
            value = 60 * 60;
        }
        else if (s.equals("2 hour")){
            value = 2 * 60 * 60;
        }
        else if (s.equals("6 hour")){
            value = 6 * 60 * 60;
        }
        else if (s.equals("12 hour")){
            value = 12 * 60 * 60;
        }
        else if (s.equals("1 day")){
            value = 24 * 60 * 60;
        }
        return  value;
    }

    /**
     * Converts a frequency label to seconds; "Immedietely" (spelt as written) and any label not
     * listed both give 0. The PrefsUtils default "15 minutes" gives 900.
     */
    public static int frequencySeconds(String s){
        int value = 0;
        if (s.equals("Immedietely")){
            value = 0;
        }
        else if (s.equals("1 minutes")){
            value = 60;
        }
        else if (s.equals("5 minutes")){
            value = 5 * 60;
        }
        else if (s.equals("10 minutes")){
            value = 10 * 60;
        }
        else if (s.equals("15 minutes")){
            value = 15 * 60;
        }
        else if (s.equals("30 minutes")){
            value = 30 * 60;
        }
        else if (s.equals("1 hour")){
            value = 60 * 60;
        }
        return  value;
    }
}
