/*
 * Runs the GetNoti activity against a local server that returns a fixed messages-jewel response,
 * then checks what it logs under the "JSwA" tag about the newest unread thread.
 * NotificationsServiceTest also uses the JEWEL bytes and serveJewel. serveJewel overwrites a
 * static URL field, so restore puts back the value captured before each test.
 */
package com.example.gonymac.litefb;

import static org.junit.Assert.assertEquals;

import android.webkit.CookieManager;

import com.example.gonymac.litefb.util.AppConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GetNotiTest {

    /** A messages jewel response: newest unread thread 42 from Alice. Also used by NotificationsServiceTest. */
    static final byte[] JEWEL = ("for (;;);{\"actions\":[{\"html\":\""
            + "\\u003Cul>\\u003Cli class=\\\"aclb\\\" id=\\\"msg_other_user_fbid_42thread_fbid_7\\\">"
            + "\\u003Ca href=\\\"/messages/read/?tid=7\\\">"
            + "\\u003Cspan class=\\\"thread-title\\\">Alice\\u003Cimg src=\\\"x.png\\\">\\u003C/span>\\u003C/a>"
            + "\\u003Cspan class=\\\"snippet\\\">See you\\u003C/span>\\u003C/li>"
            + "\\u003Cli class=\\\"aclb\\\" id=\\\"msg_other_user_fbid_9thread_fbid_8\\\">\\u003C/li>\\u003C/ul>"
            + "\"}]}").getBytes(StandardCharsets.UTF_8);

    /**
     * Points the jewel URL at a local server that counts requests and answers with JEWEL only
     * when c_user=42 comes as a cookie of its own. Also used by NotificationsServiceTest.
     */
    static void serveJewel(AtomicInteger hits) throws Exception {
        // The static URL becomes the local server's address plus "/jewel", so any code reading it
        // during the test talks to that server.
        AppConstants.MESSAGES_JEWEL_URL = Ui.serve("text/html", headers -> {
            hits.incrementAndGet();
            String cookie = headers.getFirst("Cookie");
            // The Cookie header is split on "; ", so c_user=42 matches only as a whole cookie and
            // not inside another cookie's value. Any other request gets an empty body.
            return cookie != null && Arrays.asList(cookie.split("; ")).contains("c_user=42") ? JEWEL : new byte[0];
        }) + "/jewel";
        // Two cookies are set for the site, so the request carries a header with several cookies,
        // which is what the split above has to handle.
        CookieManager.getInstance().setCookie("https://m.facebook.com", "c_user=42");
        CookieManager.getInstance().setCookie("https://m.facebook.com", "xs=abc");
    }

    /**
     * Captured when the test instance is built, before serveJewel changes the field, so restore
     * can undo the change.
     */
    private final String jewelUrl = AppConstants.MESSAGES_JEWEL_URL;

    @After
    public void restore() {
        AppConstants.MESSAGES_JEWEL_URL = jewelUrl;
    }

    @Test
    public void logsNewestUnreadThread() throws Exception {
        serveJewel(new AtomicInteger());
        Robolectric.buildActivity(GetNoti.class).setup();
        // The activity fetches in the background, so the test waits for six log lines. The first
        // two are not checked, and the last four carry the thread id, link, name and snippet.
        Ui.waitFor(() -> ShadowLog.getLogsForTag("JSwA").size() >= 6);
        List<String> logs = ShadowLog.getLogsForTag("JSwA").stream().map(item -> item.msg).collect(Collectors.toList());
        assertEquals(List.of("liFristNoRead_id:42", "liFristNoRead_link:/messages/read/?tid=7",
                "liFristNoRead_Name:Alice", "liFristNoRead_Mess:See you"), logs.subList(2, logs.size()));
    }
}
