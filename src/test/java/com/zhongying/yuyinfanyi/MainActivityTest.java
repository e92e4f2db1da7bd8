/*
 * Tests the home screen's list: first the guide tip shown on a fresh start, then a text
 * translation followed by a trip to settings and back. A short screen makes the list scroll to the
 * new row. The test records the first visible position and its pixel offset, and the return must
 * restore both.
 */
package com.zhongying.yuyinfanyi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.HistoryStore;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void homeListShowsTheGuideTip() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.record_list_view);
		// Row 0 is the list's hidden header.
		assertEquals(2, list.getAdapter().getCount());
		TextView tip = (TextView) list.getChildAt(1).findViewById(R.id.list_item_src);
		assertEquals(activity.getString(R.string.home_guide_tip), tip.getText().toString());
	}

	@Test
	@Config(qualifiers = "h200dp")
	public void menuItemOpensSettingsAndAReturnKeepsTheRowsInPlace() throws Exception {
		TestSupport.resetSingletons();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		ListView list = (ListView) activity.findViewById(R.id.record_list_view);
		// Switches to text input so the phrase can be typed and sent instead of spoken.
		activity.findViewById(R.id.speech_switch_text_mode_btn).performClick();
		((TextView) activity.findViewById(R.id.main_speech_view_edit_text)).setText("早上好");
		activity.findViewById(R.id.speech_view_send_btn).performClick();
		// The translation finishes in the background. One stored history entry marks it as done.
		TestSupport.waitFor("the result", () -> HistoryStore.getInstance(activity).getAll().size() == 1);
		// The list scrolls to the new row, and TranslateListView notes where it stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		int pos = list.getFirstVisiblePosition();
		int top = list.getChildAt(0).getTop();
		assertTrue(pos > 0);

		ArrayList<View> items = new ArrayList<View>();
		// The settings menu item is found by its "设置" text rather than by an id.
		activity.getWindow().getDecorView().findViewsWithText(items, "设置", View.FIND_VIEWS_WITH_TEXT);
		items.get(0).performClick();
		assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Drives the activity through the lifecycle a return from SettingActivity would cause.
		controller.pause().stop().restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		// Three rows: the hidden header, the guide tip, and the new translation.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(pos, list.getFirstVisiblePosition());
		assertEquals(top, list.getChildAt(0).getTop());
		// The last laid-out row holds the phrase just sent.
		assertEquals("早上好", ((TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.list_item_src)).getText().toString());
	}
}
