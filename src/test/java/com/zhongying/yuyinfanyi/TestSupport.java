/*
 * Helpers that the Robolectric tests share: resetSingletons clears a static field named instance
 * on six app classes by reflection, so each test's application builds new ones; waitFor repeatedly
 * idles the main looper and polls a condition while other threads run; admin sends one GET with a
 * query to the operation server's admin URL; touch builds one MotionEvent at a view's centre and
 * dispatches it. resetSingletons has to run before anything in the test asks for those instances.
 */
package com.zhongying.yuyinfanyi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.function.BooleanSupplier;

import unnamed.BlcConfigAdapter;
import unnamed.DownloadManager;
import unnamed.HistoryStore;
import unnamed.TtsParamConfig;
import unnamed.UpdateChecker;
import unnamed.UpdateManager;

/** Shared steps of the tests: fresh singletons, waiting on the app's threads, touches. */
public class TestSupport {
	/**
	 * Drops the process-wide instances that hold a context or per-run state, so this test's
	 * application gets new ones. Call it first in a @Before.
	 */
	public static void resetSingletons() throws Exception {
		// Each listed class must declare a field named instance, or getDeclaredField throws
		// NoSuchFieldException and the caller's setup fails.
		for (Class<?> type : new Class<?>[] { HistoryStore.class, UpdateChecker.class, DownloadManager.class,
				UpdateManager.class, BlcConfigAdapter.class, TtsParamConfig.class }) {
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			// A null target is valid here only because the field is static.
			field.set(null, null);
		}
	}

	/** Calls the stand-in operation server's test hook, e.g. "version=2" for its newest version. */
	public static void admin(String query) throws Exception {
		// Only the request matters: the response is closed unread, and a failed request throws out
		// of the test.
		new URL("http://ossp.example/admin?" + query).openStream().close();
	}

	/** Runs the main looper until the condition holds, while the engine threads work; fails after 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// The deadline uses wall-clock time, so both the looper idling and the 10 ms sleeps count
		// toward the 10 000 ms budget.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Idling first runs whatever has been posted to the main looper, so a condition that
			// depends on those callbacks can become true before it is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			// The sleep gives real time to the other threads, because idling the main looper does
			// not run them.
			Thread.sleep(10);
		}
		// fail throws an AssertionError, so a timeout always ends the test here.
		fail("timed out waiting for " + what);
	}

	/** A touch at the centre of the view, in screen coordinates, dispatched to the view. */
	public static void touch(View view, int action) {
		// The point is the view's screen location plus half its size. For example, a view at (10,
		// 20) that is 100 by 40 is touched at (60, 40).
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action,
				location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled right after dispatch, so the view must not keep a reference to it.
		event.recycle();
	}
}
