// Stand-in for the vendor's client identity (com.iflytek.yd): app id, uid and sid, network type and device id.
package com.iflytek.yd.business.operation.entity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class AppConfig {
    private final Context context;
    private String appId;
    private String uid;
    private String sid;

    public AppConfig(Context context) {
        this.context = context;
    }

    /** The active network's kind: "wifi", "net" for any other, or "none". */
    public String getApnType() {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info == null ? "none" : info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "net";
    }

    public String getIMEI() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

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
