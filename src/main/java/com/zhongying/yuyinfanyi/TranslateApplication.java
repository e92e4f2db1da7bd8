/*
 * Runs once per process before any activity and sets things up in order: the settings store, the
 * gender detector, the speech recogniser, then the operation services, whose run-config check
 * comes last, after BlcServiceInitializer has its files directory, app id and server URLs.
 */
package com.zhongying.yuyinfanyi;

import android.app.Application;

import unnamed.AppInfo;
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
		// SettingsStore.getInstance takes no context, as FlagProvider shows, so init must run here
		// before anything reads settings.
		SettingsStore.init(this);
		GenderDetector.createInstance(this);
		SpeechRecognizer.createInstance(this, new RecognizerConfig(AppInfo.getAppId(), SpeechParamConfig.getInstance(this)))
				.initialize(AppInfo.getAppId(), 20000);
		BlcServiceInitializer.getInstance(this).init(getFilesDir().getPath(), AppInfo.getAppId(), "", "1.0",
				ServerUrls.getOssUrl(), ServerUrls.getLogUrl(), ServerUrls.getNoticeUrl());
		BlcConfigAdapter.getInstance(this).checkRunConfig();
	}
}
