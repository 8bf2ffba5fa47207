/*
 * Stand-in for the H.263 encoder of JMF's native performance packs (the pure-Java JMF jar has
 * only the decoder): a JMF codec from YUV 4:2:0 frames (sub-QCIF, QCIF or CIF) to h263/rtp.
 * A plain baseline coder: every picture is INTRA, each 8x8 block is transformed (DCT),
 * quantized with a fixed step and its coefficients sent as escape codes. The bit stream goes
 * out in RTP payloads of RFC 2190 mode A, each starting at a group of blocks, the last of a
 * picture with the RTP marker.
 */
package jmfstub;

import java.awt.Dimension;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.VideoFormat;
import javax.media.format.YUVFormat;

public class H263Encoder implements Codec {

	private static final int QUANT = 6;
	/** Payloads grow by whole groups of blocks up to about this size. */
	private static final int PAYLOAD = 1000;
	private static final Dimension[] SIZES = { new Dimension(128, 96), new Dimension(176, 144),
			new Dimension(352, 288) };
	private static final int[] ZIGZAG = { 0, 1, 8, 16, 9, 2, 3, 10, 17, 24, 32, 25, 18, 11, 4, 5,
			12, 19, 26, 33, 40, 48, 41, 34, 27, 20, 13, 6, 7, 14, 21, 28, 35, 42, 49, 56, 57, 50,
			43, 36, 29, 22, 15, 23, 30, 37, 44, 51, 58, 59, 52, 45, 38, 31, 39, 46, 53, 60, 61,
			54, 47, 55, 62, 63 };
	/** CBPY code (value, length) of an INTRA macroblock, by the four luminance bits. */
	private static final int[][] CBPY = { { 3, 4 }, { 5, 5 }, { 4, 5 }, { 9, 4 }, { 3, 5 },
			{ 7, 4 }, { 2, 6 }, { 11, 4 }, { 2, 5 }, { 3, 6 }, { 5, 4 }, { 10, 4 }, { 4, 4 },
			{ 8, 4 }, { 6, 4 }, { 3, 2 } };
	private static final double[][] COS = new double[8][8];
	static {
		for (int u = 0; u < 8; u++)
			for (int x = 0; x < 8; x++)
				COS[u][x] = (u == 0 ? Math.sqrt(0.125) : 0.5) * Math.cos((2 * x + 1) * u * Math.PI / 16);
	}

	private YUVFormat input;
	private VideoFormat output;
	private int temporalReference;

	/** the coded picture, where each group of blocks starts, and the next payload's start */
	private byte[] picture;
	private int[] groups;
	private int nextGroup;

	private byte[] bits;
	private int bitPos;

	public Format[] getSupportedInputFormats() {
		Format[] formats = new Format[SIZES.length];
		for (int i = 0; i < SIZES.length; i++)
			formats[i] = new YUVFormat(SIZES[i], Format.NOT_SPECIFIED, Format.byteArray,
					Format.NOT_SPECIFIED, YUVFormat.YUV_420, Format.NOT_SPECIFIED,
					Format.NOT_SPECIFIED, Format.NOT_SPECIFIED, Format.NOT_SPECIFIED,
					Format.NOT_SPECIFIED);
		return formats;
	}

	public Format[] getSupportedOutputFormats(Format in) {
		if (in == null)
			return new Format[] { new VideoFormat("h263/rtp") };
		if (sizeCode(((VideoFormat) in).getSize()) < 0)
			return new Format[0];
		VideoFormat v = (VideoFormat) in;
		return new Format[] { new VideoFormat("h263/rtp", v.getSize(), Format.NOT_SPECIFIED,
				Format.byteArray, v.getFrameRate()) };
	}

	private static int sizeCode(Dimension size) {
		for (int i = 0; i < SIZES.length; i++)
			if (SIZES[i].equals(size))
				return i + 1;
		return -1;
	}

	public Format setInputFormat(Format f) {
		if (!(f instanceof YUVFormat) || ((YUVFormat) f).getYuvType() != YUVFormat.YUV_420
				|| sizeCode(((YUVFormat) f).getSize()) < 0)
			return null;
		input = (YUVFormat) f;
		return f;
	}

	public Format setOutputFormat(Format f) {
		if (!f.getEncoding().equalsIgnoreCase("h263/rtp"))
			return null;
		output = (VideoFormat) f;
		return f;
	}

	public int process(Buffer in, Buffer out) {
		if (in.isEOM()) {
			out.setLength(0);
			out.setEOM(true);
			return BUFFER_PROCESSED_OK;
		}
		if (picture == null) {
			if (in.isDiscard() || in.getData() == null)
				return OUTPUT_BUFFER_NOT_FILLED;
			encode((byte[]) in.getData(), in.getOffset());
			nextGroup = 0;
		}
		// one payload: a header and whole groups of blocks
		int first = nextGroup, last = first + 1;
		while (last < groups.length - 1 && groups[last + 1] - groups[first] <= PAYLOAD)
			last++;
		nextGroup = last;
		int length = groups[last] - groups[first];
		byte[] payload = new byte[4 + length];
		payload[1] = (byte) (sizeCode(input.getSize()) << 5); // SRC, INTRA, no options
		payload[3] = (byte) temporalReference;
		System.arraycopy(picture, groups[first], payload, 4, length);
		out.setData(payload);
		out.setOffset(0);
		out.setLength(payload.length);
		out.setFormat(output);
		out.setTimeStamp(in.getTimeStamp());
		out.setDuration(in.getDuration());
		out.setSequenceNumber(Buffer.SEQUENCE_UNKNOWN);
		int flags = Buffer.FLAG_KEY_FRAME | (in.getFlags() & (Buffer.FLAG_LIVE_DATA
				| Buffer.FLAG_RELATIVE_TIME | Buffer.FLAG_SYSTEM_TIME));
		if (last == groups.length - 1) {
			picture = null;
			out.setFlags(flags | Buffer.FLAG_RTP_MARKER);
			return BUFFER_PROCESSED_OK;
		}
		out.setFlags(flags);
		return BUFFER_PROCESSED_OK | INPUT_BUFFER_NOT_CONSUMED;
	}

