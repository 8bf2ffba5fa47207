/*
 * Panel that holds children under names and shows one by name.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericCardPanel extends GenericPanel {
    public void add(GenericObject panel, String name);
    public void show(String name);
}
