/*
 * Stand-in for a microphone (the machine has no sound card): JMF's capture data source for
 * "microphone://", giving a 440 Hz tone as 8000 Hz 16-bit mono LINEAR sound, 20 ms a buffer.
 */
package jmfstub.media.protocol.microphone;

import javax.media.format.AudioFormat;

import jmfstub.CaptureSource;

public class DataSource extends CaptureSource {

	public static final AudioFormat FORMAT = new AudioFormat(AudioFormat.LINEAR, 8000, 16, 1,
			AudioFormat.LITTLE_ENDIAN, AudioFormat.SIGNED);
	private static final int SAMPLES = 160;

	public DataSource() {
		super(FORMAT, 20000000L);
	}

	protected byte[] capture(long n) {
		byte[] data = new byte[SAMPLES * 2];
		for (int i = 0; i < SAMPLES; i++) {
			long t = n * SAMPLES + i;
			int s = (int) Math.round(8000 * Math.sin(2 * Math.PI * 440 * t / 8000.0));
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		return data;
	}
}
