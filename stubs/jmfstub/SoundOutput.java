/*
 * Stand-in for a sound card's output (the machine has none): a JMF audio renderer that takes
 * the sound a Player gives it (LINEAR, or ULAW as JMF's own renderer takes it) and, instead of
 * playing it, counts the audible samples.
 */
package jmfstub;

import javax.media.Buffer;
import javax.media.Format;
import javax.media.Renderer;
import javax.media.format.AudioFormat;

public class SoundOutput implements Renderer {

	/** Samples louder than this count as heard. */
	private static final int AUDIBLE = 256;
	private static long audible;
	private AudioFormat format;

	/**
	 * @return how many audible samples all sound outputs of this program have played
	 */
	public static synchronized long getAudibleSamples() {
		return audible;
	}

	private static synchronized void heard(long samples) {
		audible += samples;
	}

	public Format[] getSupportedInputFormats() {
		return new Format[] { new AudioFormat(AudioFormat.LINEAR), new AudioFormat(AudioFormat.ULAW) };
	}

	public Format setInputFormat(Format f) {
		if (!(f instanceof AudioFormat))
			return null;
		int bits = ((AudioFormat) f).getSampleSizeInBits();
		if (f.getEncoding().equalsIgnoreCase(AudioFormat.ULAW) ? bits != 8
				: !f.getEncoding().equalsIgnoreCase(AudioFormat.LINEAR) || bits != 8 && bits != 16)
			return null;
		format = (AudioFormat) f;
		return f;
	}

	public int process(Buffer buffer) {
		if (buffer.isDiscard() || buffer.isEOM() || !(buffer.getData() instanceof byte[]))
			return BUFFER_PROCESSED_OK;
		byte[] data = (byte[]) buffer.getData();
		int end = buffer.getOffset() + buffer.getLength();
		boolean bigEndian = format.getEndian() == AudioFormat.BIG_ENDIAN;
		boolean signed = format.getSigned() != AudioFormat.UNSIGNED;
		long count = 0;
		if (format.getEncoding().equalsIgnoreCase(AudioFormat.ULAW)) {
			for (int i = buffer.getOffset(); i < end; i++) {
				int u = ~data[i] & 0xff;
				int s = (((u & 0x0f) << 3) + 0x84 << ((u >> 4) & 7)) - 0x84;
				if (s > AUDIBLE)
					count++;
			}
		} else if (format.getSampleSizeInBits() == 16) {
			for (int i = buffer.getOffset(); i + 1 < end; i += 2) {
				int s = bigEndian ? (data[i] << 8) | (data[i + 1] & 0xff)
						: (data[i + 1] << 8) | (data[i] & 0xff);
				if (!signed)
					s = (s & 0xffff) - 0x8000;
				if (Math.abs(s) > AUDIBLE)
					count++;
			}
		} else {
			for (int i = buffer.getOffset(); i < end; i++) {
				int s = signed ? data[i] : (data[i] & 0xff) - 0x80;
				if (Math.abs(s << 8) > AUDIBLE)
					count++;
			}
		}
		heard(count);
		return BUFFER_PROCESSED_OK;
	}

	public void start() {
	}

	public void stop() {
	}

	public String getName() {
		return "Sound output (stand-in)";
	}

	public void open() {
	}

	public void close() {
	}

	public void reset() {
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}
}
