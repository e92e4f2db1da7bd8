// Stand-in for the vendor's voice activity detector (com.iflytek.yd.speech). It reads 16 kHz 16-bit
// little-endian mono audio: the volume level comes from each buffer's energy; the status is NO_DATA when no
// speech came within the begin parameter, END_POINT when speech was followed by silence longer than the end
// parameter or ran past the speech timeout, else SPEAKING or WAITING.
package com.iflytek.yd.speech.vad;

public class VadCheck {
    public static final int WAITING = 0, SPEAKING = 1, END_POINT = 8, NO_DATA = 10;
    /** RMS above which a buffer counts as speech. */
    private static final double SPEECH_RMS = 500;

    private int beginPointMs = 5000, endPointMs = Integer.MAX_VALUE, speechTimeoutMs = Integer.MAX_VALUE;
    private long audioMs, speechStartMs = -1, lastSpeechMs;

    public static VadCheck createVadCheck() {
        return new VadCheck();
    }

    public boolean initialize() {
        return true;
    }

    public synchronized void reset() {
        audioMs = 0;
        speechStartMs = -1;
        lastSpeechMs = 0;
    }

    public void setBeginPointParam(int ms) {
        beginPointMs = ms;
    }

    public void setEndPointParam(int ms) {
        endPointMs = ms;
    }

    public void setSpeechTimeout(int ms) {
        speechTimeoutMs = ms;
    }

    public void setEarlyStartEnable() {
    }

    public synchronized void checkVAD(byte[] data, int length, VadData out) {
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = samples == 0 ? 0 : Math.sqrt(sum / samples);
        audioMs += samples / 16;
        if (rms > SPEECH_RMS) {
            if (speechStartMs < 0) {
                speechStartMs = audioMs;
            }
            lastSpeechMs = audioMs;
        }
        // 0 to 10, one step for each 3000 of RMS.
        out.volumeLevel = (int) Math.min(10, rms / 3000);
    }

    public synchronized int fixFetchData(VadData data) {
        if (speechStartMs < 0) {
            return audioMs > beginPointMs ? NO_DATA : WAITING;
        }
        if (audioMs - lastSpeechMs > endPointMs || audioMs - speechStartMs > speechTimeoutMs) {
            return END_POINT;
        }
        return lastSpeechMs == audioMs ? SPEAKING : WAITING;
    }
}
