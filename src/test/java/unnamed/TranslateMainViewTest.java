package unnamed;

import static com.zhongying.yuyinfanyi.TestSupport.touch;
import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.business.history.entities.HistoryTranslateInfo;
import com.iflytek.business.home.view.SpeechView;
import com.iflytek.business.home.view.TranslateListView;
import com.iflytek.yd.speech.msc.MscSynthesizer;
import com.zhongying.yuyinfanyi.MainActivity;
import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TranslateMainViewTest.Picker.class)
public class TranslateMainViewTest {
	/** Counts the input-method pickers shown. */
	@Implements(InputMethodManager.class)
	public static class Picker extends ShadowInputMethodManager {
		/**
		 * The count is static so that the shadow instance Robolectric creates and the test share
		 * one value. setUp zeroes it because it outlives each test.
		 */
		static int shown;

		@Implementation
		protected void showInputMethodPicker() {
			// Counting replaces showing, so no picker dialog opens.
			shown++;
		}
	}

	private MainActivity activity;
	private TextView edit;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		Picker.shown = 0;
		// setupActivity takes the activity through create, start and resume and makes it visible,
		// so views have a layout and touches land on them.
		activity = Robolectric.setupActivity(MainActivity.class);
		edit = (TextView) activity.findViewById(R.id.main_speech_view_edit_text);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(String text) {
		edit.setText(text);
		view(R.id.speech_view_send_btn).performClick();
		// Idling runs only what the click posted. The translation reply arrives later from another
		// thread, so callers still wait on the history store.
		idle();
	}

	private HistoryTranslateInfo row(int position) {
		// Rows come from the list's adapter. The tests find the n-th result at position n + 1, so
		// two rows come before the first result.
		return (HistoryTranslateInfo) ((ListView) view(R.id.record_list_view)).getAdapter().getItem(position);
	}

	private String stored(String key) {
		return SettingsStore.getInstance().getString("com.iflytek.translate" + key);
	}

