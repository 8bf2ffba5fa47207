/*
 * Checks the Swing list. Its getObject is a JScrollPane whose view is the JList, and the selection
 * moves made through GenericList show up as the JList's selected index.
 */
package fi.pelnotia.tml.genericgui.swing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.swing.JList;
import javax.swing.JScrollPane;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericList;

public class GenericListSwingTest {

	@Test
	public void selectionMovesOneStepInTheJList() {
		GenericList list = new GenericGUIFactory(GenericGUIFactory.GUI_SWING).createList();
		JList shown = (JList) ((JScrollPane) list.getObject()).getViewport().getView();
		list.setSelect();
		assertNull(list.getSelectedText());
		list.addText("Alice Smith");
		list.addText("bob");
		// With nothing selected, the first down selects the first entry rather than skipping past
		// it.
		list.down();
		assertEquals("Alice Smith", list.getSelectedText());
		list.down();
		list.down();
		assertEquals("bob", list.getSelectedText());
		// Index 1 is bob, the second entry; the third down stopped at the end.
		assertEquals(1, shown.getSelectedIndex());
		list.up();
		list.up();
		assertEquals("Alice Smith", list.getSelectedText());
		list.clearList();
		assertNull(list.getSelectedText());
		// -1 is JList's value for no selection.
		assertEquals(-1, shown.getSelectedIndex());
	}
}
