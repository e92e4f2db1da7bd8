/*
 * Manual test of the platform text-to-speech engine. onCreate asks the system to check TTS voice
 * data, using request code 5. If the check passes, onActivityResult creates the engine, and onInit
 * then sets US English. If data is missing, the install screen is opened instead and no engine is
 * created. The button speaks a fixed English phrase only once an engine exists, and onDestroy
 * shuts the engine down.
 */
package com.iflytek.business.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;

import com.zhongying.yuyinfanyi.R;

import java.util.Locale;

import unnamed.Logger;

public class TTSTestActivity extends Activity implements TextToSpeech.OnInitListener, View.OnClickListener{
	private Button speakButton;
	private TextToSpeech tts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		checkTtsData();
		initViews();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 5 is the request code passed by checkTtsData; results from other requests are ignored.
		if (requestCode == 5) {
			Logger.d("TTSTestActivity", "onActivityResult | resultCode : " + resultCode);
			switch (resultCode) {
			case TextToSpeech.Engine.CHECK_VOICE_DATA_PASS:
				Logger.d("TTSTestActivity", "TTS Engine is installed!");
				tts = new TextToSpeech(this, this);
				break;

			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA:
			case TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME:
				// Only opens the install screen; the engine is not created, so the check has to
				// run again on a later visit.
				Intent dataIntent = new Intent();
				dataIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA); 
				startActivity(dataIntent);
				break;

			default:
				break;
			}
		}
	}
	private void checkTtsData() {
		Intent checkIntent = new Intent();
		checkIntent.setAction(
				TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
		startActivityForResult(checkIntent, 5);
	}

	private void initViews() {
		speakButton = (Button) findViewById(R.id.test_btn);
		speakButton.setText("Android TTS 测试");
		speakButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Before the voice-data check has passed there is no engine to speak with.
		if (speakButton == v && tts != null) {
			speakHello();
		}
		
	}

	private void speakHello() {
		// QUEUE_ADD puts each press after any speech already queued instead of interrupting it.
		tts.speak("hello Google", TextToSpeech.QUEUE_ADD, null);
	}

	@Override
	protected void onDestroy() {
		if (tts != null) {
			// Shut down before super.onDestroy so the engine's service connection is released
			// while the activity still exists.
			tts.shutdown();
		}
		super.onDestroy();
	}

	@Override
	public void onInit(int status) {
		Logger.d("TTSTestActivity", "onInit | status is " + status);
		if (status == TextToSpeech.SUCCESS) {
			Logger.d("TTSTestActivity", "onInit | status is " + status);
			// The language result is only logged; speak is still allowed when the language is
			// unsupported.
			int result = tts.setLanguage(Locale.US);
			
			if (result == TextToSpeech.LANG_MISSING_DATA ||
				result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Logger.d("TTSTestActivity", "onInit | not support");
			} else {
				Logger.d("TTSTestActivity", "onInit | OK");
			}
		}
	}

}