	@Test
	public void typedTextIsTranslatedSavedSpokenAndListed() throws Exception {
		view(R.id.speech_switch_text_mode_btn).performClick();
		assertEquals(View.VISIBLE, view(R.id.edit_view).getVisibility());
		assertEquals(View.GONE, view(R.id.speech_view).getVisibility());

		send("");
		// An empty text only raises this toast. The next wait expects exactly one saved entry, so
		// nothing was saved for the empty send.
		assertEquals("请输入您要翻译的内容", ShadowToast.getTextOfLatestToast());
		send("ok你好");
		waitFor("the result", () -> HistoryStore.getInstance(activity).getAll().size() == 1);
		HistoryTranslateInfo saved = HistoryStore.getInstance(activity).getAll().get(0);
		HistoryTranslateInfo row = row(2);
		assertEquals("en", row.getSrc_lang());
		assertEquals("en_zh", stored("TRANSLATE_MODE"));
		assertEquals("ok你好", row.getSrc_content());
		assertEquals("[未翻译] ok你好", row.getTarget_content());
		assertEquals(saved.getId(), row.getId());
		assertEquals("[未翻译] ok你好", saved.getTarget_content());
		// The synthesizer's lastText must equal the result, which shows the translation is handed
		// on to be spoken.
		assertEquals("[未翻译] ok你好", MscSynthesizer.lastText);

		// With no active network, the send shows no_net_connect, adds no list row (the count stays
		// 3) and saves nothing.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		send("再见");
		assertEquals(activity.getString(R.string.no_net_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(3, ((ListView) view(R.id.record_list_view)).getAdapter().getCount());
		assertEquals(1, HistoryStore.getInstance(activity).getAll().size());
		// A translation asked for without a network reports the error alone.
		((SpeechView) view(R.id.main_button_mic)).getRecognizer().requestTranslate("tarnslate", null, "再见", "input");
		idle();
		assertEquals(activity.getString(R.string.net_connect), ShadowToast.getTextOfLatestToast());
		assertEquals(1, HistoryStore.getInstance(activity).getAll().size());

		view(R.id.speech_view_switch_speech_mode_btn).performClick();
		assertEquals(View.GONE, view(R.id.edit_view).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.speech_view).getVisibility());
		// Going back to speech mode also clears the typed text.
		assertEquals("", edit.getText().toString());
	}

	@Test
	public void firstIdeographOrLatinLetterDecidesTheDirection() throws Exception {
		// For "1é Z中", é comes first and counts as Latin, so the source is en. "123" has neither
		// kind of character and falls back to zh. For "1,中a", 中 comes before a, so the source is
		// zh.
		String[] texts = { "1é Z中", "123", "1,中a" };
		String[] langs = { "en", "zh", "zh" };
		for (int i = 0; i < texts.length; i++) {
			final int n = i + 1;
			send(texts[i]);
			// n is a final copy so the lambda can capture it. The n-th result is the n-th saved
			// entry and is shown at list position n + 1.
			waitFor("result " + n, () -> HistoryStore.getInstance(activity).getAll().size() == n);
			assertEquals(texts[i], langs[i], row(n + 1).getSrc_lang());
		}
		// The stored mode follows the last text, which counted as Chinese.
		assertEquals("zh_en", stored("TRANSLATE_MODE"));
	}

	@Test
	public void languageButtonTogglesThePopupAndAChoiceSetsTheOtherArea() {
		View button = view(R.id.speech_switch_other);
		button.performClick();
		// The popup is taken as the latest one the application showed. Its choices are found by
		// view ids, and the asserts tie id 2 to uy and id 1 to en.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// A choice closes the popup, stores the language under .IFLY_LANGUAGE_SWITCH and sets the
		// other area's label.
		popup.getContentView().findViewById(2).performClick();
		assertFalse(popup.isShowing());
		assertEquals("uy", stored(".IFLY_LANGUAGE_SWITCH"));
		assertEquals("维文", ((TextView) view(R.id.speech_other_text)).getText().toString());

		// Later clicks toggle the same popup object: the first opens it and the second closes it.
		button.performClick();
		assertTrue(popup.isShowing());
		button.performClick();
		assertFalse(popup.isShowing());
		button.performClick();
		popup.getContentView().findViewById(1).performClick();
		assertEquals("en", stored(".IFLY_LANGUAGE_SWITCH"));
		assertEquals("English", ((TextView) view(R.id.speech_other_text)).getText().toString());
	}

	@Test
	public void laterShowRestoresTheNotedScrollPosition() {
		// The send button's click listener is the TranslateMainView itself, so the shadow's
		// getOnClickListener returns it.
		TranslateMainView main = (TranslateMainView) shadowOf(view(R.id.speech_view_send_btn)).getOnClickListener();
		TranslateListView list = (TranslateListView) view(R.id.record_list_view);
		for (int i = 0; i < 40; i++) {
			// Forty results are fed straight through the speech callback, which is enough rows for
			// the list to scroll past row 30.
			main.onSpeechResult("row " + i);
		}
		// Idling for five seconds of looper time also runs delayed callbacks, not only those that
		// are due now.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The position and top are read through TranslateListView's own getters, then compared
		// after show with ListView's live first visible position and first child's top.
		int pos = list.getFirstVisiblePos();
		int top = list.getFirstChildTop();
		assertTrue(pos > 30);
		// After its posted work runs, show must put the list back at the same row and the same
		// pixel offset.
		main.show();
		idle();
		assertEquals(pos, list.getFirstVisiblePosition());
		assertEquals(top, list.getChildAt(0).getTop());
	}

	@Test
	public void pressHeld200msOnTheFieldOpensTheInputMethodPicker() {
		view(R.id.speech_switch_text_mode_btn).performClick();
		// A press released after 150 ms is too short. The following 300 ms of idling shows that
		// the release cancelled the pending picker, so none was shown.
		touch(edit, MotionEvent.ACTION_DOWN);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		touch(edit, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(0, Picker.shown);
		touch(edit, MotionEvent.ACTION_DOWN);
		// A second press held for 200 ms reaches the threshold and opens the picker once, with no
		// release needed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, Picker.shown);
	}
}
