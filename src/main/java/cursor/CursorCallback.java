/*
 * Folds rows of (log_source, reason, events_dropped_count) into the given map, keyed by source and
 * then by reason, and returns the collector's summary of the filled map.
 */
package cursor;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

import metrics.LogDropCollector;
import persistence.LogEventHandler;
import persistence.LogEventStore;

/** Reads (log_source, reason, events_dropped_count) rows into map per source, then summarises them. */
public final class CursorCallback implements LogEventHandler {
    public final Map<String, Map<Integer, Long>> map;
    public final LogDropCollector collector;

    /**
     * The store and kind arguments are ignored, and the map is kept by reference, so rows are
     * added to whatever it already holds.
     */
    public CursorCallback(LogEventStore store, Map map, LogDropCollector collector, int kind) {
        this.map = map;
        this.collector = collector;
    }

    @Override
    public Object apply(Object o) {
        Cursor cursor = (Cursor) o;
        while (cursor.moveToNext()) {
            // Columns are read by position (0 source, 1 reason, 2 count); a repeated (source,
            // reason) pair keeps the last row's count.
            map.computeIfAbsent(cursor.getString(0), source -> new HashMap<>()).put(cursor.getInt(1), cursor.getLong(2));
        }
        return collector.build(map);
    }
}
