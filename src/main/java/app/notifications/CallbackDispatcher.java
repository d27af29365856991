/*
 * Bundles many unrelated callback interfaces into one class: each instance holds a target object
 * and an integer kind, and each interface method casts the target to the type that kind expects
 * and forwards to it. The callbacks cover topic subscription results, token storage, easing
 * curves, content committed by an input method, task continuations, HTTP upload of transport
 * requests, log-store maintenance, deferred Crashlytics components and accessibility changes. No
 * state is shared between instances; the pairing of kind and target type fixed at construction
 * decides which branch runs, and a mismatched pair fails with a ClassCastException at call time.
 */
package app.notifications;

import android.content.ClipData;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.core.state.Interpolator;
import androidx.constraintlayout.core.motion.utils.Easing;
import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.core.view.inputmethod.InputConnectionCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.RemoteConfigDeferredProxy;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.crashlytics.internal.common.Utils;
import com.google.firebase.encoders.EncodingException;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.ww.wwl.MainActivity;

import json.JsonReader;

import model.TopicName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import runtime.Dispatchable;
import backend.CctTransport;
import backend.TransportRequest;
import backend.TransportResponse;
import metrics.LogDropCollector;
import metrics.LogDropSummary;
import cursor.CursorCallback;
import scheduling.ExecutionContext;
import scheduling.TaskHolder;
import persistence.EventTopicsTask;
import persistence.LogEntry;
import persistence.LogEventHandler;
import persistence.LogEventStore;
import persistence.LogStoreTask;
import persistence.TimedTask;
import guard.Callback;
import logging.Logger;

