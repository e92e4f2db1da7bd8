/*
 * Each public call builds form fields and hands them to request, which numbers the request and
 * starts a worker. The worker posts the body, parses the answer into a RunConfig or a BasicInfo,
 * and posts delivery to the main thread, where the cancel mark is checked. The body is the
 * request's fields, then the client identity, then an optional Base64 file.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.http.interfaces.HttpContext;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Map;

/**
 * Sends operation requests to the service URL: a form-encoded POST (cmd, appid, uid, sid and the
 * request's own fields), answered in key=value lines. Each request returns its id at once, runs on
 * its own thread, and its result is posted to the main looper, so the caller has stored the id
 * before onResult can arrive.
 */
public class OperationRequester {
	public static final int TYPE_RUN_CONFIG = 1;
	public static final int TYPE_FEEDBACK = 2;
	/** The error code when the server could not be reached or did not answer 200. */
	public static final int ERROR_NETWORK = 1;

	private final OperationObserver observer;
	private final HttpContext httpContext;
	private final AppConfig appConfig;
	private final String serviceUrl;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Ids start at 1 and grow by one per request.
	 */
	private long lastId;
	/** Requests with an id up to this one were cancelled and deliver nothing. */
	private volatile long cancelledId;

	OperationRequester(OperationObserver observer, HttpContext httpContext, AppConfig appConfig, String serviceUrl) {
		this.observer = observer;
		this.httpContext = httpContext;
		this.appConfig = appConfig;
		this.serviceUrl = serviceUrl;
	}

	/** Answers a RunConfig with a new uid and sid. */
	public long getRunConfig() {
		return request(TYPE_RUN_CONFIG, null, "cmd", "runconfig");
	}

	/** Answers a BasicInfo. */
	public long submitFeedback(int type, String desc, String contact) {
		return submitFeedback(type, desc, contact, null);
	}

	/** Sends the file's content along, Base64 in the field "file". */
	public long submitFeedback(int type, String desc, String contact, String filePath) {
		return request(TYPE_FEEDBACK, filePath, "cmd", "feedback", "type", String.valueOf(type), "desc", desc, "contact", contact);
	}

	/** Every request sent so far delivers nothing. */
	public void cancel() {
		// For example, after ids 1 to 3 cancel sets 3; the next request gets id 4 and is still
		// delivered.
		cancelledId = lastId;
	}

	private long request(final int type, final String filePath, final String... fields) {
		final long id = ++lastId;
		new Thread(new Runnable() {
			@Override
			public void run() {
				String answer = null;
				try {
					// The request's own fields come first and the client identity follows, as in
					// cmd=runconfig&appid=…&uid=…&sid=….
					String body = HttpRequester.form(fields) + "&" + HttpRequester.form("appid", appConfig.getAppId(),
							"uid", appConfig.getUid(), "sid", appConfig.getSid());
					if (filePath != null) {
						ByteArrayOutputStream file = new ByteArrayOutputStream();
						// The whole file is read into memory first; a missing file throws, lands
						// in the catch and is reported as ERROR_NETWORK.
						HttpRequester.copy(new FileInputStream(filePath), file);
						body += "&" + HttpRequester.form("file", Base64.encodeToString(file.toByteArray(), Base64.NO_WRAP));
					}
					answer = HttpRequester.send(serviceUrl, body, httpContext.getHttpHost());
				} catch (Exception e) {
					Logger.e("OperationRequester", "request " + type + " failed: " + e);
				}
				// A null answer gives a null info, reported as ERROR_NETWORK; any answer with
				// status 200 yields an info, even when its keys are missing.
				final OperationInfo info = answer == null ? null : toInfo(type, HttpRequester.parse(answer));
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Checked on the main thread at delivery time, so a cancel made after the
						// worker finished but before this runs still suppresses it.
						if (id > cancelledId) {
							observer.onResult(info == null ? ERROR_NETWORK : 0, info, id, type);
						}
					}
				});
			}
		}).start();
		return id;
	}

	private static OperationInfo toInfo(int type, Map<String, String> answer) {
		if (type == TYPE_RUN_CONFIG) {
			RunConfig config = new RunConfig();
			config.setUid(answer.get("uid"));
			config.setSid(answer.get("sid"));
			return config;
		}
		BasicInfo info = new BasicInfo();
		// Success only when the answer has ok=1; a missing ok key gives false.
		info.setSuccessful("1".equals(answer.get("ok")));
		info.setDesc(answer.get("desc"));
		return info;
	}
}
