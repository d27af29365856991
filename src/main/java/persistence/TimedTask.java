package persistence;

import android.database.sqlite.SQLiteDatabase;

/**
 * Deletes the events older than the cutoff, counting them as dropped for their topic with reason
 * 1 (too old), and returns how many it deleted.
 */
public final class TimedTask implements LogEventHandler {
    public final long cutoffMs;

    public TimedTask(LogEventStore store, long cutoffMs) {
        this.cutoffMs = cutoffMs;
    }

    @Override
    public Object apply(Object o) {
        SQLiteDatabase db = (SQLiteDatabase) o;
        // This must run before the delete below, which removes the rows being counted. excluded
        // adds onto an existing (topic, 1) count instead of failing on the key.
        db.execSQL("INSERT INTO log_event_dropped SELECT topic, 1, COUNT(*) FROM events WHERE timestamp_ms < ?"
                + " GROUP BY topic ON CONFLICT (log_source, reason)"
                + " DO UPDATE SET events_dropped_count = events_dropped_count + excluded.events_dropped_count",
                new Object[] {cutoffMs});
        // It uses the same strict < as the count, so an event exactly at the cutoff is neither
        // counted nor deleted.
        return db.delete("events", "timestamp_ms < ?", new String[] {String.valueOf(cutoffMs)});
    }
}
