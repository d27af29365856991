/*
 * Holds one log store so that it can be passed as one value.
 */
package scheduling;

import persistence.LogEventStore;

public final class TaskHolder {
    public final LogEventStore store;

    public TaskHolder(LogEventStore store) {
        this.store = store;
    }
}
