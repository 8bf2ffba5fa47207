/*
 * Checks that the Swing text field mirrors its text and caret bar into the JTextField it wraps,
 * and that the JTextField cannot take keyboard focus itself. Keys go in through keyPressed, and
 * getText returns the same string the field shows.
 */
package fi.pelnotia.tml.genericgui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import javax.swing.JTextField;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericTextField;

public class GenericTextFieldSwingTest {

	@Test
	public void theJTextFieldShowsTheBarWhereItMoves() {
		GenericTextField tf = new GenericGUIFactory(GenericGUIFactory.GUI_SWING).createTextField();
		JTextField shown = (JTextField) tf.getObject();
		assertFalse(shown.isFocusable());
		// A null text acts as empty, so focus then shows the bar alone.
		tf.setText(null);
		tf.setFocus();
		assertEquals("|", shown.getText());
		tf.keyPressed(GenericEvent.DTV_1);
		tf.keyPressed(GenericEvent.DTV_2);
		tf.moveCaretLeft();
		assertEquals("1|2", shown.getText());
		// The 9 goes in at the caret, between 1 and 2, leaving the bar before 2.
		tf.keyPressed(GenericEvent.DTV_9);
		tf.moveCaretRight();
		assertEquals("192|", shown.getText());
		// While focused, getText includes the bar, just as the JTextField shows it.
		assertEquals("192|", tf.getText());
		tf.removeFocus();
		assertEquals("192", shown.getText());
		assertEquals("192", tf.getText());
	}
}
