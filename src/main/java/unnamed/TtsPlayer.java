/*
 * Plays text through MscSynthesizer. Each speak records its target listener and sets speaking. The
 * synthesizer's callbacks capture that listener and post to the main thread, then deliver only if
 * the same utterance is still current, so stop or a newer speak silences earlier reports. Voice
 * parameters are set globally on TtsParamConfig just before each speak.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.yd.speech.msc.MscSynthesizer;

/**
 * Speaks text through the MSC synthesizer with the voice in its parameters, the stored speed
 * (TTS_SPEED, 50 when nothing is stored) and full volume. Listener calls arrive on the main thread.
 */
public class TtsPlayer implements MscSynthesizer.Listener {
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final MscSynthesizer synthesizer;
	private TtsListener listener;
	private TtsListener speakingListener;
	private boolean speaking;
	private int currentId = -1;

	public TtsPlayer(Context context) {
		synthesizer = new MscSynthesizer(TtsParamConfig.getInstance(context), AppInfo.getAppId(), this);
	}

	public void setListener(TtsListener listener) {
		this.listener = listener;
	}

	public void setCurrentId(int id) {
		currentId = id;
	}

	/** Speaks the bundle's content (target language in mode, history id in id) to the set listener. */
	public void speak(Gender gender, Bundle bundle) {
		// A bundle without an id resets currentId to -1.
		setCurrentId(bundle.getInt("id", -1));
		speak(bundle.getString("content"), TtsParams.build(gender, bundle.getString("mode")), listener);
	}

	public void speak(String text, Bundle params, TtsListener listener) {
		speakingListener = listener;
		speaking = true;
		// Speed is read from settings on every speak, so a changed speed applies from the next
		// utterance.
		TtsParamConfig.setTtsParam(new TtsParam(params.getString("role"), "intp65",
				SettingsStore.getInstance().getInt("com.iflytek.translateTTS_SPEED", 50), 100, "0"));
		synthesizer.speak(text);
	}

	public boolean isSpeaking() {
		return speaking;
	}

	public void stop() {
		speaking = false;
		speakingListener = null;
	}

	@Override
	public void onSpeakBegin() {
		// Captured now so the posted check can tell whether a stop or a newer speak has replaced
		// this utterance.
		final TtsListener target = speakingListener;
		mainHandler.post(new Runnable() {
			public void run() {
				if (speaking && target != null && target == speakingListener) {
					target.onSpeakBegin();
				}
			}
		});
	}

	@Override
	public void onSpeakCompleted() {
		final TtsListener target = speakingListener;
		mainHandler.post(new Runnable() {
			public void run() {
				// A stopped or replaced utterance reports nothing.
				if (speaking && target == speakingListener) {
					// Clears speaking before notifying, so isSpeaking is already false inside
					// onSpeakCompleted.
					speaking = false;
					if (target != null) {
						target.onSpeakCompleted();
					}
				}
			}
		});
	}
}
