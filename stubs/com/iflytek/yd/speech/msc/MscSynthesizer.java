// Stand-in for the vendor's cloud speech synthesizer (com.iflytek.yd.speech), which cannot be had here. It reads
// the init and session parameters of its MscConfig for each text, keeps the last ones, and reports begin and
// completion at once: it plays nothing.
package com.iflytek.yd.speech.msc;

import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class MscSynthesizer {
    public interface Listener {
        void onSpeakBegin();

        void onSpeakCompleted();
    }

    /** What was last spoken, and the parameters it was spoken with. */
    public static volatile String lastText, lastInitParam, lastSessionParam;

    private final MscConfig config;
    private final String appId;
    private final Listener listener;

    public MscSynthesizer(MscConfig config, String appId, Listener listener) {
        this.config = config;
        this.appId = appId;
        this.listener = listener;
    }

    public void speak(String text) {
        lastInitParam = config.getInitParam(appId, 20000);
        lastSessionParam = config.getSessionParam(null, 16000);
        lastText = text;
        listener.onSpeakBegin();
        listener.onSpeakCompleted();
    }
}
