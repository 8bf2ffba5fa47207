package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericLabel;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An HStaticText aligned left; a mouse click calls each GenericListener.
 */
public class GenericLabelHavi implements GenericLabel {

	protected HStaticText label;

	private Vector listeners = new Vector();

	public GenericLabelHavi() {
		label = new HStaticText();
		label.setHorizontalAlignment(HVisible.HALIGN_LEFT);
		label.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (int i = 0; i < listeners.size(); i++) {
					((GenericListener) listeners.elementAt(i)).actionPerformed();
				}
			}
		});
	}

	public void setBounds(int x, int y, int width, int height) {
		label.setBounds(x, y, width, height);
	}

	public void setText(String text) {
		label.setTextContent(text, HState.NORMAL_STATE);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		label.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		label.setBackground((Color) color.getObject());
		label.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public void setForeground(GenericColor color) {
		label.setForeground((Color) color.getObject());
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public Object getObject() {
		return label;
	}
}
