package scheduling;

import java.util.HashMap;
import java.util.Map;

import model.TopicName;

/** The pending upload attempt per topic. */
public final class Scheduler {
    public final Map<TopicName, Integer> pending = new HashMap<>();

    /** An upload already pending for the topic stays unless force is set. */
    public void schedule(TopicName topic, int attempt, boolean force) {
        // Without force an existing entry, e.g. news → 3, is kept as it is.
        if (force || !pending.containsKey(topic)) {
            pending.put(topic, attempt);
        }
    }
}
