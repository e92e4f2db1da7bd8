/*
 * Tests two test screens. IIRTestActivity runs GenderDetector over the PCM files in the external
 * ViaFlyTranslate/pcms folder and writes a tally to iirLog/result.log. TTSTestActivity asks for a
 * TTS data check and, depending on the result code, creates an engine, does nothing, or starts a
 * data install. The gender test builds one-second sine tones as input and first checks that a
 * click with an empty folder returns quickly even when a translate request can never be answered.
 */
package com.iflytek.business.test;

import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.speech.tts.TextToSpeech;
import android.widget.Button;

import com.zhongying.yuyinfanyi.R;
import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;

import unnamed.GenderDetector;

@RunWith(RobolectricTestRunner.class)
public class TestScreensTest {
	@Before
	public void setUp() throws Exception {
		TestSupport.resetSingletons();
	}

	/** A second of a loud tone, 16 kHz 16-bit little-endian. */
	private static byte[] tone(int hz) {
		// One second at 16,000 samples of 2 bytes each is 32,000 bytes. The peak amplitude of 8000
		// is 0x1F40 and is stored as 0x40 then 0x1F.
		byte[] pcm = new byte[32000];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(2 * Math.PI * hz * i / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	@Test
	public void iirButtonDetectsEachFileAndWritesTheTally() throws Exception {
		// A detector made for this test's application, whose data folder gets the model files.
		Field detector = GenderDetector.class.getDeclaredField("instance");
		detector.setAccessible(true);
		detector.set(null, null);
		GenderDetector.createInstance(RuntimeEnvironment.getApplication());
		// The folder is created empty, so the first run has nothing to detect.
		File root = Environment.getExternalStorageDirectory();
		File pcms = new File(root, "ViaFlyTranslate/pcms");
		pcms.mkdirs();
		// A translate proxy that never answers must not hold the click.
		IIRTestActivity activity = Robolectric.setupActivity(IIRTestActivity.class);
		Button button = (Button) activity.findViewById(R.id.test_btn);
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket hole = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", "" + hole.getLocalPort());
			long start = System.currentTimeMillis();
			button.performClick();
			// The click must hand off its work instead of blocking on the unanswered request, so
			// it has to return within 5 s.
			assertTrue(System.currentTimeMillis() - start < 5000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// The button is enabled again only once the run has finished.
		waitFor("the empty tally", button::isEnabled);

		// A 120 Hz and a 220 Hz tone under names with 男 and 女, plus a third 220 Hz file under
		// another name.
		Files.write(new File(pcms, "低音男.pcm").toPath(), tone(120));
		Files.write(new File(pcms, "高音女.pcm").toPath(), tone(220));
		Files.write(new File(pcms, "其他.pcm").toPath(), tone(220));
		button.performClick();
		// The button stays disabled during the run, so a second click cannot start an overlapping
		// one.
		assertFalse(button.isEnabled());
		waitFor("the translation", () -> ShadowLog.getLogsForTag("TestActivity").stream()
				.anyMatch(l -> l.msg.equals("result is <result>[未翻译] 见到你很高兴</result>")));
		waitFor("the tally", button::isEnabled);
		String log = Files.readString(new File(root, "ViaFlyTranslate/iirLog/result.log").toPath());
		assertTrue(log, log.contains("低音男.pcm:  gender : male\n"));
		assertTrue(log, log.contains("高音女.pcm:  gender : female\n"));
		// The third file appears nowhere in the log, and the closing line counts only the two
		// other files.
		assertFalse(log, log.contains("其他"));
		assertTrue(log, log.endsWith("本次检测，检测成功次数：2 失败次数：0\n"));
		assertEquals("性别检测完成", ShadowToast.getTextOfLatestToast());
		assertTrue(new File(activity.getApplicationInfo().dataDir, "IIR/iir_gender_16k_le.irf").exists());
	}

	@Test
	public void ttsScreenSpeaksAfterAPassingCheckAndInstallsMissingData() {
		TTSTestActivity activity = Robolectric.setupActivity(TTSTestActivity.class);
		// Before the check answers there is no engine, and a click does nothing.
		activity.findViewById(R.id.test_btn).performClick();
		Intent check = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.getAction());
		// A passing check creates the engine, and only then does a click speak "hello Google".
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
		activity.findViewById(R.id.test_btn).performClick();
		assertEquals("hello Google",
				shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());

		// A failed check starts nothing, while either missing-data code starts the TTS data
		// install.
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, new Intent());
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_VOLUME, new Intent());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
				shadowOf(activity).getNextStartedActivity().getAction());
		shadowOf(activity).receiveResult(check, TextToSpeech.Engine.CHECK_VOICE_DATA_MISSING_DATA, new Intent());
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA,
				shadowOf(activity).getNextStartedActivity().getAction());
	}
}
