package persistence;

/** Work on the log store: given the database (or a cursor), returns its result. */
public interface LogEventHandler {
    /**
     * The argument is an SQLiteDatabase or a Cursor, depending on the caller.
     */
    Object apply(Object o);
}
