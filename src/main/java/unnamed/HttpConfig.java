/*
 * Created once from the application context; LogManager uses it for the app id and for the proxy
 * its uploads go through.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * The one client identity (AppConfig) and the HTTP proxy, which is the JVM's http.proxyHost and
 * http.proxyPort when they are set.
 */
public class HttpConfig {
	private static HttpConfig instance;
	private final AppConfig config;

	private HttpConfig(Context context) {
		config = new AppConfig(context);
	}

	public static synchronized HttpConfig getInstance(Context context) {
		if (instance == null) {
			instance = new HttpConfig(context.getApplicationContext());
		}
		return instance;
	}

	public AppConfig getConfig() {
		return config;
	}

	/** Null means a direct connection. */
	public HttpHost getHttpHost() {
		String host = System.getProperty("http.proxyHost");
		// An empty host counts as unset.
		if (host == null || host.length() == 0) {
			return null;
		}
		// Integer.getInteger falls back to 80 when http.proxyPort is unset or not a number, so a
		// host set without a port gives port 80.
		return new HttpHost(host, Integer.getInteger("http.proxyPort", 80));
	}

	/** The proxy needs no credentials. */
	public UsernamePasswordCredentials getUserPasswordCred() {
		return null;
	}
}
