package fi.pelnotia.tml.genericgui.havi;

import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An HStaticText aligned left; a mouse click calls each GenericListener. All but the text and
 * the background fill is GenericLabelAWT's.
 */
public class GenericLabelHavi extends GenericLabelAWT {

	public GenericLabelHavi() {
		this(new HStaticText());
	}

	private GenericLabelHavi(HStaticText label) {
		super(label);
		label.setHorizontalAlignment(HVisible.HALIGN_LEFT);
	}

	public void setText(String text) {
		((HStaticText) label).setTextContent(text, HState.NORMAL_STATE);
	}

	public void setBackground(GenericColor color) {
		super.setBackground(color);
		((HStaticText) label).setBackgroundMode(HVisible.BACKGROUND_FILL);
	}
}
