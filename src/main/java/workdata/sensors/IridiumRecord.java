/*
 * Records 16-bit mono audio at 8000 Hz from the microphone on a new background thread, and hands
 * each read buffer with its length to IridiumLib.record. Nothing starts unless sensors are enabled
 * in settings. Clearing mWork through stopRecordThread ends the loop, and the thread then releases
 * the recorder.
 */
package workdata.sensors;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import workdata.IridiumLib;
import workdata.IridiumSettings;

public class IridiumRecord {
	/**
	 * Volatile so the recording thread sees a change made from another thread.
	 */
	private static volatile boolean mWork = true;
	private static boolean mChk = true;
	static int FREQUENCY = 8000;
	private static int bufferSize = 0;
	private static short[] data;
	private static AudioRecord audioRecord = null;

	@SuppressWarnings("deprecation")
	public static void startAudioThread() {
		if (!IridiumSettings.getUseSensor()) {
			return;
		}
		try {
			// A failure to create the recorder is logged, and the thread is never started.
			bufferSize = AudioRecord.getMinBufferSize(FREQUENCY, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, FREQUENCY, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		} catch (Exception e) {
			Log.v("iRidium", "AudoiRecord exception");
			return;
		}
		data = new short[bufferSize];
		Thread t = new Thread() {
			@Override
			public void run() {
				IridiumRecord.audioRecord.startRecording();
				while (IridiumRecord.mWork) {
					int len = 0;
					try {
						// If read throws, len stays 0 and a zero-length record is still passed on.
						len = IridiumRecord.audioRecord.read(data, 0, bufferSize);
					} catch (Exception e) {
						Log.v("iRidium", "Bump exception");
					}
					if (IridiumRecord.mChk) {
						IridiumLib.record(data, len);
					}
				}
				// release() also stops recording, and frees the microphone.
				IridiumRecord.audioRecord.release();
			}
		};
		t.start();
	}

	public static void stopRecordThread() {
		mWork = false;
	}

	public static void resumeRecordThread() {
		mWork = true;
	}

}
