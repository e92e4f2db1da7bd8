/*
 * Tests SettingsFragmentActivity, whose settings list lives in a fragment: the rows and ticks it
 * shows, voice and speed choices written to SettingsStore with a sample spoken through
 * MscSynthesizer, the rows that start other screens, the version check, and the back arrow. It
 * also tests FragmentMediator stacking fragments. The rows helper turns the list into one line of
 * text, so a whole layout is checked in a single assertion. A tall screen keeps all ten rows laid
 * out.
 */
package com.zhongying.yuyinfanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.iflytek.business.history.HistoryRecordActivity;
import com.iflytek.business.suggestion.SuggestionActivity;
import com.iflytek.business.ui.dialog.UpdateDialog;
import com.iflytek.yd.speech.msc.MscSynthesizer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DownloadManager;
import unnamed.FragmentMediator;
import unnamed.SettingsStore;
import unnamed.TtsSettingsFragment;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
public class SettingsFragmentActivityTest {
	private SettingsFragmentActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		open();
	}

	private void open() {
		activity = Robolectric.setupActivity(SettingsFragmentActivity.class);
		list = (ListView) activity.findViewById(R.id.setting_list);
	}

	/** The rows as shown; "+" marks a row whose right image shows (tick or arrow). */
	private String rows() {
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Header rows are bare TextViews, and the speed bar row has no item_text, so it
			// appears as "bar".
			TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.item_text));
			View image = row.findViewById(R.id.right_image);
			rows.append(text == null ? "bar" : text.getText()).append(image != null && image.isShown() ? "+ " : " ");
		}
		return rows.toString().trim();
	}

	@Test
	public void listShowsTheRowsTitleAndTheStoredVoice() {
		// With no stored voice, the auto row carries the tick.
		assertEquals("播报速度 bar 播报声音 女声 男声 自动检测+ 辅助功能 历史记录+ 版本更新+ 意见反馈+", rows());
		assertEquals(activity.getString(R.string.setting_title),
				((TextView) activity.findViewById(R.id.title_text)).getText().toString());
		assertFalse(activity.findViewById(R.id.right_img).isShown());

		// The lowercase "male" still selects the male row when the screen is opened again.
		SettingsStore.getInstance().putString("com.iflytek.translateTTS_ROLE_SEX", "male");
		SettingsStore.getInstance().putInt("com.iflytek.translateTTS_SPEED", 70);
		open();
		assertTrue(rows(), rows().startsWith("播报速度 bar 播报声音 女声 男声+ 自动检测 "));
		assertEquals(70, ((SeekBar) list.findViewById(R.id.speed_control_seekbar)).getProgress());

		// A view made again for the same fragment shows the rows again.
		FragmentManager manager = activity.getSupportFragmentManager();
		// Detaching and attaching the fragment registered under this id makes it build its view
		// again, and the new list must again hold 10 rows.
		Fragment shown = manager.findFragmentById(1862992265);
		manager.beginTransaction().detach(shown).commit();
		manager.executePendingTransactions();
		manager.beginTransaction().attach(shown).commit();
		manager.executePendingTransactions();
		assertEquals(10, ((ListView) activity.findViewById(R.id.setting_list)).getAdapter().getCount());
	}

	@Test
	public void voiceRowsStoreTheVoiceMoveTheTickAndSpeakTheSample() {
		MscSynthesizer.lastText = null;
		list.performItemClick(list.getChildAt(3), 3, 3);
		// Runs posted main-thread work before the tick and the stored voice are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Female", SettingsStore.getInstance().getString("com.iflytek.translateTTS_ROLE_SEX"));
		assertTrue(rows(), rows().startsWith("播报速度 bar 播报声音 女声+ 男声 自动检测 "));
		assertEquals("欢迎使用语音翻译", MscSynthesizer.lastText);
		list.performItemClick(list.getChildAt(4), 4, 4);
		// The male row speaks with the henry voice.
		assertTrue(MscSynthesizer.lastSessionParam, MscSynthesizer.lastSessionParam.contains("vcn=henry"));

		MscSynthesizer.lastText = null;
		list.performItemClick(list.getChildAt(5), 5, 5);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Auto", SettingsStore.getInstance().getString("com.iflytek.translateTTS_ROLE_SEX"));
		assertTrue(rows(), rows().startsWith("播报速度 bar 播报声音 女声 男声 自动检测+ "));
		// Choosing auto stores "Auto" but speaks no sample.
		assertNull(MscSynthesizer.lastText);
	}

	/** Taps the version row and opens the dialog it starts. */
	private UpdateDialog openVersionRow() {
		// Position 8 is the version row. The started intent is then built into a live dialog.
		list.performItemClick(list.getChildAt(8), 8, 8);
		return Robolectric.buildActivity(UpdateDialog.class, shadowOf(activity).getNextStartedActivity()).setup().get();
	}

	private static String message(UpdateDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString();
	}

	@Test
	public void versionRowChecksBeforeItOffersTheUpdate() throws Exception {
		// When the server reports version 1, the dialog says the app is current, and OK only
		// closes it.
		TestSupport.admin("version=1");
		UpdateDialog dialog = openVersionRow();
		assertEquals(activity.getString(R.string.dialog_is_new), message(dialog));
		dialog.findViewById(R.id.dialog_ok).performClick();
		assertTrue(dialog.isFinishing());

		TestSupport.admin("version=2");
		try {
			dialog = openVersionRow();
			// When the server reports version 2, the same row offers the update, and OK downloads
			// the package to the finished status.
			assertEquals(activity.getString(R.string.dialog_update), message(dialog));
			dialog.findViewById(R.id.dialog_ok).performClick();
			TestSupport.waitFor("the package",
					() -> DownloadManager.getInstance(activity).getStatus("http://ossp.example/package?v=2") == DownloadManager.STATUS_FINISHED);
		} finally {
			// Putting version 1 back keeps the update offer from reaching other tests.
			TestSupport.admin("version=1");
		}
	}

	@Test
	public void tappingARowStartsTheActivityItsHeaderNames() {
		Class<?>[] targets = { HistoryRecordActivity.class, UpdateDialog.class, SuggestionActivity.class };
		// Rows 7, 8 and 9 start history, the update dialog and feedback, in that order.
		for (int i = 0; i < 3; i++) {
			list.performItemClick(list.getChildAt(7 + i), 7 + i, 7 + i);
			assertEquals(targets[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		}
		list.performItemClick(list.getChildAt(3), 3, 3);
		// A voice row changes settings in place and starts no screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void speedBarStoresTheSpeedAndSpeaksTheSampleOnRelease() {
		SeekBar bar = (SeekBar) list.findViewById(R.id.speed_control_seekbar);
		MscSynthesizer.lastText = null;
		// Setting the progress in code stores it at once, but the sample is spoken only on
		// release.
		bar.setProgress(30);
		assertEquals(30, SettingsStore.getInstance().getInt("com.iflytek.translateTTS_SPEED", 50));
		assertNull(MscSynthesizer.lastText);

		TestSupport.touch(bar, MotionEvent.ACTION_DOWN);
		TestSupport.touch(bar, MotionEvent.ACTION_UP);
		int speed = bar.getProgress();
		assertTrue(speed > 30);
		assertEquals(speed, SettingsStore.getInstance().getInt("com.iflytek.translateTTS_SPEED", 0));
		assertEquals("欢迎使用语音翻译", MscSynthesizer.lastText);
		// The speed reaches the engine as a tenth by integer division, for example progress 75
		// gives "spd=7,", after the catherine voice and its engine settings.
		assertTrue(MscSynthesizer.lastSessionParam,
				MscSynthesizer.lastSessionParam.contains("vcn=catherine,ent=intp65_en,spd=" + speed / 10 + ","));
	}

	@Test
	public void backArrowActsAsTheBackKey() {
		activity.findViewById(R.id.back_arrow).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void mediatorStacksFragmentsAndBringsOneBack() {
		FragmentManager manager = activity.getSupportFragmentManager();
		FragmentMediator mediator = new FragmentMediator();
		TtsSettingsFragment first = new TtsSettingsFragment(), second = new TtsSettingsFragment();
		// The first fragment added makes no back-stack entry, and each later one adds an entry.
		mediator.addFragment(activity, first);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, manager.getBackStackEntryCount());
		mediator.addFragment(activity, second);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, manager.getBackStackEntryCount());
		assertTrue(second.isResumed());

		// Adding a fragment that is already stacked pops back to it, removing the one above, and
		// leaves the activity open.
		mediator.addFragment(activity, first);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, manager.getBackStackEntryCount());
		assertFalse(second.isAdded());
		assertTrue(first.isResumed());
		assertFalse(activity.isFinishing());
	}
}
