// Stand-in for the vendor's MSC parameter base (com.iflytek.yd.speech): the engine reads its init and session strings.
package com.iflytek.yd.speech.msc.interfaces;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;

public class MscConfig {
    protected Context mContext;
    protected AppConfig mAppConfig;

    public MscConfig(Context context) {
        mContext = context;
    }

    public String getServerUrl() {
        return null;
    }

    public String getInitParam(String appId, int timeout) {
        return "";
    }

    public String getSessionParam(String userData, int sampleRate) {
        return "";
    }

    public String getLoginParam(String appId) {
        return "";
    }

    public String getUserId() {
        return null;
    }

    public String getUserPasswd() {
        return null;
    }
}
