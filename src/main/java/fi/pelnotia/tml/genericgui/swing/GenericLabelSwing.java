package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JLabel;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericLabel;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An opaque JLabel; a mouse click calls each GenericListener.
 */
public class GenericLabelSwing implements GenericLabel {

	private JLabel label;

	private Vector listeners = new Vector();

	public GenericLabelSwing() {
		label = new JLabel();
		label.setOpaque(true);
		label.setFocusable(false);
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

	/**
	 * Also called from the SIP receiver thread: the text changes on the event dispatch thread.
	 */
	public void setText(final String text) {
		GenericPanelSwing.onEventThread(new Runnable() {
			public void run() {
				label.setText(text);
			}
		});
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		label.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		label.setBackground((Color) color.getObject());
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
