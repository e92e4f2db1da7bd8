/*
 * Static view helpers: hit-testing raw touches, converting dip to pixels, and showing or hiding
 * the soft keyboard.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewUtil {
	/** Whether the event's raw screen point lies inside the view's bounds on screen. */
	public static boolean isTouchInside(MotionEvent event, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		float x = event.getRawX();
		float y = event.getRawY();
		// Left and top edges count as inside and right and bottom edges do not: a 100-wide view at
		// x 50 covers 50 up to just under 150.
		return x >= location[0] && x < location[0] + view.getWidth()
				&& y >= location[1] && y < location[1] + view.getHeight();
	}

	public static int dipToPx(Context context, double dip) {
		// Adding 0.5 before truncation rounds positive values to the nearest pixel: 3 dip at
		// density 1.5 is 4.5, plus 0.5 gives 5.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5);
	}

	public static void showSoftInput(Context context, View view) {
		inputMethodManager(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
	}

	public static void hideSoftInput(Context context, IBinder windowToken) {
		inputMethodManager(context).hideSoftInputFromWindow(windowToken, 0);
	}

	private static InputMethodManager inputMethodManager(Context context) {
		return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
