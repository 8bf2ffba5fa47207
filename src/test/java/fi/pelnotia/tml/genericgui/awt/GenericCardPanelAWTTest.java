/*
 * Checks the AWT card panel made by GenericGUIFactory: the first card added is visible and the
 * later ones hidden, and show by name swaps which card is visible. Each panel is cast to
 * java.awt.Component through getObject to read its visibility.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericPanel;

public class GenericCardPanelAWTTest {

	@Test
	public void firstCardShowsUntilAnotherIsShown() {
		GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_AWT);
		GenericCardPanel cards = factory.createCardPanel();
		GenericPanel one = factory.createPanel();
		GenericPanel two = factory.createPanel();
		cards.add(one, "SCREEN1");
		cards.add(two, "SCREEN2");
		assertTrue(((Component) one.getObject()).isVisible());
		assertFalse(((Component) two.getObject()).isVisible());
		// Visibility is checked right after show, with no wait for the event thread.
		cards.show("SCREEN2");
		assertFalse(((Component) one.getObject()).isVisible());
		assertTrue(((Component) two.getObject()).isVisible());
	}
}
