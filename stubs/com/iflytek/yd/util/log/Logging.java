// Stand-in for the vendor's logging utility (com.iflytek.yd): writes through android.util.Log.
package com.iflytek.yd.util.log;

import android.util.Log;

public class Logging {
    public static boolean isDebugLogging() {
        return Log.isLoggable("Logging", Log.DEBUG);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
