// Stand-in for the vendor's native gender detector (iflytek.voice.iir). It reads 16 kHz 16-bit little-endian
// mono audio and estimates the pitch of each voiced 32 ms frame by autocorrelation; the median pitch decides:
// below 165 Hz male (0), else female (1). IRunStep answers 0 once a second of voiced audio has come, or at the
// final append (last argument -1) when any voiced frame came; NEED_MORE_DATA while waiting, NO_VOICE at the
// final append without voice. The model files GenderDetector copies from the assets (src/main/assets/iir/*.irf)
// are empty placeholders for the vendor's models; this stand-in reads none.
package iflytek.voice.iir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IIRapi {
    public static final int NEED_MORE_DATA = 1, NO_VOICE = 10;

    public static class Result {
        public int gender = -1;
    }

    private static final int RATE = 16000, FRAME = 512, ENOUGH_FRAMES = RATE / FRAME;
    private static final double VOICED_RMS = 500, MALE_BELOW_HZ = 165;

    private static short[] pending = new short[0];
    private static final List<Double> pitches = new ArrayList<Double>();
    private static boolean finalAppend;
    private static Result result = new Result();

    public static int InitializeResPath(String ageRes, String genderRes, String vadRes) {
        return 0;
    }

    public static int IInitIIR() {
        return 0;
    }

    public static synchronized int IBeginSession() {
        pending = new short[0];
        pitches.clear();
        finalAppend = false;
        result = new Result();
        return 0;
    }

    public static synchronized int IAppendData(byte[] data, int samples, int bytesPerSample, int flag) {
        short[] all = new short[pending.length + samples];
        System.arraycopy(pending, 0, all, 0, pending.length);
        for (int i = 0; i < samples; i++) {
            all[pending.length + i] = (short) ((data[2 * i] & 0xff) | (data[2 * i + 1] << 8));
        }
        int start = 0;
        for (; start + FRAME <= all.length; start += FRAME) {
            double pitch = framePitch(all, start);
            if (pitch > 0) {
                pitches.add(pitch);
            }
        }
        pending = new short[all.length - start];
        System.arraycopy(all, start, pending, 0, pending.length);
        finalAppend = flag == -1;
        return 0;
    }

    public static synchronized int IRunStep() {
        if (pitches.size() >= ENOUGH_FRAMES || (finalAppend && !pitches.isEmpty())) {
            List<Double> sorted = new ArrayList<Double>(pitches);
            Collections.sort(sorted);
            result.gender = sorted.get(sorted.size() / 2) < MALE_BELOW_HZ ? 0 : 1;
            return 0;
        }
        return finalAppend ? NO_VOICE : NEED_MORE_DATA;
    }

    public static synchronized Result IGetResult() {
        return result;
    }

    public static synchronized int IEndSession() {
        pending = new short[0];
        pitches.clear();
        return 0;
    }

    /** The frame's pitch in Hz from the autocorrelation's first peak between 60 and 400 Hz, or 0 if unvoiced. */
    private static double framePitch(short[] s, int start) {
        double energy = 0;
        for (int i = 0; i < FRAME; i++) {
            energy += (double) s[start + i] * s[start + i];
        }
        if (Math.sqrt(energy / FRAME) < VOICED_RMS) {
            return 0;
        }
        int minLag = RATE / 400, maxLag = RATE / 60;
        double[] corr = new double[maxLag + 2];
        double max = 0;
        for (int lag = minLag; lag <= maxLag + 1; lag++) {
            for (int i = start; i + lag < start + FRAME; i++) {
                corr[lag] += (double) s[i] * s[i + lag];
            }
            corr[lag] /= FRAME - lag;
            max = Math.max(max, corr[lag]);
        }
        // The first peak near the maximum is the period; later peaks are its multiples.
        int bestLag = minLag;
        while (bestLag <= maxLag && corr[bestLag] < 0.9 * max) {
            bestLag++;
        }
        while (bestLag <= maxLag && corr[bestLag + 1] > corr[bestLag]) {
            bestLag++;
        }
        return max <= 0 ? 0 : (double) RATE / bestLag;
    }
}
