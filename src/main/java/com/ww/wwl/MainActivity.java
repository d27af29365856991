package com.ww.wwl;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import app.notifications.CallbackDispatcher;
import app.notifications.NotificationHelper;
import callbacks.SyncCallback;

import com.google.firebase.messaging.FirebaseMessaging;

import java.util.List;

/** Creates the channels, stores the FCM token, then syncs the topics with that token. */
public class MainActivity extends Activity implements SyncCallback {
    private static final String TAG = "MainActivity";
    public NotificationHelper notificationHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the token task failed and none was stored before, the sync below gets null and fails
        // with "FCM token is null".
        notificationHelper = NotificationHelper.getInstance(this);
        // Listeners run in the order added, so the token is stored before the sync reads it.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new CallbackDispatcher(this, 2))
                .addOnCompleteListener(task -> notificationHelper.syncTopicsWithToken(
                        notificationHelper.prefs.getString("fcm_token", null), this));
    }

    /**
     * Called on the sync's thread. Launcher and the tests wait for this tag's log line to know
     * that the sync ended.
     */
    @Override
    public void onSuccess(List<String> topics) {
        Log.i(TAG, "✅ Topics synced: " + topics);
    }

    @Override
    public void onFailure(String error) {
        Log.w(TAG, "⚠️ Topic sync failed: " + error);
    }
}
