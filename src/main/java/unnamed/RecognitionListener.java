/*
 * Declares the screen callbacks that SpeechHandler drives: one per recognition stage, partial and
 * last result arrays, and the speak events inherited from TtsListener.
 */
package unnamed;

import android.content.Intent;

import com.iflytek.base.speech.interfaces.ViaAsrResult;

/**
 * The UI side of a recognition session, called on the main thread by SpeechHandler.
 */
public interface RecognitionListener extends TtsListener {
	void updateUIInInitState(Intent speechIntent);

	void updateUIInRecordingState(int volume);

	void updateUIInRecordEndState();

	void updateUIInWaitingResultState();

	void handlePartialResult(ViaAsrResult[] results);

	void handleLastResult(ViaAsrResult[] results);

	void updateUIInCancelState();

	/**
	 * SpeechHandler passes 0 for both string ids and supplies only the engine's error code.
	 */
	void updateUIInErrorState(int errTitleId, int errDetailId, int errId);

	void updateUIInSNState();

	void updateUIAfterResult();

	void updateUIInTimeout();
}
