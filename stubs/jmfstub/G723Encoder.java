/*
 * Stand-in for the G.723.1 encoder of JMF's native performance packs (the pure-Java JMF jar
 * has only the decoder and packetizer): a JMF codec from 8000 Hz 16-bit mono LINEAR sound to
 * g723/rtp, one 6.3 kbit/s frame (24 bytes) per 30 ms. A plain analysis-by-synthesis coder:
 * LPC analysis with LSP vector quantization, an open-loop pitch lag per half frame, a
 * five-tap adaptive codebook gain and a multipulse fixed codebook per subframe, using the
 * codebooks of JMF's own G.723.1 decoder, so that decoder plays what comes out.
 */
package jmfstub;

import javax.media.Buffer;
import javax.media.Codec;
import javax.media.Format;
import javax.media.format.AudioFormat;

import com.ibm.media.codec.audio.g723.G723Tables;

public class G723Encoder implements Codec {

	private static final int FRAME = 240, SUB = 60, ORDER = 10, PITCH_MIN = 18,
			PITCH_MAX = 145, LAG_MAX = 141, FRAME_BYTES = 24;
	private static final int[] PULSES = { 6, 5, 6, 5 };
	/** The LSP predictor of the standard: 12/32 of the last frame's deviation from the mean. */
	private static final double LSP_PREDICTION = 12.0 / 32;

	private AudioFormat input;
	private AudioFormat output;
	private short[] pending = new short[4 * FRAME];
	private int pendingCount;
	private boolean inputTaken;
	private long frames;

	/** the speech of the last frames, for the pitch search */
	private double[] speech = new double[PITCH_MAX + FRAME];
	/** the excitation as the decoder has built it, the newest sample last */
	private double[] excitation = new double[PITCH_MAX + 3];
	/** the decoder's synthesis filter memory, the newest sample first */
	private double[] synthesis = new double[ORDER];
	private double[] previousLsp = new double[ORDER];
	private byte[] frame;
	private int bitPos;

	public G723Encoder() {
		reset();
	}

	public Format[] getSupportedInputFormats() {
		return new Format[] { new AudioFormat(AudioFormat.LINEAR, 8000, 16, 1,
				Format.NOT_SPECIFIED, AudioFormat.SIGNED) };
	}

	public Format[] getSupportedOutputFormats(Format in) {
		return new Format[] { new AudioFormat("g723/rtp", 8000, Format.NOT_SPECIFIED, 1,
				Format.NOT_SPECIFIED, Format.NOT_SPECIFIED, FRAME_BYTES * 8,
				Format.NOT_SPECIFIED, Format.byteArray) };
	}

	public Format setInputFormat(Format f) {
		if (!f.matches(getSupportedInputFormats()[0]))
			return null;
		input = (AudioFormat) f;
		return f;
	}

	public Format setOutputFormat(Format f) {
		if (!f.matches(getSupportedOutputFormats(null)[0]))
			return null;
		output = (AudioFormat) f;
		return f;
	}

	public int process(Buffer in, Buffer out) {
		if (in.isEOM()) {
			out.setLength(0);
			out.setEOM(true);
			return BUFFER_PROCESSED_OK;
		}
		if (!inputTaken && !in.isDiscard()) {
			byte[] data = (byte[]) in.getData();
			boolean bigEndian = input.getEndian() == AudioFormat.BIG_ENDIAN;
			int end = in.getOffset() + in.getLength();
			for (int i = in.getOffset(); i + 1 < end; i += 2) {
				if (pendingCount == pending.length) {
					short[] more = new short[pending.length * 2];
					System.arraycopy(pending, 0, more, 0, pendingCount);
					pending = more;
				}
				pending[pendingCount++] = (short) (bigEndian ? (data[i] << 8) | (data[i + 1] & 0xff)
						: (data[i + 1] << 8) | (data[i] & 0xff));
			}
		}
		if (pendingCount < FRAME) {
			inputTaken = false;
			return OUTPUT_BUFFER_NOT_FILLED;
		}
		byte[] coded = encode(pending);
		pendingCount -= FRAME;
		System.arraycopy(pending, FRAME, pending, 0, pendingCount);
		out.setData(coded);
		out.setOffset(0);
		out.setLength(coded.length);
		out.setFormat(output);
		out.setTimeStamp(frames * 30000000L);
		out.setDuration(30000000L);
		out.setSequenceNumber(Buffer.SEQUENCE_UNKNOWN);
		out.setFlags(in.getFlags() & (Buffer.FLAG_LIVE_DATA | Buffer.FLAG_RELATIVE_TIME));
		frames++;
		inputTaken = pendingCount >= FRAME;
		return inputTaken ? BUFFER_PROCESSED_OK | INPUT_BUFFER_NOT_CONSUMED : BUFFER_PROCESSED_OK;
	}

