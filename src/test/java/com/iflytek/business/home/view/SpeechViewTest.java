/*
 * Robolectric tests that drive the hold-to-talk view end to end. A fake AudioRecord source plays
 * scripted audio, and touches on the language areas start and stop sessions. The tests then wait
 * on the view's state, the history store, toasts, dialogs and the synthesizer's last request. Each
 * test starts from reset singletons and a fresh MainActivity, and tearDown removes the fake source
 * so it cannot leak into later tests.
 */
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

import unnamed.Gender;
import unnamed.HistoryStore;
import unnamed.SettingsStore;
import unnamed.SpeechFlagParser;

@RunWith(RobolectricTestRunner.class)
public class SpeechViewTest {
	private MainActivity activity;
	private SpeechView speechView;

	/**
	 * The microphone: a little silence, the given audio once, then silence, paced at about real time.
	 * The silence first lets the dialog show before the first volume arrives.
	 */
	private static void speak(final byte[] audio) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			int reads, sent;

			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				// Every read is zero-filled first, so the first five reads, and all reads after
				// the audio runs out, deliver silence.
				Arrays.fill(data, offset, offset + size, (byte) 0);
				if (reads++ >= 5 && sent < audio.length) {
					// Copies at most one read's worth; the 12 UTF-8 bytes of the first test's
					// phrase fit in one read, and zeros fill the rest.
					int n = Math.min(size, audio.length - sent);
					System.arraycopy(audio, sent, data, offset, n);
					sent += n;
				}
				try {
					// Always reporting the full size means the reader never sees a short or failed
					// read that would end its loop.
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
		// Runs before setupActivity, so the new activity does not see the previous test's
		// singletons.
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
		// Advancing the main looper 200 ms lets the hold delay pass so the session can start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("recording", () -> speechView.getCurState() == SpeechView.SpeechState.recording);
		assertEquals(activity.getString(R.string.hold_mic_top_listening), dialogTopText());
		// Sleeps out the rest of 250 ms of real time since the press, so the hold is long enough
		// even if recording began quickly; a press released too soon only shows a toast, as
		// aShortTapOrNoNetworkStartsNothing checks.
		Thread.sleep(Math.max(0, 250 - (System.currentTimeMillis() - down)));
		touch(area, MotionEvent.ACTION_UP);
	}

	/**
	 * Plays a short phrase while holding the Chinese area, then checks the saved history entry,
	 * the text and voice sent to the synthesizer, and the new list row.
	 */
	@Test
	public void holdSpeakReleaseSavesSpeaksAndListsTheTranslation() throws Exception {
		speak("你好世界".getBytes(StandardCharsets.UTF_8));
		holdAndSpeak(R.id.speech_zh);
		// Polls the store because the result arrives asynchronously, then idles the main looper to
		// run the pending UI posts.
		waitFor("the result", () -> HistoryStore.getInstance(activity).getAll().size() == 1);
		shadowOf(Looper.getMainLooper()).idle();

		HistoryTranslateInfo saved = HistoryStore.getInstance(activity).getAll().get(0);
		assertEquals("zh", saved.getSrc_lang());
		assertEquals("你好世界", saved.getSrc_content());
		// The target is the spoken text behind a fixed prefix, and that same text is what the
		// synthesizer was last given.
		assertEquals("[未翻译] 你好世界", saved.getTarget_content());
		assertEquals("正在识别", dialogTopText());
		assertEquals("[未翻译] 你好世界", MscSynthesizer.lastText);
		// Speaking Chinese makes English the target, and any gender other than male gives
		// catherine.
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("vcn=catherine"));
		assertTrue(MscSynthesizer.lastSessionParam.contains("spd=5"));

