/*
 * Shows the site in a web view and adapts its pages by injecting JavaScript that hides elements
 * and turns photo and profile links into calls on JsBridge, which opens the image viewer or a new
 * page activity. onCreate configures the view and loads homeUrl, or a same-host URL passed in the
 * "url" extra. hideBarScript repeats every 100 ms from creation. periodicScript starts only after
 * the first finished page whose cookies contain c_user, and then repeats every second. Links to
 * other hosts go to WebviewActivity instead of this view, errors of the main page show a bundled
 * error page, and onDestroy stops both loops.
 */
package com.example.gonymac.litefb;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.gonymac.litefb.object.CustomWebView;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.gdreamstudio.litefb.R;

public class WebviewMainActivity extends AppCompatActivity {
    private CustomWebView webView;
    /**
     * Set to this activity in onCreate and read by PageViewClient and hideBarScript.
     */
    Context context;
    /**
     * Reloaded by pull-to-refresh; onCreate replaces it with the "url" extra when that extra
     * points at the base host.
     */
    String homeUrl = AppConstants.BASE_URL;

    /**
     * Becomes true on the first finished page with a c_user cookie and never goes back, so
     * periodicScript is posted at most once per activity.
     */
    boolean loggedIn = false;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Both handlers are created with the activity on the main thread, so their runnables run on
     * the UI thread, where WebView.loadUrl must be called.
     */
    Handler periodicHandler = new Handler();
    Handler hideBarHandler = new Handler();
    boolean ready = false;

    public class JsBridge {
        Context context;

        JsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void showPhoto(String url) {

            // The URL is passed on unchanged; the outer activity's startActivity launches the
            // viewer, and context only names the package for the target class.
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showPhotoWithPostUrl(String url, String postUrl) {
            //remove "" in url
            String cleanUrl = url.replace("\"", "");
            // postUrl is only logged; the viewer receives just the image URL with its quotes
            // removed.
            Log.d("showPhotoWithPostUrl", "url:" + cleanUrl + "posturl" + postUrl);
            Intent intent = new Intent(context, ImageBrowserActivity.class);
            intent.putExtra("url", cleanUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void showBadge(String name, String value) {
        }

        @JavascriptInterface
        public void UrlProfile(String url) {
            // Quotes are stripped as in showPhotoWithPostUrl. The new activity keeps this URL only
            // if it is http or https on the base host; otherwise it stays on BASE_URL.
            String relativeUrl = url.replace("\"", "");
            Intent intent = new Intent(context, WebviewMainActivity.class);
            intent.putExtra("url", relativeUrl);
            startActivity(intent);
        }


        @JavascriptInterface
        public void UrlChange(String url) {

        }

        @JavascriptInterface
        public void ShowTitle(String title) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.acticity_webview2);
        context = this;


        ActionBar actionBar = getSupportActionBar();

        // Relies on the theme providing an action bar; without one, getSupportActionBar returns
        // null here.
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(AppConstants.THEME_COLOR)));
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);


        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.webview_swiperefresh3);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always returns to homeUrl, not to the page currently shown.
                webView.loadUrl(homeUrl);
            }
        });

        webView = (CustomWebView) findViewById(R.id.webView3);
        // The spinner shows from the start; WebChromeProgressClient clears it once progress passes
        // 80.
        swipeRefresh.setRefreshing(true);

        // Required for the injected javascript: URLs and for the bridge calls they make.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setBackgroundColor(Color.parseColor("#ffffff"));


        webView.getSettings().setUserAgentString(AppConstants.USER_AGENT);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setAllowFileAccess(false);
        webView.getSettings().setAppCacheMaxSize(8192L);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.requestFocus(View.FOCUS_DOWN);
        // The name must stay "Android", because every injected script calls Android.showPhoto,
        // Android.UrlProfile and the other bridge methods through it.
        webView.addJavascriptInterface(new JsBridge(this), "Android");

        //Set WebViewClient
        webView.setWebViewClient(new PageViewClient());

        //Set WebViewProgress
        webView.setWebChromeClient(new WebChromeProgressClient());

        // The hide loop starts before any page loads and reposts itself; unlike periodicScript, it
        // does not wait for login.
        hideBarHandler.post(hideBarScript);

        // The base page is requested first; a valid "url" extra below starts a second load that
        // replaces it.
        webView.loadUrl(homeUrl);

        //get intent extra
        try {
            // With no extras, getExtras returns null, and the resulting exception is swallowed,
            // leaving BASE_URL loaded.
            Bundle b = getIntent().getExtras();
            String url = b.getString("url");
            if (url != null && isBaseHostUrl(url)) {
                homeUrl = url;
                webView.loadUrl(homeUrl);
            }
        } catch (Exception ex) {
        }


    }

    static boolean isBaseHostUrl(String url) {
        Uri uri = Uri.parse(url);
        Uri base = Uri.parse(AppConstants.BASE_URL);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                && host != null && host.equalsIgnoreCase(base.getHost());
    }

    /**
     * Opens url in WebviewActivity, which has no bridge, unless it is a page of the site; true
     * when it did.
     */
    static boolean openOutsideLink(Context context, String url) {
        if (isBaseHostUrl(url)) {
            return false;
        }
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        // Without removing them, both loops keep reposting themselves and calling into the
        // destroyed web view.
        periodicHandler.removeCallbacks(periodicScript);
        hideBarHandler.removeCallbacks(hideBarScript);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Up acts as a back press: sendBackKey dispatches a back key down and up through this
            // activity.
            case android.R.id.home:
                //handle up
                sendBackKey();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    public void sendBackKey() {
        // Both events are sent because the framework treats the back key as pressed on the up
        // event that follows its down event.
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

    }

    /**
     * Each run queues these scripts, each delayed inside the page by setTimeout, then reposts
     * itself after 1000 ms. The scripts mark handled nodes with the lite_open_photo attribute, so
     * repeated runs do not add a second click listener to the same node.
     */
    private final Runnable periodicScript = new Runnable() {
        @Override
        public void run() {

            try {


                // On URLs containing "photo", reads each i element of class "img img", parses its
                // data-store JSON, and makes a click on its grandparent open imgsrc through
                // showPhoto.
                webView.loadUrl("javascript:  setTimeout(function(){var url=window.location.href;if(url.indexOf(\"photos\")!=-1||url.indexOf(\"photo\")!=-1){var length=document.getElementsByTagName(\"i\").length;var tagI=document.getElementsByTagName(\"i\");for(var i=0;i<length;i++){if(tagI[i].getAttribute(\"class\")==\"img img\"){if(tagI[i].getAttribute(\"data-store\")){var json=tagI[i].getAttribute(\"data-store\");var jsonParse=JSON.parse(json);var urlImage=jsonParse.imgsrc;if(!tagI[i].parentNode.parentNode.hasAttribute(\"lite_open_photo\")){tagI[i].parentNode.parentNode.setAttribute(\"lite_open_photo\",\"yes\");tagI[i].parentNode.parentNode.addEventListener('click',function(event){event.preventDefault();Android.showPhoto(urlImage);});}}}}}\n" +
                        "myFunction();},400);");

                // Images whose parent has class _i81 open their own src in the viewer instead of
                // following the parent's default click.
                webView.loadUrl("javascript: setTimeout(function(){var imgs=document.getElementsByTagName(\"img\");for(var i=0;i<imgs.length;i++){var img=imgs[i];var urlImage=img.getAttribute(\"src\");if(!img.parentNode.hasAttribute(\"lite_open_photo\")){if(img.parentNode.className==\"_i81\"){img.parentNode.setAttribute(\"lite_open_photo\",\"yes\");img.parentNode.addEventListener('click',function(event){Android.showPhoto(this.childNodes[0].getAttribute(\"src\"));event.preventDefault();});}}}},400);");

                //report the current url
                webView.loadUrl("javascript: setTimeout(function(){var url = window.location.href; if(url == '') return ;Android.UrlChange(url);},400);");
                // Hides the same top bar as hideBarScript, as a second pass after each page
                // change.
                webView.loadUrl("javascript: setTimeout(function(){var topbar=document.querySelector('#header[data-sigil=\"MTopBlueBarHeader\"]');if(topbar!=null)\n" +
                        "topbar.style.display=\"none\";},100);");
                // Reads the innerText of the first four elements of class _59tg and reports each
                // under a fixed name: element 0 as newsfeed_count, 1 as friend_count, 2 as
                // mess_count and 3 as notif_count.
                webView.loadUrl("javascript: setTimeout(function(){var elements=document.getElementsByClassName('_59tg');var friend_count=elements[1].innerText;var newsfeed_count=elements[0].innerText;var mess_count=elements[2].innerText;var notif_count=elements[3].innerText;Android.showBadge(\"newsfeed_count\",newsfeed_count);Android.showBadge(\"friend_count\",friend_count);Android.showBadge(\"mess_count\",mess_count);Android.showBadge(\"notif_count\",notif_count);},300);");

                //open image from post
                webView.loadUrl("javascript: setTimeout(function(){var arrDiv_147s=document.getElementsByClassName(\"_147s\");for(var i=0;i<arrDiv_147s.length;i++){var arrDiv_147s_div=arrDiv_147s[i].getElementsByTagName('div')[0];var arrDiv_147s_div_i=arrDiv_147s_div.getElementsByTagName('i')[0];var style=arrDiv_147s_div_i.currentStyle||window.getComputedStyle(arrDiv_147s_div_i,false);var urlImage=style.backgroundImage.slice(4,-1);var url=arrDiv_147s[i].parentNode.href;if(url!=null&&urlImage!=null)\n" +
                        "arrDiv_147s[i].parentNode.setAttribute(\"href\",\"#\");if(!arrDiv_147s_div.hasAttribute(\"lite_open_photo\")){arrDiv_147s_div.setAttribute(\"lite_open_photo\",\"yes\");arrDiv_147s_div.setAttribute(\"lite_url\",url);arrDiv_147s_div.setAttribute(\"lite_url_image\",urlImage);arrDiv_147s_div.addEventListener('click',function(event){Android.showPhotoWithPostUrl(this.getAttribute(\"lite_url_image\"),this.getAttribute(\"lite_url\"));event.preventDefault();});};}},400);");

                //profile_url
                webView.loadUrl("javascript: setTimeout(function(){var tag_5xu4=document.getElementsByClassName('_5xu4');for(var i=0;i<tag_5xu4.length;i++){var tag_5xu4_selected=tag_5xu4[i];var tag_5xu4_a=tag_5xu4_selected.getElementsByTagName('a');if(tag_5xu4_a.length==1){if(!tag_5xu4_a[0].hasAttribute(\"lite_open_photo\")){var url=tag_5xu4_a[0].href;tag_5xu4_a[0].setAttribute(\"lite_open_photo\",url);tag_5xu4_a[0].setAttribute(\"href\",\"#\");tag_5xu4_a[0].addEventListener('click',function(event){event.preventDefault();Android.UrlProfile(this.getAttribute('lite_open_photo'));});}}\n" +
                        "else{var tag_5xu4_main=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jh _5qc3 _3rc4');if(tag_5xu4_main.length==1){var tag_5xu4_main_span=tag_5xu4_main[0].getElementsByTagName('span');if(tag_5xu4_main_span.length>=1){var tag_5xu4_main_span_strong=tag_5xu4_main_span[0].getElementsByTagName('strong');if(tag_5xu4_main_span_strong.length>=1){var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');if(tag_5xu4_main_span_strong_a.length==1){if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){var url=tag_5xu4_main_span_strong_a[0].href;tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){event.preventDefault();Android.UrlProfile(this.getAttribute('lite_open_photo'));});}}}}\n" +
                        "else{var tag_5xu4_main_span_strong=tag_5xu4_main[0].getElementsByTagName('strong');if(tag_5xu4_main_span_strong.length>=1){var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');if(tag_5xu4_main_span_strong_a.length==1){if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){var url=tag_5xu4_main_span_strong_a[0].href;tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){event.preventDefault();Android.UrlProfile(this.getAttribute('lite_open_photo'));});}}}}}\n" +
                        "else{var tag_5xu4_main_jg=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jg _5qc3 _3rc4');if(tag_5xu4_main_jg.length==1){var tag_5xu4_main_span_strong=tag_5xu4_main_jg[0].getElementsByTagName('strong');if(tag_5xu4_main_span_strong.length>=1){var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');if(tag_5xu4_main_span_strong_a.length==1){if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){var url=tag_5xu4_main_span_strong_a[0].href;tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){event.preventDefault();Android.UrlProfile(this.getAttribute('lite_open_photo'));});}}}}}\n" +
                        "var tag_5xu4_main_jg=tag_5xu4_selected.getElementsByClassName('_52jd _52jb _52jg _5qc3');if(tag_5xu4_main_jg.length==1){var tag_5xu4_main_span_strong=tag_5xu4_main_jg[0].getElementsByTagName('strong');if(tag_5xu4_main_span_strong.length>=1){var tag_5xu4_main_span_strong_a=tag_5xu4_main_span_strong[0].getElementsByTagName('a');if(tag_5xu4_main_span_strong_a.length==1){if(!tag_5xu4_main_span_strong_a[0].hasAttribute(\"lite_open_photo\")){var url=tag_5xu4_main_span_strong_a[0].href;tag_5xu4_main_span_strong_a[0].setAttribute(\"lite_open_photo\",url);tag_5xu4_main_span_strong_a[0].setAttribute(\"href\",\"#\");tag_5xu4_main_span_strong_a[0].addEventListener('click',function(event){event.preventDefault();Android.UrlProfile(this.getAttribute('lite_open_photo'));});}}}}}}},400);");
                // Titles of one character or less are not reported.
                webView.loadUrl("javascript: setTimeout(function(){var title=document.title;if(title.length>1){Android.ShowTitle(title);}},100);");


                // Rescheduling sits inside the try, so an exception from any loadUrl above ends
                // the loop for good, since loggedIn stays true and it is never posted again.
                periodicHandler.postDelayed(this, 1000);

            } catch (Exception ex) {
                ex.printStackTrace();
            }


        }
    };

    /**
     * Runs every 100 ms for the life of the activity, hiding the top bar as each new page appears.
     */
    private final Runnable hideBarScript = new Runnable() {
        @Override
        public void run() {
            try {
                webView.loadUrl("javascript: setTimeout(function(){var topbar=document.querySelector('#header[data-sigil=\"MTopBlueBarHeader\"]');if(topbar!=null)\n" +
                        "topbar.style.display=\"none\";},10);");

                // The preference is read on every run, so a change to it takes effect on the next
                // cycle without reloading the page.
                if (PrefsUtils.getBoolean(context.getApplicationContext(), AppConstants.HIDE_PEOPLE_YOU_MAY_KNOW))
                    webView.loadUrl("javascript: setTimeout(function(){var elements=document.getElementsByClassName('_d2r');for(var i=0;i<elements.length;i++){elements[i].style.display=\"none\";}},400);");


                // As in periodicScript, an exception before this line stops the loop.
                hideBarHandler.postDelayed(this, 100);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    };

    private class PageViewClient extends WebViewClient {

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the web view from loading the URL itself; other-host links open
            // in WebviewActivity, and base-host links load here.
            return openOutsideLink(context, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {


            // Cookies are read for BASE_URL; getCookie returns null when there are none.
            String cookies = CookieManager.getInstance().getCookie(AppConstants.BASE_URL);

            if (cookies != null) {
                // A plain substring test: any cookie string containing c_user counts as signed in.
                if (cookies.contains("c_user")) {
                    // Without this guard, every finished page would post another periodicScript
                    // loop and multiply the injections.
                    if (loggedIn == false) {

                        loggedIn = true;
                        //INIT script when page finished
                        periodicHandler.post(periodicScript);

                    }
                }
            }


        }


        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // An error of the page itself, not of one of its images or scripts, replaces it with
            // the bundled error page; refresh loads homeUrl again.
            if (request.isForMainFrame()) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);


            // The same rule applies to HTTP status errors, such as a 404 for the page itself.
            if (request.isForMainFrame()) {
                webView.loadUrl("file:///android_asset/error.html");
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default handling cancels the request, so pages with certificate errors do not
            // load.
            super.onReceivedSslError(view, handler, error);

        }
    }

    private class WebChromeProgressClient extends WebChromeClient {


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            Log.d("onProgressChanged", "" + newProgress);

            // Above 80 the spinner is cleared 2 s later, also when a show posted at 80 or below
            // (after 1 s) is still pending. Example: progress 50 shows it, then 100 hides it.
            if (newProgress > 80) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                }, 2000);
            } else {
                // The check only skips posting while the spinner shows, so several values at 80 or
                // below can each post a show before the first of them runs.
                if (!swipeRefresh.isRefreshing()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            swipeRefresh.setRefreshing(true);
                        }
                    }, 1000);
                }
            }
        }


    }


}
