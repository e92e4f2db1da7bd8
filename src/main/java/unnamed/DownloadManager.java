/*
 * Keeps one DownloadInfo per key in a map guarded by the instance lock; startDownload replaces any
 * record that is not running and starts a worker running fetch, while pause only flips the status
 * that fetch polls. Every download writes the same file name, so a newer one overwrites the older
 * file.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads update packages into the app's files dir, one record per URL (the update's id). A
 * download runs on its own thread; a paused or failed one starts again from the beginning.
 */
public class DownloadManager {
	/** No record for the id. */
	public static final int STATUS_NONE = -1;
	/**
	 * A new record starts RUNNING; fetch moves it to FINISHED only if still running at the end,
	 * and to FAILED on any I/O error.
	 */
	public static final int STATUS_FAILED = 0;
	public static final int STATUS_PAUSED = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_FINISHED = 3;

	private static DownloadManager instance;
	private final Context context;
	private final Map<String, DownloadInfo> downloads = new HashMap<String, DownloadInfo>();

	private DownloadManager(Context context) {
		this.context = context;
	}

	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context, so the singleton holds no activity.
			instance = new DownloadManager(context.getApplicationContext());
		}
		return instance;
	}

	public synchronized int getStatus(String id) {
		DownloadInfo info = downloads.get(id);
		return info == null ? STATUS_NONE : info.status;
	}

	/** Null when there is no record. */
	public synchronized DownloadInfo getDownloadInfo(String id) {
		return downloads.get(id);
	}

	/** Does nothing while the URL is already downloading. */
	public synchronized void startDownload(String url) {
		DownloadInfo old = downloads.get(url);
		// A finished record is replaced too, so starting its URL again downloads it afresh.
		if (old != null && old.status == STATUS_RUNNING) {
			return;
		}
		final DownloadInfo info = new DownloadInfo(url, new File(context.getFilesDir(), "update.apk"));
		downloads.put(url, info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				fetch(info);
			}
		}).start();
	}

	/** A running download stops after its current chunk and is marked paused. */
	public synchronized void pause(String id) {
		DownloadInfo info = downloads.get(id);
		if (info != null && info.status == STATUS_RUNNING) {
			info.status = STATUS_PAUSED;
		}
	}

	private static void fetch(DownloadInfo info) {
		try {
			InputStream in = new URL(info.url).openStream();
			OutputStream out = new FileOutputStream(info.file);
			byte[] buffer = new byte[8192];
			int count;
			while (info.status == STATUS_RUNNING && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			out.close();
			// A paused download keeps PAUSED; only a stream read to its end while still running
			// becomes FINISHED.
			if (info.status == STATUS_RUNNING) {
				info.status = STATUS_FINISHED;
			}
		} catch (IOException e) {
			Logger.e("DownloadManager", info.url + " failed: " + e);
			// Any I/O error, even one after a pause, overwrites the status with FAILED.
			info.status = STATUS_FAILED;
		}
	}
}
