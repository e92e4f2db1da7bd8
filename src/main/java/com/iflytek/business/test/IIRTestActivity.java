/*
 * Manual test of GenderDetector that plays every file in a fixed pcms directory through it and
 * checks the result against the gender marked in the file name. A background thread feeds the
 * files one by one, with a pause after each. The detector's callbacks post what-1 messages, which
 * the main thread counts as successes or failures. A final what-0 message writes the totals to
 * result.log and re-enables the start button. The totals and the expected gender live in fields
 * shared by the worker thread, the callbacks and the handler.
 */
package com.iflytek.business.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.zhongying.yuyinfanyi.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import unnamed.DetectorState;
import unnamed.GenderDetector;
import unnamed.Gender;
import unnamed.GenderListener;
import unnamed.HttpRequester;
import unnamed.Logger;
import unnamed.ResultLogger;

public class IIRTestActivity extends Activity implements View.OnClickListener{
	
	private static final String PCM_DIR = Environment.getExternalStorageDirectory() + "/ViaFlyTranslate/pcms/";
	private static final String LOG_DIR = Environment.getExternalStorageDirectory() + "/ViaFlyTranslate/iirLog/";
	private Button startButton;
	private GenderDetector genderRecognizer = GenderDetector.getInstance();
	private int successCount;
	private int failCount;
	private ResultLogger resultLogger;
	/**
	 * Written by the worker thread for each file and read on the main thread when a result is
	 * counted.
	 */
	Gender expectedGender;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initLogger();
		
	}

	/**
	 * Counters are reset on resume and pause, so totals only cover runs started in the current
	 * visible period.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		expectedGender = Gender.unkown;
		successCount = 0;
		failCount = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		expectedGender = Gender.unkown;
		successCount = 0;
		failCount = 0;
	}
	
	private void initLogger() {
		File dir = new File(LOG_DIR);
		if(!dir.exists())
		{
			dir.mkdirs();
		}
		// Each run's file results and final totals are appended through this logger.
		resultLogger = new ResultLogger( LOG_DIR + "result.log");
		
	}

	private void initViews()
	{
		
		setContentView(R.layout.test_activity);
		startButton = (Button) findViewById(R.id.test_btn);
		startButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (v == startButton) {
			startTest();
		}
	}
	
	private void startTest() {
		Logger.d("TestActivity", "onBtnClick | onclick");
        Thread thread = new Thread(testRunnable);
        thread.start();
        // The button stays disabled until the what-0 message at the end of testRunnable re-enables
        // it.
        startButton.setEnabled(false);
        
        // This translation request runs on a thread of its own, so the UI never waits on the
        // network, and is separate from the gender test; its result is only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpRequester hr = new HttpRequester();

                String url = "http://translate.example/TranslateProxy/trans.do";
                String soapXml = "<request><src>zh</src><target>en</target>" +
                        "<content><![CDATA[见到你很高兴]]>"+ "</content>"+
                        "<engine_type>ifly</engine_type><imei>"+"12345678912345"+"</imei>"+
                        "</request>";
                String result = hr.post(url,soapXml);
                Logger.d("TestActivity", "result is " + result);
            }
        }).start();
	}
	
	private Runnable testRunnable = new Runnable() {
        @Override
        public void run() {
        	// Reset at the start of each run, so totals are per run.
        	failCount = 0;
			successCount = 0;
        	expectedGender = Gender.unkown;
			File dir = new File(PCM_DIR);
			if(!dir.exists())
			{
				boolean result = dir.mkdirs();
				Logger.d("TestActivity", "create dirs result " + result);
			}
			// listFiles returns null when the path is not a readable directory. What 0 is sent
			// either way, so the button comes back.
			File [] fileArray= dir.listFiles();
			if(fileArray == null)
			{
				Logger.d("TestActivity", "onBtnClick | fileArray is null");
			}
			else
			{
				Logger.d("TestActivity", "file ArraySize == " + fileArray.length);
				if(fileArray.length > 0)
				{
					// Files are handled one at a time on this thread, with a one-second sleep
					// after each.
					for (File tempFile : fileArray) {
						judgeGenderFromFile(tempFile);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			resultHandler.sendEmptyMessage(0);
        }
    };
    
    private Handler resultHandler = new Handler()
    {
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 0:
				// Summary line for the run, written after the last file has been fed.
				resultLogger.write("本次检测，检测成功次数："+ successCount + " 失败次数：" + failCount);
				startButton.setEnabled(true);
				Toast.makeText(IIRTestActivity.this, "性别检测完成", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				countResult(msg);
				break;
			default:
				break;
			}
    	}
    	
    };
    
	/**
	 * A null gender is a failure. That covers onError, which sets no obj, and a detector result
	 * that is itself null. Any gender other than the one expected from the file name is also a
	 * failure.
	 */
	protected void countResult(Message msg) {
		Gender genderTemp = (Gender) msg.obj;
		if(genderTemp == null)
		{
			++failCount;
		}
		else if (genderTemp == expectedGender) {
			++successCount;
		}
		else {
			++failCount;
		}
	}

	private void judgeGenderFromFile(final File file) {
		if (file == null || !file.exists()) {
			Logger.d("TestActivity", "judgeGenderFromFile | file not exist");
			return;
		}
		final String fileName = file.getName();
		// Files with neither marker in their name are skipped and not counted.
		if(!(fileName.contains("男") || fileName.contains("女")))
		{
			Logger.d("TestActivity", "no 男 or 女 find");
			return;
		}
		// A name containing 男 is expected male even if it also contains 女, because this check
		// comes first.
		if (fileName.contains("男")) {
			expectedGender = Gender.male;
		}
		else if(fileName.contains("女"))
		{
			expectedGender = Gender.female;
		}else {
			expectedGender = Gender.unkown;
		}
		Logger.d("TestActivity", "judgeGenderFromFile | fileName is " + fileName);
		GenderListener viaIIRCallBack = new GenderListener() {
			
			@Override
			public void onGenderResult(Gender gender) {
				Logger.d("TestActivity", "onResult | gender : " + gender);
				resultLogger.write(fileName  + ":  gender : " + gender);
				Message msg = resultHandler.obtainMessage();
				msg.what = 1;
				msg.obj = gender;
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onError(int errorId) {
				Logger.d("TestActivity", "onError | errorId : " + errorId);
				Message msg = resultHandler.obtainMessage();
				msg.what = 1;
				msg.arg1 = errorId;
				resultHandler.sendMessage(msg);
			}
		};
		// The listener is replaced for each file, so each callback logs under its own file name.
		genderRecognizer.setListener(viaIIRCallBack);
		
		try {
			genderRecognizer.startDetect();
			// The start is queued to the detector's thread, and audio put before it is taken is
			// dropped, so the file is fed only once the session has begun.
			while (genderRecognizer.getState() == DetectorState.idle
					|| genderRecognizer.getState() == DetectorState.session_begin) {
				Thread.yield();
			}
			FileInputStream fis = new FileInputStream(file);
			// The file is fed in reads of up to 320 bytes, and readLength passes the real count. A
			// 1000-byte file goes in as 320, 320, 320 and 40.
			byte [] buffer = new byte[320];
			int readLength= -1;
			while ((readLength = fis.read(buffer)) != -1) {
				genderRecognizer.putAudioData(buffer, readLength);
			}
			fis.close();
			// stopDetect closes the session after the last chunk; the result arrives later through
			// the listener.
			genderRecognizer.stopDetect();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
