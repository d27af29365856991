/*
 * Bundles a log store and a scheduler so that both can be passed as one value.
 */
package scheduling;

import persistence.LogEventStore;

public final class ExecutionContext {
    public final LogEventStore store;
    public final Scheduler scheduler;

    public ExecutionContext(LogEventStore store, Scheduler scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
