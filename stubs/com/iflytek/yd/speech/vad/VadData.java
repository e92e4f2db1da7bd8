// Stand-in for the vendor's VAD output (com.iflytek.yd.speech): the status of the last check and its volume level.
package com.iflytek.yd.speech.vad;

public class VadData {
    public int status;
    public int volumeLevel;
}
