// Stand-in for the vendor's VAD audio dump (com.iflytek.yd.speech): dumping is off here, so both calls do nothing.
package com.iflytek.yd.speech.vad;

public class VadFileLog {
    public static void writeOriginalData(byte[] data) {
    }

    public static void close() {
    }
}
