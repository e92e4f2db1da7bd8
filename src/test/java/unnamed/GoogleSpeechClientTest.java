package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class GoogleSpeechClientTest {
	@Test
	public void postedAudioComesBackAsTheBody() {
		RecognitionResult result = GoogleSpeechClient.recognize("hello".getBytes(StandardCharsets.UTF_8), "en");
		assertTrue(result.success);
		assertTrue(result.description, result.description.startsWith("{\"status\":0,"));
		assertTrue(result.description, result.description.contains("\"utterance\":\"hello\""));
	}

	@Test
	public void emptyAudioIsNullAndAnUnreachableServerFails() throws Exception {
		assertNull(GoogleSpeechClient.recognize(new byte[0], "en"));
		// Null audio is treated the same as empty audio: both give null rather than a failed
		// result.
		assertNull(GoogleSpeechClient.recognize(null, "en"));
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		// A port that was closed right after binding has no listener, so the client's connection
		// through the proxy is refused.
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		try {
			RecognitionResult result = GoogleSpeechClient.recognize(new byte[] { 1 }, "en");
			assertFalse(result.success);
			// The description is the exception's toString, so this expected text follows the JVM's
			// own message wording.
			assertEquals("java.net.ConnectException: Connection refused", result.description);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
