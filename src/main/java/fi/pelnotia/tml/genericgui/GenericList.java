/*
 * Styled list of text entries, built with addText and emptied with clearList; up, down and
 * setSelect take navigation commands, and getSelectedText reads the chosen entry.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericList extends GenericObject {
    public void setBounds(int x, int y, int width, int height);
    public void setFont(String family, int size, boolean bold, boolean italic);
    public void setBackground(GenericColor color);
    public void setForeground(GenericColor color);

    public void addText(String text);
    public String getSelectedText();
    public void clearList();
    public void up();
    public void down();
    public void setSelect();

}
