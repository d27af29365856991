/*
 * SQLite store with an events table of topics and timestamps and a table of drop counts keyed by
 * source and reason. Handlers run against it through execute, one transaction per call, or through
 * readCursor on a cursor that is closed afterwards. The clock and the maximum age are public and
 * mutable, so both can be replaced.
 */
package persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import time.Clock;

/** Logged events per topic, and the counts of events dropped per log source and reason. */
public final class LogEventStore extends SQLiteOpenHelper {
    public static final class Config {
        /**
         * Seven days in milliseconds: 7 * 24 * 60 * 60 * 1000 = 604800000.
         */
        public long maxAgeMs = 7L * 24 * 60 * 60 * 1000;
    }

    public Clock clock = System::currentTimeMillis;
    public final Config config = new Config();

    public LogEventStore(Context context) {
        // Database file log_events.db at schema version 1; onCreate runs only when the file does
        // not exist yet.
        super(context, "log_events.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key on (log_source, reason) allows one count row per pair, which drop
        // inserts then update on conflict.
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, topic TEXT NOT NULL, timestamp_ms INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE log_event_dropped (log_source TEXT NOT NULL, reason INTEGER NOT NULL,"
                + " events_dropped_count INTEGER NOT NULL, PRIMARY KEY (log_source, reason))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    /** Runs the handler on the database in one transaction, rolled back if it throws. */
    public Object execute(LogEventHandler handler) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            Object result = handler.apply(db);
            // Marking success before endTransaction makes it commit; if apply throws, this line is
            // skipped and endTransaction rolls back.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Closes the cursor whether the handler returns or throws, so the handler must not keep the
     * cursor.
     */
    public static Object readCursor(Cursor cursor, LogEventHandler handler) {
        try {
            return handler.apply(cursor);
        } finally {
            cursor.close();
        }
    }
}
