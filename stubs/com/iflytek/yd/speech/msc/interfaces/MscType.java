// Stand-in for the vendor's MSC session kinds (com.iflytek.yd.speech).
package com.iflytek.yd.speech.msc.interfaces;

public enum MscType {
    sms
}
