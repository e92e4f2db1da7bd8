/*
 * Keeps one start timestamp per Category in a static array indexed by ordinal; trace logs the
 * elapsed ms together with the message.
 */
package unnamed;

import android.util.Log;

/**
 * Logs the ms since a category was started, to trace how long each step of a session takes.
 */
public class SpeechTrace {
	public enum Category {
		ISR
	}

	private static final long[] startTimes = new long[Category.values().length];

	public static void reset(Category category) {
		startTimes[category.ordinal()] = 0;
	}

	public static void start(Category category) {
		startTimes[category.ordinal()] = System.currentTimeMillis();
	}

	public static void trace(String tag, String msg, Category category) {
		// After reset, or if start never ran, the start time is 0, so the logged figure is the
		// full epoch time in ms.
		Log.d(tag, category + " +" + (System.currentTimeMillis() - startTimes[category.ordinal()]) + "ms " + msg);
	}
}
