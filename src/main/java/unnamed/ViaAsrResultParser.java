/*
 * Decodes the bytes as UTF-8, wraps the whole text in one ViaAsrResult with fixed version and type
 * fields, and appends it to the caller's list. It also stores that result in the static
 * lastResult, shared by every parser instance.
 */
package unnamed;

import com.iflytek.base.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.util.log.Logging;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class ViaAsrResultParser implements ResultParser {
	private ViaAsrResult buildResult(String result) {
		// Null text becomes an empty string, so a result object is still built.
		if (result == null) {
			result = "";
		}
		return new ViaAsrResult("1.0", 0, 16, "translate", "", result);
	}

	public static ViaAsrResult lastResult;

	@Override
	public int parse(byte[] bytes, List<ViaAsrResult> desResult) {
		if (null == bytes|| null == desResult) {
			Logging.e("ViaFly_ActionAnalyser", "getMscResults result or desResult null.");
			return 0;
		}

		String str = "";
		try {
			str = new String(bytes, "UTF-8");
			Logging.e("ViaFly_ActionAnalyser", "getMscResults result  " + str);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return 0;
		}

		ViaAsrResult asrResult = buildResult(str);
        if (null != asrResult) {
            lastResult = asrResult;
            desResult.add(asrResult);
        }

		// Returns the list's full size, so a list that already held two entries gives 3.
		return desResult.size();
	}
}
