/*
 * Maps a gender and a language-pair mode to the role bundle that TtsPlayer reads.
 */
package unnamed;

import android.os.Bundle;

public class TtsParams {
	/**
	 * The voice for the gender and the target language, which is mode's part after "_" ("zh_en" gives
	 * "en"): English catherine or henry, Chinese xiaoyan or xiaoyu. Any gender but male gets the female
	 * voice.
	 */
	public static Bundle build(Gender gender, String mode) {
		// With no underscore, indexOf gives -1 and the whole mode is taken as the language, so
		// "en" stays "en"; any language other than en gets a Chinese voice.
		String language = mode.substring(mode.indexOf('_') + 1);
		boolean male = gender == Gender.male;
		Bundle params = new Bundle();
		if ("en".equals(language)) {
			params.putString("role", male ? "henry" : "catherine");
		} else {
			params.putString("role", male ? "xiaoyu" : "xiaoyan");
		}
		return params;
	}
}
