/*
 * Colour object set from a named code, a hex string, or red, green and blue parts.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericColor extends GenericObject {
    /**
     * Codes for setColor(int); they do not overlap the factory library codes or the event codes.
     */
    public static final int white=11001;
    public static final int black=11002;
    public static final int blue=11003;
    public static final int green=11004;
    public static final int navy=11005;
    public static final int gray=11006;
    public static final int dtv_blue=11007;
    
    public void setColor(int color);
    public void setColor(String rgbhex);
    public void setColor(int r, int g,int b);
}
