/*
 * Three callbacks: one when speaking a text begins, one when it completes and one when it fails.
 */
package unnamed;

/**
 * Speech output events, delivered on the main thread.
 */
public interface TtsListener {
	void onSpeakBegin();

	void onSpeakCompleted();

	void onSpeakError(int errorCode);
}
