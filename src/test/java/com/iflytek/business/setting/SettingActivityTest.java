/*
 * Robolectric tests for SettingActivity's settings list: the speed bar, the three voice rows, the
 * history, update and feedback rows, a result that clears the history, and the resume/pause work
 * on orientation and usage logging. Each test starts from singletons reset by TestSupport and a
 * freshly set-up activity. It then checks the effects through SettingsStore, HistoryStore, the
 * MscSynthesizer fields that record the last spoken text and session parameters, and the upload
 * log read over HTTP. Rows are addressed by their fixed child index, so every row must be laid
 * out.
 */
package com.iflytek.business.setting;

import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.history.HistoryRecordActivity;
import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.iflytek.business.suggestion.SuggestionActivity;
import com.iflytek.business.ui.dialog.NoNetDialog;
import com.iflytek.yd.speech.msc.MscSynthesizer;
import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.sql.Timestamp;

import unnamed.HistoryStore;
import unnamed.SettingsStore;
import unnamed.UsageTimer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * Key prefix joined to setting names with no separator, so P + "TTS_SPEED" reads the key
	 * "com.iflytek.translateTTS_SPEED".
	 */
	private static final String P = "com.iflytek.translate";
	private SettingActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		// Clears the shared stores so a value written by one test cannot leak into the next.
		TestSupport.resetSingletons();
		activity = Robolectric.setupActivity(SettingActivity.class);
		list = (ListView) activity.findViewById(R.id.setting_list);
	}

	/** Taps row i (1 speed bar, 3 女声, 4 男声, 5 自动检测, 7 历史记录, 8 版本更新, 9 意见反馈). */
	private View tap(int i) {
		// getChildAt counts only laid-out children, so the index equals the list position only
		// while the list is scrolled to its top.
		View row = list.getChildAt(i);
		list.performItemClick(row, i, i);
		// Returns the row's tick image so callers can later check whether the tick has moved away
		// from it.
		return row.findViewById(R.id.right_image);
	}

	private static void drag(SeekBar bar, int action) {
		// The down and up events share one timestamp and one point, at 80% of the bar's width and
		// half its height, so the thumb lands well past the 30 set in the test.
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(now, now, action, bar.getWidth() * 0.8f, bar.getHeight() / 2f, 0);
		bar.dispatchTouchEvent(e);
		// The event came from the pool through obtain, so it goes back once it has been
		// dispatched.
		e.recycle();
	}

	@Test
	public void speedBarStoresAndSpeaksOnRelease() {
		SeekBar bar = (SeekBar) activity.findViewById(R.id.speed_control_seekbar);
		assertEquals(50, bar.getProgress());
		MscSynthesizer.lastText = null;
		// Setting the progress in code stores the value at once, but the sample is spoken only
		// when a finger is lifted.
		bar.setProgress(30);
		assertEquals(30, SettingsStore.getInstance().getInt(P + "TTS_SPEED", 0));
		assertNull(MscSynthesizer.lastText);
		drag(bar, MotionEvent.ACTION_DOWN);
		drag(bar, MotionEvent.ACTION_UP);
		// The stored speed must equal wherever the touch left the thumb.
		int speed = bar.getProgress();
		assertTrue(speed > 60);
		assertEquals(speed, SettingsStore.getInstance().getInt(P + "TTS_SPEED", 0));
		assertEquals("欢迎使用语音翻译", MscSynthesizer.lastText);
		// The engine receives a tenth of the bar value through integer division, so a progress of
		// 80 must appear as "spd=8,".
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("spd=" + speed / 10 + ","));
	}

	@Test
	public void voiceRowsStoreTheRoleAndMoveTheTick() {
		View female = list.getChildAt(3).findViewById(R.id.right_image);
		assertEquals(View.VISIBLE, female.getVisibility());
		MscSynthesizer.lastText = null;
		// Choosing the auto row stores "Auto" and moves the tick, but no sample is spoken for it.
		View auto = tap(5);
		assertEquals("Auto", SettingsStore.getInstance().getString(P + "TTS_ROLE_SEX"));
		assertEquals(View.GONE, female.getVisibility());
		assertEquals(View.VISIBLE, auto.getVisibility());
		assertNull(MscSynthesizer.lastText);
		// The male row speaks the sample with the henry voice.
		View male = tap(4);
		assertEquals("Male", SettingsStore.getInstance().getString(P + "TTS_ROLE_SEX"));
		assertEquals(View.GONE, auto.getVisibility());
		assertEquals("欢迎使用语音翻译", MscSynthesizer.lastText);
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("vcn=henry"));
		tap(3);
		assertEquals("Female", SettingsStore.getInstance().getString(P + "TTS_ROLE_SEX"));
		assertEquals(View.GONE, male.getVisibility());
		// Tapping the history and feedback rows opens other screens and must leave the voice tick
		// on the female row.
		tap(7);
		tap(9);
		assertEquals(View.VISIBLE, female.getVisibility());
	}

	@Test
	public void historyAndFeedbackRowsOpenTheirScreens() {
		HistoryStore store = HistoryStore.getInstance(activity);
		for (String s : new String[] { "一", "二" }) {
			// Both entries get the same zero timestamp, inserted in order, and the history screen
			// lists "二" first.
			store.insert(new HistoryTranslateInfo(0, "zh", "en", s, s + "!", new Timestamp(0), false, false, null));
		}
		tap(7);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(HistoryRecordActivity.class.getName(), intent.getComponent().getClassName());
		// The history screen is built from the intent SettingActivity started, so it receives the
		// same extras.
		Activity history = Robolectric.buildActivity(HistoryRecordActivity.class, intent).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.base_body).findViewById(R.id.setting_list);
		assertEquals(2, rows.getCount());
		assertEquals("二", ((TextView) rows.getChildAt(0).findViewById(R.id.list_item_src)).getText().toString());
		assertEquals("历史记录", ((TextView) history.findViewById(R.id.base_title).findViewById(R.id.title_text)).getText().toString());
		tap(9);
		assertEquals(SuggestionActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void okResultFromAStartedScreenClearsTheHistory() throws Exception {
		HistoryStore.getInstance(activity).insert(
				new HistoryTranslateInfo(0, "zh", "en", "一", "1", new Timestamp(0), false, false, null));
		// With no active network, the update row opens NoNetDialog instead of checking.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		tap(8);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoNetDialog.class.getName(), started.getComponent().getClassName());
		// An OK result returned from that screen starts clearing the history: a progress dialog
		// appears first, and a toast follows when the store is empty.
		shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
		assertEquals("正在清空历史记录...", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tipTextView)).getText().toString());
		waitFor("cleared toast", () -> "已清空历史记录".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(HistoryStore.getInstance(activity).getAll().isEmpty());
	}

	@Test
	public void resumeAppliesOrientationAndPauseLogsTheVisit() throws Exception {
		// A stored orientation is read in onResume, so it is written before the activity is set
		// up.
		SettingsStore.getInstance().putInt(P + "SCREEN_ORIENTATION", 0);
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		assertEquals(0, c.get().getRequestedOrientation());
		String before = uploads();
		long total = UsageTimer.totalTime;
		// Keeps the screen open for at least 30 ms, so pausing must add at least that much to the
		// shared usage total.
		Thread.sleep(30);
		c.pause();
		assertTrue(UsageTimer.totalTime >= total + 30);
		// The page-visit log is uploaded in the background, so the test waits for the upload log
		// to grow and checks only the part added since before.
		waitFor("page log", () -> uploads().length() > before.length());
		String sent = uploads().substring(before.length());
		assertTrue(sent, sent.contains("opcode=page_visit&result=SettingActivity&"));
		SettingsStore.getInstance().putInt(P + "SCREEN_ORIENTATION", 1);
		c.resume();
		assertEquals(1, c.get().getRequestedOrientation());
		// Stored values 0 and 1 come back unchanged as the requested orientation, while 7 comes
		// back as 4.
		SettingsStore.getInstance().putInt(P + "SCREEN_ORIENTATION", 7);
		c.pause().resume();
		assertEquals(4, c.get().getRequestedOrientation());
	}

	/**
	 * Returns the whole upload-log body as UTF-8 text. Any I/O failure is rethrown unchecked so
	 * the method can run inside waitFor's lambda.
	 */
	private static String uploads() {
		try (InputStream in = new URL("http://log.example/uplog").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
