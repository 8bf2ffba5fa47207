/*
 * Stand-in for a capture device's JMF data source (the machine has no microphone or camera):
 * a push data source of one stream that a thread fills at the device's pace. The microphone
 * and camera stand-ins extend it with what they "capture".
 */
package jmfstub;

import java.io.IOException;

import javax.media.Buffer;
import javax.media.CaptureDeviceInfo;
import javax.media.Format;
import javax.media.Time;
import javax.media.control.FormatControl;
import javax.media.protocol.BufferTransferHandler;
import javax.media.protocol.CaptureDevice;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushBufferDataSource;
import javax.media.protocol.PushBufferStream;

public abstract class CaptureSource extends PushBufferDataSource implements PushBufferStream,
		CaptureDevice, Runnable {

	private final Format format;
	private final long periodNanos;
	private BufferTransferHandler handler;
	private Thread thread;
	private volatile boolean running;
	private long count;

	/**
	 * @param format what the device gives
	 * @param periodNanos the time between two buffers
	 */
	protected CaptureSource(Format format, long periodNanos) {
		this.format = format;
		this.periodNanos = periodNanos;
	}

	/**
	 * Captures buffer number n (from 0): returns its data.
	 */
	protected abstract byte[] capture(long n);

	public Format getFormat() {
		return format;
	}

	public void read(Buffer buffer) throws IOException {
		long n;
		synchronized (this) {
			n = count++;
		}
		byte[] data = capture(n);
		buffer.setData(data);
		buffer.setOffset(0);
		buffer.setLength(data.length);
		buffer.setFormat(format);
		buffer.setTimeStamp(n * periodNanos);
		buffer.setDuration(periodNanos);
		// JMF would copy a source's own numbers into the RTP sequence numbers
		buffer.setSequenceNumber(Buffer.SEQUENCE_UNKNOWN);
		buffer.setFlags(Buffer.FLAG_LIVE_DATA | Buffer.FLAG_KEY_FRAME);
	}

	/** Pushes one buffer a period while started. */
	public void run() {
		long next = System.nanoTime();
		while (running) {
			BufferTransferHandler h = handler;
			if (h != null)
				h.transferData(this);
			next += periodNanos;
			long wait = next - System.nanoTime();
			if (wait > 0) {
				try {
					Thread.sleep(wait / 1000000, (int) (wait % 1000000));
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	public void setTransferHandler(BufferTransferHandler transferHandler) {
		handler = transferHandler;
	}

	public PushBufferStream[] getStreams() {
		return new PushBufferStream[] { this };
	}

	public String getContentType() {
		return ContentDescriptor.RAW;
	}

	public ContentDescriptor getContentDescriptor() {
		return new ContentDescriptor(ContentDescriptor.RAW);
	}

	public long getContentLength() {
		return LENGTH_UNKNOWN;
	}

	public boolean endOfStream() {
		return false;
	}

	public void connect() {
	}

	public void disconnect() {
		stop();
	}

	public synchronized void start() {
		if (running)
			return;
		running = true;
		thread = new Thread(this, getClass().getName());
		thread.setDaemon(true);
		thread.start();
	}

	public synchronized void stop() {
		running = false;
		if (thread != null)
			thread.interrupt();
		thread = null;
	}

	public CaptureDeviceInfo getCaptureDeviceInfo() {
		return new CaptureDeviceInfo(getClass().getName(), getLocator(), new Format[] { format });
	}

	public FormatControl[] getFormatControls() {
		return new FormatControl[0];
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}

	public Time getDuration() {
		return DURATION_UNBOUNDED;
	}
}
