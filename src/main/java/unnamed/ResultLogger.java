/*
 * Each write opens the file in append mode, adds the line and a newline, and closes the file
 * again, so no handle stays open between calls.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends lines (UTF-8) to a file.
 */
public class ResultLogger {
	private final String path;

	public ResultLogger(String path) {
		this.path = path;
	}

	public synchronized void write(String line) {
		try {
			OutputStream out = new FileOutputStream(path, true);
			out.write((line + "\n").getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			Logger.e("ResultLogger", path + ": " + e);
		}
	}
}
