/*
 * Tests NotificationHelper on Robolectric: its three channels, the shared instance, topic sync
 * with a local backend, topic parsing, refused subscriptions and token storage. Each test starts
 * with a new helper and an empty set of subscribed topics.
 */
package app.notifications;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import callbacks.SyncCallback;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.ww.wwl.MainActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import topicsync.TopicBackend;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final FirebaseMessaging messaging = FirebaseMessaging.getInstance();
    private NotificationHelper helper;

    @Before
    public void setUp() {
        // Clearing the singleton makes getInstance build a new helper, so no test reuses another
        // test's helper.
        NotificationHelper.instance = null;
        messaging.topics.clear();
        helper = NotificationHelper.getInstance(app);
    }

    /**
     * Blocks until the sync reports back, returning the topic list on success or the error text on
     * failure; ten seconds bound a hung sync.
     */
    private Object sync(String token) throws Exception {
        CompletableFuture<Object> result = new CompletableFuture<>();
        helper.syncTopicsWithToken(token, new SyncCallback() {
            public void onSuccess(List<String> topics) {
                result.complete(topics);
            }

            public void onFailure(String error) {
                result.complete(error);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void createsTheThreeChannels() {
        // Building the helper in setUp is enough to register the channels.
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, manager.getNotificationChannel("news").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("breaking").getImportance());
        assertEquals(NotificationManager.IMPORTANCE_LOW, manager.getNotificationChannel("silent").getImportance());
    }

    @Test
    public void sharesOneHelper() {
        assertSame(helper, NotificationHelper.getInstance(app));
    }

    @Test
    public void startStoresTokenAndSyncsBackendTopics() throws Exception {
        // TopicBackend answers with the list news, breaking on port 8765.
        HttpServer server = TopicBackend.start(8765, List.of("news", "breaking"));
        try {
            // A stored and subscribed topic "old" checks that the sync unsubscribes topics the
            // backend no longer returns.
            helper.prefs.edit().putString("topics", "[\"old\"]").apply();
            messaging.topics.add("old");
            Robolectric.setupActivity(MainActivity.class);
            // Polls every 100 ms, for up to 10 s, until MainActivity logs the sync result.
            for (int i = 0; i < 100 && ShadowLog.getLogsForTag("MainActivity").isEmpty(); i++) {
                Thread.sleep(100);
            }
            // Runs whatever the main looper still has queued before the checks.
            shadowOf(getMainLooper()).idle();
            assertEquals(Set.of("news", "breaking"), messaging.topics);
            // The new list is stored as a JSON array in the order the backend sent.
            assertEquals("[\"news\",\"breaking\"]", helper.prefs.getString("topics", null));
            // The token stored under fcm_token must equal the one messaging hands out.
            assertEquals(messaging.getToken().getResult(), helper.prefs.getString("fcm_token", null));
            assertEquals(List.of("news", "breaking"), sync("token"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void syncFailsWithoutTokenOrBackend() throws Exception {
        // Null and empty tokens both fail with the same message.
        assertEquals("FCM token is null", sync(null));
        assertEquals("FCM token is null", sync(""));
        // With no backend listening, the failure text names ConnectException.
        assertTrue(sync("token").toString().contains("ConnectException"));
    }

    @Test
    public void parseTopicsSkipsNullAndEmpty() throws Exception {
        // A null array gives an empty list, and empty strings are skipped while the order is kept.
        assertTrue(NotificationHelper.parseTopics(helper, null).isEmpty());
        assertEquals(List.of("a", "b"), NotificationHelper.parseTopics(helper, new JSONArray("[\"a\",\"\",\"b\"]")));
    }

    @Test
    public void updateTopicsLogsARefusedTopicAndGoesOn() {
        messaging.topics.add("old");
        // The topic with a space is refused by subscribe; the error is logged, news is still
        // subscribed and old is dropped.
        NotificationHelper.updateTopics(helper, new ArrayList<>(List.of("bad topic", "news")), new ArrayList<>(List.of("old")));
        shadowOf(getMainLooper()).idle();
        assertEquals(Set.of("news"), messaging.topics);
        assertTrue(ShadowLog.getLogsForTag("NotificationHelper").stream().anyMatch(log -> log.msg.contains("subscribe: bad topic")));
    }

    @Test
    public void failedTokenTaskKeepsTheStoredToken() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        activity.notificationHelper = helper;
        // Kind 2 with MainActivity stores a successful token, and the failed task after it leaves
        // "first" in place.
        new CallbackDispatcher(activity, 2).onComplete(Tasks.forResult("first"));
        new CallbackDispatcher(activity, 2).onComplete(Tasks.forException(new IOException("offline")));
        assertEquals("first", helper.prefs.getString("fcm_token", null));
    }
}
