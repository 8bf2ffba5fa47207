package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.TextField;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericTextField;

/**
 * A java.awt.TextField that never takes the keyboard: its caret is a '|' in the text, put there
 * by setFocus and moved by the caller.
 */
public class GenericTextFieldAWT implements GenericTextField {

	public static final char CARET = '|';

	protected TextField field;

	public GenericTextFieldAWT() {
		field = new TextField();
		field.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		field.setBounds(x, y, width, height);
	}

	/**
	 * null (a setting not in the file) gives an empty field.
	 */
	public void setText(String text) {
		field.setText(text == null ? "" : text);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		field.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		field.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		field.setForeground((Color) color.getObject());
	}

	/**
	 * The text with the '|' while the field has the focus.
	 */
	public String getText() {
		return field.getText();
	}

	public void setFocus() {
		field.setText(field.getText() + CARET);
	}

	public void removeFocus() {
		StringBuffer text = new StringBuffer(field.getText());
		int i = text.indexOf(String.valueOf(CARET));
		if (i >= 0) {
			field.setText(text.deleteCharAt(i).toString());
		}
	}

	public void moveCaretLeft() {
		String text = field.getText();
		int i = text.indexOf(CARET);
		if (i > 0) {
			field.setText(text.substring(0, i - 1) + CARET + text.charAt(i - 1) + text.substring(i + 1));
		}
	}

	public void moveCaretRight() {
		String text = field.getText();
		int i = text.indexOf(CARET);
		if (i >= 0 && i < text.length() - 1) {
			field.setText(text.substring(0, i) + text.charAt(i + 1) + CARET + text.substring(i + 2));
		}
	}

	/**
	 * DTV_0..DTV_9 insert their digit at the '|' (at the end if there is none); other codes do
	 * nothing.
	 */
	public void keyPressed(int key) {
		if (key >= GenericEvent.DTV_0 && key <= GenericEvent.DTV_9) {
			String text = field.getText();
			int i = text.indexOf(CARET);
			if (i < 0) {
				i = text.length();
			}
			field.setText(text.substring(0, i) + (key - GenericEvent.DTV_0) + text.substring(i));
		}
	}

	public Object getObject() {
		return field;
	}
}
