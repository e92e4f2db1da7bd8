package com.iflytek.business.home.view;

import static com.zhongying.yuyinfanyi.TestSupport.touch;
import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.iflytek.yd.speech.msc.MscSynthesizer;
import com.zhongying.yuyinfanyi.MainActivity;
import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.HistoryStore;
import unnamed.SettingsStore;

@RunWith(RobolectricTestRunner.class)
public class SpeechViewTest {
	private MainActivity activity;
	private SpeechView speechView;

	/** The microphone: the given audio once, then silence paced at about real time. */
	private static void speak(final byte[] audio) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int sent;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				Arrays.fill(data, offset, offset + size, (byte) 0);
				if (sent < audio.length) {
					int n = Math.min(size, audio.length - sent);
					System.arraycopy(audio, sent, data, offset, n);
					sent += n;
				}
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return size;
			}
		});
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		activity = Robolectric.setupActivity(MainActivity.class);
		speechView = (SpeechView) activity.findViewById(R.id.main_button_mic);
	}

	@After
	public void tearDown() {
		ShadowAudioRecord.clearSource();
	}

	private String dialogTopText() {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hold_mic_top_text)).getText().toString();
	}

	/** Holds the area past 200 ms until the dialog shows recording, then lets go. */
	private void holdAndSpeak(int areaId) throws Exception {
		View area = activity.findViewById(areaId);
		long down = System.currentTimeMillis();
		touch(area, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("recording", () -> speechView.getCurState() == SpeechView.SpeechState.recording);
		assertEquals(activity.getString(R.string.hold_mic_top_listening), dialogTopText());
		Thread.sleep(Math.max(0, 250 - (System.currentTimeMillis() - down)));
		touch(area, MotionEvent.ACTION_UP);
	}

	@Test
	public void holdSpeakReleaseSavesSpeaksAndListsTheTranslation() throws Exception {
		speak("你好世界".getBytes(StandardCharsets.UTF_8));
		holdAndSpeak(R.id.speech_zh);
		waitFor("the result", () -> HistoryStore.getInstance(activity).getAll().size() == 1);
		shadowOf(Looper.getMainLooper()).idle();

		HistoryTranslateInfo saved = HistoryStore.getInstance(activity).getAll().get(0);
		assertEquals("zh", saved.getSrc_lang());
		assertEquals("你好世界", saved.getSrc_content());
		assertEquals("[未翻译] 你好世界", saved.getTarget_content());
		assertEquals("正在识别", dialogTopText());
		assertEquals("[未翻译] 你好世界", MscSynthesizer.lastText);
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("vcn=catherine"));
		assertTrue(MscSynthesizer.lastSessionParam.contains("spd=5"));

		ListView list = (ListView) activity.findViewById(R.id.record_list_view);
		HistoryTranslateInfo row = (HistoryTranslateInfo) list.getAdapter().getItem(2);
		assertEquals("你好世界", row.getSrc_content());
		assertEquals("[未翻译] 你好世界", row.getTarget_content());
		assertEquals(saved.getId(), row.getId());
	}
}
