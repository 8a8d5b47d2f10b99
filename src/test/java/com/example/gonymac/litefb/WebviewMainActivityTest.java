package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.gonymac.litefb.util.AppConstants;
import com.gdreamstudio.litefb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Ui.Loads.class)
public class WebviewMainActivityTest {

    private WebviewMainActivity open(String url) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView mainView = main.findViewById(R.id.webView);
        ((MainActivity.JsBridge) shadowOf(mainView).getJavascriptInterface("Android")).UrlProfile("\"" + url + "\"");
        Intent intent = shadowOf(main).getNextStartedActivity();
        Ui.Loads.urls.clear();
        return Robolectric.buildActivity(WebviewMainActivity.class, intent).setup().get();
    }

    @Test
    public void profileWindowLoadsRefreshesOpensPhotosAndStartsScriptsAfterLogin() {
        String profile = "https://m.facebook.com/profile.php?id=4";
        WebviewMainActivity activity = open(profile);
        assertEquals(profile, Ui.Loads.page());
        WebView webView = activity.findViewById(R.id.webView3);
        webView.loadUrl("about:blank");
        SwipeRefreshLayout refresh = activity.findViewById(R.id.webview_swiperefresh3);
        Ui.pullToRefresh(refresh);
        assertEquals(profile, Ui.Loads.page());
        refresh.setRefreshing(false); // a fast load: progress 50, then 100 before the spinner shows
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(refresh.isRefreshing());
        WebViewClient client = shadowOf(webView).getWebViewClient();
        client.onReceivedHttpError(webView, MainActivityTest.request("https://scontent.example/a.jpg", false), null);
        assertEquals(profile, Ui.Loads.page());
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://example.org/"));
        assertFalse(webView.getSettings().getAllowFileAccess());

        ((WebviewMainActivity.JsBridge) shadowOf(webView).getJavascriptInterface("Android")).showPhoto("https://scontent.example/p.jpg");
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageBrowserActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("https://scontent.example/p.jpg", photo.getStringExtra("url"));

        CookieManager.getInstance().setCookie(AppConstants.BASE_URL, "c_user=4");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, profile);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, Ui.Loads.scripts("Android.UrlProfile"));
    }

    @Test
    public void onlyPagesOfTheSiteHostAreLoaded() {
        String[] refused = {"https://lm.facebook.com/x", "https://evil.example/m.facebook.com", "ftp://m.facebook.com/x", "javascript:alert(1)"};
        for (String url : refused) {
            open(url);
            assertEquals(url, AppConstants.BASE_URL, Ui.Loads.page());
        }
        open("http://M.Facebook.com/groups");
        assertEquals("http://M.Facebook.com/groups", Ui.Loads.page());
    }
}
