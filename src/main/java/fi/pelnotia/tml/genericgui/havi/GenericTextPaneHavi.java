package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;

import org.havi.ui.HContainer;
import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.awt.GenericTextPaneAWT;

/**
 * An HContainer of HStaticTexts, each a piece of text in the font and colour of a named format.
 * Lines break at '\n' and at the right edge, tabs go to the next stop of eight spaces (as laid out
 * by GenericTextPaneAWT); when the text grows past the bottom, it moves up and the pieces that
 * leave the top are dropped.
 */
public class GenericTextPaneHavi extends GenericTextPaneAWT {

	private HContainer container;

	/**
	 * Where the next piece goes, and the height of the line it is on so far.
	 */
	private int x = MARGIN;

	private int y = MARGIN;

	private int lineHeight = 0;

	public GenericTextPaneHavi() {
		this(new GenericPanelHavi.FilledContainer());
	}

	private GenericTextPaneHavi(HContainer container) {
		super(container);
		this.container = container;
	}

	public synchronized void addText(String text, String type) {
		Object[] format = format(type);
		final Font font = (Font) format[0];
		final Color color = (Color) format[1];
		final FontMetrics fm = pane.getFontMetrics(font);
		x = layOut(text, fm, x, pane.getWidth() - MARGIN, new Pieces() {
			public void piece(String piece, int pieceX) {
				addPiece(piece, pieceX, font, color, fm);
			}

			public void newLine() {
				y += Math.max(lineHeight, fm.getHeight());
				lineHeight = 0;
			}
		});
		scroll();
		pane.repaint();
	}

	private void addPiece(String text, int pieceX, Font font, Color color, FontMetrics fm) {
		if (text.length() == 0) {
			return;
		}
		HStaticText piece = new HStaticText();
		piece.setTextContent(text, HState.NORMAL_STATE);
		piece.setHorizontalAlignment(HVisible.HALIGN_LEFT);
		piece.setFont(font);
		piece.setForeground(color);
		piece.setBounds(pieceX, y, fm.stringWidth(text), fm.getHeight());
		container.add(piece);
		lineHeight = Math.max(lineHeight, fm.getHeight());
	}

	/**
	 * Moves the pieces up so that the last line ends at the bottom.
	 */
	private void scroll() {
		int shift = y + lineHeight - (pane.getHeight() - MARGIN);
		if (shift <= 0) {
			return;
		}
		Component[] pieces = container.getComponents();
		for (int i = 0; i < pieces.length; i++) {
			int top = pieces[i].getY() - shift;
			if (top + pieces[i].getHeight() <= 0) {
				container.remove(pieces[i]);
			} else {
				pieces[i].setLocation(pieces[i].getX(), top);
			}
		}
		y -= shift;
	}

	public synchronized void clear() {
		container.removeAll();
		x = MARGIN;
		y = MARGIN;
		lineHeight = 0;
		pane.repaint();
	}
}
