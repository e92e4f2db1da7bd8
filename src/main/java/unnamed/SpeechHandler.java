/*
 * Commands go straight to SpeechRecognizer, always passing the single engineListener, which
 * receives that session's callbacks. Each engine callback arrives on the engine's thread and is
 * posted to the main looper before it calls the current UI listener. setListener must run before
 * any session or cancel. start keeps the intent that the begin-of-speech update hands back.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.base.speech.interfaces.ViaAsrResult;

import java.util.List;

/**
 * The UI's face of SpeechRecognizer: starts, stops and cancels sessions and translation requests, and turns
 * the engine's callbacks into the UI listener's calls on the main thread.
 */
public class SpeechHandler {
	private final SpeechRecognizer engine;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private RecognitionListener listener;
	/**
	 * The last intent passed to start, handed to updateUIInInitState; requestTranslate does not
	 * change it.
	 */
	private Intent intent;

	public SpeechHandler(SpeechRecognizer engine) {
		this.engine = engine;
	}

	public void setListener(RecognitionListener listener) {
		this.listener = listener;
	}

	public void start(Intent intent) {
		this.intent = intent;
		engine.startRecognize(intent, engineListener);
	}

	public void stop() {
		engine.stopRecognize(engineListener);
	}

	public void cancel() {
		engine.abortRecognize(engineListener);
		// The cancel state is shown directly on the caller's thread rather than posted.
		listener.updateUIInCancelState();
	}

	public boolean isIdle() {
		return !engine.isRunning(engineListener);
	}

	/** Asks the engine to translate text; the answer comes back as a last result. */
	public void requestTranslate(String scene, String action, String text, String entry) {
		Intent intent = new Intent();
		intent.putExtra("web_scene", scene);
		intent.putExtra("web_action", action);
		intent.putExtra("search_text", text);
		intent.putExtra("search_entry", entry);
		// The answer comes back through onSearchResult on engineListener.
		engine.searchText(intent, engineListener);
	}

	/**
	 * Posting keeps every UI listener call on the main thread and in the order the engine sent the
	 * callbacks.
	 */
	private void post(Runnable task) {
		mainHandler.post(task);
	}

	private final RecognizerControl.RecognitionListener engineListener = new RecognizerControl.RecognitionListener() {
		@Override
		public void onBeginOfSpeech() {
			post(new Runnable() {
				public void run() {
					listener.updateUIInInitState(intent);
				}
			});
		}

		@Override
		public void onEndOfSpeech() {
			post(new Runnable() {
				public void run() {
					// Both updates run in one posted task, so no other posted call can fall
					// between them.
					listener.updateUIInRecordEndState();
					listener.updateUIInWaitingResultState();
				}
			});
		}

		@Override
		public void onVolume(final int volume) {
			post(new Runnable() {
				public void run() {
					listener.updateUIInRecordingState(volume);
				}
			});
		}

		@Override
		public void onPartialResults(List<ViaAsrResult> results) {
			// Converted to an array on the engine's thread before posting, for the same reason as
			// in onResults.
			final ViaAsrResult[] array = results.toArray(new ViaAsrResult[0]);
			post(new Runnable() {
				public void run() {
					listener.handlePartialResult(array);
				}
			});
		}

		@Override
		public void onResults(List<ViaAsrResult> results) {
			// Copied here: the engine clears its list when the next session starts.
			final ViaAsrResult[] array = results.toArray(new ViaAsrResult[0]);
			post(new Runnable() {
				public void run() {
					listener.handleLastResult(array);
				}
			});
		}

		@Override
		public void onSearchResult(List<ViaAsrResult> results, int errorCode) {
			// A non-empty list is handled like a recognition's last result; a null or empty list
			// becomes an error carrying errorCode.
			if (results != null && results.size() > 0) {
				onResults(results);
			} else {
				onError(errorCode);
			}
		}

		@Override
		public void onError(final int errorCode) {
			post(new Runnable() {
				public void run() {
					// No title or detail string ids are given, only the engine's code.
					listener.updateUIInErrorState(0, 0, errorCode);
				}
			});
		}

		@Override
		public void onTimeout() {
			post(new Runnable() {
				public void run() {
					listener.updateUIInTimeout();
				}
			});
		}

		@Override
		public void onGender(final Gender gender) {
			post(new Runnable() {
				public void run() {
					// Only listeners that also implement IrrResultListener receive gender updates;
					// for any other listener the update is dropped.
					if (listener instanceof IrrResultListener) {
						((IrrResultListener) listener).updateUIInIrrLastResult(gender);
					}
				}
			});
		}

		@Override
		public void onProgress(final int errorCode) {
			post(new Runnable() {
				public void run() {
					// onProgress carries the gender detector's error code, and it goes to the
					// IrrResultListener error update.
					if (listener instanceof IrrResultListener) {
						((IrrResultListener) listener).updateUIInIrrErrorState(errorCode);
					}
				}
			});
		}
	};
}
