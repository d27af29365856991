/*
 * Turns drop counts per source and reason into a summary that carries their grand total.
 */
package metrics;

import java.util.Map;

public final class LogDropCollector {
    public LogDropCollector(int kind) {
    }

    /** Counts per source and reason, with their total. */
    public LogDropSummary build(Map<String, Map<Integer, Long>> dropped) {
        // Every count of every source is added in, so {news:{1:2}, sport:{1:1}} gives 3 and an
        // empty map gives 0.
        long total = 0;
        for (Map<Integer, Long> counts : dropped.values()) {
            for (long count : counts.values()) {
                total += count;
            }
        }
        return new LogDropSummary(dropped, total);
    }
}
