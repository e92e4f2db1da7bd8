/*
 * Immutable pair of source text and its translation, as ResultFilter produces them; toString
 * labels both fields.
 */
package unnamed;

public class TranslateResult {
	private final String sourceText;
	private final String translatedText;

	public TranslateResult(String sourceText, String translatedText) {
		this.sourceText = sourceText;
		this.translatedText = translatedText;
	}

	public String getSourceText() {
		return sourceText;
	}

	public String getTranslatedText() {
		return translatedText;
	}

	@Override
	public String toString() {
		return "TranslateResult [source=" + sourceText + ", translated=" + translatedText + "]";
	}
}
