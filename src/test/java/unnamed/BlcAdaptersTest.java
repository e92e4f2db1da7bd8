package unnamed;

import static com.zhongying.yuyinfanyi.TestSupport.waitFor;
import static org.junit.Assert.*;

import com.zhongying.yuyinfanyi.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BlcAdaptersTest {
	/**
	 * These are the preference keys under which the adapter stores the fetched uid and the time of
	 * its last config fetch.
	 */
	static final String UID = "com.iflytek.translateUID_CACHE", LAST = "com.iflytek.translateLAST_GET_CONFIG";
	private final SettingsStore prefs = SettingsStore.getInstance();

	/** GET through the stand-in server (also used by SuggestionActivityTest). */
	public static String get(String url) {
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The whole response is read. Any URL or IO failure becomes an unchecked exception, so
			// callers such as waitFor lambdas need no throws clause.
			HttpRequester.copy(new URL(url).openStream(), body);
			return body.toString("UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Points the proxy at a port where nothing listens; returns the old port. */
	public static String unreachable() throws Exception {
		// Binding port 0 takes a free port. Closing it at once leaves that port with no listener,
		// so proxied connections to it are refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		// setProperty returns the previous value, which the callers restore in a finally block.
		return System.setProperty("http.proxyPort", "" + socket.getLocalPort());
	}

	@Before
	public void appStartFetchesRunConfig() throws Exception {
		// The application started before the reset, maybe over the last test's adapter: drop what
		// that fetch brings and start the application again.
		BlcConfigAdapter.getInstance(RuntimeEnvironment.getApplication()).operationRequester.cancel();
		TestSupport.resetSingletons();
		RuntimeEnvironment.getApplication().onCreate();
		// The fetch runs off the main thread, so the wait polls the stored uid. A test body starts
		// only after the start-up fetch has stored one.
		waitFor("run config", () -> prefs.getString(UID) != null);
	}

	/** The id of the fetch in flight, 0 when none was sent. */
	private static long pending(BlcConfigAdapter adapter) {
		try {
			// The field is private. Reading it by reflection ties the test to its exact name and
			// to its type being long.
			Field field = BlcConfigAdapter.class.getDeclaredField("pendingRequestId");
			field.setAccessible(true);
			return field.getLong(adapter);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A new adapter over the stored uid and time, as at the next app start, asked for the config. */
	private static BlcConfigAdapter restart() throws Exception {
		// The reset comes first so that getInstance builds a new adapter, which reads the stored
		// uid and time as a cold start would.
		TestSupport.resetSingletons();
		BlcConfigAdapter adapter = BlcConfigAdapter.getInstance(RuntimeEnvironment.getApplication());
		adapter.checkRunConfig();
		return adapter;
	}

	@Test
	public void runConfigOncePerDayRetriedAfterFailure() throws Exception {
		String uid = prefs.getString(UID);
		long time = prefs.getLong(LAST);
		// The start-up fetch in @Before has just written the time, so it is under a minute old,
		// and a restart on the same day must send nothing (pending 0).
		assertTrue(System.currentTimeMillis() - time < 60000);
		assertEquals(0, pending(restart()));

		// 86 400 001 ms is one day plus 1 ms, so the stored fetch time is now more than a day old
		// and the restart must fetch again.
		prefs.putLong(LAST, time - 86400001L);
		// With the proxy on a dead port, that fetch fails. The finally block restores the port
		// even if an assertion throws.
		String port = unreachable();
		BlcConfigAdapter adapter;
		try {
			adapter = restart();
			assertNotEquals(0, pending(adapter));
			// pending goes back to 0 once the failed fetch has finished.
			waitFor("failure", () -> pending(adapter) == 0);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		// A failed fetch keeps the old uid. The same adapter is then expected to fetch at once, so
		// the failure must not count as the day's fetch. The server hands out a random uid each
		// time, so a changed uid proves the retry reached it.
		assertEquals(uid, prefs.getString(UID));
		adapter.checkRunConfig();
		waitFor("retry", () -> !uid.equals(prefs.getString(UID)));
		assertTrue(prefs.getLong(LAST) > time);
	}

	@Test
	public void logsUploadWithPriorityAndUid() throws Exception {
		BlcLogAdapter log = BlcLogAdapter.getInstance(RuntimeEnvironment.getApplication());
		// highCodes is a static array. Swapping it makes "hi" a high code during the appends, and
		// the finally block restores it for other tests. Because the flush runs after the restore,
		// the expected priority 5 shows that priority is fixed at append time.
		String[] high = OpCodes.highCodes;
		OpCodes.highCodes = new String[] { "hi" };
		try {
			// As the expected lines show, the second argument becomes start, the third becomes
			// result, and each map entry becomes a param.key=value pair. "hi" gets priority 5;
			// page_visit gets priority 1 and takes the fifth argument as caller; other codes get
			// priority 3.
			log.appendOpLog("hi", 5, "ok", Collections.singletonMap("k", "v"));
			log.appendOpLog(OpCodes.PAGE_VISIT, 5, null, null, "me");
			log.appendOpLog("other", 5, null, null);
		} finally {
			OpCodes.highCodes = high;
		}
		// Two stat logs with the same code are expected to upload as one line with the counts
		// added: 2 + 3 = 5.
		log.appendStatLog("st", 2);
		log.appendStatLog("st", 3);
		// The log server returns every upload so far. Keeping the current length lets the test
		// look only at what this flush adds.
		int before = get("http://log.example/uplog").length();
		// Each upload starts with a type line that ends with the app id and the uid fetched at
		// start-up.
		String head = "&appid=" + AppInfo.getAppId() + "&uid=" + prefs.getString(UID) + "\n";
		log.flushOpLog();
		log.flushStatLog();
		String[] up = new String[1];
		// The array lets the lambda keep the last text it read. The wait needs both the stat line
		// and an op line, because the two flushes upload separately.
		waitFor("uploads", () -> (up[0] = get("http://log.example/uplog").substring(before)).contains("code=st&count=5\n")
				&& up[0].contains("opcode=other"));
		assertTrue(up[0], up[0].contains("type=op" + head) && up[0].contains("type=stat" + head));
		assertTrue(up[0], up[0].matches("(?s).*opcode=hi&result=ok&start=5&end=\\d+&duration=\\d+"
				+ "&caller=com.iflytek.translate&priority=5&param.k=v\n.*"));
		assertTrue(up[0], up[0].matches("(?s).*opcode=page_visit&result=&[^\n]*&caller=me&priority=1\n.*"));
		assertTrue(up[0], up[0].matches("(?s).*opcode=other&[^\n]*&priority=3\n.*"));
	}
}
