/*
 * Callback for OperationRequester: the request id and type let one observer match answers to the
 * calls that returned those ids.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * Receives the answer to an operation request, on the main thread. result is null when the request
 * failed; errorCode is then non-zero.
 */
public interface OperationObserver {
	void onResult(int errorCode, OperationInfo result, long requestId, int requestType);
}
