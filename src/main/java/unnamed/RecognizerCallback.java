/*
 * The single callback PcmRecorder invokes from its reading thread for each buffer it reads.
 */
package unnamed;

/**
 * Receives recorded audio; time is the ms of audio recorded so far.
 */
public interface RecognizerCallback {
	void onRecordData(byte[] dataBuffer, int length, long time);
}
