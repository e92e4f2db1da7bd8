/*
 * Reads the speech flag from SettingsStore under a fixed key, so SettingsStore.init must have run.
 */
package unnamed;

public class FlagProvider {
	/** The stored speech flag string, shaped like key:value;key:value, or null. */
	public static String getSpeechFlag() {
		return SettingsStore.getInstance().getString("com.iflytek.translateSPEECH_FLAG");
	}
}
