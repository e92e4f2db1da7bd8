// Stand-in for the vendor's MSC recognizer interface (com.iflytek.yd.speech).
package com.iflytek.yd.speech.msc.interfaces;

public interface IMscRecognizer {
    void initialize(String appId, int timeout);

    void reinitialize();

    void beginRecognize(String scene, String grammar, int sampleRate, int mode, MscType type);

    void putRecordData(byte[] data, int length);

    void stopRecognize();

    void abortRecognize(int reason);

    boolean isIdle();

    void searchText(String scene, String text);
}
