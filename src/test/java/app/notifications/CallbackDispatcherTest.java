/*
 * Checks CallbackDispatcher with each kind of target it is built with, where a target object and a
 * kind number decide which callback the dispatcher serves. The transport tests run a local HTTP
 * server that gunzips the request; the rest check forwarding to session, crash-report,
 * bottom-sheet, easing, content-commit and accessibility components. Robolectric lets Views and
 * framework classes run on the JVM.
 */
package app.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;

import backend.CctTransport;
import backend.TransportRequest;
import backend.TransportResponse;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomsheet.BottomSheetDragHandleView;
import com.google.android.material.search.SearchBar;
import com.google.android.material.textfield.DropdownMenuEndIconDelegate;
import com.google.firebase.crashlytics.internal.CrashlyticsNativeComponentDeferredProxy;
import com.google.firebase.crashlytics.internal.CrashlyticsRemoteConfigListener;
import com.google.firebase.crashlytics.internal.common.SessionReportingCoordinator;
import com.google.firebase.sessions.EventGDTLogger;
import com.google.firebase.sessions.SessionEvent;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallbackDispatcherTest {
    /**
     * A plain View shared by the content and touch tests; received and content keep what the
     * server and the listener saw.
     */
    private final View view = new View(RuntimeEnvironment.getApplication());
    private String received;
    private ContentInfoCompat content;

    private TransportResponse send(int status, String location, String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back from getAddress to build the
        // URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // The handler gunzips the body and appends the API-key header after a space, so a pass
            // needs gzipped JSON and the key header.
            received = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8)
                    + " " + exchange.getRequestHeaders().getFirst("X-Goog-Api-Key");
            if (location != null) {
                exchange.getResponseHeaders().set("Location", location);
            }
            // A length of -1 tells HttpServer that there is no response body, so the empty write
            // that follows sends nothing.
            exchange.sendResponseHeaders(status, body.isEmpty() ? -1 : body.length());
            exchange.getResponseBody().write(body.getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        server.start();
        try {
            URL url = new URL("http://localhost:" + server.getAddress().getPort() + "/log");
            // Kind 2 with a CctTransport makes the dispatcher send the request, with a 5000 ms
            // read timeout.
            return (TransportResponse) new CallbackDispatcher(new CctTransport(5000), 2)
                    .apply(new TransportRequest(url, "key", Map.of("event", "e1")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void postsGzippedJsonAndReadsTheWait() throws IOException {
        // The wait is sent as the string "5000" and comes back as 5000 ms.
        assertEquals(new TransportResponse(200, null, 5000), send(200, null, "{\"nextRequestWaitMillis\":\"5000\"}"));
        // The map body arrives as the JSON text {"event":"e1"}, followed by the key.
        assertEquals("{\"event\":\"e1\"} key", received);
    }

    @Test
    public void handsBackRedirectsOtherStatusesAndNoConnection() throws IOException {
        // A 302's Location header is handed back as the redirect instead of being followed.
        assertEquals("http://localhost/next", send(302, "http://localhost/next", "").redirect().toString());
        // A 503 keeps its status and gives a wait of 0, although the body names 9 ms.
        assertEquals(new TransportResponse(503, null, 0), send(503, null, "{\"nextRequestWaitMillis\":9}"));
        TransportRequest closed = new TransportRequest(new URL("http://localhost:1/"), null, Map.of());
        // Nothing listens on port 1, so the connection fails and comes back as status 500, not as
        // an exception.
        assertEquals(500, ((TransportResponse) new CallbackDispatcher(new CctTransport(1000), 2).apply(closed)).status());
    }

    @Test
    public void forwardsToTheComponentsItServes() {
        // Kind 0 with an EventGDTLogger encodes a SessionEvent as JSON bytes holding sessionId and
        // timestampUs.
        byte[] event = (byte[]) new CallbackDispatcher(new EventGDTLogger(), 0).apply(new SessionEvent("s1", 7));
        assertEquals("{\"sessionId\":\"s1\",\"timestampUs\":7}", new String(event, StandardCharsets.UTF_8));
        assertEquals(true, new CallbackDispatcher(new SessionReportingCoordinator(), 17).then(Tasks.forResult("report")));
        CountDownLatch latch = new CountDownLatch(1);
        // Kind 0 with a latch counts it down once the task completes.
        new CallbackDispatcher(latch, 0).then(Tasks.forResult(null));
        assertEquals(0, latch.getCount());
        CrashlyticsNativeComponentDeferredProxy proxy = new CrashlyticsNativeComponentDeferredProxy();
        // Kinds 15 and 0 pass the supplied value to the proxy's component and the listener's
        // remoteConfig, which are both checked below.
        new CallbackDispatcher(proxy, 15).handle(() -> "native");
        CrashlyticsRemoteConfigListener listener = new CrashlyticsRemoteConfigListener();
        new CallbackDispatcher(listener, 0).handle(() -> "config");
        assertEquals("native config", proxy.component + " " + listener.remoteConfig);
        BottomSheetDragHandleView handle = new BottomSheetDragHandleView(RuntimeEnvironment.getApplication());
        // perform returns true and toggles the handle from collapsed to expanded.
        assertTrue(new CallbackDispatcher(handle, 0).perform(handle, null) && handle.expanded);
    }

    @Test
    public void interpolatesWithTheNamedEasing() {
        // At 0.5 an accelerating curve is still below 0.5 and a decelerating one is already above
        // it.
        assertTrue(new CallbackDispatcher("accelerate", 0).getInterpolation(0.5f) < 0.5f);
        assertTrue(new CallbackDispatcher("decelerate", 0).getInterpolation(0.5f) > 0.5f);
    }

    @Test
    public void commitsContentToTheViewThatTakesIt() {
        Uri image = Uri.parse("content://images/1");
        InputContentInfoCompat info = new InputContentInfoCompat(image, new ClipDescription("img", new String[] {"image/png"}), Uri.parse("https://example.org/1"));
        // With no receive-content listener set and null options, the commit is refused.
        assertFalse(new CallbackDispatcher(view, 0).onCommitContent(info, 0, null));
        ViewCompat.setOnReceiveContentListener(view, new String[] {"image/*"}, (v, payload) -> {
            content = payload;
            return null;
        });
        Bundle opts = new Bundle();
        // Now the view accepts images, so the commit succeeds and the first clip item carries the
        // image URI.
        assertTrue(new CallbackDispatcher(view, 0).onCommitContent(info, 0, opts));
        assertEquals(image, content.getClip().getItemAt(0).getUri());
    }

    @Test
    public void touchExplorationSetsFocusAndImportance() {
        SearchBar searchBar = new SearchBar(RuntimeEnvironment.getApplication());
        // Kind 13 with a SearchBar makes it focusable in touch mode once touch exploration turns
        // on.
        new CallbackDispatcher(searchBar, 13).onTouchExplorationStateChanged(true);
        assertTrue(searchBar.isFocusableInTouchMode());
        DropdownMenuEndIconDelegate field = new DropdownMenuEndIconDelegate();
        field.autoCompleteTextView = new AutoCompleteTextView(RuntimeEnvironment.getApplication());
        field.endIconView = view;
        new CallbackDispatcher(field, 0).onTouchExplorationStateChanged(true);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, view.getImportantForAccessibility());
        // TYPE_NULL makes the field non-editable, after which its end icon is marked as not
        // important for accessibility.
        field.autoCompleteTextView.setInputType(InputType.TYPE_NULL);
        new CallbackDispatcher(field, 0).onTouchExplorationStateChanged(true);
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_NO, view.getImportantForAccessibility());
    }
}
