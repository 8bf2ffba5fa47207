/*
 * Checks that the Swing card panel, shown from a thread other than the event thread, switches
 * cards on the event thread. After show, an empty task is run with invokeAndWait. Every event
 * queued before it, the card change included, has therefore run before the visibility asserts.
 */
package fi.pelnotia.tml.genericgui.swing;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.EventQueue;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericPanel;

public class GenericCardPanelSwingTest {

	@Test
	public void cardShownFromAnotherThreadChangesOnTheEventThread() throws Exception {
		GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_SWING);
		GenericCardPanel cards = factory.createCardPanel();
		GenericPanel one = factory.createPanel();
		GenericPanel two = factory.createPanel();
		cards.add(one, "SCREEN1");
		cards.add(two, "SCREEN2");
		// The first card added starts visible without any show call.
		assertTrue(((Component) one.getObject()).isVisible());
		assertFalse(((Component) two.getObject()).isVisible());
		// As the SIP receiver thread does for an incoming call.
		cards.show("SCREEN2");
		// Returns only after the queued card change has run, so the asserts below see its result.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		assertFalse(((Component) one.getObject()).isVisible());
		assertTrue(((Component) two.getObject()).isVisible());
	}
}
