/*
 * Connects UpdateChecker and DownloadManager: both methods act only when a checked update is held,
 * and they key the download by the update's id.
 */
package unnamed;

import android.content.Context;

/**
 * Pauses and resumes the download of the update that UpdateChecker holds.
 */
public class UpdateManager {
	private static UpdateManager instance;
	private final Context context;

	private UpdateManager(Context context) {
		this.context = context;
	}

	public static synchronized UpdateManager getInstance(Context context) {
		if (instance == null) {
			instance = new UpdateManager(context.getApplicationContext());
		}
		return instance;
	}

	public void pause() {
		UpdateInfo info = UpdateChecker.getInstance(context).getUpdateInfo();
		if (info != null) {
			DownloadManager.getInstance(context).pause(info.getId());
		}
	}

	/** Starts a paused download of the held update again. */
	public void check() {
		UpdateInfo info = UpdateChecker.getInstance(context).getUpdateInfo();
		DownloadManager downloads = DownloadManager.getInstance(context);
		// Any status other than paused, including no download yet, leaves the download alone; the
		// restart passes the URL, which equals the id.
		if (info != null && downloads.getStatus(info.getId()) == DownloadManager.STATUS_PAUSED) {
			downloads.startDownload(info.getUrl());
		}
	}
}
