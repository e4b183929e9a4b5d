/*
 * Thin wrappers over android.util.Log: log and debug write at debug level, info at info level, and
 * a null message prints as "null".
 */
package util;

import android.util.Log;

public class AppLogger {

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
