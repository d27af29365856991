/*
 * Deletes every row of log_event_dropped, so later summaries total 0, and returns null; its
 * constructor arguments are unused.
 */
package persistence;

import android.database.sqlite.SQLiteDatabase;

/** Clears the dropped-event counts. */
public final class LogStoreTask implements LogEventHandler {
    public LogStoreTask(LogEventStore store, int kind) {
    }

    @Override
    public Object apply(Object db) {
        ((SQLiteDatabase) db).delete("log_event_dropped", null, null);
        return null;
    }
}
