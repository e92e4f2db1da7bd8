/*
 * Supplies the fixed app id that TranslateApplication passes to the speech recogniser and the
 * operation services.
 */
package unnamed;

public class AppInfo {
	public static String getAppId() {
		return "yuyinfanyi";
	}
}
