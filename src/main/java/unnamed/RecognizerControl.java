/*
 * Contract between callers and the speech engine. Start, stop, abort, the running query and text
 * search each take a listener, and that listener receives the session's callbacks.
 */
package unnamed;

import android.content.Intent;

import com.iflytek.base.speech.interfaces.ViaAsrResult;

import java.util.List;

/**
 * What the speech engine offers its callers. Each session reports through the nested listener.
 */
public interface RecognizerControl {

	/**
	 * The engine's callbacks. They arrive on the engine's callback thread.
	 */
	interface RecognitionListener {
		void onBeginOfSpeech();

		void onEndOfSpeech();

		void onVolume(int volume);

		void onPartialResults(List<ViaAsrResult> results);

		void onResults(List<ViaAsrResult> results);

		/**
		 * Delivers a text search's results; SpeechHandler treats a null or empty list as an error
		 * carrying errorCode.
		 */
		void onSearchResult(List<ViaAsrResult> results, int errorCode);

		void onError(int errorCode);

		void onTimeout();

		void onGender(Gender gender);

		/** Carries the gender detector's error code. */
		void onProgress(int progress);
	}

	void startRecognize(Intent intent, RecognitionListener listener);

	void stopRecognize(RecognitionListener listener);

	void abortRecognize(RecognitionListener listener);

	boolean isRunning(RecognitionListener listener);

	void searchText(Intent intent, RecognitionListener listener);
}
