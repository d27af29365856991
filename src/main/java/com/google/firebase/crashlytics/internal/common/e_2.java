package com.google.firebase.crashlytics.internal.common;

import android.util.Log;

import app.notifications.NotificationHelper;
import callbacks.SyncCallback;
import com.ww.wwl.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topic sync: posts the token to the backend, subscribes the topics it answers with, drops the
 * ones stored before, and stores the new list under "topics".
 */
public final class e_2 implements Runnable {
    public final Object helper;
    public final String token;
    public final SyncCallback callback;

    // kind 2 is the only sync there is.
    public e_2(Object helper, String token, SyncCallback callback, int kind) {
        this.helper = helper;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        NotificationHelper h = (NotificationHelper) helper;
        try {
            String body = new JSONObject().put("token", token).toString();
            String response = h.httpClient.post(
                    h.appContext.getString(R.string.topic_sync_url), NotificationHelper.jsonMediaType, body);
            ArrayList<String> topics = NotificationHelper.parseTopics(h, new JSONArray(response));
            ArrayList<String> stored = NotificationHelper.parseTopics(h, new JSONArray(h.prefs.getString("topics", "[]")));
            NotificationHelper.updateTopics(h, topics, stored);
            h.prefs.edit().putString("topics", new JSONArray(topics).toString()).apply();
            if (callback != null) {
                callback.onSuccess(topics);
            }
        } catch (Exception e) {
            Log.e("NotificationHelper", "❌ Topic sync failed", e);
            if (callback != null) {
                callback.onFailure(e.toString());
            }
        }
    }
}
