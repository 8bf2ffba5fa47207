/*
 * Receives key input as GenericEvent objects; registered through GenericWindow.addKeyListener.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericKeyListener {
    public void keyEvent(GenericEvent event);
}
