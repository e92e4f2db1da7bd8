/*
 * Supplies text-to-speech init and session parameter strings using SpeechParamConfig.appendParam.
 * Init parameters use a fixed server URL plus the APN type and IMEI read from AppConfig. Session
 * parameters come from the static TtsParam passed to setTtsParam, which must be set before
 * getSessionParam runs. getInstance(Context) must run before the no-argument getInstance.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class TtsParamConfig extends MscConfig {

	private static CallerInfo callerInfo;

	private static TtsParamConfig instance;
	private static TtsParam ttsParam;

	/**
	 * Creates the instance on first call with the application context; later contexts are ignored.
	 */
	public static TtsParamConfig getInstance(Context context){
		if(instance==null){
			instance = new TtsParamConfig(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Throws if getInstance(Context) has not yet created the instance.
	 */
	public static TtsParamConfig getInstance(){
		if(instance==null){
			throw new NullPointerException();
		}
		return instance;
	}

	private TtsParamConfig(Context context) {
		super(context);
		mAppConfig = new AppConfig(context);
	}

	@Override
	public String getServerUrl() {
		return "http://dev.asr-service.example/VocAsit.htm";
	}

	@Override
	public String getInitParam(String appId, int timeout) {
		// Rebuilds the app config from the stored context if it is missing.
		if (null == mAppConfig)
			mAppConfig = new AppConfig(mContext);

		StringBuilder params = new StringBuilder();
		SpeechParamConfig.appendParam(params, "wap_proxy", mAppConfig.getApnType().toString());
		SpeechParamConfig.appendParam(params, "vad_enable", "false");
		SpeechParamConfig.appendParam(params, "auth", "1");
		// The user value is the IMEI followed by "|".
		SpeechParamConfig.appendParam(params, "usr", mAppConfig.getIMEI() + "|");
		SpeechParamConfig.appendParam(params, "appid", appId);
		SpeechParamConfig.appendParam(params, "server_url", getServerUrl());
		SpeechParamConfig.appendParam(params, "timeout", "" + timeout);
		SpeechParamConfig.appendParam(params, "search_best_url", "false");

		return params.toString();
	}

	@Override
	public String getSessionParam(String userData, int sampleRate) {
		StringBuilder params = new StringBuilder();
		// The engine type from TtsParam is only the default; the role overrides it: xiaoyan or
		// xiaoyu gives intp65, catherine or henry gives intp65_en, and any role starting with "vi"
		// gives vivi21.
		String ent = ttsParam.getEngineType();

		String role = ttsParam.getRole();
		if ("xiaoyan".equals(role) || "xiaoyu".equals(role)) {
			ent = "intp65";
		} else if ("catherine".equals(role) || "henry".equals(role)) {
			ent = "intp65_en";
		} else if (role != null && role.startsWith("vi")) {
			ent = "vivi21";
		}
		SpeechParamConfig.appendParam(params, "vcn", role);
		SpeechParamConfig.appendParam(params, "ent", ent);
		// Integer division by 10 scales speed and volume, so a speed of 55 becomes "5".
		SpeechParamConfig.appendParam(params, "spd", "" + ttsParam.getSpeed() / 10);
		SpeechParamConfig.appendParam(params, "vol", "" + ttsParam.getVolume() / 10);
		SpeechParamConfig.appendParam(params, "auf", "audio/L16;rate=16000");
		
		// A null or empty rdn leaves the key out.
		SpeechParamConfig.appendParam(params, "rdn", ttsParam.getRdn());

		if (callerInfo != null) {
			SpeechParamConfig.appendParam(params, "caller.pkg", callerInfo.packageName);
			SpeechParamConfig.appendParam(params, "caller.name", callerInfo.appName);
			SpeechParamConfig.appendParam(params, "caller.appid", callerInfo.appId);
			SpeechParamConfig.appendParam(params, "caller.ver.code", callerInfo.versionCode);
			SpeechParamConfig.appendParam(params, "caller.ver.name", callerInfo.versionName);
		}

		return params.toString();
	}

	public static void setTtsParam(TtsParam ttsParam) {
		TtsParamConfig.ttsParam = ttsParam;
	}

	public static void setCallerInfo(CallerInfo callerInfo) {
		TtsParamConfig.callerInfo = callerInfo;
	}

}
