/*
 * Drives MainActivity under Robolectric with Ui.Loads shadowing the WebView. loaded() returns the
 * last page the WebView was asked to load, and Ui.Loads.scripts gives, as the assertions use it,
 * how many injected scripts mention a piece of text. start builds a fresh activity for each
 * scenario after clearing the recorded loads. bridge() gets the object registered as the page's
 * "Android" interface, which the tests call as page scripts would. idle advances the main looper
 * so posted and delayed work runs.
 */
package com.example.gonymac.litefb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.gonymac.litefb.object.CustomWebView;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.gdreamstudio.litefb.R;

import menu.badge.core.BadgeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/**
 * Installs Ui.Loads for every test in this class, so page loads and injected scripts are recorded
 * where the tests can read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Loads.class)
public class MainActivityTest {

    /**
     * The same application context the activity uses, so preferences set here are the ones it
     * reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private CustomWebView webView;

    private void start(Intent intent) {
        // Cleared first, so loaded() can only return a page this activity asked for and not one
        // left over from an earlier start.
        Ui.Loads.urls.clear();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    private String loaded() {
        return Ui.Loads.page();
    }

    private MainActivity.JsBridge bridge() {
        return (MainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("Android");
    }

    /**
     * Runs main-looper tasks that fall due within the given time, and idle(0) runs only the tasks
     * already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void loadsBaseUrlWithSettingsRefreshesAndShowsErrors() {
        start(null);
        assertEquals(AppConstants.BASE_URL, loaded());
        assertEquals(AppConstants.USER_AGENT, webView.getSettings().getUserAgentString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        activity.onNavigationItemSelected(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_Photos));
        // Loading a blank page first shows that pull-to-refresh reloads the page chosen from the
        // drawer, not whatever the WebView last showed.
        webView.loadUrl("about:blank");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swiperefresh);
        Ui.pullToRefresh(refresh);
        assertEquals(AppConstants.PHOTOS_URL, loaded());
        refresh.setRefreshing(false); // a fast load: progress 50, then 100 before the spinner shows
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        // Letting two seconds pass checks that no spinner turns on later for a load that has
        // already reached 100.
        idle(2000);
        assertFalse(refresh.isRefreshing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Errors for sub-resources such as images (mainFrame false) leave the page alone, and only
        // a main-frame HTTP error swaps in the bundled error page.
        client.onReceivedHttpError(webView, request("https://scontent.example/a.jpg", false), null);
        client.onReceivedError(webView, request("https://scontent.example/a.jpg", false), null);
        assertEquals(AppConstants.PHOTOS_URL, loaded());
        client.onReceivedHttpError(webView, request(AppConstants.PHOTOS_URL, true), null);
        assertEquals("file:///android_asset/error.html", loaded());

        // A "url" extra is used only for a page on the site, and a javascript: URL or an outside
        // host both fall back to the base URL.
        start(new Intent().putExtra("url", "https://m.facebook.com/messages/read/?tid=7"));
        assertEquals("https://m.facebook.com/messages/read/?tid=7", loaded());
        start(new Intent().putExtra("url", "javascript:alert(1)"));
        assertEquals(AppConstants.BASE_URL, loaded());
        start(new Intent().putExtra("url", "https://evil.example/"));
        assertEquals(AppConstants.BASE_URL, loaded());
    }

    @Test
    public void drawerItemsLoadPagesShareOpenSettingsAndLogout() {
        start(null);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // ids and urls are parallel arrays: the item at index i must load the URL at index i.
        int[] ids = {R.id.nav_MyProfile, R.id.nav_Newsfeed, R.id.nav_TopStories, R.id.nav_FriendRequests, R.id.nav_Messages,
                R.id.nav_Photos, R.id.nav_Notification, R.id.nav_Group, R.id.nav_Note, R.id.nav_FBSetting};
        String[] urls = {AppConstants.PROFILE_URL, AppConstants.HOME_FEED_URL, AppConstants.HOME_URL, AppConstants.FRIEND_REQUESTS_URL,
                AppConstants.MESSAGES_URL, AppConstants.PHOTOS_URL, AppConstants.NOTIFICATIONS_URL, AppConstants.GROUPS_URL,
                AppConstants.NOTES_URL, AppConstants.SETTINGS_URL};
        for (int i = 0; i < ids.length; i++) {
            nav.getMenu().performIdentifierAction(ids[i], 0);
            assertEquals(urls[i], loaded());
        }
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Share builds a chooser whose text carries the app's store listing for its package.
        assertTrue(text, text.contains("play.google.com/store/apps/details?id=com.gdreamstudio.litefb"));
        nav.getMenu().performIdentifierAction(R.id.nav_Settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The cookie, passcode switch and code are set first, so the checks after Ok show that
        // logout clears all three and finishes the activity.
        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "c_user=42");
        PrefsUtils.setBoolean(context, AppConstants.PASSCODE, true);
        PrefsUtils.setString(context, AppConstants.KEY_PASSCODE, "1234");
        nav.getMenu().performIdentifierAction(R.id.nav_Logout, 0);
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Ok");
        // idle(0) lets any work the Ok click posted run before the state is read.
        idle(0);
        assertNull(CookieManager.getInstance().getCookie(AppConstants.BASE_URL));
        assertFalse(PrefsUtils.getBoolean(context, AppConstants.PASSCODE));
        assertEquals("", PrefsUtils.getString(context, AppConstants.KEY_PASSCODE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toolbarMenuLoadsPagesAndShowsBadges() {
        start(null);
        int[] ids = {R.id.right_noti, R.id.right_mess, R.id.right_search};
        String[] urls = {AppConstants.NOTIFICATIONS_URL, AppConstants.MESSAGES_URL, AppConstants.SEARCH_URL};
        for (int i = 0; i < ids.length; i++) {
            shadowOf(activity).clickMenuItem(ids[i]);
            assertEquals(urls[i], loaded());
        }
        shadowOf(activity).clickMenuItem(R.id.right_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Badge counts arrive as text from the page, and only the number in it counts: "3" gives
        // 3, "9+" gives 9 and " 5 new" gives 5.
        bridge().showBadge("mess_count", "3");
        bridge().showBadge("notif_count", "9+");
        // idle(0) lets any UI work the bridge call posted finish before the icons are read.
        idle(0);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals(3, ((BadgeDrawable) toolbar.getMenu().findItem(R.id.right_mess).getIcon()).getCount());
        assertEquals(9, ((BadgeDrawable) toolbar.getMenu().findItem(R.id.right_noti).getIcon()).getCount());
        bridge().showBadge("mess_count", " 5 new");
        idle(0);
        assertEquals(5, ((BadgeDrawable) toolbar.getMenu().findItem(R.id.right_mess).getIcon()).getCount());
    }

    @Test
    public void foldingTabBarFollowsSettingAndLoadsPages() {
        start(null);
        // The bar is hidden while SHOW_FLOATING_BUTTON is unset, and a new start after setting it
        // shows the bar.
        assertEquals(View.GONE, activity.findViewById(R.id.folding_tab_bar_main).getVisibility());
        PrefsUtils.setBoolean(context, AppConstants.SHOW_FLOATING_BUTTON, true);
        start(null);
        View tabBar = activity.findViewById(R.id.folding_tab_bar_main);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        String[] titles = {"Newsfeed", "Messages", "Notifications", "Settings"};
        String[] urls = {AppConstants.HOME_FEED_URL, AppConstants.MESSAGES_URL, AppConstants.NOTIFICATIONS_URL, AppConstants.SETTINGS_URL};
        // Tabs are found by their visible titles, and each must load the URL at the same index.
        for (int i = 0; i < titles.length; i++) {
            Ui.click(tabBar, titles[i]);
            assertEquals(urls[i], loaded());
        }
    }

    @Test
    public void urlChangesBuildHistoryThatTheBackButtonWalks() {
        start(null);
        View back = activity.getSupportActionBar().getCustomView().findViewById(R.id.left_back);
        // A UrlChange report adds to the history, which shows the back button. Pressing it loads
        // the previous page, the base URL, and once the history is empty the button hides again.
        bridge().UrlChange("https://m.facebook.com/a");
        idle(0);
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(AppConstants.BASE_URL, loaded());
        idle(0);
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void urlChangeRules() {
        start(null);
        String base = AppConstants.BASE_URL;
        // The base URL with or without a trailing slash, a blank page and the bundled error page
        // are never recorded.
        for (String ignored : new String[]{base, base + "/", "about:blank", "file:///android_asset/error.html"}) {
            bridge().UrlChange(ignored);
        }
        assertTrue(activity.urlHistory.isEmpty());
        // The report of base/a pushes the page it leaves, base, and makes base/a current. The
        // later report of base is ignored like those above, so the history stays [base] and base/a
        // stays current.
        bridge().UrlChange(base + "/a");
        bridge().UrlChange(base);
        assertEquals(Collections.singletonList(base), activity.urlHistory);
        assertEquals(base + "/a", activity.currentUrl);
        // After a page chosen from the menus, reports of other pages wait for that page's own.
        shadowOf(activity).clickMenuItem(R.id.right_search);
        // Choosing a menu page starts a new history. While the search page is pending, a report of
        // another page is dropped. Once the search page reports itself, base/b pushes it, which
        // leaves only the search URL in the history.
        bridge().UrlChange(base + "/b");
        assertEquals(AppConstants.SEARCH_URL, activity.currentUrl);
        bridge().UrlChange(AppConstants.SEARCH_URL);
        bridge().UrlChange(base + "/b");
        assertEquals(Collections.singletonList(AppConstants.SEARCH_URL), activity.urlHistory);
    }

    @Test
    public void loginStartsPageScriptsOnceHidesBarsAndLoadsAvatar() {
        start(null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // With no c_user cookie a finished page counts as logged out, so no profile script runs
        // and no avatar is loaded.
        client.onPageFinished(webView, AppConstants.BASE_URL);
        idle(0);
        assertEquals(0, Ui.Loads.scripts("Android.UrlProfile"));
        assertFalse(activity.avatarLoaded);

        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "c_user=42");
        // Two finishes in a row start the profile script only once at first, and the next run
        // appears one second later.
        client.onPageFinished(webView, AppConstants.BASE_URL);
        client.onPageFinished(webView, AppConstants.BASE_URL);
        idle(0);
        assertEquals(1, Ui.Loads.scripts("Android.UrlProfile"));
        assertTrue(activity.avatarLoaded);
        idle(1000);
        assertEquals(2, Ui.Loads.scripts("Android.UrlProfile"));

        // Counts are taken as a baseline because these scripts keep running. Each 100 ms adds one
        // top-bar script and one "_d2r" script. With HIDE_PEOPLE_YOU_MAY_KNOW off, the top-bar
        // script still repeats but "_d2r" does not, so that preference is read on each run.
        int topBar = Ui.Loads.scripts("MTopBlueBarHeader"), blocks = Ui.Loads.scripts("_d2r");
        idle(100);
        assertEquals(topBar + 1, Ui.Loads.scripts("MTopBlueBarHeader"));
        assertEquals(blocks + 1, Ui.Loads.scripts("_d2r"));
        PrefsUtils.setBoolean(context, AppConstants.HIDE_PEOPLE_YOU_MAY_KNOW, false);
        idle(100);
        assertEquals(topBar + 2, Ui.Loads.scripts("MTopBlueBarHeader"));
        assertEquals(blocks + 1, Ui.Loads.scripts("_d2r"));
    }

    @Test
    public void longPressOnOutsideLinkOpensWebviewActivity() {
        start(null);
        String link = "https://lm.facebook.com/l.php?u=https%3A%2F%2Fexample.org";
        // Makes the long press land on a link whose target is off the site. The listener consumes
        // it and starts WebviewActivity with that link in the "url" extra.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, link));
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebviewActivity browser = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        WebView page = (WebView) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        // Outside pages never load in the window that has the bridge and file access.
        assertFalse(webView.getSettings().getAllowFileAccess());
        // A path on the site stays in this WebView (false), while an outside address is taken over
        // (true) and passed to WebviewActivity in the "url" extra.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, AppConstants.BASE_URL + "/groups"));
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertEquals("https://example.org/", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void blockedImagesGetThePlaceholder() throws Exception {
        start(null);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        WebResourceRequest jpg = request("https://scontent.example/p/photo.jpg?x=1", false);
        // With blocking off nothing is intercepted. With it on, a site page still loads normally,
        // but a .jpg URL, even with a query string, gets the bundled ic_notimage bytes as its
        // body.
        assertNull(client.shouldInterceptRequest(webView, jpg));
        PrefsUtils.setBoolean(context, AppConstants.BLOCK_IMAGES_VIDEOS, true);
        assertNull(client.shouldInterceptRequest(webView, request("https://m.facebook.com/home.php", false)));
        WebResourceResponse response = client.shouldInterceptRequest(webView, jpg);
        try (InputStream placeholder = context.getResources().openRawResource(R.raw.ic_notimage)) {
            assertArrayEquals(placeholder.readAllBytes(), response.getData().readAllBytes());
        }
    }

    @Test
    public void textSizeAppliesOnResume() {
        start(null);
        // The default size gives 100% text zoom and "Large" gives 130%. The setting is applied on
        // resume, so pausing and resuming picks up the change.
        assertEquals(100, webView.getSettings().getTextZoom());
        PrefsUtils.setString(context, AppConstants.FONT_SIZE, "Large");
        controller.pause().resume();
        assertEquals(130, webView.getSettings().getTextZoom());
    }

    @Test
    public void updatePromptOffersStoreOnceAndClearsFlag() {
        PrefsUtils.setBoolean(context, AppConstants.IS_NEW_VERSION, true);
        start(null);
        // The new-version flag is cleared as soon as the prompt shows, so the prompt appears once.
        // Update opens the store page for the app's package through a market: URI.
        assertFalse(PrefsUtils.getBoolean(context, AppConstants.IS_NEW_VERSION));
        Ui.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Update");
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=com.gdreamstudio.litefb"), store.getData());
    }

    @Test
    public void bannerHidesAfterThreeSecondsAndFollowsScrolling() {
        start(null);
        View banner = activity.findViewById(R.id.startAppBanner);
        // The banner shows at start and hides after three seconds. After a page has finished,
        // scrolling to 500 shows it and scrolling back to 200 hides it, so it follows the scroll
        // offset CustomWebView reports.
        assertEquals(View.VISIBLE, banner.getVisibility());
        idle(3000);
        assertEquals(View.GONE, banner.getVisibility());
        shadowOf(webView).getWebViewClient().onPageFinished(webView, AppConstants.BASE_URL);
        webView.scrollTo(0, 500);
        assertEquals(View.VISIBLE, banner.getVisibility());
        webView.scrollTo(0, 200);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /**
     * Minimal request for calling the client's callbacks directly. Only the URL and the main-frame
     * flag vary; it is always a GET with no redirect, no gesture and no headers.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
