package app.notifications;

import android.util.Log;

import callbacks.SyncCallback;
import com.ww.wwl.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The topic sync: posts the token to the backend, subscribes the topics it answers with, drops the
 * ones stored before, and stores the new list under "topics".
 */
public final class TopicSyncTask implements Runnable {
    public final NotificationHelper helper;
    public final String token;
    public final SyncCallback callback;

    // kind 2 is the only sync there is.
    public TopicSyncTask(NotificationHelper helper, String token, SyncCallback callback, int kind) {
        this.helper = helper;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            String body = new JSONObject().put("token", token).toString();
            String response = helper.httpClient.post(
                    helper.appContext.getString(R.string.topic_sync_url), NotificationHelper.jsonMediaType, body);
            // The response must be a JSON array; anything else throws and ends in onFailure.
            ArrayList<String> topics = NotificationHelper.parseTopics(helper, new JSONArray(response));
            // With nothing stored yet, "[]" gives an empty list, so the first sync unsubscribes
            // nothing.
            ArrayList<String> stored = NotificationHelper.parseTopics(helper, new JSONArray(helper.prefs.getString("topics", "[]")));
            NotificationHelper.updateTopics(helper, topics, stored);
            // Written only after updateTopics returns, so a failed sync keeps the old list for the
            // next one to drop.
            helper.prefs.edit().putString("topics", new JSONArray(topics).toString()).apply();
            if (callback != null) {
                callback.onSuccess(topics);
            }
        } catch (Exception e) {
            // HTTP errors, bad JSON and a missing token all end here, and the callback gets
            // e.toString().
            Log.e("NotificationHelper", "❌ Topic sync failed", e);
            if (callback != null) {
                callback.onFailure(e.toString());
            }
        }
    }
}
