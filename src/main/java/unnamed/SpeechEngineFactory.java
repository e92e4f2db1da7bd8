/*
 * Creates the speech pieces the UI uses: a SpeechHandler over the shared SpeechRecognizer
 * instance, and a new TtsPlayer on every call.
 */
package unnamed;

import android.content.Context;

public class SpeechEngineFactory {
	/** Needs SpeechRecognizer.createInstance to have run, which the application does at start. */
	public static SpeechHandler createRecognizer(Context context) {
		return new SpeechHandler(SpeechRecognizer.getInstance());
	}

	public static TtsPlayer createTtsPlayer(Context context) {
		return new TtsPlayer(context);
	}
}
