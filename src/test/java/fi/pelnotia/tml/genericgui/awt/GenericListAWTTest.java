/*
 * Checks selection in the AWT list. setSelect selects nothing on an empty list and the first entry
 * on a filled one. up and down move one entry and stop at the ends, clearList drops the selection,
 * and entries come back exactly as added, spaces included.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericList;

public class GenericListAWTTest {

	@Test
	public void selectionMovesOneStepAndGivesTheEntryAsAdded() {
		GenericList list = new GenericGUIFactory(GenericGUIFactory.GUI_AWT).createList();
		list.setSelect();
		assertNull(list.getSelectedText());
		list.addText("Alice Smith");
		list.addText("bob");
		list.setSelect();
		assertEquals("Alice Smith", list.getSelectedText());
		list.up();
		assertEquals("Alice Smith", list.getSelectedText());
		list.down();
		// From the first of two entries, the second down has nowhere to go and stays on bob.
		list.down();
		assertEquals("bob", list.getSelectedText());
		list.up();
		assertEquals("Alice Smith", list.getSelectedText());
		list.clearList();
		assertNull(list.getSelectedText());
	}
}
