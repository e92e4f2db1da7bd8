/*
 * Captures 16-bit mono PCM for the recognizer. The constructor picks the source and builds the
 * AudioRecord. startRecording spawns one reader thread that loops while the volatile reading flag
 * is set. stop clears the flag, joins that thread, then stops and releases the recorder, so an
 * instance records only once.
 */
package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records 16 kHz mono 16-bit PCM and hands each buffer to the callback from its own reading thread, with
 * the ms of audio recorded so far.
 */
public class PcmRecorder {
	private static final int SAMPLE_RATE = 16000;
	/** 40 ms of audio per read. */
	private static final int READ_BYTES = 1280;

	private final AudioRecord audioRecord;
	private RecognizerCallback callback;
	private volatile boolean reading;
	private Thread readThread;

	/**
	 * The source is the speech flag's audio_source when one is set, else the microphone. Throws when the
	 * recorder cannot be set up.
	 */
	public PcmRecorder(Context context) {
		int source = SpeechFlagParser.getAudioSource();
		if (source < 0) {
			source = MediaRecorder.AudioSource.MIC;
		}
		// The buffer holds at least four reads (5120 bytes, or 160 ms), or the platform minimum
		// when that is larger.
		int bufferSize = Math.max(READ_BYTES * 4, AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT));
		audioRecord = new AudioRecord(source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
			audioRecord.release();
			throw new IllegalStateException("AudioRecord not initialized");
		}
	}

	public void setCallback(RecognizerCallback callback) {
		this.callback = callback;
	}

	public int getSampleRate() {
		return SAMPLE_RATE;
	}

	public void startRecording() {
		audioRecord.startRecording();
		// If the platform did not enter the recording state, no thread starts and nothing is
		// delivered.
		if (!isRecording()) {
			return;
		}
		reading = true;
		readThread = new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] buffer = new byte[READ_BYTES];
				long recordedBytes = 0;
				while (reading) {
					int length = audioRecord.read(buffer, 0, buffer.length);
					// A zero count or a negative error code ends the thread, and it is not
					// restarted.
					if (length <= 0) {
						break;
					}
					recordedBytes += length;
					// 32 bytes are 1 ms at 16 kHz 16-bit mono.
					if (reading && callback != null) {
						// Example: after 25 full reads recordedBytes is 32000, so time is 1000.
						// The buffer is reused, so a callback must copy what it keeps.
						callback.onRecordData(buffer, length, recordedBytes / 32);
					}
				}
			}
		}, "PcmRecorder");
		readThread.start();
	}

	public boolean isRecording() {
		return audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	/** Stops reading and waits for the reading thread, so no buffer is delivered after this returns. */
	public void stop() {
		reading = false;
		// Skips the join when called from the reader thread, which would otherwise wait on itself
		// forever.
		if (readThread != null && readThread != Thread.currentThread()) {
			try {
				readThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		audioRecord.stop();
		audioRecord.release();
	}
}
