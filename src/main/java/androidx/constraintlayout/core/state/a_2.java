package androidx.constraintlayout.core.state;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import model.TopicName;
import persistence.LogEventHandler;

/** The distinct topics that have events. */
public final class a_2 implements LogEventHandler {
    public a_2(int kind) {
    }

    @Override
    public Object apply(Object db) {
        ArrayList<TopicName> topics = new ArrayList<>();
        try (Cursor cursor = ((SQLiteDatabase) db).rawQuery("SELECT DISTINCT topic FROM events", null)) {
            while (cursor.moveToNext()) {
                topics.add(new TopicName(cursor.getString(0)));
            }
        }
        return topics;
    }
}
