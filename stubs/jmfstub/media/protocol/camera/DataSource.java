/*
 * Stand-in for a camera (the machine has none): JMF's capture data source for "camera://",
 * giving 176x144 YUV 4:2:0 frames, 15 a second, of a bright square moving over a gradient.
 */
package jmfstub.media.protocol.camera;

import java.awt.Dimension;

import javax.media.Format;
import javax.media.format.YUVFormat;

import jmfstub.CaptureSource;

public class DataSource extends CaptureSource {

	private static final int W = 176, H = 144;
	public static final YUVFormat FORMAT = new YUVFormat(new Dimension(W, H), W * H * 3 / 2,
			Format.byteArray, 15f, YUVFormat.YUV_420, W, W / 2, 0, W * H, W * H + W * H / 4);

	public DataSource() {
		super(FORMAT, 1000000000L / 15);
	}

	protected byte[] capture(long n) {
		byte[] data = new byte[W * H * 3 / 2];
		int bx = (int) (n * 3 % (W - 32)), by = (int) (n * 2 % (H - 32));
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W; x++) {
				boolean square = x >= bx && x < bx + 32 && y >= by && y < by + 32;
				data[y * W + x] = (byte) (square ? 235 : 40 + x / 2 + y / 3);
			}
		for (int y = 0; y < H / 2; y++)
			for (int x = 0; x < W / 2; x++) {
				data[W * H + y * W / 2 + x] = (byte) (128 + (x - W / 4));
				data[W * H + W * H / 4 + y * W / 2 + x] = (byte) (128 + (y - H / 4));
			}
		return data;
	}
}
