// Stand-in for the vendor's timed logging utility (com.iflytek.yd): each line carries the ms since resetTime.
package com.iflytek.yd.util.log;

import android.util.Log;

public class LoggingTime {
    private static long startTime = System.currentTimeMillis();

    public static void resetTime() {
        startTime = System.currentTimeMillis();
    }

    private static String timed(String msg) {
        return "[" + (System.currentTimeMillis() - startTime) + "ms] " + msg;
    }

    public static void d(String tag, String msg) {
        Log.d(tag, timed(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, timed(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, timed(msg));
    }

    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, timed(msg), t);
    }
}
