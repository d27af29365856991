/*
 * Writes Android log lines under tags prefixed with "TRuntime."; debug formats its message with
 * one argument through String.format.
 */
package logging;

import android.util.Log;

public final class Logger {
    public static void error(String tag, String message, Throwable thrown) {
        Log.e("TRuntime." + tag, message, thrown);
    }

    public static void debug(String tag, String format, Object arg) {
        Log.d("TRuntime." + tag, String.format(format, arg));
    }
}
