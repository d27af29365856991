/*
 * Prints what a start leaves behind: each notification channel with its name and importance, the
 * stored token and topics, and the subscribed set. It waits for the sync the same way the helper
 * test does, for up to 30 s.
 */
package com.ww.wwl;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start: runs MainActivity on Robolectric against the backend that the README starts. */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws InterruptedException {
        // Sends log output to stdout so the run's log lines show up next to the printed results.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The sync ends with MainActivity logging its result.
        for (int i = 0; i < 300 && ShadowLog.getLogsForTag("MainActivity").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // Runs the main looper's queued work so that it finishes before the state is printed.
        shadowOf(getMainLooper()).idle();
        for (NotificationChannel channel : activity.getSystemService(NotificationManager.class).getNotificationChannels()) {
            System.out.println("Channel " + channel.getId() + " \"" + channel.getName() + "\" importance " + channel.getImportance());
        }
        System.out.println("Stored fcm_token " + activity.notificationHelper.prefs.getString("fcm_token", null));
        System.out.println("Stored topics " + activity.notificationHelper.prefs.getString("topics", null));
        System.out.println("Subscribed " + FirebaseMessaging.getInstance().topics);
    }
}
