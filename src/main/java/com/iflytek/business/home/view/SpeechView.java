/*
 * A press-and-hold microphone view records speech, shows its progress in a dialog, and turns the
 * final result into a saved history entry that is spoken back. An accepted ACTION_DOWN stores the
 * language mode for the touched area and interrupts any running work. After 200 ms it posts
 * startRecognizeTask, which retries every 500 ms until both the recognizer and the view are idle;
 * ACTION_UP stops recording. The inner dialog is the listener for both the recognizer and the TTS
 * player, and its callbacks move the shared SpeechState through init, recording, waiting_result
 * and tts, then back to idle. A 7-second timeout ends any session still waiting for a result.
 */
package com.iflytek.business.home.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.base.skin.customView.XLinearLayout;
import com.iflytek.base.skin.customView.XProgressBar;
import com.iflytek.base.skin.customView.XTextView;
import com.iflytek.base.speech.interfaces.ViaAsrResult;
import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.zhongying.yuyinfanyi.R;

import java.sql.Timestamp;

import unnamed.SpeechEngineFactory;
import unnamed.Gender;
import unnamed.SpeechHandler;
import unnamed.TtsPlayer;
import unnamed.RecognitionListener;
import unnamed.IrrResultListener;
import unnamed.HistoryStore;
import unnamed.TranslateResult;
import unnamed.ResultFilter;
import unnamed.ThemeManager;
import unnamed.Logger;
import unnamed.SettingsStore;
import unnamed.StringUtils;
import unnamed.NetworkUtil;
import unnamed.ViewUtil;

public class SpeechView extends LinearLayout implements View.OnTouchListener{


	private Context context;
	/**
	 * Carries the 200 ms long-press task and the startRecognizeTask retries; interrupt() and
	 * ACTION_UP drop every pending callback on it with removeCallbacksAndMessages(null).
	 */
	private Handler uiHandler = new Handler(); // speech与UI交互的Handler。
	/**
	 * Kept apart from uiHandler, so interrupt() clearing uiHandler leaves a pending 7-second
	 * result timeout in place; the result, cancel and error callbacks clear this handler instead.
	 */
	private Handler timeoutHandler = new Handler(); // 超时处理
	private HoldMicDialog dialog;
	private SpeechHandler recognizer;
	/**
	 * Read by startRecognizeTask, which only starts recognition when this is idle, and written by
	 * the dialog callbacks and by speakResult.
	 */
	private SpeechState state;

	private TtsPlayer ttsPlayer;
	private Timestamp startTime; // 开始识别时间
	/**
	 * Makes buildHistoryInfo set startTime only on its first call; setStartTime can still
	 * overwrite it at any time.
	 */
	private boolean timeSet;
	private HomeListener homeListener;
	private ThemeManager themeManager;
	private SettingsStore prefs = SettingsStore.getInstance();
	/**
	 * Reset to "" by clearResult before each recognition; it holds the filtered translation and is
	 * what speakResult speaks when des is null.
	 */
	private String recognizedText = ""; 
	private ViaAsrResult lastResult;
	private TranslateResult filterResult;
	private HistoryTranslateInfo historyInfo;

	private BitmapDrawable[] initFrames, waveFrames;

	private Gender gender;

	/**
	 * Every call the dialog makes on this listener is guarded by a null check, so the view also
	 * works with no listener set.
	 */
	public interface HomeListener {
		/**
		 * 录音结束时调用。
		 * */
		public void onSpeechEnded();

		/**
		 * 播报结束或出错时调用。
		 * */
		public void onSpeechAborted();

		/**
		 * 保存了结果时调用
		 * */
		public void onResultSaved(HistoryTranslateInfo info, int historyId);

		/**
		 * 无可播报结果时调用
		 * */
		public void onResultEmpty(HistoryTranslateInfo info, int historyId);

	}

	public enum SpeechState {
		idle, init, recording, waiting_result, tts
	}