	/**
	 * Encodes the first 240 samples of pcm into one 6.3 kbit/s frame.
	 */
	private byte[] encode(short[] pcm) {
		System.arraycopy(speech, FRAME, speech, 0, PITCH_MAX);
		for (int i = 0; i < FRAME; i++)
			speech[PITCH_MAX + i] = pcm[i];

		// spectrum: LSPs of the frame, quantized against the prediction from the last frame
		double[] lsp = lsp(lpc(speech, PITCH_MAX));
		if (lsp == null)
			lsp = previousLsp.clone();
		int[] lspIndex = new int[3];
		double[] quantized = quantizeLsp(lsp, lspIndex);

		// pitch: an open-loop lag for each half frame
		int[] lag = { pitch(PITCH_MAX), pitch(PITCH_MAX + FRAME / 2) };

		frame = new byte[FRAME_BYTES];
		bitPos = 0;
		int[] gainIndex = new int[4], grid = new int[4], positions = new int[4], signs = new int[4];
		for (int sf = 0; sf < 4; sf++) {
			double w = (sf + 1) / 4.0;
			double[] sfLsp = new double[ORDER];
			for (int i = 0; i < ORDER; i++)
				sfLsp[i] = (1 - w) * previousLsp[i] + w * quantized[i];
			double[] a = lspToLpc(sfLsp);
			int[] coded = subframe(a, PITCH_MAX + sf * SUB, lag[sf / 2], PULSES[sf]);
			gainIndex[sf] = coded[0];
			grid[sf] = coded[1];
			positions[sf] = coded[2];
			signs[sf] = coded[3];
		}
		previousLsp = quantized;

		put(0, 2); // 6.3 kbit/s frame
		put((lspIndex[0] << 16) | (lspIndex[1] << 8) | lspIndex[2], 24);
		put(lag[0] - PITCH_MIN, 7);
		put(1, 2); // subframe 1 keeps subframe 0's lag
		put(lag[1] - PITCH_MIN, 7);
		put(1, 2);
		for (int sf = 0; sf < 4; sf++)
			put(gainIndex[sf], 12);
		for (int sf = 0; sf < 4; sf++)
			put(grid[sf], 1);
		put(0, 1);
		int msb = ((positions[0] >> 16) * 9 + (positions[1] >> 14)) * 90
				+ (positions[2] >> 16) * 9 + (positions[3] >> 14);
		put(msb, 13);
		put(positions[0] & 0xffff, 16);
		put(positions[1] & 0x3fff, 14);
		put(positions[2] & 0xffff, 16);
		put(positions[3] & 0x3fff, 14);
		for (int sf = 0; sf < 4; sf++)
			put(signs[sf], PULSES[sf]);
		return frame;
	}

	/** Appends the n low bits of value, the lowest first. */
	private void put(int value, int n) {
		for (int i = 0; i < n; i++, bitPos++)
			if ((value >> i & 1) != 0)
				frame[bitPos >> 3] |= 1 << (bitPos & 7);
	}

