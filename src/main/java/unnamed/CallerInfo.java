/*
 * Plain holder for a calling app's package, name, id and version strings.
 */
package unnamed;

public class CallerInfo {
	public String packageName;
	public String appName;
	public String appId;
	public String versionCode;
	public String versionName;
}
