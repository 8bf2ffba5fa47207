/*
 * Checks that the AWT text field shows its caret as a '|' inside the text while focused and drops
 * it on removeFocus. Focus puts the caret at the end, digit keys insert at the caret, and left and
 * right moves stop at the text's ends.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericTextField;

public class GenericTextFieldAWTTest {

	@Test
	public void caretIsABarInTheText() {
		GenericTextField tf = new GenericGUIFactory(GenericGUIFactory.GUI_AWT).createTextField();
		tf.setText("ab");
		tf.setFocus();
		assertEquals("ab|", tf.getText());
		tf.moveCaretLeft();
		assertEquals("a|b", tf.getText());
		tf.keyPressed(GenericEvent.DTV_5);
		// DTV_OK adds nothing, so only the 5 shows up, inserted at the caret between a and b.
		tf.keyPressed(GenericEvent.DTV_OK);
		assertEquals("a5|b", tf.getText());
		tf.moveCaretRight();
		tf.moveCaretRight();
		assertEquals("a5b|", tf.getText());
		tf.moveCaretLeft();
		tf.moveCaretLeft();
		tf.moveCaretLeft();
		tf.moveCaretLeft();
		// Three lefts would reach the start; the fourth stays there.
		assertEquals("|a5b", tf.getText());
		tf.removeFocus();
		assertEquals("a5b", tf.getText());
	}
}
