/*
 * Turns one recognizer result into a TranslateResult by splitting its text at the first line
 * break.
 */
package unnamed;

import com.iflytek.base.speech.interfaces.ViaAsrResult;

/**
 * Takes the source and the translation out of a result's text: the source on the first line, the
 * translation after it. Text with no line break is all source, with an empty translation.
 */
public class ResultFilter {
	public TranslateResult filter(ViaAsrResult result) {
		// A null result or null text gives null, not an empty TranslateResult.
		if (result == null || result.getResult() == null) {
			return null;
		}
		String text = result.getResult();
		int lineEnd = text.indexOf('\n');
		if (lineEnd < 0) {
			return new TranslateResult(text.trim(), "");
		}
		// Only the first break splits: " a \nb\nc " gives source "a" and translation "b\nc".
		return new TranslateResult(text.substring(0, lineEnd).trim(), text.substring(lineEnd + 1).trim());
	}
}
