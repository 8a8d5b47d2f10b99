/*
 * Polls for unread message threads and posts one notification for each new thread. checkTask runs
 * on the main-thread Handler, starts a worker thread for checkMessages and reschedules itself from
 * the Frequency preference. onCreate starts this loop, and onDestroy removes the pending run. The
 * id of the last thread announced is kept in preferences, so the same thread is not announced
 * twice, even across restarts.
 */
package com.example.gonymac.litefb.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.example.gonymac.litefb.GetNoti;
import com.example.gonymac.litefb.MainActivity;
import com.example.gonymac.litefb.util.AppConstants;
import com.example.gonymac.litefb.util.PrefsUtils;
import com.gdreamstudio.litefb.R;

import java.net.URI;

/**
 * Checks the messages jewel every Frequency interval, at least a minute apart, and posts a
 * notification for a new unread thread.
 */
public class NotificationsService extends Service {

    Handler handler = new Handler();

    private final Runnable checkTask = new Runnable() {
        @Override
        public void run() {
            // The fetch runs on a fresh thread each round, so the Handler's thread never waits on
            // the network.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkMessages();
                }
            }).start();
            int seconds = AppConstants.frequencySeconds(PrefsUtils.getString(getApplicationContext(), AppConstants.FREQUENCY));
            // The delay is read again each round, so a changed Frequency applies from the next
            // check. "15 minutes" gives 900 s, or 900000 ms, while the 0 returned for
            // "Immedietely" is raised to 60 s.
            handler.postDelayed(this, Math.max(60, seconds) * 1000L);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        handler.post(checkTask);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkTask);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Network I/O: runs off the main thread.
     */
    void checkMessages() {
        Context context = getApplicationContext();
        // Both the general notifications switch and the messages switch must be on.
        if (!PrefsUtils.getBoolean(context, AppConstants.NOTIFICATIONS) || !PrefsUtils.getBoolean(context, AppConstants.MESSAGES)) {
            return;
        }
        String[] thread;
        try {
            thread = GetNoti.fetchNotifications();
        } catch (RuntimeException e) {
            // No session cookie or no unread thread in the page.
            e.printStackTrace();
            return;
        }
        String id = thread[0];
        // An empty id means there is nothing to announce, and an id equal to the stored one has
        // already been announced.
        if (id.equals("") || id.equals(PrefsUtils.getString(context, AppConstants.LAST_MESS))) {
            return;
        }
        PrefsUtils.setString(context, AppConstants.LAST_MESS, id);

        Intent intent = new Intent(context, MainActivity.class);
        // thread[1] is a relative path taken from the page; resolving it against BASE_URL gives
        // MainActivity an absolute address.
        intent.putExtra("url", URI.create(AppConstants.BASE_URL).resolve(thread[1]).toString());
        // With request code 0 and FLAG_UPDATE_CURRENT, the newest thread's url replaces the extra
        // in any earlier pending intent. The notification id is the hash of the thread id, so
        // different threads get separate notifications.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_launcher_round)
                .setContentTitle(thread[2])
                .setContentText(thread[3])
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        if (PrefsUtils.getBoolean(context, AppConstants.VIBRATION)) {
            // Android vibration pattern: no delay, vibrate 300 ms, pause 200 ms, vibrate 300 ms.
            builder.setVibrate(new long[]{0, 300, 200, 300});
        }
        if (PrefsUtils.getBoolean(context, AppConstants.LED)) {
            builder.setLights(Color.BLUE, 1000, 1000);
        }
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(id.hashCode(), builder.build());
    }
}
