/*
 * Wraps one private SharedPreferences file in a static singleton. Getters fall back to defaults
 * when a key is absent, and each put is written with apply.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preference store, backed by SharedPreferences. init must run first; the
 * application does that at start.
 */
public class SettingsStore {
	private static SettingsStore instance;
	private final SharedPreferences preferences;

	private SettingsStore(Context context) {
		preferences = context.getSharedPreferences("com.iflytek.translate", Context.MODE_PRIVATE);
	}

	/**
	 * Each call replaces the instance; storing the application context keeps the store from
	 * holding an activity.
	 */
	public static void init(Context context) {
		instance = new SettingsStore(context.getApplicationContext());
	}

	public static SettingsStore getInstance() {
		// Returns null until init has run, so any getter or put called before init throws a
		// NullPointerException.
		return instance;
	}

	/** Null when nothing is stored. */
	public String getString(String key) {
		return preferences.getString(key, null);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	/** 0 when nothing is stored. */
	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void putString(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a following get
		// already sees the new value.
		preferences.edit().putString(key, value).apply();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).apply();
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).apply();
	}
}