	/**
	 * LPC analysis of the frame at s[from..from+240): the predictor a[1..10] of
	 * s[n] = sum a[i] s[n-i], or null for silence.
	 */
	private static double[] lpc(double[] s, int from) {
		double[] x = new double[FRAME];
		for (int i = 0; i < FRAME; i++)
			x[i] = s[from + i] * (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (FRAME - 1)));
		double[] r = new double[ORDER + 1];
		for (int k = 0; k <= ORDER; k++)
			for (int i = k; i < FRAME; i++)
				r[k] += x[i] * x[i - k];
		if (r[0] < FRAME)
			return null;
		r[0] *= 1.0001;
		for (int k = 1; k <= ORDER; k++) // lag window against sharp peaks
			r[k] *= Math.exp(-0.5 * Math.pow(2 * Math.PI * 60 * k / 8000, 2));
		double[] a = new double[ORDER + 1];
		double e = r[0];
		for (int i = 1; i <= ORDER; i++) {
			double k = r[i];
			for (int j = 1; j < i; j++)
				k -= a[j] * r[i - j];
			k /= e;
			double[] b = a.clone();
			a[i] = k;
			for (int j = 1; j < i; j++)
				a[j] = b[j] - k * b[i - j];
			e *= 1 - k * k;
		}
		for (int i = 1; i <= ORDER; i++) // bandwidth expansion
			a[i] *= Math.pow(0.994, i);
		return a;
	}

	/**
	 * The line spectral pairs of the predictor, in the decoder's unit (256 = half the sampling
	 * rate), or null if they cannot be found.
	 */
	private static double[] lsp(double[] a) {
		if (a == null)
			return null;
		// A(z) = 1 - sum a[i] z^-i; P and Q without their trivial roots
		double[] c = new double[ORDER + 2];
		c[0] = 1;
		for (int i = 1; i <= ORDER; i++)
			c[i] = -a[i];
		double[] p = new double[6], q = new double[6];
		p[0] = q[0] = 1;
		for (int k = 1; k <= 5; k++) {
			p[k] = c[k] + c[ORDER + 1 - k] - p[k - 1];
			q[k] = c[k] - c[ORDER + 1 - k] + q[k - 1];
		}
		double[] roots = new double[ORDER];
		int found = 0;
		int steps = 1024;
		double lastP = series(p, 0), lastQ = series(q, 0);
		for (int n = 1; n <= steps && found < ORDER; n++) {
			double w = Math.PI * n / steps;
			double vp = series(p, w), vq = series(q, w);
			if (lastP * vp <= 0 && found < ORDER)
				roots[found++] = bisect(p, w - Math.PI / steps, w);
			if (lastQ * vq <= 0 && found < ORDER)
				roots[found++] = bisect(q, w - Math.PI / steps, w);
			lastP = vp;
			lastQ = vq;
		}
		if (found < ORDER)
			return null;
		java.util.Arrays.sort(roots);
		for (int i = 0; i < ORDER; i++)
			roots[i] *= 256 / Math.PI;
		return roots;
	}

	private static double series(double[] p, double w) {
		double v = p[5] / 2;
		for (int k = 0; k < 5; k++)
			v += p[k] * Math.cos((5 - k) * w);
		return v;
	}

	private static double bisect(double[] p, double lo, double hi) {
		double vlo = series(p, lo);
		for (int i = 0; i < 20; i++) {
			double mid = (lo + hi) / 2, v = series(p, mid);
			if (vlo * v <= 0)
				hi = mid;
			else {
				lo = mid;
				vlo = v;
			}
		}
		return (lo + hi) / 2;
	}

	/**
	 * Quantizes the LSPs in three bands against the decoder's codebooks and its prediction.
	 * 
	 * @return the LSPs the decoder will rebuild from the indices
	 */
	private double[] quantizeLsp(double[] lsp, int[] index) {
		float[] dc = G723Tables.fLspDcTable;
		float[][] books = { G723Tables.fBand0Tb8, G723Tables.fBand1Tb8, G723Tables.fBand2Tb8 };
		int[] start = { 0, 3, 6, 10 };
		double[] predicted = new double[ORDER], weight = new double[ORDER];
		for (int i = 0; i < ORDER; i++) {
			predicted[i] = dc[i] + LSP_PREDICTION * (previousLsp[i] - dc[i]);
			double before = i == 0 ? lsp[0] : lsp[i] - lsp[i - 1];
			double after = i == ORDER - 1 ? 256 - lsp[i] : lsp[i + 1] - lsp[i];
			weight[i] = 1 / Math.max(1, Math.min(before, after));
		}
		double[] result = new double[ORDER];
		for (int band = 0; band < 3; band++) {
			int dim = start[band + 1] - start[band];
			double best = Double.MAX_VALUE;
			for (int e = 0; e < 256; e++) {
				double d = 0;
				for (int k = 0; k < dim; k++) {
					int i = start[band] + k;
					double diff = lsp[i] - predicted[i] - books[band][e * dim + k];
					d += weight[i] * diff * diff;
				}
				if (d < best) {
					best = d;
					index[band] = e;
				}
			}
			for (int k = 0; k < dim; k++) {
				int i = start[band] + k;
				result[i] = predicted[i] + books[band][index[band] * dim + k];
			}
		}
		for (int i = 1; i < ORDER; i++) // keep them ordered, as the decoder does
			if (result[i] < result[i - 1] + 2)
				result[i] = result[i - 1] + 2;
		return result;
	}

	/** LSPs (decoder's unit) to the coefficients c[1..10] of A(z) = 1 + sum c[i] z^-i. */
	private static double[] lspToLpc(double[] lsp) {
		double[] p = { 1 }, q = { 1 };
		for (int i = 0; i < ORDER; i++) {
			double c = -2 * Math.cos(lsp[i] * Math.PI / 256);
			if (i % 2 == 0)
				p = multiply(p, new double[] { 1, c, 1 });
			else
				q = multiply(q, new double[] { 1, c, 1 });
		}
		p = multiply(p, new double[] { 1, 1 });
		q = multiply(q, new double[] { 1, -1 });
		double[] a = new double[ORDER + 1];
		for (int i = 0; i <= ORDER; i++)
			a[i] = (p[i] + q[i]) / 2;
		return a;
	}

	private static double[] multiply(double[] x, double[] y) {
		double[] r = new double[x.length + y.length - 1];
		for (int i = 0; i < x.length; i++)
			for (int j = 0; j < y.length; j++)
				r[i + j] += x[i] * y[j];
		return r;
	}

	/** The open-loop pitch lag of the half frame at speech[from..from+120). */
	private int pitch(int from) {
		int best = PITCH_MIN;
		double bestScore = 0;
		for (int lag = PITCH_MIN; lag <= LAG_MAX; lag++) {
			double c = 0, e = 0;
			for (int i = from; i < from + FRAME / 2; i++) {
				c += speech[i] * speech[i - lag];
				e += speech[i - lag] * speech[i - lag];
			}
			if (c > 0 && e > 0 && c * c / e > bestScore) {
				bestScore = c * c / e;
				best = lag;
			}
		}
		return best;
	}

	/**
	 * Codes one subframe at speech[from..from+60) with the filter a and the pitch lag, and
	 * updates the decoder state the encoder keeps.
	 * 
	 * @return the combined gain index, the grid, the pulse position index and the sign bits
	 */
	private int[] subframe(double[] a, int from, int lag, int pulses) {
		// target: the speech less the ringing of the synthesis filter
		double[] target = new double[SUB];
		double[] mem = synthesis.clone();
		for (int n = 0; n < SUB; n++) {
			double y = filter(a, 0, mem);
			target[n] = speech[from + n] - y;
		}
		double[] h = new double[SUB];
		mem = new double[ORDER];
		for (int n = 0; n < SUB; n++)
			h[n] = filter(a, n == 0 ? 1 : 0, mem);

		// adaptive codebook: the past excitation at the lag, through the five taps
		double[][] rez = new double[5][SUB];
		int now = excitation.length;
		for (int n = 0; n < SUB + 4; n++) {
			double v = n < 2 ? excitation[now - lag - 2 + n] : excitation[now - lag + (n - 2) % lag];
			for (int k = 0; k < 5; k++)
				if (n - k >= 0 && n - k < SUB)
					rez[k][n - k] = v;
		}
		double[][] y = new double[5][];
		for (int k = 0; k < 5; k++)
			y[k] = convolve(h, rez[k]);
		double[] ty = new double[5];
		double[][] yy = new double[5][5];
		for (int k = 0; k < 5; k++) {
			ty[k] = dot(target, y[k]);
			for (int l = 0; l < 5; l++)
				yy[k][l] = dot(y[k], y[l]);
		}
		float[] table = lag < SUB - 2 ? G723Tables.fAcbkGainTable085 : G723Tables.fAcbkGainTable170;
		int rows = table.length / 20, gain = 0;
		double best = 0;
		for (int r = 0; r < rows; r++) {
			double err = 0;
			for (int k = 0; k < 5; k++) {
				double g = table[r * 20 + k];
				err -= 2 * g * ty[k];
				for (int l = 0; l < 5; l++)
					err += g * table[r * 20 + l] * yy[k][l];
			}
			if (err < best) {
				best = err;
				gain = r;
			}
		}
		double[] adaptive = new double[SUB];
		double[] rest = target.clone();
		for (int k = 0; k < 5; k++) {
			double g = table[gain * 20 + k];
			for (int n = 0; n < SUB; n++) {
				adaptive[n] += g * rez[k][n];
				rest[n] -= g * y[k][n];
			}
		}

		// fixed codebook: the pulses of one grid, one amplitude, each its sign
		int bestGrid = 0, bestLevel = 0;
		boolean[] bestPlaces = null, bestNegative = null;
		double bestErr = Double.MAX_VALUE;
		double[] back = new double[SUB];
		for (int n = 0; n < SUB; n++)
			for (int m = n; m < SUB; m++)
				back[n] += rest[m] * h[m - n];
		for (int g = 0; g < 2; g++) {
			boolean[] places = new boolean[SUB / 2], negative = new boolean[SUB / 2];
			for (int p = 0; p < pulses; p++) {
				int pick = -1;
				for (int i = 0; i < SUB / 2; i++)
					if (!places[i] && (pick < 0 || Math.abs(back[2 * i + g]) > Math.abs(back[2 * pick + g])))
						pick = i;
				places[pick] = true;
				negative[pick] = back[2 * pick + g] < 0;
			}
			double[] c = new double[SUB];
			for (int i = 0; i < SUB / 2; i++)
				if (places[i])
					c[2 * i + g] = negative[i] ? -1 : 1;
			double[] yc = convolve(h, c);
			double energy = dot(yc, yc);
			double amp = energy > 0 ? dot(rest, yc) / energy : 0;
			if (amp < 0) {
				amp = -amp;
				for (int i = 0; i < SUB / 2; i++)
					negative[i] = !negative[i];
			}
			// the nearest amplitude level on a log scale
			int level = 0;
			float[] levels = G723Tables.FcbkGainTable;
			double logAmp = Math.log(Math.max(amp, 1));
			for (int l = 1; l < levels.length; l++)
				if (Math.abs(Math.log(levels[l]) - logAmp) < Math.abs(Math.log(levels[level]) - logAmp))
					level = l;
			double q = levels[level];
			double err = energy * q * q - 2 * q * Math.abs(dot(rest, yc));
			if (err < bestErr) {
				bestErr = err;
				bestGrid = g;
				bestLevel = level;
				bestPlaces = places;
				bestNegative = negative;
			}
		}

		// the excitation as the decoder builds it, through the synthesis filter
		double amp = G723Tables.FcbkGainTable[bestLevel];
		double[] e = adaptive;
		int position = 0, signs = 0, j = 6 - pulses;
		for (int i = 0; i < SUB / 2 && j < 6; i++) {
			if (bestPlaces[i]) {
				j++;
				e[2 * i + bestGrid] += bestNegative[i] ? -amp : amp;
				if (bestNegative[i])
					signs |= 1 << (6 - j);
			} else
				position += G723Tables.CombinatorialTable[j][i];
		}
		System.arraycopy(excitation, SUB, excitation, 0, excitation.length - SUB);
		for (int n = 0; n < SUB; n++) {
			e[n] = Math.max(-32768, Math.min(32767, e[n]));
			excitation[excitation.length - SUB + n] = e[n];
			filter(a, e[n], synthesis);
		}
		return new int[] { gain * 24 + bestLevel, bestGrid, position, signs };
	}

	/** One sample through 1/A(z); mem holds the last outputs, the newest first. */
	private static double filter(double[] a, double x, double[] mem) {
		double y = x;
		for (int i = 1; i <= ORDER; i++)
			y -= a[i] * mem[i - 1];
		System.arraycopy(mem, 0, mem, 1, ORDER - 1);
		mem[0] = y;
		return y;
	}

	private static double[] convolve(double[] h, double[] x) {
		double[] y = new double[SUB];
		for (int n = 0; n < SUB; n++)
			for (int k = 0; k <= n; k++)
				y[n] += h[k] * x[n - k];
		return y;
	}

	private static double dot(double[] x, double[] y) {
		double s = 0;
		for (int i = 0; i < x.length; i++)
			s += x[i] * y[i];
		return s;
	}

	public String getName() {
		return "G.723.1 encoder (stand-in)";
	}

	public void open() {
	}

	public void close() {
	}

	public void reset() {
		pendingCount = 0;
		inputTaken = false;
		java.util.Arrays.fill(speech, 0);
		java.util.Arrays.fill(excitation, 0);
		java.util.Arrays.fill(synthesis, 0);
		for (int i = 0; i < ORDER; i++)
			previousLsp[i] = G723Tables.fLspDcTable[i];
	}

	public Object[] getControls() {
		return new Object[0];
	}

	public Object getControl(String type) {
		return null;
	}
}
