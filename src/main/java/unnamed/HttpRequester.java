/*
 * Network helper shared by the requesters: send does one blocking POST and returns the body or
 * null, post runs send on a worker and waits, and form and parse build request bodies and read
 * answers. Callers never see an exception from send.
 */
package unnamed;

import org.apache.http.HttpHost;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP POST with UTF-8 bodies, and the helpers for the servers' form-encoded requests and
 * key=value line answers.
 */
public class HttpRequester {
	/**
	 * Returns the answer body, or null on any failure. The caller waits while a worker thread
	 * posts, so it may be the main thread, where Android forbids network access.
	 */
	public String post(final String url, final String body) {
		// Single-slot array so the worker can hand its result back; join makes that write visible
		// here.
		final String[] answer = new String[1];
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				answer[0] = send(url, body, null);
			}
		});
		worker.start();
		try {
			worker.join();
		} catch (InterruptedException e) {
			// Interruption stops the wait and returns null; the worker keeps running.
			return null;
		}
		return answer[0];
	}

	/** Posts on the calling thread, through proxy when it is not null. Null on any failure. */
	static String send(String url, String body, HttpHost proxy) {
		try {
			URL target = new URL(url);
			// A negative HttpHost port means none was given, so 80 is used.
			HttpURLConnection connection = (HttpURLConnection) (proxy == null ? target.openConnection()
					: target.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxy.getHostName(),
							proxy.getPort() < 0 ? 80 : proxy.getPort()))));
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// Sending a body makes HttpURLConnection issue a POST.
			connection.setDoOutput(true);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.e("HttpRequester", url + " answered " + connection.getResponseCode());
				return null;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			copy(connection.getInputStream(), answer);
			return answer.toString("UTF-8");
		} catch (Exception e) {
			Logger.e("HttpRequester", url + " failed: " + e);
			return null;
		}
	}

	/** Copies in to out and closes in. */
	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
	}

	/** Form-encodes key, value pairs; a null value is sent empty. */
	static String form(String... pairs) {
		StringBuilder form = new StringBuilder();
		try {
			// Needs an even count, keys at even indices and values after them; for example,
			// form("a", "x y", "b", null) gives a=x+y&b=.
			for (int i = 0; i < pairs.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(URLEncoder.encode(pairs[i], "UTF-8")).append('=')
						.append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return form.toString();
	}

	/** Reads an answer's key=value lines. */
	static Map<String, String> parse(String answer) {
		Map<String, String> values = new HashMap<String, String>();
		for (String line : answer.split("\n")) {
			int equals = line.indexOf('=');
			// equals > 0 skips lines without '=' and lines that start with it; only the value is
			// trimmed, which also drops a trailing carriage return. A repeated key keeps its last
			// value.
			if (equals > 0) {
				values.put(line.substring(0, equals), line.substring(equals + 1).trim());
			}
		}
		return values;
	}
}
