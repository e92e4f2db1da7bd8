/*
 * Drives the translation home screen: it wires the speech and text-input controls, keeps the list
 * of translation rows shown by a HistoryListAdapter, and switches the source language. Text sent
 * from the edit box or recognized speech becomes a row through onSpeechResult, then speechCallback
 * fills in the result through updateTranslateResult. currentInfo is the row awaiting a result and
 * is shared by those paths; onSpeechEnded and the switch back to speech mode reset it to null.
 * initViews must run before the other methods, since it looks up every view and builds the list
 * and adapter.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iflytek.base.skin.customView.XEditText;
import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.iflytek.business.home.view.SpeechView;
import com.iflytek.business.home.view.TranslateListView;
import com.zhongying.yuyinfanyi.R;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class TranslateMainView implements View.OnClickListener, View.OnTouchListener, LanguagePopup.LanguageSelectListener {
	private FrameLayout buttonFrame;
	private XEditText editText;
	private LinearLayout sendButton;
	private LinearLayout languageSwitchButton;
	private TranslateListView recordListView;
	private List<HistoryTranslateInfo> historyList;
	private View editLayout;
	private View speechLayout;
	private SpeechView speechButton;
	private LinearLayout textModeButton;
	private LinearLayout speechModeButton;
	private int pageIndex;
	private View rootView;
	private LanguagePopup languagePopup;
	private HistoryListAdapter adapter;
	private HistoryTranslateInfo currentInfo = null;
	private SettingsStore settingsStore = SettingsStore.getInstance();
	private Context context;
	private int minPosition = Integer.MAX_VALUE;
	long lastActionTime = 0;
	private Handler handler = new Handler();
	private boolean firstShow = true;
	private boolean fromTextInput = false;
	/**
	 * Results from SpeechView come back here; a saved result carries its id, while an empty result
	 * is recorded with id -2.
	 */
	private SpeechView.HomeListener speechCallback = new SpeechView.HomeListener() {
		@Override
		public void onResultSaved(HistoryTranslateInfo newInfo, int id) {
			updateTranslateResult(newInfo, id);
		}

		@Override
		public void onResultEmpty(HistoryTranslateInfo newInfo, int errorCode) {
			Log.d("MainView", "onAfterTranslateError:" + errorCode);
			updateTranslateResult(newInfo, -2);
		}

		@Override
		public void onSpeechAborted() {
			adapter.notifyDataSetChanged();
		}

		// Clearing currentInfo makes the next result arrive as a new row in updateTranslateResult
		// instead of filling an old one.
		@Override
		public void onSpeechEnded() {
			if (currentInfo != null) {
				currentInfo = null;
			}
		}

	};
	// Arabic-script code points used in Uyghur text
	int[] uyghurCharCodes = { 1548, 1563, 1567, 1574, 1575, 1576, 1578, 1580, 1582, 1583, 1585, 1586, 1587, 1588, 1594,
			1601, 1602, 1603, 1604, 1605, 1606, 1608, 1609, 1610, 1662, 1670, 1688, 1709, 1711, 1726, 1734, 1735, 1736,
			1739, 1744, 1749 };

	public TranslateMainView(Context context, View rootView) {
		this.context = context;
		this.rootView = rootView;
	}

	/**
	 * Lookups are scoped: the mic, text-mode and language buttons sit inside speechLayout, the
	 * edit field, speech-mode and send buttons inside editLayout. The edit layout starts hidden,
	 * so speech input is the first mode shown.
	 */
	public void initViews() {
		buttonFrame = (FrameLayout) rootView.findViewById(R.id.btn);
		recordListView = (TranslateListView) rootView.findViewById(R.id.record_list_view);
		speechLayout = rootView.findViewById(R.id.speech_view);
		editLayout = rootView.findViewById(R.id.edit_view);
		speechButton = (SpeechView) speechLayout.findViewById(R.id.main_button_mic);
		textModeButton = (LinearLayout) speechLayout.findViewById(R.id.speech_switch_text_mode_btn);
		languageSwitchButton = (LinearLayout) speechLayout.findViewById(R.id.speech_switch_other);
		speechModeButton = (LinearLayout) editLayout.findViewById(R.id.speech_view_switch_speech_mode_btn);
		editText = (XEditText) editLayout.findViewById(R.id.main_speech_view_edit_text);
		sendButton = (LinearLayout) editLayout.findViewById(R.id.speech_view_send_btn);
		textModeButton.setOnClickListener(this);
		speechModeButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		languageSwitchButton.setOnClickListener(this);
		editText.setOnTouchListener(this);
		editLayout.setVisibility(View.GONE);
		bindListListener();
		bindSpeechCallback();
		initAdapter();
	}

	public List<HistoryTranslateInfo> getHistoryList() {
		return historyList;
	}
	public void setHistoryList(List<HistoryTranslateInfo> historyList) {
		this.historyList = historyList;
	}

	private void initAdapter() {
		historyList = new ArrayList<HistoryTranslateInfo>();
		adapter = new HistoryListAdapter(historyList, context);
	}

	private void bindSpeechCallback() {
		speechButton.setHomeListener(speechCallback);
	}

	private void bindListListener() {
		recordListView.setRefreshListener(new TranslateListView.RefreshListener() {
			public void onRefresh() {
			}
		});
	}

	/**
	 * Only on an empty list: adds a placeholder row with id Integer.MIN_VALUE holding the guide
	 * text and makes it currentInfo.
	 */
	private void addGuideTip() {
		if (historyList != null && historyList.size() == 0) {
			currentInfo = new HistoryTranslateInfo(Integer.MIN_VALUE, "zh", "en",
					context.getResources().getString(R.string.home_guide_tip), null, null, false, false, null);
			historyList.add(currentInfo);
		}
	}

	/**
	 * The first call clears the list, adds the guide tip and binds the adapter; later calls rebind
	 * and restore the scroll to the list's own first visible position and top offset.
	 */
	public void show() {
		if (firstShow) {
			clearRecords();
			addGuideTip();
			firstShow = false;
			recordListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			buttonFrame.setVisibility(View.VISIBLE);
		} else {
			Log.e("dhwang", "pos=" + recordListView.getFirstVisiblePos() + " top="+ recordListView.getFirstChildTop());
			recordListView.setAdapter(adapter);
			recordListView.setSelectionFromTop(recordListView.getFirstVisiblePos(), recordListView.getFirstChildTop());
			buttonFrame.setVisibility(View.VISIBLE);
		}
	}

	public void setFirstShow(boolean isCreate) {
		this.firstShow = isCreate;
	}

	/**
	 * Creates the pending row for a text and appends it. Text typed in the edit box picks its
	 * direction from its content; speech follows the stored TRANSLATE_MODE.
	 */
	protected void onSpeechResult(String mRecognizeResult) {
		Timestamp time = new Timestamp(System.currentTimeMillis());
		if (fromTextInput) {
			String srcType = "zh";
			// Scans until the first Chinese ideograph or ASCII letter and stops there; digits,
			// spaces and punctuation are skipped, and text with neither stays zh. For "123 ok",
			// the digits and the space are skipped and 'o' (111) gives en.
			for (int i = 0; i < mRecognizeResult.length(); i++) {
				// 判断在中文编码表范围内

				int unicodeValue = mRecognizeResult.charAt(i);
				if (isChineseCode(unicodeValue)) {
					srcType = "zh";
					break;
				}

				// 判断是否为英文字符('A'-'Z','a'-'z')

				if (isEnglishLetter(unicodeValue)) {
					srcType = "en";
					break;
				}

			}
			// The detected direction is also saved as TRANSLATE_MODE, so later speech input
			// follows the language last typed.
			if ("en".equals(srcType)) {
				currentInfo = new HistoryTranslateInfo(-1, "en", "zh", mRecognizeResult, null, time, false, false, null);
				SettingsStore.getInstance().putString(
						"com.iflytek.translateTRANSLATE_MODE", "en_zh");
			} else {
				currentInfo = new HistoryTranslateInfo(-1, "zh", "en", mRecognizeResult, null, time, false, false, null);
				SettingsStore.getInstance().putString(
						"com.iflytek.translateTRANSLATE_MODE", "zh_en");
			}
			// Reset so the next call, from speech, reads the stored mode again.
			fromTextInput = false;
		}else {
			if (settingsStore.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en").equals("zh_en")) {
				currentInfo = new HistoryTranslateInfo(-1, "zh", "en", mRecognizeResult, null, time, false, false,
						null);
			}
		 else if (settingsStore.getString("com.iflytek.translateTRANSLATE_MODE", "zh_en").equals("en_zh")) {
			 currentInfo = new HistoryTranslateInfo(-1, "en", "zh", mRecognizeResult, null, time, false, false,
						null);
			}
		}
		historyList.add(currentInfo);
		adapter.notifyDataSetChanged();
		scrollToBottom();
	}

	/**
	 * When a row is pending, the result text and id are copied into it in place; otherwise newInfo
	 * itself is appended as a new row.
	 */
	private void updateTranslateResult(HistoryTranslateInfo newInfo, int id) {
		if (currentInfo != null) {
			currentInfo.setTarget_content(newInfo.getTarget_content());
			currentInfo.setId(id);
			if (historyList != null && historyList.size() > 0 && historyList.contains(currentInfo)) {
				historyList.set(historyList.indexOf(currentInfo), currentInfo);
			}
		} else {
			newInfo.setId(id);
			historyList.add(newInfo);
		}
		adapter.notifyDataSetChanged();
		scrollToBottom();
	}

	public void clearRecords() {
		minPosition = Integer.MAX_VALUE;
		historyList.clear();
		pageIndex = 0;
		editText.setText("");
		adapter.notifyDataSetChanged();
	}

	public void stopSpeech() {
		speechButton.setStartTime(null);
	}

	/**
	 * Passes the list size, one past the last index, so the scroll heads to the newest row.
	 */
	public void scrollToBottom() {
		recordListView.smoothScrollToPosition(historyList.size());
	}

	public SpeechView getSpeechView() {
		return speechButton;
	}

	public HistoryListAdapter getAdapter() {
		return adapter;
	}

	public HistoryTranslateInfo getCurrentInfo() {
		return currentInfo;
	}

	public void setCurrentInfo(HistoryTranslateInfo currentInfo) {
		this.currentInfo = currentInfo;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.speech_view_switch_speech_mode_btn:
				editLayout.setVisibility(View.GONE);
				speechLayout.setVisibility(View.VISIBLE);
				editText.setText("");
				currentInfo = null;
				break;

			// Sending needs a network and a speech view that is idle or speaking TTS; in any other
			// state the text is dropped.
			case R.id.speech_view_send_btn: {
				if (!NetworkUtil.isNetworkConnected(context)) {
					speechButton.showToast("手机没有连接网络，请连网后重试");
					return;
				}
				if (speechButton.getCurState() == SpeechView.SpeechState.idle || speechButton.getCurState() == SpeechView.SpeechState.tts) {
					String speechText = editText.getText().toString();
					if ("".equals(speechText)) {
						speechButton.showToast("请输入您要翻译的内容");
					} else if (speechText != null && speechText.trim().length() > 0) {
						// fromTextInput must be set before onSpeechResult so the text is
						// language-checked, and onSpeechResult sets the currentInfo that
						// startTranslate then sends.
						fromTextInput = true;
						speechButton.stopTts();
						onSpeechResult(speechText);
						startTranslate(currentInfo);
					}
					editText.setText("");
				} else {
					editText.setText("");
					return;
				}
				break;
			}

			// Acts as a toggle; the popup is built once and reused.
			case R.id.speech_switch_other: {
				if (languagePopup != null && languagePopup.isShowing()) {
					languagePopup.dismiss();
				} else {
					if (languagePopup == null) {
						languagePopup = new LanguagePopup(context, context.getResources().getStringArray(R.array.language_switch));
						languagePopup.setCallback(this);
						languagePopup.setFocusable(true);
					}
					int[] location = new int[2];
					languageSwitchButton.getLocationOnScreen(location);
					// The y value is the button's top minus the popup height, so the popup opens
					// just above the button.
					languagePopup.showAtLocation(languageSwitchButton, Gravity.NO_GRAVITY, location[0], location[1] - languagePopup.getHeight());
				}
				break;
			}

			case R.id.speech_switch_text_mode_btn: {
				editLayout.setVisibility(View.VISIBLE);
				speechLayout.setVisibility(View.GONE);
				ViewUtil.showSoftInput(context, editText);
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				// Returns early so the soft keyboard just shown is not hidden by the call below;
				// cases that end with break fall through to it.
				return;
			}
		}
		ViewUtil.hideSoftInput(context, editText.getWindowToken());
	}

	/**
	 * Only non-blank source text is sent, and the state is set to waiting_result before the
	 * request.
	 */
	public void startTranslate(HistoryTranslateInfo info) {
		currentInfo = info;
		if (info.getSrc_content() != null && info.getSrc_content().trim().length() > 0) {
			speechButton.setCurState(SpeechView.SpeechState.waiting_result);
			speechButton.getRecognizer().requestTranslate("tarnslate", null, info.getSrc_content(), "input");
		}
	}

	/**
	 * Accepts 19968 to 40895; '中' is 20013 and passes.
	 */
	private boolean isChineseCode(int value) {
		return value > 19967 && value < 40896;
	}

	/**
	 * Accepts 65 to 90 and 97 to 122, the ASCII letters A to Z and a to z.
	 */
	private boolean isEnglishLetter(int value) {
		return (value > 64 && value < 91) || (value > 96 && value < 123);
	}
	@Override
	public void onLanguageSelected(String text) {
		if ("英文".equalsIgnoreCase(text)) {
				SettingsStore.getInstance().putString(
				"com.iflytek.translate.IFLY_LANGUAGE_SWITCH", "en");
			speechButton.setLanguageMode("en");
			speechButton.getOtherText().setText("English");
		} else if ("维文".equalsIgnoreCase(text)) {
			SettingsStore.getInstance().putString(
					"com.iflytek.translate.IFLY_LANGUAGE_SWITCH","uy");
				speechButton.setLanguageMode("uy");
				speechButton.getOtherText().setText(R.string.wei_wen);
			}
		languagePopup.dismiss();
	}

	/**
	 * Holding the edit field for 200 ms opens the input method picker; lifting sooner removes the
	 * pending task.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            	Log.e("haizhang", "edittext begin");
   			 handler.postDelayed(new Runnable() {
   			 @Override
   			 public void run() {
   				onEditTextLongPress();
   	        	}
   	        	},200);
               break;
            case MotionEvent.ACTION_UP:
            	Log.e("MainView", "onTouch up begin");
            	// Clears everything queued on this handler, which only ever holds the picker task.
            	handler.removeCallbacksAndMessages(null);
               break;
        }
		// Returning false lets the edit field still handle the touch itself, for focus and cursor.
		return false;
	}

    private void onEditTextLongPress() {
    	showInputMethodPicker();
    }
    
    private void showInputMethodPicker() {
        ((InputMethodManager)this.context.getSystemService(
                Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
    }
}
