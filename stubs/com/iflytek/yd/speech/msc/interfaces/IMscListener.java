// Stand-in for the vendor's MSC engine callbacks (com.iflytek.yd.speech).
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscListener {
    void onInitFinish(boolean success);

    void onSessionBegin();

    void onError(int errorCode);

    void onResult(byte[] result, boolean lastResult);

    void onSearchResult(byte[] result, int errorCode);

    void onDownloadResult(byte[] result, int errorCode);

    void onNetStatusChange(int status, String desc);

    void onUploadResult(String name, String result, int type, int errorCode);

    void setLastTrafficFlow(int upTrafficFlow, int downTrafficFlow);
}
