/*
 * Immutable record of one update's package URL, returned both as the id and as the download URL.
 */
package unnamed;

/**
 * A newer version on the operation server. The update is identified by its package URL, which is
 * also the key of its download record.
 */
public class UpdateInfo {
	private final String url;

	UpdateInfo(String url) {
		this.url = url;
	}

	public String getId() {
		return url;
	}

	public String getUrl() {
		return url;
	}
}
