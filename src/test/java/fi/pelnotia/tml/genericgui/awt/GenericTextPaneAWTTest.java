/*
 * Checks that the AWT text pane draws each line in the colour of its format and that clear removes
 * all text. The pane's Canvas is painted onto a white 200 by 60 image, and the pixels of exactly
 * one colour are counted within a band of rows.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericTextPane;

public class GenericTextPaneAWTTest {

	private static final int W = 200, H = 60;

	/**
	 * Pixels of rgb in rows from..to-1 of the pane drawn on white.
	 */
	private static int count(GenericTextPane tp, int rgb, int from, int to) {
		// An RGB image without alpha, filled white first, so red or blue pixels can only come from
		// the pane's drawing.
		BufferedImage img = new BufferedImage(W, H, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.white);
		g.fillRect(0, 0, W, H);
		((Canvas) tp.getObject()).paint(g);
		int n = 0;
		for (int y = from; y < to; y++) {
			for (int x = 0; x < W; x++) {
				// The mask drops the top byte that getRGB returns, so the pixel compares as a
				// plain 0xRRGGBB value such as 0xFF0000.
				if ((img.getRGB(x, y) & 0xFFFFFF) == rgb) {
					n++;
				}
			}
		}
		return n;
	}

	@Test
	public void textIsDrawnInItsFormat() {
		GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_AWT);
		GenericTextPane tp = factory.createTextPane();
		tp.setBounds(0, 0, W, H);
		tp.setFont("SansSerif", 12, false, false);
		GenericColor red = factory.createColor("FF0000");
		// One colour is given with a leading '#' and one without; both forms must give pure blue
		// and red.
		GenericColor blue = factory.createColor("#0000FF");
		tp.addFormat("LOCAL", "SansSerif", 12, red);
		tp.addFormat("REMOTE", "SansSerif", 12, blue);
		tp.addText("me:\tHello\n", "LOCAL");
		tp.addText("you:\tHi\n", "REMOTE");
		// Two lines of about 15 pixels: the first red, the second blue.
		assertTrue(count(tp, 0xFF0000, 0, 17) > 0);
		// Row 17 splits the bands, so the first line's rows must hold no blue and the second
		// line's rows no red.
		assertEquals(0, count(tp, 0x0000FF, 0, 17));
		assertTrue(count(tp, 0x0000FF, 17, 40) > 0);
		assertEquals(0, count(tp, 0xFF0000, 17, 40));
		tp.clear();
		// After clear, neither colour may remain anywhere in the image.
		assertEquals(0, count(tp, 0xFF0000, 0, H) + count(tp, 0x0000FF, 0, H));
	}
}