	/** Codes one picture into picture[], noting the byte where each group of blocks starts. */
	private void encode(byte[] yuv, int offset) {
		Dimension size = input.getSize();
		int mbWide = size.width / 16, rows = size.height / 16;
		int strideY = input.getStrideY() > 0 ? input.getStrideY() : size.width;
		int strideUV = input.getStrideUV() > 0 ? input.getStrideUV() : size.width / 2;
		int offY = offset + Math.max(0, input.getOffsetY());
		int offU = offset + (input.getOffsetU() > 0 ? input.getOffsetU() : size.width * size.height);
		int offV = offset + (input.getOffsetV() > 0 ? input.getOffsetV()
				: size.width * size.height * 5 / 4);
		bits = new byte[size.width * size.height * 5];
		bitPos = 0;
		groups = new int[rows + 1];
		temporalReference = (temporalReference + 2) & 0xff;

		put(32, 22); // picture start code
		put(temporalReference, 8);
		put(2, 2); // PTYPE: marker bit, H.263
		put(0, 3); // no split screen, document camera or freeze release
		put(sizeCode(size), 3);
		put(0, 5); // INTRA, no optional modes
		put(QUANT, 5);
		put(0, 2); // no CPM, no PEI
		int[][] blocks = new int[6][];
		for (int row = 0; row < rows; row++) {
			if (row > 0) {
				bitPos = (bitPos + 7) & ~7; // stuffing: the group starts on a byte
				groups[row] = bitPos / 8;
				put(1, 17); // group of blocks start code
				put(row, 5);
				put(0, 2); // GFID
				put(QUANT, 5);
			}
			for (int col = 0; col < mbWide; col++) {
				int x = col * 16, y = row * 16;
				blocks[0] = block(yuv, offY, strideY, x, y);
				blocks[1] = block(yuv, offY, strideY, x + 8, y);
				blocks[2] = block(yuv, offY, strideY, x, y + 8);
				blocks[3] = block(yuv, offY, strideY, x + 8, y + 8);
				blocks[4] = block(yuv, offU, strideUV, x / 2, y / 2);
				blocks[5] = block(yuv, offV, strideUV, x / 2, y / 2);
				int cbp = 0;
				for (int b = 0; b < 6; b++)
					if (hasAc(blocks[b]))
						cbp |= 32 >> b;
				switch (cbp & 3) { // MCBPC of an INTRA macroblock
				case 0:
					put(1, 1);
					break;
				case 1:
					put(1, 3);
					break;
				case 2:
					put(2, 3);
					break;
				default:
					put(3, 3);
				}
				put(CBPY[cbp >> 2][0], CBPY[cbp >> 2][1]);
				for (int b = 0; b < 6; b++)
					putBlock(blocks[b], (cbp & (32 >> b)) != 0);
			}
		}
		bitPos = (bitPos + 7) & ~7;
		groups[rows] = bitPos / 8;
		picture = bits;
	}

	/** DCT and quantization of the 8x8 block at (x, y): the levels in zigzag order. */
	private static int[] block(byte[] p, int off, int stride, int x, int y) {
		double[] f = new double[64];
		for (int v = 0; v < 8; v++)
			for (int u = 0; u < 8; u++) {
				double s = 0;
				for (int j = 0; j < 8; j++)
					for (int i = 0; i < 8; i++)
						s += COS[v][j] * COS[u][i] * (p[off + (y + j) * stride + x + i] & 0xff);
				f[v * 8 + u] = s;
			}
		int[] levels = new int[64];
		int dc = (int) Math.round(f[0] / 8);
		levels[0] = Math.max(1, Math.min(254, dc));
		for (int k = 1; k < 64; k++) {
			int level = (int) (Math.abs(f[ZIGZAG[k]]) / (2 * QUANT));
			levels[k] = Math.min(127, level) * (f[ZIGZAG[k]] < 0 ? -1 : 1);
		}
		return levels;
	}

	private static boolean hasAc(int[] levels) {
		for (int k = 1; k < 64; k++)
			if (levels[k] != 0)
				return true;
		return false;
	}

	private void putBlock(int[] levels, boolean coded) {
		put(levels[0] == 128 ? 255 : levels[0], 8); // INTRADC
		if (!coded)
			return;
		int last = 63;
		while (levels[last] == 0)
			last--;
		int run = 0;
		for (int k = 1; k <= last; k++) {
			if (levels[k] == 0) {
				run++;
				continue;
			}
			put(3, 7); // escape
			put(k == last ? 1 : 0, 1);
			put(run, 6);
			put(levels[k] & 0xff, 8);
			run = 0;
		}
	}

	/** Appends the n low bits of value, the highest first. */
	private void put(int value, int n) {
		for (int i = n - 1; i >= 0; i--, bitPos++)
			if ((value >> i & 1) != 0)
				bits[bitPos >> 3] |= 0x80 >> (bitPos & 7);
	}

	public String getName() {
		return "H.263 encoder (stand-in)";
	}

	public void open() {
	}

	public void close() {
	}

	public void reset() {
		picture = null;
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}
}
