package com.zhongying.yuyinfanyi;

import android.app.Application;

import unnamed.AppConfig2;
import unnamed.BlcConfigAdapter;
import unnamed.BlcServiceInitializer;
import unnamed.GenderDetector;
import unnamed.RecognizerConfig;
import unnamed.ServerUrls;
import unnamed.SettingsStore;
import unnamed.SpeechParamConfig;
import unnamed.SpeechRecognizer;

/**
 * Sets up the stores, the speech engines and the operation services before any screen opens.
 */
public class TranslateApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		SettingsStore.init(this);
		GenderDetector.createInstance(this);
		SpeechRecognizer.createInstance(this, new RecognizerConfig(AppConfig2.getAppId(), SpeechParamConfig.getInstance(this)))
				.initialize(AppConfig2.getAppId(), 20000);
		BlcServiceInitializer.getInstance(this).init(getFilesDir().getPath(), AppConfig2.getAppId(), "", "1.0",
				ServerUrls.getOssUrl(), ServerUrls.getLogUrl(), ServerUrls.getNoticeUrl());
		BlcConfigAdapter.getInstance(this).checkRunConfig();
	}
}
