package unnamed;

/**
 * A newer version on the operation server. The update is identified by its package URL, which is
 * also the key of its download record.
 */
public class UpdateInfo {
	private final int versionCode;
	private final String url;

	UpdateInfo(int versionCode, String url) {
		this.versionCode = versionCode;
		this.url = url;
	}

	public String getId() {
		return url;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getUrl() {
		return url;
	}
}
