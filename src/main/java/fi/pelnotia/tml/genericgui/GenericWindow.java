/*
 * Top-level container that can be sized, titled and given a colour or image background; it holds
 * children and accepts exit and key listeners.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericWindow extends GenericObject {
    public void show();
    public void setSize(int width, int height);

    public void add(GenericObject object);
    public void setBackgroundImage(String imageloc);
    public void setBackground(GenericColor color);
    public void setTitle(String title);
    public void addExitListener(GenericExitListener listener);
    public void addKeyListener(GenericKeyListener listener);
}
