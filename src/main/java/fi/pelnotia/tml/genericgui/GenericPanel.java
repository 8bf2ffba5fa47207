/*
 * Container component with bounds, a background and children; it takes GenericEvent objects
 * through dispatchEvent and accepts GenericUIListener registrations.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericPanel extends GenericObject {
    public void setBounds(int x, int y, int width, int height);
    public void setBounds(int x, int y, int width, int height, GenericObject parent);
    public void setBackground(GenericColor color);

    public void add(GenericObject object);
    public void dispatchEvent(GenericEvent ev);
    public void addUIListener(GenericUIListener listener);

}
