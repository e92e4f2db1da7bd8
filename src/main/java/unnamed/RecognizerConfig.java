/*
 * Immutable pair of app id and MSC parameter object, set once in the constructor and only read
 * afterwards.
 */
package unnamed;

import com.iflytek.yd.speech.msc.interfaces.MscConfig;

/**
 * The app id and the engine parameters a SpeechRecognizer is created with.
 */
public class RecognizerConfig {
	private final String appId;
	private final MscConfig mscParams;

	public RecognizerConfig(String appId, MscConfig mscParams) {
		this.appId = appId;
		this.mscParams = mscParams;
	}

	public String getAppId() {
		return appId;
	}

	public MscConfig getMscParams() {
		return mscParams;
	}
}
