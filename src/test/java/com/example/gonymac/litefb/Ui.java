package com.example.gonymac.litefb;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helpers: finds views by their text, records what WebViews load, and serves bodies from a
 * local HTTP server.
 */
public class Ui {

    /** With @Config(shadows = Ui.Loads.class), every URL any WebView loads, in order. */
    @Implements(WebView.class)
    public static class Loads extends ShadowWebView {
        public static final List<String> urls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            urls.add(url);
            super.loadUrl(url);
        }

        /** The last page loaded, scripts left out. */
        public static String page() {
            for (int i = urls.size() - 1; i >= 0; i--) {
                if (!urls.get(i).startsWith("javascript:")) {
                    return urls.get(i);
                }
            }
            return null;
        }

        public static int scripts(String part) {
            int count = 0;
            for (String url : urls) {
                count += url.startsWith("javascript:") && url.contains(part) ? 1 : 0;
            }
            return count;
        }
    }

    /** The first visible TextView (or Button) under root whose text is exactly text, else null. */
    public static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void click(View root, String text) {
        TextView view = find(root, text);
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\"");
        }
        view.performClick();
    }

    /** Calls the listener that a pull on the layout calls. */
    public static void pullToRefresh(SwipeRefreshLayout layout) {
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(layout, "mListener")).onRefresh();
    }

    /** Waits up to 5 s for background work, running what it posts to the main thread. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Serves, at every path, the body that answer gives for a request's headers; returns the base URL. */
    public static String serve(final String contentType, final Function<Headers, byte[]> answer) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.apply(exchange.getRequestHeaders());
            exchange.getResponseHeaders().add("Content-Type", contentType);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }
}
