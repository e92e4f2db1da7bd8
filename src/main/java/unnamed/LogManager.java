/*
 * Singleton buffer for operation logs and statistic totals, all on one lock; each flush drains its
 * buffer into a body before the upload thread starts, so later appends go to the next flush. The
 * HttpConfig given to the first getInstance call is kept; later ones are ignored.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Queues operation logs and statistic counts until a flush uploads them to the log URL. An upload
 * is a text body: a form-encoded header line (type op or stat, appid, uid), then one line per entry.
 * Uploads run on their own thread and are not retried.
 */
public class LogManager {
	private static LogManager instance;
	private final HttpConfig config;
	private final List<OperationLog> opLogs = new ArrayList<OperationLog>();
	/**
	 * Insertion-ordered, so a stat flush lists codes in the order they were first counted.
	 */
	private final Map<String, Integer> statCounts = new LinkedHashMap<String, Integer>();
	private RunConfig runConfig;

	private LogManager(HttpConfig config) {
		this.config = config;
	}

	public static synchronized LogManager getInstance(Context context, HttpConfig config) {
		if (instance == null) {
			instance = new LogManager(config);
		}
		return instance;
	}

	public synchronized void append(OperationLog log) {
		opLogs.add(log);
	}

	/** Adds count to the code's total. */
	public synchronized void appendStat(String code, int count) {
		Integer total = statCounts.get(code);
		// For example, appendStat("x", 2) then appendStat("x", 3) leaves 5 under x.
		statCounts.put(code, total == null ? count : total + count);
	}

	/** Its uid goes with every upload. */
	public synchronized void setRunConfig(RunConfig runConfig) {
		this.runConfig = runConfig;
	}

	public synchronized void flushOp() {
		StringBuilder lines = new StringBuilder();
		for (OperationLog log : opLogs) {
			lines.append(log).append('\n');
		}
		// Cleared before the upload runs, so entries whose upload fails are lost.
		opLogs.clear();
		upload("op", lines);
	}

	public synchronized void flushStat() {
		StringBuilder lines = new StringBuilder();
		for (Map.Entry<String, Integer> stat : statCounts.entrySet()) {
			lines.append(HttpRequester.form("code", stat.getKey(), "count", String.valueOf(stat.getValue()))).append('\n');
		}
		statCounts.clear();
		upload("stat", lines);
	}

	private void upload(String type, StringBuilder lines) {
		// An empty flush sends nothing.
		if (lines.length() == 0) {
			return;
		}
		// runConfig is read under the lock at flush time; before setRunConfig the uid is sent
		// empty.
		final String body = HttpRequester.form("type", type, "appid", config.getConfig().getAppId(),
				"uid", runConfig == null ? null : runConfig.getUid()) + "\n" + lines;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpRequester.send(ServerUrls.getLogUrl(), body, config.getHttpHost());
			}
		}).start();
	}
}
