package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;

import fi.pelnotia.tml.genericgui.GenericColor;

/**
 * getObject gives the java.awt.Color.
 */
public class GenericColorAWT implements GenericColor {

	private Color color = Color.black;

	public GenericColorAWT() {
	}

	/**
	 * The colour of a named code of GenericColor; black for an unknown code.
	 */
	public static Color named(int code) {
		switch (code) {
		case white:
			return Color.white;
		case blue:
			return Color.blue;
		case green:
			return Color.green;
		case navy:
			return new Color(0, 0, 128);
		case gray:
			return Color.gray;
		case dtv_blue:
			return new Color(0, 51, 153);
		default:
		}
		return Color.black;
	}

	/**
	 * The colour of hex "RRGGBB", a leading '#' allowed.
	 */
	public static Color parse(String rgbhex) {
		if (rgbhex.startsWith("#")) {
			rgbhex = rgbhex.substring(1);
		}
		return new Color(Integer.parseInt(rgbhex, 16));
	}

	public void setColor(int color) {
		this.color = named(color);
	}

	public void setColor(String rgbhex) {
		this.color = parse(rgbhex);
	}

	public void setColor(int r, int g, int b) {
		this.color = new Color(r, g, b);
	}

	public Object getObject() {
		return color;
	}
}