		ListView list = (ListView) activity.findViewById(R.id.record_list_view);
		// Position 2 is where the new row sits; silenceSavesNothing shows that the list holds two
		// rows when history is empty.
		HistoryTranslateInfo row = (HistoryTranslateInfo) list.getAdapter().getItem(2);
		assertEquals("你好世界", row.getSrc_content());
		assertEquals("[未翻译] 你好世界", row.getTarget_content());
		assertEquals(saved.getId(), row.getId());
	}

	@Test
	public void anEmptyStoredLanguageCountsAsEnglish() {
		// An empty stored language is expected to act like English, so a tap on the other-language
		// area stores en and the en_zh mode.
		SettingsStore.getInstance().putString("com.iflytek.translate.IFLY_LANGUAGE_SWITCH", "");
		// The activity is rebuilt so that it reads the stored value at start.
		activity = Robolectric.setupActivity(MainActivity.class);
		View other = activity.findViewById(R.id.speech_other);
		touch(other, MotionEvent.ACTION_DOWN);
		touch(other, MotionEvent.ACTION_UP);
		assertEquals("en", SettingsStore.getInstance().getString("com.iflytek.translate.IFLY_MSC_MODE"));
		assertEquals("en_zh", SettingsStore.getInstance().getString("com.iflytek.translateTRANSLATE_MODE"));
	}

	@Test
	public void aShortTapOrNoNetworkStartsNothing() throws Exception {
		View zh = activity.findViewById(R.id.speech_zh);
		touch(zh, MotionEvent.ACTION_DOWN);
		touch(zh, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(activity.getString(R.string.hold_mic_hold_speak), ShadowToast.getTextOfLatestToast());

		Thread.sleep(500);
		// With no active network, a press shows the no-network toast, and neither the recognizer
		// nor a dialog starts.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		touch(zh, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(activity.getString(R.string.no_net_connect), ShadowToast.getTextOfLatestToast());
		assertTrue(speechView.getRecognizer().isIdle());
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void silenceSavesNothing() throws Exception {
		// Empty audio means the microphone only ever returns zeros.
		speak(new byte[0]);
		View zh = activity.findViewById(R.id.speech_zh);
		touch(zh, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("the dialog", () -> speechView.getCurState() == SpeechView.SpeechState.init);
		Thread.sleep(250);
		touch(zh, MotionEvent.ACTION_UP);
		waitFor("the end of the session", () -> speechView.getCurState() == SpeechView.SpeechState.idle);
		assertTrue(HistoryStore.getInstance(activity).getAll().isEmpty());
		// Two rows remain, the count the list shows with an empty history, so no row was added.
		assertEquals(2, ((ListView) activity.findViewById(R.id.record_list_view)).getAdapter().getCount());
	}

	@Test
	public void aRecorderThatCannotStartShowsItsErrorToast() throws Exception {
		// An audio source the platform refuses, set through the app's speech flag.
		SettingsStore.getInstance().putString("com.iflytek.translateSPEECH_FLAG", "audio_source:99");
		View zh = activity.findViewById(R.id.speech_zh);
		touch(zh, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("the error toast", () -> activity.getString(R.string.tip_no_audio_record).equals(ShadowToast.getTextOfLatestToast()));
		// The parser keeps the last flag it read for the whole process: back to the microphone.
		SettingsStore.getInstance().putString("com.iflytek.translateSPEECH_FLAG", "");
		// Called only for its effect of rereading the emptied flag.
		SpeechFlagParser.getAudioSource();
	}

	@Test
	public void noResultWithinSevenSecondsHidesTheDialog() throws Exception {
		speak("你好".getBytes(StandardCharsets.UTF_8));
		View zh = activity.findViewById(R.id.speech_zh);
		touch(zh, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor("recording", () -> speechView.getCurState() == SpeechView.SpeechState.recording);
		// The dialog is taken before the state is forced, so the test can check later that it
		// closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The engine's call when recording has ended; no result follows.
		((SpeechView.HoldMicDialog) dialog).updateUIInWaitingResultState();
		// Seven seconds of main-looper time pass with no result; the dialog must close, the view
		// return to idle and the no-input toast show.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7000));
		assertFalse(dialog.isShowing());
		assertEquals(SpeechView.SpeechState.idle, speechView.getCurState());
		assertEquals(activity.getString(R.string.no_speak_input), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withTheVoiceOnAutoTheDetectedGenderPicksTheVoice() throws Exception {
		SettingsStore.getInstance().putString("com.iflytek.translateTTS_ROLE_SEX", "Auto");
		// Two seconds of a 120 Hz tone at 16 kHz: a low, male voice.
		byte[] tone = new byte[64000];
		for (int i = 0; i < tone.length / 2; i++) {
			// Each sample is a 16-bit value of amplitude up to 8000, written little-endian: the
			// low byte first, then the high byte.
			short sample = (short) (8000 * Math.sin(2 * Math.PI * 120 * i / 16000));
			tone[2 * i] = (byte) sample;
			tone[2 * i + 1] = (byte) (sample >> 8);
		}
		speak(tone);
		View zh = activity.findViewById(R.id.speech_zh);
		touch(zh, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The gender is polled while the area is still held, so it must be detected from the
		// recorded audio before release.
		waitFor("the gender", () -> speechView.getGender() == Gender.male);
		touch(zh, MotionEvent.ACTION_UP);
		waitFor("the result", () -> HistoryStore.getInstance(activity).getAll().size() == 1);
		// A male gender with English as the target gives henry, where the first test got
		// catherine.
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("vcn=henry"));
	}
}
