/*
 * Holds the result of the last synchronous version check. check blocks on an HTTP post and parses
 * the key-value answer, and it keeps an UpdateInfo only for a strictly higher version code.
 * hasUpdate and getUpdateInfo read whatever the last check left.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Asks the operation server (cmd=version, answered with versioncode and url lines) for the newest
 * version and holds it when it is newer than the app's own version code.
 */
public class UpdateChecker {
	private static UpdateChecker instance;
	private final Context context;
	private UpdateInfo updateInfo;

	private UpdateChecker(Context context) {
		this.context = context;
	}

	public static synchronized UpdateChecker getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateChecker(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns when the answer is in, so hasUpdate can be read right after. The arguments are not
	 * used. Any failure leaves no update.
	 */
	public void check(int type, Object extra, boolean silent) {
		// Cleared first so a failed or older answer leaves no update from an earlier check.
		updateInfo = null;
		String answer = new HttpRequester().post(ServerUrls.getOssUrl(), HttpRequester.form("cmd", "version", "appid", AppInfo.getAppId()));
		if (answer == null) {
			return;
		}
		Map<String, String> values = HttpRequester.parse(answer);
		try {
			// A missing versioncode makes parseInt throw, and the catch logs it; equal codes, such
			// as 12 against 12, give no update.
			int newest = Integer.parseInt(values.get("versioncode"));
			if (newest > context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode) {
				updateInfo = new UpdateInfo(values.get("url"));
			}
		} catch (Exception e) {
			Logger.e("UpdateChecker", "check failed: " + e);
		}
	}

	public boolean hasUpdate() {
		return updateInfo != null;
	}

	/** Null when there is no update. */
	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}
}
