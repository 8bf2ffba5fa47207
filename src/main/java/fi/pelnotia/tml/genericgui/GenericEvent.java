/*
 * An input event reduced to a type code and a character, which GenericGUIFactory builds either
 * from one of these type codes or from an AWT KeyEvent.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericEvent {
    /*
     * Event types
     */
    public final static int ARROW_UP=21001;
    public final static int ARROW_DOWN=21002;
    public final static int ARROW_LEFT=21003;
    public final static int ARROW_RIGHT=21004;
    public final static int DTV_OK=21005;
    public final static int DTV_RED=21006;
    public final static int DTV_GREEN=21007;
    public final static int DTV_YELLOW=21008;
    public final static int DTV_BLUE=21009;
    public final static int DTV_BACK=21010;
    public final static int DTV_CHAR=21011;
    public final static int DTV_BACKSPACE=21012;

    /**
     * Digit codes are consecutive, so DTV_0 plus n gives the code for digit n, for example 21013
     * plus 7 is 21020, DTV_7.
     */
    public final static int DTV_0 = 21013;
    public final static int DTV_1 = 21014;
    public final static int DTV_2 = 21015;
    public final static int DTV_3 = 21016;
    public final static int DTV_4 = 21017;
    public final static int DTV_5 = 21018;
    public final static int DTV_6 = 21019;
    public final static int DTV_7 = 21020;
    public final static int DTV_8 = 21021;
    public final static int DTV_9 = 21022;
    public final static int DTV_AV = 21023;
    public final static int DTV_QUESTION = 21024;

    public int getType();
    public char getChar();
}
