/*
 * Builds comma-separated key=value parameter strings for the speech client's init, session and
 * login calls. Proxy, server URL, extra parameters and credentials come from an optional provider,
 * with superclass values used when it is absent. appendParam is shared by every builder, including
 * TtsParamConfig, and drops any pair whose value is missing, empty or contains a comma.
 * getInitParam stores the timeout that getLoginParam later reuses, so init parameters should be
 * built before login parameters.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.speech.msc.interfaces.MscConfig;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;

public class SpeechParamConfig extends MscConfig {

	/**
	 * 功能模式， 0：ASR功能，1：特征功能
	 */
	private int featureMode = 0;
	private SpeechParamProvider provider;
	/**
	 * When null, the caller.* keys are left out of the session parameters.
	 */
	private static CallerInfo callerInfo;
	private int timeout;

    public static SpeechParamConfig instance;

	private SpeechParamConfig(Context context) {
		super(context);
	}

	/**
	 * Lazily creates one instance per process; only the first caller's context is used.
	 */
	public synchronized static SpeechParamConfig getInstance(Context context){
		if(instance==null){
			instance = new SpeechParamConfig(context.getApplicationContext());
		}
		return instance;
	}


	public void setProvider(SpeechParamProvider provider) {
		this.provider = provider;
	}

	/**
	 * Maps the action name to a byte: input 1, modify 2, schedule 3, recommit 4, and anything
	 * else, including null, 0.
	 */
	public byte getActionType() {
		if ("input".equals(action)) {
			return 0x01;
		} else if ("modify".equals(action)) {
			return 0x02;
		} else if ("schedule".equals(action)) {
			return 0x03;
		} else if ("recommit".equals(action)) {
			return 0x04;
		}

		return 0x00;
	}

    private String action = null;
    private String vaAction = null;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

	protected String sessionId = null;
	protected String serverName = null;
	protected String callerKey = null;
	protected String deviceId = null;

	@Override
	public String getInitParam(String appId, int timeout) {
		// Kept so getLoginParam can reuse it; until this method runs, the field is 0.
		this.timeout = timeout;
		String server_url = null;
		String proxy = null;

		if (null != provider) {
			proxy = provider.getWapProxy();
			server_url = provider.getServerUrl();
		}
		if (null == server_url) {
			server_url = getServerUrl();
		}

		StringBuilder sParams = new StringBuilder();
		// Starts the builder non-empty, so each pair appendParam adds gets a leading comma, as in
		// "vad_enable=false,auth=0,appid=A,...".
		sParams.append("vad_enable=false,auth=0");

		appendParam(sParams, "wap_proxy", proxy);
		appendParam(sParams, "appid", appId);
		appendParam(sParams, "server_url", server_url);
		appendParam(sParams, "timeout", "" + timeout);
		appendParam(sParams, "delay_init", "1");

		return sParams.toString();
	}

	@Override
	public String getSessionParam(String userData, int sampleRate) {
		String proxy = null;
		String extParams = null;

		if (null != provider) {
			proxy = provider.getWapProxy();
			extParams = provider.getSessionExtParams(userData);
		}

		StringBuilder sParams = new StringBuilder();
		appendParam(sParams, "wap_proxy", proxy);
		appendParam(sParams, "vad_timeout", "30000");
		appendParam(sParams, "vad_speech_tail", "30000");
		// With an action set, vahints replaces the audio keys. Otherwise the audio keys are
		// appended raw: rate 16000 gives ",ssm=1,auf=audio/L16;rate=16000", rate 8000 also adds
		// ",aue=speex", and feature mode 1 adds ",aue=feature;-1" at any rate.
		if (!StringUtil.isEmpty(action)) {
			appendParam(sParams, "vahints", action);
		} else {
			sParams.append(",ssm=1,auf=audio/L16;rate=" + sampleRate);
			if (1 == featureMode) {
				sParams.append(",aue=feature;-1");
			} else {
				if (8000 == sampleRate) {
					sParams.append(",aue=speex");
				}
			}
		}
		// The extra parameters are appended as they are, without appendParam's checks, so they can
		// hold several comma-separated pairs.
		if (extParams != null && extParams.length() > 0) {
			sParams.append(',');
			sParams.append(extParams);
		}

		if (callerInfo != null) {
			appendParam(sParams, "caller.pkg", callerInfo.packageName);
			appendParam(sParams, "caller.appid", callerInfo.appId);
			appendParam(sParams, "caller.ver.code", callerInfo.versionCode);
		}

		appendParam(sParams, "vaaction", vaAction);

		return sParams.toString();
	}

	@Override
	public String getLoginParam(String appId) {
		String server_url = null;
		String proxy = null;
		String extParam = null;

		if (null != provider) {
			proxy = provider.getWapProxy();
			server_url = provider.getServerUrl();

			extParam = provider.getLoginExtParams();
		}
		if (null == server_url) {
			server_url = getServerUrl();
		}

		StringBuilder sParams = new StringBuilder();
		appendParam(sParams, "appid", appId);
		appendParam(sParams, "server_url", server_url);
		appendParam(sParams, "wap_proxy", proxy);
		appendParam(sParams, "delay_init", "1");
		appendParam(sParams, "auth", "0");
		appendParam(sParams, "vad_enable", "false");
		// Reuses the timeout stored by getInitParam.
		appendParam(sParams, "timeout", "" + timeout);
		appendParam(sParams, "net_detect", "0");

		if (extParam != null && extParam.length() > 0) {
			sParams.append(',');
			sParams.append(extParam);
		}

		return sParams.toString();
	}

	/**
	 * Trims the key but removes every space in the value, so "a b" becomes "ab". A null argument,
	 * an empty key or value, or a value containing a comma drops the pair.
	 */
	public static void appendParam(StringBuilder params, String key, String value) {
		if (params == null || key == null || value == null) {
			return;
		}

		key = key.trim();
		value = value.replace(" ", "");
		if (key.length() == 0) {
			Logging.e("SPEECH", "appendParams empty KEY");
			return;
		}
		if (value.length() == 0) {
			Logging.e("SPEECH", "appendParams empty Value key=" + key);
			return;
		}

		if (value.indexOf(',') >= 0) {
			Logging.e("SPEECH", "erroe value:" + value + " key=" + key);
			return;
		}

		// A separator is added only when the builder already holds text, so the first pair has no
		// leading comma.
		if (params.length() > 0) {
			params.append(',');
		}
		params.append(key);
		params.append('=');
		params.append(value);
	}

	@Override
	public String getUserId() {
		// A provider, when set, supplies both user id and password instead of the superclass.
		if (null != provider) {
			return provider.getUserId();
		} else {
			return super.getUserId();
		}
	}

	@Override
	public String getUserPasswd() {
		if (null != provider) {
			return provider.getUserPasswd();
		} else {
			return super.getUserPasswd();
		}
	}
	
	public void setVaAction(String vaAction) {
		this.vaAction = vaAction;
	}

    public String getSessionId() {
        return sessionId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
