/*
 * Tests the update check started from the settings "版本更新" row, end to end against the test server
 * configured through TestSupport.admin. Depending on the network and the version the server
 * reports, a tap opens NoNetDialog, IsNewDialog or UpdateDialog. Accepting the update downloads a
 * package tracked by DownloadManager under PKG, and a later tap offers installation. Other tests
 * make the download fail and restart, or hold it open through a proxy that never answers so the
 * feedback row can pause it. setUp makes the server report version 2 with working downloads, and
 * tearDown puts version 1 back.
 */
package com.iflytek.business.setting;

import static com.zhongying.yuyinfanyi.TestSupport.admin;
import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.business.ui.dialog.InstallDialog;
import com.iflytek.business.ui.dialog.IsNewDialog;
import com.iflytek.business.ui.dialog.NoNetDialog;
import com.iflytek.business.ui.dialog.UpdateDialog;
import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import unnamed.DownloadManager;
import unnamed.UpdateChecker;
import unnamed.UpdateManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private static final String PKG = "http://ossp.example/package?v=2";
	private static final String VERSION = "版本更新";
	private SettingActivity a;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
		admin("version=2&failpackage=0");
		a = Robolectric.setupActivity(SettingActivity.class);
	}

	@After
	public void tearDown() throws Exception {
		admin("version=1&failpackage=0");
	}

	/** The settings row with this title, tapped when tap is set. */
	private static View row(SettingActivity s, String title, boolean tap) {
		ListView list = s.findViewById(R.id.setting_list);
		for (int i = 0;; i++) {
			View v = list.getAdapter().getView(i, null, list);
			TextView t = v.findViewById(R.id.item_text);
			if (t != null && title.equals(t.getText().toString())) {
				// The click goes to the view built here, at the position where it was found.
				if (tap) list.performItemClick(v, i, i);
				return v;
			}
		}
	}

	private static int mark(SettingActivity s) {
		// The version row's mark stays hidden until a downloaded package is waiting.
		return row(s, VERSION, false).findViewById(R.id.version_message).getVisibility();
	}

	/** The next screen opened (by any activity), which must be of this class. */
	private Intent next(Class<?> type) {
		// getNextStartedActivity removes the intent it returns, so each call uses up one started
		// screen.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Opens the dialog screen and presses ok. */
	private static Activity ok(Class<? extends Activity> type, Intent i) {
		// Building the dialog from the started intent hands it the extras the settings screen put
		// in.
		Activity d = Robolectric.buildActivity(type, i).setup().get();
		d.findViewById(R.id.dialog_ok).performClick();
		return d;
	}

	private int status() {
		return DownloadManager.getInstance(a).getStatus(PKG);
	}

	private void awaitPackage() throws Exception {
		// Waits for status 3, then checks that the package bytes were written to update.apk in the
		// files directory.
		waitFor("the package", () -> status() == 3);
		assertEquals("stub package, version 2", new String(Files.readAllBytes(new File(a.getFilesDir(), "update.apk").toPath()), "UTF-8"));
	}

	@Test
	public void withoutNetworkOnlyNoNetDialogOpens() {
		// Without a network no check runs, so no update is recorded and no second screen is
		// started.
		shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		row(a, VERSION, true);
		next(NoNetDialog.class);
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(UpdateChecker.getInstance(a).hasUpdate());
	}

	@Test
	public void sameVersionOpensIsNewDialog() throws Exception {
		// When the server reports the same version the app has, the tap opens IsNewDialog and
		// records no update.
		admin("version=1");
		row(a, VERSION, true);
		next(IsNewDialog.class);
		assertFalse(UpdateChecker.getInstance(a).hasUpdate());
	}

	@Test
	public void newerVersionDownloadsThenInstalls() throws Exception {
		row(a, VERSION, true);
		Intent offer = next(UpdateDialog.class);
		// The extra tells the dialog it was opened from the settings screen.
		assertEquals("from_setting", offer.getStringExtra("updatedialog_pop_from"));
		// No package is downloaded yet, so the mark is hidden while the offer is shown.
		assertEquals(View.GONE, mark(a));
		ok(UpdateDialog.class, offer);
		awaitPackage();

		// A new settings screen sees the finished package and shows the mark, and its tap offers
		// installation instead of a download.
		SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
		assertEquals(View.VISIBLE, mark(again));
		row(again, VERSION, true);
		ok(InstallDialog.class, next(InstallDialog.class));
		// The install request views the downloaded file with the package-archive MIME type.
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(a.getFilesDir(), "update.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void failedDownloadRestartsOnTheNextCheck() throws Exception {
		// Package downloads fail until this is reset, so the download accepted below ends with
		// status 0.
		admin("failpackage=1");
		row(a, VERSION, true);
		ok(UpdateDialog.class, next(UpdateDialog.class));
		waitFor("the failure", () -> status() == 0);
		admin("failpackage=0");
		// After a failed download, the next check shows the error toast and restarts the download
		// by itself without opening a dialog.
		row(a, VERSION, true);
		assertEquals("文件下载出错，请重新下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		awaitPackage();
	}

	@Test
	public void feedbackPausesTheDownloadAndCheckResumesIt() throws Exception {
		row(a, VERSION, true);
		Intent offer = next(UpdateDialog.class);
		// The proxy port is saved first so the finally block can send later requests back to the
		// working proxy.
		String port = System.getProperty("http.proxyPort");
		// A proxy that never answers holds the download running until it is paused.
		ServerSocket hole = new ServerSocket(0);
		// With a 10 s timeout, accept throws instead of hanging if the request never comes.
		hole.setSoTimeout(10000);
		Socket held;
		System.setProperty("http.proxyPort", "" + hole.getLocalPort());
		try {
			ok(UpdateDialog.class, offer);
			// Other requests may reach the proxy first, so connections are accepted until one
			// whose first line names the package URL.
			do {
				held = hole.accept();
			} while (!new BufferedReader(new InputStreamReader(held.getInputStream())).readLine().contains(PKG));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// Opening feedback pauses the download, which then reports status 1.
		row(a, "意见反馈", true);
		assertEquals(1, status());
		// A fresh check resumes the paused download through the restored proxy, so it can now
		// finish.
		UpdateManager.getInstance(a).check();
		awaitPackage();
		hole.close();
		held.close();
	}
}
