// Stand-in for the vendor's MSC engine factory (com.iflytek.yd.speech): hands out the stand-in engines.
package com.iflytek.yd.speech.msc.factory;

import android.content.Context;

import com.iflytek.yd.speech.msc.MscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.IMscListener;
import com.iflytek.yd.speech.msc.interfaces.IMscRecognizer;
import com.iflytek.yd.speech.msc.interfaces.MscConfig;

public class MscFactory {
    public static IMscRecognizer createMscRecognizer(Context context, IMscListener listener, String appId, MscConfig config) {
        return new MscRecognizer(listener);
    }
}
