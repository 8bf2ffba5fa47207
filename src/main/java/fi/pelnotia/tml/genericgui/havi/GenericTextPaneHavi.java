package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.Hashtable;

import org.havi.ui.HContainer;
import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericTextPane;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An HContainer of HStaticTexts, each a piece of text in the font and colour of a named format.
 * Lines break at '\n' and at the right edge, tabs go to the next stop of eight spaces; when the
 * text grows past the bottom, it moves up and the pieces that leave the top are dropped.
 */
public class GenericTextPaneHavi implements GenericTextPane {

	private static final int MARGIN = 2;

	protected HContainer pane;

	/**
	 * Format name -> Object[] {Font, Color}.
	 */
	private Hashtable formats = new Hashtable();

	/**
	 * Where the next piece goes, and the height of the line it is on so far.
	 */
	private int x = MARGIN;

	private int y = MARGIN;

	private int lineHeight = 0;

	public GenericTextPaneHavi() {
		pane = new GenericPanelHavi.FilledContainer();
	}

	public void setBounds(int x, int y, int width, int height) {
		pane.setBounds(x, y, width, height);
	}

	/**
	 * The font of text whose format is not defined.
	 */
	public void setFont(String family, int size, boolean bold, boolean italic) {
		pane.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public synchronized void addText(String text, String type) {
		Object[] format = (Object[]) formats.get(type);
		if (format == null) {
			format = new Object[] { pane.getFont(), pane.getForeground() };
		}
		Font font = (Font) format[0];
		Color color = (Color) format[1];
		FontMetrics fm = pane.getFontMetrics(font);
		int width = pane.getWidth() - MARGIN;
		StringBuffer piece = new StringBuffer();
		int pieceX = x;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int w = c == '\t' || c == '\n' ? 0 : fm.charWidth(c);
			if (c == '\n' || x + w > width && x > MARGIN) {
				addPiece(piece.toString(), pieceX, font, color, fm);
				y += Math.max(lineHeight, fm.getHeight());
				x = MARGIN;
				lineHeight = 0;
				piece = new StringBuffer();
				pieceX = x;
				if (c == '\n') {
					continue;
				}
			}
			if (c == '\t') {
				addPiece(piece.toString(), pieceX, font, color, fm);
				piece = new StringBuffer();
				int tab = fm.charWidth(' ') * 8;
				x = MARGIN + ((x - MARGIN) / tab + 1) * tab;
				pieceX = x;
			} else {
				piece.append(c);
				x += w;
			}
		}
		addPiece(piece.toString(), pieceX, font, color, fm);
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
		pane.add(piece);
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
		Component[] pieces = pane.getComponents();
		for (int i = 0; i < pieces.length; i++) {
			int top = pieces[i].getY() - shift;
			if (top + pieces[i].getHeight() <= 0) {
				pane.remove(pieces[i]);
			} else {
				pieces[i].setLocation(pieces[i].getX(), top);
			}
		}
		y -= shift;
	}

	public void addFormat(String name, String family, int size, GenericColor color) {
		formats.put(name, new Object[] { new Font(family, Font.PLAIN, size), color.getObject() });
	}

	public void setBackground(GenericColor color) {
		pane.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		pane.setForeground((Color) color.getObject());
	}

	public synchronized void clear() {
		pane.removeAll();
		x = MARGIN;
		y = MARGIN;
		lineHeight = 0;
		pane.repaint();
	}

	public Object getObject() {
		return pane;
	}
}
