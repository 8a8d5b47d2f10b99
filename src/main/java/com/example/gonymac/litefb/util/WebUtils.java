/*
 * Static helpers for the web layer: a regex group extractor, version strings from the package
 * manager, the user id read from the site cookie through that extractor, and clearing every web
 * view cookie.
 */
package com.example.gonymac.litefb.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtils {

    /**
     * Returns capture group 1 of the first match, or "" when nothing matches. The regex must
     * contain at least one group, or group(1) throws. Example: data "a=1; c_user=42; b=2" with
     * "c_user=([^;]*)" gives "42".
     */
    public static String extractGroup(String data, String regex)
    {
        String result = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(data);
        while (matcher.find()) {
            // The break ends the loop after the first match, so it runs at most once.
            result = matcher.group(1);
            break;
        }
        return result;
    }

    public static String getAppVersion(Context context){
        String result = "";
        int code = -1;
        try {
            PackageInfo pckInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pckInfo.versionName;
            code = pckInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Joins the name and the code: versionName "1.3" and versionCode 7 give "v.1.3.7". If the
        // lookup fails, the result is "v..-1".
        return ("v." + result + "." + code);
    }

    public static String getVersionName(Context context){
        String result = "";
        int code = -1;
        try {
            PackageInfo pckInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pckInfo.versionName;
            code = pckInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Returns only the version name, or an empty string if the lookup fails.
        return result;
    }

    /**
     * The c_user value of the site's cookie, or "" when there is none.
     */
    public static String getUserId(Context context){
        String cookies = CookieManager.getInstance().getCookie(AppConstants.BASE_URL);
        return cookies == null ? "" : extractGroup(cookies, "c_user=([^;]*)");
    }

    public static void clearCookies(){
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, removal is asynchronous and its success flag arrives in the callback, so
        // cookies may still be present just after this method returns. Older releases use the
        // synchronous call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean aBoolean) {
                    logCookieRemoved(aBoolean);
                }

                public void logCookieRemoved(Boolean aBoolean){
                    Log.d("Webview", "Cookie removed: " + aBoolean);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }
}
