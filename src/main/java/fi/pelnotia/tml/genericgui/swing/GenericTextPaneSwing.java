package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.apache.log4j.Logger;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericTextPane;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * A read-only JTextPane in a scroll pane (getObject gives the scroll pane). Each named format is
 * a style of its document; added text goes to the end and is scrolled into view.
 */
public class GenericTextPaneSwing implements GenericTextPane {

	private static final Logger logger = Logger.getLogger(GenericTextPaneSwing.class);

	private JTextPane pane;

	private JScrollPane scroll;

	public GenericTextPaneSwing() {
		pane = new JTextPane();
		pane.setEditable(false);
		pane.setFocusable(false);
		scroll = new JScrollPane(pane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		scroll.setBounds(x, y, width, height);
	}

	/**
	 * The font of text whose format is not defined.
	 */
	public void setFont(String family, int size, boolean bold, boolean italic) {
		pane.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	/**
	 * Also called from the SIP receiver thread: the text is added on the event dispatch thread.
	 */
	public void addText(final String text, final String type) {
		GenericPanelSwing.onEventThread(new Runnable() {
			public void run() {
				StyledDocument doc = pane.getStyledDocument();
				try {
					// An undefined format (null style) gives the pane's own font and colour.
					doc.insertString(doc.getLength(), text, doc.getStyle(type));
				} catch (BadLocationException e) {
					logger.error("Could not add text", e);
				}
				pane.setCaretPosition(doc.getLength());
			}
		});
	}

	public void addFormat(String name, String family, int size, GenericColor color) {
		Style style = pane.addStyle(name, null);
		StyleConstants.setFontFamily(style, family);
		StyleConstants.setFontSize(style, size);
		StyleConstants.setBold(style, false);
		StyleConstants.setForeground(style, (Color) color.getObject());
	}

	public void setBackground(GenericColor color) {
		pane.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		pane.setForeground((Color) color.getObject());
	}

	public void clear() {
		GenericPanelSwing.onEventThread(new Runnable() {
			public void run() {
				pane.setText("");
			}
		});
	}

	public Object getObject() {
		return scroll;
	}
}
