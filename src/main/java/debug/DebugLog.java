package debug;

import android.content.Context;
import android.util.Log;

/**
 * Debug switch of the app. MainApplication turns it on first; until then DialogHelper, AppInfo,
 * DeviceIds and ShakeDetector hand out null.
 */
public class DebugLog {

    private static volatile boolean enabled = false;

    public static final Logger logger = new Logger();

    /**
     * Turns debug logging on. The key is not checked.
     */
    public static void init(String key, Context context) {
        enabled = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static class Logger {
        public void log(String message) {
            Log.d("DebugLog", message);
        }
    }
}
