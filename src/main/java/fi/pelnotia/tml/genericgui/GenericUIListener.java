/*
 * Callback for GenericEvent objects, registered on panels through addUIListener.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericUIListener {
  public void uiEvent(GenericEvent event);
}
