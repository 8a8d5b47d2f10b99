package com.example.gonymac.litefb;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;

import com.example.gonymac.litefb.service.NotificationsService;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class NotificationsServiceTest {

    private final String jewelUrl = AppConstants.MESSAGES_JEWEL_URL;
    private final AtomicInteger hits = new AtomicInteger();
    private Application app;
    private NotificationManager manager;

    @Before
    public void serveJewel() throws Exception {
        GetNotiTest.serveJewel(hits);
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void restore() {
        AppConstants.MESSAGES_JEWEL_URL = jewelUrl;
    }

    private Notification awaitNotification() throws InterruptedException {
        Ui.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private static void check(NotificationsService service) throws Exception {
        Method check = NotificationsService.class.getDeclaredMethod("checkMessages");
        check.setAccessible(true); // package-private, in another package
        check.invoke(service);
    }

    @Test
    public void startedByMainActivity() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(NotificationsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void newUnreadThreadIsNotifiedOnce() throws Exception {
        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
        Notification n = awaitNotification();
        assertEquals("Alice", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("See you", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("https://m.facebook.com/messages/read/?tid=7", open.getStringExtra("url"));
        assertTrue(n.vibrate != null);
        assertEquals(Color.BLUE, n.ledARGB);
        assertEquals("42", PrefsUtils.getString(app, AppConstants.LAST_MESS));
        // The next check waits the default Frequency, 15 minutes.
        assertEquals(SystemClock.uptimeMillis() + 900_000, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis());

        check(service);
        assertEquals(List.of(n), shadowOf(manager).getAllNotifications());
        assertEquals(2, hits.get());
    }

    @Test
    public void honoursPrefs() throws Exception {
        PrefsUtils.setBoolean(app, AppConstants.VIBRATION, false);
        PrefsUtils.setBoolean(app, AppConstants.LED, false);
        NotificationsService service = Robolectric.buildService(NotificationsService.class).create().get();
        Notification n = awaitNotification();
        assertNull(n.vibrate);
        assertEquals(0, n.ledARGB);

        manager.cancelAll();
        PrefsUtils.setString(app, AppConstants.LAST_MESS, "");
        PrefsUtils.setBoolean(app, AppConstants.NOTIFICATIONS, false);
        check(service);
        PrefsUtils.setBoolean(app, AppConstants.NOTIFICATIONS, true);
        PrefsUtils.setBoolean(app, AppConstants.MESSAGES, false);
        check(service);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    @Test
    public void checksAgainAfterAtLeastAMinute() throws Exception {
        PrefsUtils.setString(app, AppConstants.FREQUENCY, "Immedietely");
        Robolectric.buildService(NotificationsService.class).create();
        assertEquals(SystemClock.uptimeMillis() + 60_000, shadowOf(getMainLooper()).getNextScheduledTaskTime().toMillis());
        awaitNotification();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        Ui.waitFor(() -> hits.get() >= 2);
        assertEquals(2, hits.get());
    }
}
