/*
 * Gender detection engine: audio goes in through putAudioData and results reach the listener set
 * on it.
 */
package unnamed;

public interface IGenderDetector {
	void startDetect();

	void stopDetect();

	void abortDetect();

	void putAudioData(byte[] data, int length);

	void setListener(GenderListener listener);
}
