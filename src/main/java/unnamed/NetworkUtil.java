/*
 * Each call builds a new ConnectionManager on the given context and returns its answer; no state
 * is kept between calls.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.util.system.ConnectionManager;

/**
 * Network state from the platform ConnectivityManager.
 */
public class NetworkUtil {
	public static boolean isNetworkAvailable(Context context) {
		return new ConnectionManager(context).isNetworkAvailable();
	}

	public static boolean isNetworkConnected(Context context) {
		return new ConnectionManager(context).isNetworkConnected();
	}
}
