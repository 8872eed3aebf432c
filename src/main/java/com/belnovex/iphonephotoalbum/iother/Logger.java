/*
 * Lazily created shared logger that writes each message at error level through Log.e, by default
 * under the tag bc, converting it with String.valueOf.
 */
package com.belnovex.iphonephotoalbum.iother;

import android.util.Log;

public class Logger {

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }

    private static Logger instance;

    private boolean enabled = true;

    public void log(Object msg) {
        logWithTag("bc", msg);
    }

    public void logWithTag(String tag, Object msg) {
        if (enabled) {

            Log.e(tag, String.valueOf(msg));
        }
    }
}
