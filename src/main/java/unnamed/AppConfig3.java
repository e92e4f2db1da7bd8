package unnamed;

import android.content.Context;

/**
 * Process-wide app settings holder, created on first use.
 */
public class AppConfig3 {
	private static AppConfig3 instance;

	public static synchronized AppConfig3 getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig3();
		}
		return instance;
	}
}
