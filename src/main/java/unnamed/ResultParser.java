/*
 * Contract for parsers that append recognition results decoded from raw bytes to a list the caller
 * supplies.
 */
package unnamed;

import com.iflytek.base.speech.interfaces.ViaAsrResult;

import java.util.List;

public interface ResultParser {
	/** Adds the results found in bytes to desResult and returns its size. */
	int parse(byte[] bytes, List<ViaAsrResult> desResult);
}
