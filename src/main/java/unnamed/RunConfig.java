/*
 * Mutable holder for the uid and sid exposed through OperationInfo; both stay null until their
 * setters run.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * The run config the operation server hands out: the client's uid and session id.
 */
public class RunConfig implements OperationInfo {
	private String uid;
	private String sid;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
