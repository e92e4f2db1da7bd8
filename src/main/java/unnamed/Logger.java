/*
 * Static pass-throughs to android.util.Log under the caller's tag, so all logging goes through one
 * class.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log helper over android.util.Log.
 */
public class Logger {
	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable t) {
		Log.d(tag, msg, t);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
