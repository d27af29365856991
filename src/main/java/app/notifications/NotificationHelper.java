/*
 * Sets up notification support for the app: a single lazily created instance holds the application
 * context, a private preferences file and an HTTP client, and registers three notification
 * channels on creation. Topic sync needs a non-empty messaging token and then runs on its own
 * thread. The static helpers parse topic lists from JSON and subscribe to or unsubscribe from
 * topics, reporting only failures through CallbackDispatcher listeners.
 */
package app.notifications;

import http.MediaType;
import http.ClientBuilder;
import http.HttpClient;

import httputil.TimeUnits;

import callbacks.SyncCallback;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;
import com.ww.wwl.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public final class NotificationHelper {
    private static final String TAG = "NotificationHelper";
    /**
     * Written only inside the synchronized getInstance, so callers should obtain the helper
     * through that method rather than read this field before it is set.
     */
    public static NotificationHelper instance;
    public final Context appContext;
    public final SharedPreferences prefs;
    public static final MediaType jsonMediaType = MediaTypes.parse("application/json; charset=utf-8");
    public final HttpClient httpClient;

    public NotificationHelper(Context context) {
        ClientBuilder builder = new ClientBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        // All three timeouts are derived from the same seconds unit, so they are always equal.
        builder.connectTimeout = TimeUnits.timeoutMillis(unit);
        builder.readTimeout = TimeUnits.timeoutMillis(unit);
        builder.writeTimeout = TimeUnits.timeoutMillis(unit);
        this.httpClient = new HttpClient(builder);
        // The application context is kept instead of the passed context so that the long-lived
        // singleton does not hold on to an activity.
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences("notification_prefs", Context.MODE_PRIVATE);
        createChannels();
    }

    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored
            // once the instance exists.
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    public final void createChannels() {
        NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a notification manager no channels are created, and the constructor still
        // completes.
        if (manager == null) {
            Log.e(TAG, "NotificationManager is null");
            return;
        }

        // Registering a channel whose id already exists does not create a duplicate; repeated
        // calls update its name and description instead.
        NotificationChannel news = new NotificationChannel(
                appContext.getString(R.string.notification_channel_id_news),
                appContext.getString(R.string.notification_channel_name_news),
                NotificationManager.IMPORTANCE_DEFAULT
        );
        news.setDescription(appContext.getString(R.string.notification_channel_desc_news));
        news.enableVibration(true);
        news.enableLights(true);
        manager.createNotificationChannel(news);

        NotificationChannel breaking = new NotificationChannel(
                appContext.getString(R.string.notification_channel_id_breaking),
                appContext.getString(R.string.notification_channel_name_breaking),
                NotificationManager.IMPORTANCE_HIGH
        );
        breaking.setDescription(appContext.getString(R.string.notification_channel_desc_breaking));
        breaking.enableVibration(true);
        breaking.enableLights(true);
        manager.createNotificationChannel(breaking);

        // The silent channel uses low importance and has vibration turned off, and unlike the
        // other two channels it leaves lights unset.
        NotificationChannel silent = new NotificationChannel(
                appContext.getString(R.string.notification_channel_id_silent),
                appContext.getString(R.string.notification_channel_name_silent),
                NotificationManager.IMPORTANCE_LOW
        );
        silent.setDescription(appContext.getString(R.string.notification_channel_desc_silent));
        silent.enableVibration(false);
        manager.createNotificationChannel(silent);
    }

    public final void syncTopicsWithToken(String fcmToken, SyncCallback callback) {
        // A null or empty token fails at once on the calling thread and never starts the
        // background sync.
        if (fcmToken == null || fcmToken.isEmpty()) {
            Log.w(TAG, "⚠️ Cannot sync topics: FCM token is null");
            if (callback != null) {
                callback.onFailure("FCM token is null");
            }
            return;
        }
        // The sync runs on a new plain thread, so any callback it makes arrives off the calling
        // thread.
        Thread thread = new Thread(new TopicSyncTask(this, fcmToken, callback, 2));
        thread.start();
    }

    public static void subscribeTopic(final String topic) {
        FirebaseMessaging.getInstance()
                .subscribeToTopic(topic)
                .addOnCompleteListener(new CallbackDispatcher(topic,0));
    }

    public static ArrayList<String> parseTopics(NotificationHelper helper, JSONArray array) {
        ArrayList<String> topics = new ArrayList<>();
        if (array != null) {
            for (int index = 0; index < array.length(); ++index) {
                try {
                    String topic = array.getString(index);
                    // Null and empty entries are dropped, and an entry that fails to read is
                    // logged and skipped, so one bad element does not stop the rest; a null array
                    // yields an empty list.
                    if (topic != null && !topic.isEmpty()) {
                        topics.add(topic);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "⚠️ Error parsing topic at index " + index, e);
                }
            }
        }

        return topics;
    }

    public static void updateTopics(NotificationHelper helper, ArrayList<String> newTopics, ArrayList<String> oldTopics) {

        // All unsubscribe requests are issued before any subscribe, so a topic present in both
        // lists is sent an unsubscribe followed by a subscribe.
        for (String topic : oldTopics) {
            FirebaseMessaging.getInstance()
                    .unsubscribeFromTopic(topic)
                    .addOnCompleteListener(new CallbackDispatcher(topic, 1));
        }

        for (String topic : newTopics) {
            subscribeTopic(topic);
        }
    }
}
