package fi.pelnotia.tml.genericgui.havi;

import java.awt.CardLayout;
import java.awt.Component;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericObject;

/**
 * An HContainer with a CardLayout: each child fills the panel and one shows at a time, the first
 * added until another is shown.
 */
public class GenericCardPanelHavi extends GenericPanelHavi implements GenericCardPanel {

	private CardLayout cards = new CardLayout();

	public GenericCardPanelHavi() {
		panel.setLayout(cards);
	}

	public void add(GenericObject object, String name) {
		panel.add((Component) object.getObject(), name);
	}

	public void show(String name) {
		cards.show(panel, name);
	}
}
