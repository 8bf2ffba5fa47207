/*
 * Text area filled with addText, which takes text plus a type string; addFormat registers a named
 * format with a font family, size and colour, and clear empties the area.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericTextPane extends GenericObject {
    public void setBounds(int x, int y, int width, int height);
    public void setFont(String family, int size, boolean bold, boolean italic);
    public void addText(String text, String type);
    public void addFormat(String name, String family, int size, GenericColor color);
    public void setBackground(GenericColor color);
    public void setForeground(GenericColor color);
    public void clear();

}
