/*
 * Tests pruning, drop counting, clearing, topic scheduling and row grouping, each through
 * CallbackDispatcher built with a store-related target and a kind number. setUp stores three
 * events and sets the clock to 10 000 ms with a maximum age of 3 000 ms, so the events at 1 000
 * and 2 000 are too old and the one at 8 000 stays.
 */
package persistence;

import static org.junit.Assert.assertEquals;

import android.database.MatrixCursor;

import app.notifications.CallbackDispatcher;
import metrics.LogDropSummary;
import model.TopicName;
import scheduling.ExecutionContext;
import scheduling.Scheduler;
import scheduling.TaskHolder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogEventStoreTest {
    private final LogEventStore store = new LogEventStore(RuntimeEnvironment.getApplication());

    private void event(String topic, long timestampMs) {
        store.getDatabase().execSQL("INSERT INTO events (topic, timestamp_ms) VALUES (?, ?)", new Object[] {topic, timestampMs});
    }

    private LogDropSummary summary() {
        // Kind 4 reads the drop counts into a summary.
        return (LogDropSummary) new CallbackDispatcher(store, 4).dispatch();
    }

    @Before
    public void setUp() {
        event("news", 1_000);
        event("news", 8_000);
        event("sport", 2_000);
        store.clock = () -> 10_000;
        store.config.maxAgeMs = 3_000;
    }

    @Test
    public void deletesEventsOlderThanTheCutoffAndCountsThemDropped() {
        // Kind 5 prunes: news at 1 000 and sport at 2 000 go, news at 8 000 stays, so 2 rows are
        // deleted.
        assertEquals(2, new CallbackDispatcher(store, 5).dispatch());
        event("news", 500);
        assertEquals(1, new CallbackDispatcher(store, 5).dispatch());
        // The second prune adds to news's reason-1 count, giving news 2 and sport 1, a total of 3.
        assertEquals(Map.of("news", Map.of(1, 2L), "sport", Map.of(1, 1L)), summary().dropped());
        assertEquals(3, summary().total());
    }

    @Test
    public void clearsTheDroppedCounts() {
        new CallbackDispatcher(store, 5).dispatch();
        // Kind 3 with a TaskHolder clears the drop counts, so the total falls back to 0.
        new CallbackDispatcher(new TaskHolder(store), 3).dispatch();
        assertEquals(0, summary().total());
    }

    @Test
    public void schedulesEachTopicOnceKeepingAPendingUpload() {
        Scheduler scheduler = new Scheduler();
        scheduler.schedule(new TopicName("news"), 3, false);
        // Kind 0 with an ExecutionContext schedules each event topic: news keeps its pending
        // attempt 3 and sport gets 1.
        new CallbackDispatcher(new ExecutionContext(store, scheduler), 0).dispatch();
        assertEquals(Map.of(new TopicName("news"), 3, new TopicName("sport"), 1), scheduler.pending);
    }

    @Test
    public void groupsCursorRowsPerId() {
        MatrixCursor cursor = new MatrixCursor(new String[] {"id", "name", "value"});
        cursor.addRow(new Object[] {1L, "a", "x"});
        cursor.addRow(new Object[] {1L, "b", "y"});
        cursor.addRow(new Object[] {2L, "a", "x"});
        Map<Long, Set<LogEntry>> map = new HashMap<>();
        // Kind 9 groups the rows by the id column into sets of (name, value) entries.
        new CallbackDispatcher(map, 9).apply(cursor);
        assertEquals(Map.of(1L, Set.of(new LogEntry("a", "x"), new LogEntry("b", "y")), 2L, Set.of(new LogEntry("a", "x"))), map);
    }
}
