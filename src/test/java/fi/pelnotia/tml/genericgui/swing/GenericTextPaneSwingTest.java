/*
 * Checks that the Swing text pane stores each added text in its StyledDocument with the font
 * family, size and colour of its named format, and that clear empties the document. Text is added
 * from the test thread, and flush waits until the event queue has run the edits before the
 * document is read.
 */
package fi.pelnotia.tml.genericgui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericTextPane;

public class GenericTextPaneSwingTest {

	/**
	 * Running an empty task with invokeAndWait returns only after every event queued before it has
	 * run.
	 */
	private static void flush() throws Exception {
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	@Test
	public void textTakesTheStyleOfItsFormat() throws Exception {
		GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_SWING);
		GenericTextPane tp = factory.createTextPane();
		JTextPane pane = (JTextPane) ((JScrollPane) tp.getObject()).getViewport().getView();
		StyledDocument doc = pane.getStyledDocument();
		// The pane's font is bold, yet the LOCAL text is checked as not bold, so the format's
		// attributes replace the pane font rather than adding to it.
		tp.setFont("SansSerif", 12, true, false);
		tp.addFormat("LOCAL", "Serif", 14, factory.createColor("FF0000"));
		tp.addFormat("REMOTE", "Monospaced", 10, factory.createColor("#0000FF"));
		// From this thread, as the SIP receiver thread adds a received message.
		tp.addText("me:\tHello\n", "LOCAL");
		tp.addText("you:\tHi\n", "REMOTE");
		flush();
		assertEquals("me:\tHello\nyou:\tHi\n", doc.getText(0, doc.getLength()));
		// In "me:\tHello\n", offset 4 is the H of Hello, inside the LOCAL text.
		AttributeSet local = doc.getCharacterElement(4).getAttributes();
		assertEquals("Serif", StyleConstants.getFontFamily(local));
		assertEquals(14, StyleConstants.getFontSize(local));
		// createColor("FF0000") must give a colour equal to Color.red.
		assertEquals(Color.red, StyleConstants.getForeground(local));
		assertFalse(StyleConstants.isBold(local));
		// The first text is 10 characters, so offset 15 is the H of Hi, inside the REMOTE text.
		AttributeSet remote = doc.getCharacterElement(15).getAttributes();
		assertEquals("Monospaced", StyleConstants.getFontFamily(remote));
		assertEquals(10, StyleConstants.getFontSize(remote));
		assertEquals(Color.blue, StyleConstants.getForeground(remote));
		tp.clear();
		flush();
		assertEquals(0, doc.getLength());
	}
}
