/*
 * Tests the feedback screen SuggestionActivity. A blank description sends nothing. An answer that
 * arrives after the screen is destroyed is dropped. A sent description reaches both the test
 * server and the FeedbackAgent conversation, and the contact survives a reopen. An unreachable
 * server gives the no-network tip. The send helper types both fields, submits, and uses the
 * re-enabled submit button as the sign that the answer has arrived.
 */
package com.iflytek.business.suggestion;

import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.umeng.fb.FeedbackAgent;
import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.List;

import unnamed.BlcAdaptersTest;

@RunWith(RobolectricTestRunner.class)
public class SuggestionActivityTest {
	private ActivityController<SuggestionActivity> controller;
	private SuggestionActivity activity;
	private Button submit;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		open();
	}

	/**
	 * The controller is kept so tests can pause, stop and destroy the screen and then open a new
	 * one.
	 */
	private void open() {
		controller = Robolectric.buildActivity(SuggestionActivity.class).setup();
		activity = controller.get();
		submit = (Button) activity.findViewById(R.id.suggest_submit);
	}

	private EditText field(int id) {
		return (EditText) activity.findViewById(id);
	}

	/** Types the texts, submits, and waits for the answer; returns the tip shown. */
	private String send(String desc, String contact) throws Exception {
		field(R.id.suggestion_desc).setText(desc);
		field(R.id.suggestion_number).setText(contact);
		submit.performClick();
		// While the request is in flight, a progress dialog is showing and submit is disabled.
		// Both are undone when the answer arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertFalse(submit.isEnabled());
		waitFor("answer", () -> submit.isEnabled());
		assertFalse(progress.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void blankDescriptionSendsNothing() {
		// Whitespace alone counts as no description: only a tip toast appears, with no dialog and
		// no request.
		field(R.id.suggestion_desc).setText("  ");
		submit.performClick();
		assertEquals(activity.getString(R.string.tip_suggestion_nodesc), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(submit.isEnabled());
	}

	@Test
	public void anAnswerAfterTheScreenClosedIsDropped() throws Exception {
		field(R.id.suggestion_desc).setText("slow");
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket hole = new ServerSocket(0)) {
			hole.setSoTimeout(10000);
			// The proxy accepts the connection but never answers, so the request stays pending
			// while the screen is destroyed.
			System.setProperty("http.proxyPort", "" + hole.getLocalPort());
			submit.performClick();
			try (Socket pending = hole.accept()) {
				controller.pause().stop().destroy();
			}
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Closing the socket makes the request fail. The test waits for that failure in the
		// HttpRequester log.
		waitFor("the failure", () -> ShadowLog.getLogsForTag("HttpRequester").stream()
				.anyMatch(l -> l.msg.startsWith("http://ossp.example/do failed")));
		// Gives any late callback time to be posted and then runs it on the destroyed screen. The
		// test passes as long as nothing throws.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void feedbackReachesTheServersAndContactIsKept() throws Exception {
		// The nanoTime suffix makes the description unique, so this run's server record and
		// conversation reply can be told apart from earlier ones.
		String desc = "slow " + System.nanoTime();
		// The spaces around the description are trimmed before sending, and the field is emptied
		// after success.
		assertEquals(activity.getString(R.string.tip_suggestion_sendsucc), send(" " + desc + " ", "qq 42"));
		assertEquals("", field(R.id.suggestion_desc).getText().toString());
		// The admin endpoint returns the stored request URL-encoded, so it is decoded before
		// matching.
		String stored = URLDecoder.decode(BlcAdaptersTest.get("http://ossp.example/admin/feedback"), "UTF-8");
		assertTrue(stored, stored.contains("cmd=feedback&type=4&desc=" + desc + "&contact=qq 42&"));
		FeedbackAgent agent = new FeedbackAgent(activity);
		List<String> replies = agent.getDefaultConversation().getReplies();
		assertEquals(desc, replies.get(replies.size() - 1));
		assertEquals("qq 42", agent.getUserInfo().getContact().get("plain"));

		// A screen opened after destroying this one fills the contact field with the saved "qq
		// 42".
		controller.pause().stop().destroy();
		open();
		assertEquals("qq 42", field(R.id.suggestion_number).getText().toString());
	}

	@Test
	public void unreachableServerShowsNoNetwork() throws Exception {
		// unreachable returns the proxy port it replaced, which is restored afterwards.
		String port = BlcAdaptersTest.unreachable();
		try {
			assertEquals(activity.getString(R.string.tip_suggestion_send_no_net), send("slow", ""));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
