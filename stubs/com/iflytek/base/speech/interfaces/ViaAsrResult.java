// Stand-in for the vendor's recognition result (com.iflytek.base.speech): the result text and its action type.
package com.iflytek.base.speech.interfaces;

public class ViaAsrResult {
    private final String result;
    private byte actionType;

    public ViaAsrResult(String version, int confidence, int engineType, String focus, String content, String result) {
        this.result = result;
    }

    /** Sets the action type of the session that produced this result. */
    public void a(byte actionType) {
        this.actionType = actionType;
    }

    public String getResult() {
        return result;
    }
}