	private String languageMode = "";
	/**
	 * Only the (Context, AttributeSet) constructor inflates the layout and creates the recognizer,
	 * player and dialog; this constructor and the three-argument one leave context and those
	 * fields null.
	 */
	public SpeechView(Context context) {
		super(context);
	}
	
	public SpeechView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
		initServices();
	}

	public SpeechView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void initServices() {
		// 初始状态
		state = SpeechState.idle;

		themeManager = ThemeManager.getInstance(context);
		recognizer = SpeechEngineFactory.createRecognizer(context);
		// 播放器
		ttsPlayer = SpeechEngineFactory.createTtsPlayer(context);
		// Must come after the recognizer is created, because the dialog's constructor registers
		// itself as the recognizer's listener.
		dialog = new HoldMicDialog(context);

		// 初始化startTime
		timeSet = false;

	}

	private XLinearLayout zhArea, otherArea;
	private XTextView otherText;

	private void initViews() {
		languageMode = SettingsStore.getInstance().getString("com.iflytek.translate.IFLY_LANGUAGE_SWITCH");
		View view = LayoutInflater.from(context).inflate(R.layout.speech_inner, this);
		zhArea = (XLinearLayout) view.findViewById(R.id.speech_zh);
		otherArea = (XLinearLayout) view.findViewById(R.id.speech_other);
		otherText = (XTextView) view.findViewById(R.id.speech_other_text);

		// An empty, null or "en" language setting counts as English mode, and the second area is
		// then labelled for English speech; the null test comes before equalsIgnoreCase, so a null
		// value never reaches that call.
		if("".equals(languageMode)||languageMode==null||languageMode.equalsIgnoreCase("en")){
			otherText.setText("按住说英文");
		}

		zhArea.setOnTouchListener(this);
		otherArea.setOnTouchListener(this);
		// Each array is filled only once (they are null-checked) and is reused by every dialog
		// animation and volume update.
		loadInitFrames();
		loadWaveFrames();
	}

	long touchTime = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Log.e("SpeechView","onTouch down begin");
			// 禁止父视图拦截触摸事件
			getParent().requestDisallowInterceptTouchEvent(true);
			touchTime = System.currentTimeMillis(); 
			// 两次按下的最小时间间隔
			if (touchTime - lastTouchTime < 500) {
				Logger.d("SpeechView", "TOUCH_MIN_INTERNEL is occur break");
				break;
			}
			lastTouchTime = touchTime;
			selectTouchMode(event);
			// 若正在进行语音识别或者播报，停止
			interrupt();
			touching = true;
			// 延迟200ms后，进行触摸长按事件处理
			uiHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Log.e("SpeechView","onLongClick();");
					onLongClickTimeout();
				}
			}, 200);
			break;
		case MotionEvent.ACTION_UP:
			Log.e("SpeechView","onTouch up begin");
			// Drops the pending long-press task, so a release within 200 ms never starts
			// recognition.
			uiHandler.removeCallbacksAndMessages(null);
			// Measured from the latest down, even an ignored one; a short tap only shows a hint,
			// chosen by whether the network is available.
			if (System.currentTimeMillis() - touchTime < 200) {
				if (!NetworkUtil.isNetworkAvailable(context)) {
					showToast(getResources().getString(
							R.string.no_net_connect));
				} else {
					showToast(context.getResources()
							.getString(R.string.hold_mic_hold_speak));
				}
			}
			Log.e("SpeechView","onTouch up mCurState = " + state);
			// Called on every release, whether or not recognition actually started.
			stopRecognize();
			touching = false;
			break;
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Writes the recognition and translation modes that speakResult and buildHistoryInfo later
	 * read. The Chinese area always sets recognition to "zh", but sets translation only in English
	 * mode; the other area changes settings only in English mode. A touch outside both areas
	 * changes nothing, and the previous zhTouched value stays.
	 */
	private void selectTouchMode(MotionEvent event) {
		if (ViewUtil.isTouchInside(event, zhArea)) {
			SettingsStore.getInstance().putString("com.iflytek.translate.IFLY_MSC_MODE", "zh");	
			if("".equals(languageMode) || languageMode == null || languageMode.equalsIgnoreCase("en")){
				SettingsStore.getInstance().putString("com.iflytek.translateTRANSLATE_MODE", "zh_en");
			}
			dialog.setZhTouched(true);
		} else if (ViewUtil.isTouchInside(event, otherArea)) {
			if("".equals(languageMode) || languageMode == null || languageMode.equalsIgnoreCase("en")){
				SettingsStore.getInstance().putString("com.iflytek.translate.IFLY_MSC_MODE", "en");
				SettingsStore.getInstance().putString("com.iflytek.translateTRANSLATE_MODE", "en_zh");
			}
			dialog.setZhTouched(false);
		}
	}

	private void onLongClickTimeout() {
		Logger.d("SpeechView", "onLongClick event occur");
		// Posts startRecognizeTask rather than starting directly, so its idle check and 500 ms
		// retry apply.
		uiHandler.post(startRecognizeTask);
	}

	private void stopRecognize() {
		Log.d("SpeechView", "stopRecoginze");
		recognizer.stop();
	}

	/**
	 * Static, so one flag is shared by every SpeechView instance; set here and cleared when a new
	 * recognition starts.
	 */
	public static boolean interrupted;

	/**
	 * Cancels the recognizer only if it is busy, stops TTS, resets the state to idle, drops queued
	 * UI tasks and hides the dialog; the result timeout on timeoutHandler is left pending.
	 */
	public void interrupt() {
		Log.d("SpeechView", "interrupt");
		// 标识人为打断
		interrupted = true;
		// 识别未来得及停止
		if (!recognizer.isIdle()) {
			Log.d("SpeechView", "interrupt stop");
			recognizer.cancel();
		}
		// 如果正在播放TTS,停止
		stopTts();
		// 恢复按钮状态
		setCurState(SpeechState.idle);
		// 删除待执行的任务
		uiHandler.removeCallbacksAndMessages(null);
		hideDialog();
	}

	public void stopTts() {
		if (ttsPlayer.isSpeaking()) {
			// 停止TTS播放
			ttsPlayer.stop();

		}
	}

	/**
	 * A busy recognizer makes this return silently. With no network only a toast is shown and the
	 * previous result is kept.
	 */
	private void startRecognize() {
		Log.d("SpeechView", "startRecognize");
		if (!recognizer.isIdle()) {
			return;
		}

		if(!NetworkUtil.isNetworkAvailable(context)){
			showToast(getResources().getString(R.string.no_net_connect));
		}else{
			clearResult();
			interrupted = false;
			recognizer.start(buildRecognizeIntent());
		}
	}

	public Intent buildRecognizeIntent() {
		Intent intent = new Intent();
		intent.putExtra("engine_type", 16);
		intent.putExtra("web_scene", "sms");
		return intent;
	}

	/**
	 * Any exception from show() is swallowed.
	 */
	public void showDialog() {
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}

	private void hideDialog() {
		dismissDialog(true, true);
	}

	/**
	 * Both arguments are ignored; any exception from dismiss() is swallowed, so this can be called
	 * whether or not the dialog is showing.
	 */
	public void dismissDialog(boolean isShow, boolean isAnimation) {
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (Exception e) {
				// do nothing
			}
		}
	}

	private void clearResult() {
		lastResult = null;
		recognizedText = "";
	}

	//识别超时或者无结果
	private void handleNoResult() {
		Log.d("SpeechView", "handleNoResult");
		if (getCurState() == SpeechState.waiting_result) {
			interrupt();
			endSession();
			dialog.updateUIInErrorState(0, 0, 800003);
		}
	}

	private Toast mToast;

	/**
	 * Cancels the previous toast so a new message replaces it instead of queuing behind it.
	 */
	public void showToast(String text) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		mToast.show();
	}

	public SpeechState getCurState() {
		return state;
	}

	public void setCurState(SpeechState curState) {
		Log.d("SpeechView", "setCurState :" + curState);
		if (curState != this.state) {
			this.state = curState;
		}
	}

	/**
	 * 任务结束
	 * */
	private void endSession() {
		Logger.i("SpeechView", "endSession ");
		// 隐藏dialog
		hideDialog();
		clearResult();
	}

	/**
	 * Example: mode "en_zh" splits into ["en","zh"], so "zh" is sent as the speech language; the
	 * mode must contain "_" or indexing [1] throws. A role other than Female or Male keeps the
	 * gender set earlier, either by the recognition result or by updateUIInRecordEndState. The
	 * dialog is set as the player's listener so that the onSpeak callbacks reach it.
	 */
	public void speakResult(String des, int id) {

		String mode = SettingsStore.getInstance().getString("com.iflytek.translateTRANSLATE_MODE", "zh_en");
		Bundle bundle = new Bundle();
		bundle.putString("content", des == null ? recognizedText : des);
		bundle.putString("mode", mode.split("_")[1]);
		bundle.putInt("id", id);
		ttsPlayer.setListener(dialog);

		String role = prefs.getString("com.iflytek.translateTTS_ROLE_SEX");
		if("Female".equalsIgnoreCase(role)){
			setGender(Gender.female);
		}else if("Male".equalsIgnoreCase(role)){
			setGender(Gender.male);
		}
		Log.e("SpeechView", "SpeakButtonState.tts role=" + getGender());

		ttsPlayer.speak(getGender(), bundle);
		state = SpeechState.tts;
	}
	/**
	 * Only "zh_en" and "en_zh" build an entry; any other stored mode leaves historyInfo null, and
	 * that null is what handleLastResult then saves.
	 */
	protected void buildHistoryInfo(TranslateResult translateFilterResult) {

		// 记录时间信息
		Timestamp time = new Timestamp(System.currentTimeMillis());
		if (!timeSet) {
			startTime = time;
			timeSet = true;
		}

		historyInfo = null;

		if (prefs.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en").equals("zh_en")) {
			historyInfo = new HistoryTranslateInfo(-2, "zh", "en",
					translateFilterResult.getSourceText(), translateFilterResult.getTranslatedText(), time,
					false, false, null);
		} else if (prefs.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en").equals("en_zh")) {
			historyInfo = new HistoryTranslateInfo(-2, "en", "zh",
					translateFilterResult.getSourceText(), translateFilterResult.getTranslatedText(), time,
					false, false, null);
		}
	}
	/**
	 * The value returned by insert is used as the history id passed to speakResult and
	 * onResultSaved.
	 */
	public int saveHistoryInfo(HistoryTranslateInfo hisInfo) {
		return HistoryStore.getInstance(context).insert(hisInfo);
	}
	/*获取初始化动画背景*/
	private void loadInitFrames(){
		if (null == initFrames) {
			initFrames = new BitmapDrawable[5];
			initFrames[0] = (BitmapDrawable) getResources().getDrawable(R.drawable.mic_initial_w_1);
			initFrames[1] = (BitmapDrawable) getResources().getDrawable(R.drawable.mic_initial_w_2);
			initFrames[2] = (BitmapDrawable) getResources().getDrawable(R.drawable.mic_initial_w_3);
			initFrames[3] = (BitmapDrawable) getResources().getDrawable(R.drawable.mic_initial_w_4);
			initFrames[4] = (BitmapDrawable) getResources().getDrawable(R.drawable.mic_initial_w_5);
		}
	}

	/*获取声音动画背景*/
	public void loadWaveFrames() {
		if (null == waveFrames) {
			waveFrames = new BitmapDrawable[5];
			waveFrames[0] = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.mic_wave_w_1);
			waveFrames[1] = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.mic_wave_w_2);
			waveFrames[2] = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.mic_wave_w_3);
			waveFrames[3] = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.mic_wave_w_4);
			waveFrames[4] = (BitmapDrawable) getResources()
					.getDrawable(R.drawable.mic_wave_w_5);
		}
	}
	/**
	 * True between an accepted ACTION_DOWN and the next ACTION_UP. The dialog reads it to show
	 * itself only while the finger is still down, and to decide whether the end of recording
	 * should stop the recognizer.
	 */
	private boolean touching;
	private long lastTouchTime;

	/**
	 * The one object that receives both the recognition callbacks and, through speakResult, the
	 * TTS callbacks; its view fields stay null until onCreate runs on the first show().
	 */
	public class HoldMicDialog extends Dialog implements RecognitionListener, IrrResultListener {
		private TextView topText, bottomText;
		private ImageView initImage, waveImage, cancelImage, autoOverImage;
		private AnimationDrawable animation;

		private boolean volumeLocked = false;

		/**
		 * Chooses the Chinese or English prompt in updateUIInInitState; it is set by
		 * selectTouchMode on each accepted touch.
		 */
		private boolean zhTouched = true;

		public HoldMicDialog(Context context, int theme) {
			super(context, theme);
			recognizer.setListener(this);
		}

		public HoldMicDialog(Context context) {
			this(context, R.style.CustomAlertDialog);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.holdmic_speechdialog);
			getWindow().setBackgroundDrawableResource(R.drawable.transparent);
			bindViews();
		}

		private void bindViews() {
			topText = (TextView) findViewById(R.id.hold_mic_top_text);
			bottomText = (TextView) findViewById(R.id.hold_mic_bottom_text);

			initImage = (ImageView) findViewById(R.id.hold_mic_center_init_imageview);
			waveImage = (ImageView) findViewById(R.id.hold_mic_center_volume_wave_imageview);
			cancelImage = (ImageView) findViewById(R.id.hold_mic_center_cancel_imageview);
			autoOverImage = (ImageView) findViewById(R.id.hold_mic_center_auto_over_imageview);

			// 等待结果的进度条
			waitingProgress = (XProgressBar) findViewById(R.id.textmode_waiting);

			findViewById(R.id.re).setBackgroundDrawable(getResources().getDrawable(R.drawable.novice_popup_bg2));

		}

		@Override
		public void onSpeakBegin() {
			setCurState(SpeechState.tts);
		}

		@Override
		public void onSpeakCompleted() {
			setCurState(SpeechState.idle);
			ttsPlayer.setCurrentId(-1);

			if (homeListener != null) {
				homeListener.onSpeechAborted();
			}
		}

		@Override
		public void onSpeakError(int errId) {
			setCurState(SpeechState.idle);
			ttsPlayer.setCurrentId(-1);

			if (homeListener != null) {
				homeListener.onSpeechAborted();
			}
		}

		@SuppressWarnings("deprecation")
		private void startAnimation(ImageView imageView, BitmapDrawable[] bitmapDrawables, boolean oneShot, int time) {
			if (imageView != null) {
				try {
					animation = new AnimationDrawable();
					for (int i = 0; i < bitmapDrawables.length; i++) {
						animation.addFrame(bitmapDrawables[i], time);
					}
					imageView.setBackgroundDrawable(animation);
					animation.setOneShot(oneShot);
					animation.start();
				} catch (Exception e) {
					Logger.e("HoldMicSpeechView", "startAnimation" + e);
				}
			}
		}

		public boolean isZhTouched() {
			return zhTouched;
		}

		public void setZhTouched(boolean isTouchZh) {
			zhTouched = isTouchZh;
		}

		@Override
		public void updateUIInInitState(Intent speechIntent) {
			Log.d("SpeechView", "updateUIInInitState ");

			// If the finger was already lifted by the time the recognizer is initialised, neither
			// the dialog nor any state change appears.
			if (touching) {
				setCurState(SpeechState.init);
				showDialog();
				volumeLocked = false;
				if (isZhTouched()) {
					topText.setText(context.getString(R.string.hold_mic_top_please_speak));
				} else {
					topText.setText(context.getString(R.string.hold_mic_top_please_en));
				}
				bottomText.setText(context.getString(R.string.hold_mic_bottom_unhold));
				initImage.setVisibility(View.VISIBLE);
				waveImage.setVisibility(View.GONE);
				cancelImage.setVisibility(View.GONE);
				autoOverImage.setVisibility(View.GONE);
				waitingProgress.setVisibility(View.GONE);
				startAnimation(initImage, initFrames, true, 80);
			}
		}

		@Override
		public void updateUIInRecordingState(int volume) {
			Log.d("SpeechView", "updateUIInRecodingState = " + volume);
			// Volume updates that arrive after waiting_result has begun are ignored, so the
			// waiting view is not replaced by the wave.
			if(!volumeLocked && null!=waveFrames && state != SpeechState.waiting_result) {

				setCurState(SpeechState.recording);
				// 视图切换
				initImage.setVisibility(View.GONE);
				autoOverImage.setVisibility(View.GONE);
				cancelImage.setVisibility(View.GONE);
				waitingProgress.setVisibility(View.GONE);
				waveImage.setVisibility(View.VISIBLE);
				// 设置顶 提示语
				topText.setText(getContext().getString(
						R.string.hold_mic_top_listening));
				bottomText.setText(context
						.getString(R.string.hold_mic_bottom_unhold));

				// The volume picks a wave frame and is clamped to the last one: volume 2 shows
				// frame 2, volume 7 shows frame 4. A negative volume is not clamped.
				int index = volume;
				if (null != waveFrames && waveFrames.length <= index) {
					index = waveFrames.length - 1;
				}

				BitmapDrawable waveDrawable = waveFrames[index];
				waveImage.setImageDrawable(waveDrawable);


			}
		}

		@Override
		public void updateUIInRecordEndState() {
			Log.d("SpeechView", "updateUIInRecodingState");
			// 录音结束
			if (homeListener != null) {
				homeListener.onSpeechEnded();
			}
			// If the finger is already up, the recognizer is stopped; if it is still held, the
			// gender is preset to female for a later speakResult.
			if (!touching) {
				stopRecognize();
			}else {
				setGender(Gender.female);
			}

		}

		@Override
		public void updateUIInWaitingResultState() {
			Log.d("SpeechView", "updateUIInWaitingResultState");
			setCurState(SpeechState.waiting_result);
			// 启动超时任务
			timeoutHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handleNoResult();
				}
			}, 7000);
			// 若dialog已创建，切换视图
			if (null != initImage) {
				// 视图切换
				initImage.setVisibility(View.GONE);
				autoOverImage.setVisibility(View.GONE);
				cancelImage.setVisibility(View.GONE);
				waveImage.setVisibility(View.GONE);
				// 设置顶部提示语
				topText.setText("正在识别");
				bottomText.setText("请稍候");

				waitingProgress.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void handlePartialResult(ViaAsrResult[] results) {
			Log.d("SpeechView", "handleParticalResult ");
			hideDialog();
			// 删除超时任务
			timeoutHandler.removeCallbacksAndMessages(null);
			// 恢复按钮状态
			setCurState(SpeechState.idle);
		}

		@Override
		public void handleLastResult(ViaAsrResult[] results) {
			Log.d("SpeechView", "handleLastResult");
			// 隐藏录音动画
			hideDialog();
			// 删除超时任务
			timeoutHandler.removeCallbacksAndMessages(null);
			// 恢复按钮状态
			setCurState(SpeechState.idle);

			// Only the first entry is used, so the array must be non-empty.
			lastResult = results[0];
			ResultFilter mFilter = new ResultFilter();
			filterResult = mFilter.filter(lastResult);
			if(filterResult != null){
				Log.d("HoldMicSpeechView", filterResult.toString());
				// A translation equal to "ouch" is not taken, so recognizedText stays "" and the
				// empty branch runs.
				if (!"ouch".equals(filterResult.getTranslatedText())) {
					recognizedText = filterResult.getTranslatedText();
				}
				// 记录history info
				buildHistoryInfo(filterResult);

				// With text, the entry is saved and spoken, and the dialog is dismissed only when
				// a listener is set. Without text, onResultEmpty is sent only if the source text
				// is non-empty, and the session ends.
				if(!StringUtils.isEmpty(recognizedText)){
					int id=saveHistoryInfo(historyInfo);
					speakResult(null,id);
					if(homeListener!=null){
						homeListener.onResultSaved(historyInfo,id);
						this.dismiss();
					}
				}else{
					if(homeListener!=null&&filterResult!=null&&filterResult.getSourceText().length()>0){
						homeListener.onResultEmpty(historyInfo,-1);
					}
					endSession();
				}
			}
		}

		@Override
		public void updateUIInCancelState() {
			Log.d("SpeechView", "updateUIInCancelState ");
			// 更新按钮状态
			setCurState(SpeechState.idle);

			hideDialog();

			// 删除超时任务
			timeoutHandler.removeCallbacksAndMessages(null);
		}

		@Override
		public void updateUIInErrorState(int errTitleId, int errDetailId, int errId) {
			Log.d("SpeechView", "updateUIInErrorState ");
			// 更新按钮状态
			setCurState(SpeechState.idle);
			// 隐藏动画
			dismissDialog(false, false);
			// 删除超时任务
			timeoutHandler.removeCallbacksAndMessages(null);

			Log.e("HoldMicSpeechView", "updateUIInErrorState  errId = "
					+ errId);

			// An id of -1 shows no toast. The listed ids map to specific messages, and any other
			// id gets the default no-speech message.
			if (errId != -1) {
				switch (errId) {
				case 800001:
					showToast(context.getResources().getString(
							R.string.audio_business));
					break;
				case 800004:
				case 800006:
				case 800008:
				case 800009:
				case 800013:
				case 800022:
					showToast(context.getResources().getString(
							R.string.net_connect));
					break;
				case 800010:
					showToast(context.getResources().getString(
							R.string.net_timeout));
					break;
				case 800011:
					showToast(context.getResources().getString(
							R.string.tip_no_audio_record));
					break;
                default:
                	showToast(context.getResources().getString(
                    	R.string.no_speak_input));
                	break;
				}
			}
		}

		@Override
		public void updateUIInSNState() {
			Log.d("SpeechView", "updateUIInSNState ");
		}

		@Override
		public void updateUIAfterResult() {
			Log.d("SpeechView", "updateUIAfterResult ");
			// 恢复按钮状态
			setCurState(SpeechState.idle);
			hideDialog();
		}

		@Override
		public void updateUIInTimeout() {
			Log.d("SpeechView", "updateUIInTimeout ");
			// 恢复按钮状态
			setCurState(SpeechState.idle);
			hideDialog();
		}

		@Override
		public void updateUIInIrrLastResult(Gender gender) {
			Log.d("SpeechView", "updateUIInIrrLastResult gender = " + gender);
			setGender(gender);
		}

		@Override
		public void updateUIInIrrErrorState(int errTitleId) {
			Log.d("SpeechView", "updateUIInIrrErrorState errTitleId = " + errTitleId);
		}
	}

	public void setHomeListener(HomeListener mHomeUI) {
		this.homeListener = mHomeUI;
	}

	/**
	 * 设置startTime
	 */
	public void setStartTime(Timestamp firstTime) {
		startTime = firstTime;
	}

	public void setLanguageMode(String mode) {
		this.languageMode = mode;
	}

	public XTextView getOtherText() {
		return otherText;
	}

	/**
	 * Reposts itself every 500 ms while the recognizer is busy or the state is not idle; clearing
	 * uiHandler in interrupt() or on ACTION_UP ends the loop.
	 */
	private Runnable startRecognizeTask = new Runnable() {
		@Override
		public void run() {
			if (!recognizer.isIdle() || getCurState() != SpeechState.idle) {
				uiHandler.postDelayed(startRecognizeTask, 500);
			} else {
				Log.e("SpeechView", "mSpeechHandler.isIdle()");
				startRecognize();
			}

		}
	};
	private XProgressBar waitingProgress;
	public SpeechHandler getRecognizer(){
		return recognizer;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender iirGender) {
		this.gender = iirGender;
	}
}
