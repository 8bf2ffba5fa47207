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
		field.setText(withCaret(field.getText()));
	}

	public void removeFocus() {
		field.setText(withoutCaret(field.getText()));
	}

	public void moveCaretLeft() {
		field.setText(caretLeft(field.getText()));
	}

	public void moveCaretRight() {
		field.setText(caretRight(field.getText()));
	}

	public void keyPressed(int key) {
		field.setText(insertKey(field.getText(), key));
	}

	/**
	 * text with a '|' at its end.
	 */
	public static String withCaret(String text) {
		return text + CARET;
	}

	/**
	 * text without its '|' (text itself if it has none).
	 */
	public static String withoutCaret(String text) {
		StringBuffer b = new StringBuffer(text);
		int i = b.indexOf(String.valueOf(CARET));
		if (i >= 0) {
			return b.deleteCharAt(i).toString();
		}
		return text;
	}

	/**
	 * text with its '|' one place to the left (text itself if it has none or it is first).
	 */
	public static String caretLeft(String text) {
		int i = text.indexOf(CARET);
		if (i > 0) {
			return text.substring(0, i - 1) + CARET + text.charAt(i - 1) + text.substring(i + 1);
		}
		return text;
	}

	/**
	 * text with its '|' one place to the right (text itself if it has none or it is last).
	 */
	public static String caretRight(String text) {
		int i = text.indexOf(CARET);
		if (i >= 0 && i < text.length() - 1) {
			return text.substring(0, i) + text.charAt(i + 1) + CARET + text.substring(i + 2);
		}
		return text;
	}

	/**
	 * DTV_0..DTV_9 insert their digit at the '|' (at the end if there is none); other codes give
	 * text itself.
	 */
	public static String insertKey(String text, int key) {
		if (key >= GenericEvent.DTV_0 && key <= GenericEvent.DTV_9) {
			int i = text.indexOf(CARET);
			if (i < 0) {
				i = text.length();
			}
			return text.substring(0, i) + (key - GenericEvent.DTV_0) + text.substring(i);
		}
		return text;
	}

	public Object getObject() {
		return field;
	}
}
