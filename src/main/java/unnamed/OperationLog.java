/*
 * Mutable record filled by setters; finish computes the duration, and LogManager.flushOp turns it
 * into one upload line via toString. Unset strings are encoded as empty and unset numbers as 0.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One operation log entry. toString is the line that is uploaded: every field form-encoded, client
 * params as "param.KEY", so it stays one line.
 */
public class OperationLog {
	private String opCode;
	private String result;
	private long startTime;
	private long endTime;
	private long duration;
	private String callerApp;
	private int priority;
	/**
	 * Insertion-ordered; a repeated key replaces its value in place.
	 */
	private final Map<String, String> clientParams = new LinkedHashMap<String, String>();

	/** Nothing here needs the context. */
	public OperationLog(Context context) {
	}

	public void setOpCode(String opCode) {
		this.opCode = opCode;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/** Closes the entry: its duration is taken from the start and end times set so far. */
	public void finish() {
		// For example, start 1000 and end 1450 give 450; a time not yet set counts as 0.
		duration = endTime - startTime;
	}

	public void addClientParam(String key, String value) {
		clientParams.put(key, value);
	}

	public void setCallerApp(String callerApp) {
		this.callerApp = callerApp;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	@Override
	public String toString() {
		StringBuilder line = new StringBuilder(HttpRequester.form("opcode", opCode, "result", result,
				"start", String.valueOf(startTime), "end", String.valueOf(endTime), "duration", String.valueOf(duration),
				"caller", callerApp, "priority", String.valueOf(priority)));
		for (Map.Entry<String, String> param : clientParams.entrySet()) {
			// Each param is encoded as its own pair, so the key's dot is kept while newlines in
			// values become %0A.
			line.append('&').append(HttpRequester.form("param." + param.getKey(), param.getValue()));
		}
		return line.toString();
	}
}
