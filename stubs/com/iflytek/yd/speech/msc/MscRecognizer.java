// Stand-in for the vendor's cloud speech recognizer and translator (com.iflytek.yd.speech), which cannot be had
// here. It "recognizes" a session's audio as the text that its non-zero bytes spell in UTF-8, and answers with
// that text on the first line and a visibly marked, untranslated copy as the translation on the second.
// Empty audio gives an empty result. searchText answers the same way for typed text.
package com.iflytek.yd.speech.msc;

import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscType;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class MscRecognizer implements IMscRecognizer {
    public static final String UNTRANSLATED_MARK = "[未翻译] ";

    private final IMscListener listener;
    private final ByteArrayOutputStream audio = new ByteArrayOutputStream();
    private volatile boolean idle = true;

    public MscRecognizer(IMscListener listener) {
        this.listener = listener;
    }

    @Override
    public void initialize(String appId, int timeout) {
        listener.onInitFinish(true);
    }

    @Override
    public void reinitialize() {
        listener.onInitFinish(true);
    }

    @Override
    public synchronized void beginRecognize(String scene, String grammar, int sampleRate, int mode, MscType type) {
        audio.reset();
        idle = false;
        listener.onSessionBegin();
    }

    @Override
    public synchronized void putRecordData(byte[] data, int length) {
        if (idle) {
            return;
        }
        for (int i = 0; i < length; i++) {
            if (data[i] != 0) {
                audio.write(data[i]);
            }
        }
    }

    @Override
    public synchronized void stopRecognize() {
        if (idle) {
            return;
        }
        idle = true;
        listener.onResult(answer(new String(audio.toByteArray(), StandardCharsets.UTF_8)), true);
    }

    @Override
    public synchronized void abortRecognize(int reason) {
        idle = true;
        audio.reset();
    }

    @Override
    public boolean isIdle() {
        return idle;
    }

    @Override
    public void searchText(String scene, String text) {
        listener.onSearchResult(answer(text == null ? "" : text), 0);
    }

    private static byte[] answer(String text) {
        String result = text.isEmpty() ? "" : text + "\n" + UNTRANSLATED_MARK + text;
        return result.getBytes(StandardCharsets.UTF_8);
    }
}
