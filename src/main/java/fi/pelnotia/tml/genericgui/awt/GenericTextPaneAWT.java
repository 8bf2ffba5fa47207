package fi.pelnotia.tml.genericgui.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Vector;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericTextPane;

/**
 * A Canvas that draws runs of text, each in the font and colour of a named format. Lines break at
 * '\n' and at the right edge, tabs go to the next stop of eight spaces; when the text is longer
 * than the pane, its end is shown.
 */
public class GenericTextPaneAWT implements GenericTextPane {

	protected static final int MARGIN = 2;

	protected Component pane;

	/**
	 * Format name -> Object[] {Font, Color}.
	 */
	private Hashtable formats = new Hashtable();

	/**
	 * Object[] {String text, Font, Color} in the order added.
	 */
	private Vector runs = new Vector();

	public GenericTextPaneAWT() {
		pane = new Canvas() {
			public void paint(Graphics g) {
				paintText(g);
			}
		};
		pane.setFocusable(false);
	}

	/**
	 * For subclasses that hold another component; addText and clear are theirs.
	 */
	protected GenericTextPaneAWT(Component pane) {
		this.pane = pane;
	}

	/**
	 * What layOut makes of a text.
	 */
	protected interface Pieces {

		/**
		 * A piece of the text (maybe empty) that starts at x on the current line.
		 */
		void piece(String text, int x);

		/**
		 * The line ends here; the next piece starts a new one.
		 */
		void newLine();
	}

	/**
	 * Cuts text, drawn with fm from x on, into pieces: lines break at '\n' and where a character
	 * would pass width (unless it is the line's first), tabs go to the next stop of eight spaces.
	 * Gives the x where the text ends.
	 */
	protected static int layOut(String text, FontMetrics fm, int x, int width, Pieces pieces) {
		StringBuffer piece = new StringBuffer();
		int pieceX = x;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int w = c == '\t' || c == '\n' ? 0 : fm.charWidth(c);
			if (c == '\n' || x + w > width && x > MARGIN) {
				pieces.piece(piece.toString(), pieceX);
				pieces.newLine();
				piece = new StringBuffer();
				x = MARGIN;
				pieceX = x;
				if (c == '\n') {
					continue;
				}
			}
			if (c == '\t') {
				pieces.piece(piece.toString(), pieceX);
				piece = new StringBuffer();
				int tab = fm.charWidth(' ') * 8;
				x = MARGIN + ((x - MARGIN) / tab + 1) * tab;
				pieceX = x;
			} else {
				piece.append(c);
				x += w;
			}
		}
		pieces.piece(piece.toString(), pieceX);
		return x;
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

	public void addText(String text, String type) {
		Object[] format = format(type);
		runs.addElement(new Object[] { text, format[0], format[1] });
		pane.repaint();
	}

	/**
	 * Object[] {Font, Color} of the format named type, else of the pane.
	 */
	protected Object[] format(String type) {
		Object[] format = (Object[]) formats.get(type);
		if (format == null) {
			format = new Object[] { pane.getFont(), pane.getForeground() };
		}
		return format;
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

	public void clear() {
		runs.removeAllElements();
		pane.repaint();
	}

	public Object getObject() {
		return pane;
	}

	/**
	 * Lays the runs out in lines (each a Vector of Object[] {String, Font, Color, Integer x}),
	 * then draws the lines, the last at the bottom if they do not all fit.
	 */
	private void paintText(Graphics g) {
		int width = pane.getWidth() - MARGIN;
		final Vector lines = new Vector();
		lines.addElement(new Vector());
		int x = MARGIN;
		Object[] runList = runs.toArray();
		for (int r = 0; r < runList.length; r++) {
			final Object[] run = (Object[]) runList[r];
			FontMetrics fm = pane.getFontMetrics((Font) run[1]);
			x = layOut((String) run[0], fm, x, width, new Pieces() {
				public void piece(String text, int pieceX) {
					((Vector) lines.lastElement()).addElement(
							new Object[] { text, run[1], run[2], Integer.valueOf(pieceX) });
				}

				public void newLine() {
					lines.addElement(new Vector());
				}
			});
		}
		int[] heights = new int[lines.size()];
		int[] ascents = new int[lines.size()];
		int total = 0;
		for (int l = 0; l < lines.size(); l++) {
			Vector line = (Vector) lines.elementAt(l);
			// Every line holds at least one piece, if only an empty one.
			for (int p = 0; p < line.size(); p++) {
				FontMetrics fm = pane.getFontMetrics((Font) ((Object[]) line.elementAt(p))[1]);
				heights[l] = Math.max(heights[l], fm.getHeight());
				ascents[l] = Math.max(ascents[l], fm.getAscent());
			}
			total += heights[l];
		}
		int y = Math.min(MARGIN, pane.getHeight() - MARGIN - total);
		for (int l = 0; l < lines.size(); l++) {
			Vector line = (Vector) lines.elementAt(l);
			for (int p = 0; p < line.size(); p++) {
				Object[] piece = (Object[]) line.elementAt(p);
				g.setFont((Font) piece[1]);
				g.setColor((Color) piece[2]);
				g.drawString((String) piece[0], ((Integer) piece[3]).intValue(), y + ascents[l]);
			}
			y += heights[l];
		}
	}
}
