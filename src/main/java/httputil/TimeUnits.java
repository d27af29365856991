package httputil;

import java.util.concurrent.TimeUnit;

public final class TimeUnits {
    /** Thirty of the given unit, in milliseconds. */
    public static int timeoutMillis(TimeUnit unit) {
        // SECONDS gives 30000 and HOURS gives 108000000, both within int.
        return (int) unit.toMillis(30);
    }
}