public final class CallbackDispatcher
        implements OnCompleteListener,
        Interpolator,
        InputConnectionCompat.OnCommitContentListener,
        Callback,
        LogEventHandler,
        AccessibilityViewCommand,
        AccessibilityManagerCompat.TouchExplorationStateChangeListener,
        Deferred.DeferredHandler,
        Continuation,
        Dispatchable{

    /**
     * Selects the branch inside whichever interface method is called; methods with no switch, such
     * as perform, ignore it.
     */
    public final int kind;
    /**
     * Receiver of the forwarded call, typed by kind: a topic string, an activity, a view, a store,
     * a transport or a latch, among others.
     */
    public final Object target;

    public CallbackDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object dispatch() {
        // Kinds 3, 4 and 5 and the default branch run store maintenance; any other kind falls into
        // the default, which needs an ExecutionContext target.
        switch (kind) {
            case 3: {
                LogEventStore logEventStore = ((TaskHolder) target).store;
                // Hands the store a new task built with mode 0 and returns null, so the caller
                // receives no value from this branch.
                logEventStore.execute(new LogStoreTask(logEventStore, 0));
                return null;
            }
            case 4: {
                LogEventStore logEventStore = (LogEventStore) target;
                final LogDropCollector logDropCollector = new LogDropCollector(0);
                final HashMap hashMap = new HashMap();
                SQLiteDatabase database = logEventStore.getDatabase();
                // The read runs inside a transaction so that the drop counts come from one
                // consistent snapshot; endTransaction in the finally block closes it even if the
                // query or the callback throws.
                database.beginTransaction();
                try {
                    // The cursor callback collects rows into the shared map and the collector, and
                    // its result is returned as the summary once the transaction has been marked
                    // successful.
                    LogDropSummary logDropSummary = (LogDropSummary) LogEventStore.readCursor(
                            database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped", new String[0]),
                            new CursorCallback(logEventStore, hashMap, logDropCollector, 4));
                    database.setTransactionSuccessful();
                    return logDropSummary;
                } finally {
                    database.endTransaction();
                }
            }
            case 5: {
                LogEventStore logEventStore = (LogEventStore) target;
                // Cutoff is now minus the configured maximum age; for example, a clock at
                // 1,000,000 ms with maxAgeMs 600,000 gives 400,000, and the timed task receives
                // that value.
                long timeMs = logEventStore.clock.getTime() - logEventStore.config.maxAgeMs;
                return logEventStore.execute(new TimedTask(logEventStore, timeMs));
            }
            default: {
                ExecutionContext context = (ExecutionContext) target;
                LogEventStore logEventStore = context.store;
                // Each topic the store reports is scheduled again with arguments 1 and false, one
                // schedule call per topic.
                for (TopicName topic : (Iterable<TopicName>) logEventStore.execute(new EventTopicsTask(14))) {
                    context.scheduler.schedule(topic, 1, false);
                }
                return null;
            }
        }

    }

    @Override public void onComplete(Task task) {
        switch (kind){
            // Kinds 0 and 1 only log failures; a successful subscribe or unsubscribe produces no
            // output.
            case 0:
                String topic = (String) target;
                if (!task.isSuccessful()) {
                    Log.w("NotificationHelper", "❌ Failed to subscribe: " + topic, task.getException());
                }
                break;
            case 1:
                String unsubscribed = (String) target;
                if (!task.isSuccessful()) {
                    Log.w("NotificationHelper", "❌ Failed to unsubscribe: " + unsubscribed, task.getException());
                }
                break;
            default:
                MainActivity activity = (MainActivity) target;
                // The token is stored only when the task succeeded with a non-null result; a
                // failure leaves any earlier saved token in place.
                if (task.isSuccessful() && task.getResult() != null) {
                    NotificationHelper helper = activity.notificationHelper;
                    String token = (String) task.getResult();
                    SharedPreferences.Editor editor = helper.prefs.edit();
                    editor.putString("fcm_token", token);
                    // apply writes to disk asynchronously, so a read straight after this call sees
                    // the new value in memory before it is persisted.
                    editor.apply();
                }
                break;

        }
    }

    @Override
    public float getInterpolation(float v) {
        // The target is an easing description string, which is parsed into a fresh interpolator on
        // every call.
        return (float) Easing.getInterpolator((String) target).get(v);
    }

    @Override
    public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
        // The committed content goes to the view's receive-content listener; true when it took it.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                // Read access to the content URI must be granted before the view can open it; if
                // the grant throws, the commit is refused rather than passed on without access.
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                return false;
            }
        }
        ClipData clip = new ClipData(inputContentInfo.getDescription(), new ClipData.Item(inputContentInfo.getContentUri()));
        ContentInfoCompat payload = new ContentInfoCompat.Builder(clip, ContentInfoCompat.SOURCE_INPUT_METHOD)
                .setLinkUri(inputContentInfo.getLinkUri()).setExtras(opts).build();
        // performReceiveContent returns whatever part of the payload was not consumed, so null
        // means the view took all of it.
        return ViewCompat.performReceiveContent((View) target, payload) == null;
    }


    @Override
    public Object then(Task task) {
        switch (kind) {
            case 17:
                return ((SessionReportingCoordinator) target).onReportSendComplete(task);
            default:
                // Every kind except 17 treats the target as a latch and passes it to the
                // count-down helper together with the finished task.
                return Utils.countDown((CountDownLatch) target, task);
        }

    }

    @Override
    public Object apply(Object o) {
        try {
            switch (kind) {
                case 2: {
                    CctTransport backend = (CctTransport) target;
                    TransportRequest in = (TransportRequest) o;
                    // Kind 2 posts one transport request and turns every outcome into a
                    // TransportResponse of status, redirect URL and wait time.
                    HttpURLConnection conn = (HttpURLConnection) in.url.openConnection();

                    conn.setConnectTimeout(30000);
                    conn.setReadTimeout(backend.readTimeout);
                    conn.setDoOutput(true);
                    // Redirects are not followed automatically; a 301, 302 or 307 is returned to
                    // the caller together with its Location URL instead.
                    conn.setInstanceFollowRedirects(false);
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
                    conn.setRequestProperty("Content-Encoding", "gzip");
                    conn.setRequestProperty("Content-Type", "application/json");
                    conn.setRequestProperty("Accept-Encoding", "gzip");

                    String apiKey = in.apiKey;
                    if (apiKey != null) {
                        conn.setRequestProperty("X-Goog-Api-Key", apiKey);
                    }

                    try {
                        try (OutputStream os = conn.getOutputStream();
                             OutputStream gzip = new GZIPOutputStream(os)) {
                            // The body is encoded through a gzip stream to match the
                            // Content-Encoding header; closing the streams finishes the gzip
                            // trailer before the response is read.
                            backend.encoder.encode(in.body, new BufferedWriter(new OutputStreamWriter(gzip)));
                        }
                    } catch (ConnectException | UnknownHostException e) {
                        Logger.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
                        return new TransportResponse(500, null, 0L);
                    } catch (EncodingException | IOException e) {
                        Logger.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
                        return new TransportResponse(400, null, 0L);
                    }

                    int status = conn.getResponseCode();
                    Logger.debug(
                            "CctTransportBackend", "Content-Type: %s", conn.getHeaderField("Content-Type"));
                    Logger.debug(
                            "CctTransportBackend",
                            "Content-Encoding: %s",
                            conn.getHeaderField("Content-Encoding"));

                    if (status == 302 || status == 301 || status == 307) {
                        return new TransportResponse(status, new URL(conn.getHeaderField("Location")), 0L);
                    }

                    // Any status other than 200 and the three redirects returns only the status,
                    // with no body read and a wait time of 0.
                    if (status != 200) {
                        return new TransportResponse(status, null, 0L);
                    }

                    try (InputStream is = conn.getInputStream();
                         InputStream maybeGzipStream =
                                 "gzip".equals(conn.getHeaderField("Content-Encoding"))
                                         ? new GZIPInputStream(is)
                                         : is;
                         BufferedReader reader =
                                 new BufferedReader(new InputStreamReader(maybeGzipStream))) {
                        // The parsed JSON body supplies only the next-request wait, which is
                        // passed back with status 200.
                        long nextRequestWaitMillis = JsonReader.parse(reader).nextRequestWaitMillis;
                        return new TransportResponse(status, null, nextRequestWaitMillis);
                    }
                }
                case 9: {
                    Map map = (Map) target;
                    Cursor cursor = (Cursor) o;
                    // Groups the cursor rows by the long in column 0; rows (7, a, b) and (7, c, d)
                    // leave the map with key 7 holding a set of two entries built from columns 1
                    // and 2.
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        // The map key is the boxed Long, so lookups must also use Long keys to
                        // find these sets.
                        Set set = (Set) map.get(id);
                        if (set == null) {
                            set = new HashSet<>();
                            map.put(id, set);
                        }
                        set.add(new LogEntry(cursor.getString(1), cursor.getString(2)));
                    }
                    return null;
                }
                default:
                    // Any kind other than 2 and 9 encodes a session event with the target logger.
                    return ((EventGDTLogger) target).encode((SessionEvent) o);
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as IOException or a malformed Location URL leave apply
            // unchanged in type, because apply cannot declare them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void handle(Provider provider) {
        switch (kind){
            case 15:
                ((CrashlyticsNativeComponentDeferredProxy) target).onAvailable(provider);
                break;
            default:
                // Any kind other than 15 registers the target listener with the remote-config
                // proxy once the provider is available.
                RemoteConfigDeferredProxy.register((CrashlyticsRemoteConfigListener) target, provider);
                break;
        }

    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        switch (kind){
            case 13:
                SearchBar searchBar = (SearchBar) target;
                // A search bar becomes focusable in touch mode only while touch exploration is on.
                searchBar.setFocusableInTouchMode(enabled);
                break;
            default:
                DropdownMenuEndIconDelegate endIconDelegate = (DropdownMenuEndIconDelegate) target;
                TextView textView = endIconDelegate.autoCompleteTextView;
                if (textView != null) {
                    // Only a non-editable dropdown is affected: while touch exploration is on, its
                    // end icon is hidden from accessibility, and it becomes important again when
                    // exploration turns off.
                    if (textView.getInputType() == InputType.TYPE_NULL) {
                        int importantForAccessibility = enabled
                                ? ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO : ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES;
                        ViewCompat.setImportantForAccessibility(endIconDelegate.endIconView, importantForAccessibility);
                    }
                }
                break;
        }
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        BottomSheetDragHandleView bottomSheetDragHandle = (BottomSheetDragHandleView) target;
        // Runs for every kind and reports whether the drag handle could expand or collapse its
        // sheet.
        return bottomSheetDragHandle.expandOrCollapseBottomSheetIfPossible();
    }

    // Rethrows checked exceptions that apply(Object) cannot declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to T lets the original throwable escape unwrapped, and the declared
        // return type lets callers write throw so that every path of apply ends there.
        throw (T) thrown;
    }
}
