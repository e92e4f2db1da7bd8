/*
 * Lazy, synchronized singleton: concurrent first calls still create exactly one instance.
 */
package unnamed;

import android.content.Context;

/**
 * Process-wide theme manager that the views hold, created on first use.
 */
public class ThemeManager {
	private static ThemeManager instance;

	public static synchronized ThemeManager getInstance(Context context) {
		if (instance == null) {
			instance = new ThemeManager();
		}
		return instance;
	}
}
