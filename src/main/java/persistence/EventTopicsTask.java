/*
 * Lists each topic that has at least one stored event, reading the events table of the database it
 * is given.
 */
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.TopicName;

/** The distinct topics that have events. */
public final class EventTopicsTask implements LogEventHandler {
    /**
     * The kind argument is not used.
     */
    public EventTopicsTask(int kind) {
    }

    @Override
    public Object apply(Object db) {
        ArrayList<TopicName> topics = new ArrayList<>();
        // DISTINCT returns each topic once however many events it has, and the cursor is closed
        // when the block ends, even on error.
        try (Cursor cursor = ((SQLiteDatabase) db).rawQuery("SELECT DISTINCT topic FROM events", null)) {
            while (cursor.moveToNext()) {
                topics.add(new TopicName(cursor.getString(0)));
            }
        }
        return topics;
    }
}
