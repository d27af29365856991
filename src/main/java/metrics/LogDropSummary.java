/*
 * Drop counts per source and reason, with their sum as total.
 */
package metrics;

import java.util.Map;

public record LogDropSummary(Map<String, Map<Integer, Long>> dropped, long total) {
}
