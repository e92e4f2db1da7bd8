/*
 * Record created by DownloadManager.startDownload and updated by its worker thread.
 */
package unnamed;

import java.io.File;

/**
 * One download: its URL, the file it is saved to, and its DownloadManager status.
 */
public class DownloadInfo {
	final String url;
	final File file;
	/**
	 * Volatile because the worker reads it between chunks while pause and getStatus use it from
	 * other threads.
	 */
	volatile int status = DownloadManager.STATUS_RUNNING;

	DownloadInfo(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}
}
