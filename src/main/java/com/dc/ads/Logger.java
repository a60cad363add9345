/*
 * Gates android.util.Log behind one static flag that starts false, so nothing is printed until
 * setEnabled(true) is called, and the setting applies to the whole process.
 */
package com.dc.ads;

import android.util.Log;

public class Logger {
    private static boolean enabled = false;

    private static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean isEnabled) {
        enabled = isEnabled;
    }

    public static void logError(String tag, String message) {
        if (isEnabled()) {
            Log.e(tag, message);
        }
    }

    public static void logWarning(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }

    /**
     * Same behaviour as logWarning, also at warning level.
     */
    public static void logWarningAlt(String tag, String message) {
        if (isEnabled()) {
            Log.w(tag, message);
        }
    }
}
