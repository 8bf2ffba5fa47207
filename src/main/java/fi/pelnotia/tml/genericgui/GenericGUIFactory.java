/*
 * Builds toolkit-specific GUI objects by reflection, so callers work only with the Generic
 * interfaces. The library code given to the constructor picks a package and class suffix.
 * getClassName joins these with an interface name from the static elements table. Each create
 * method then loads that class, creates an instance and checks that it implements the expected
 * interface. Every failure is logged and becomes a null result, so callers must check for null.
 * Nothing is cached, so every call returns a new object.
 */
package fi.pelnotia.tml.genericgui;

import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class GenericGUIFactory {

    private static final Logger logger = Logger.getLogger(GenericGUIFactory.class);
    
    /**
     * Library codes for the constructor; getClassName recognises only these three.
     */
    public static final int GUI_AWT=10001;
    public static final int GUI_SWING=10002;
    public static final int GUI_HAVI=10003;

    /**
     * Fixed for the life of the factory; it chooses the package and suffix of every class this
     * factory loads.
     */
    private int guilibrary;
    /**
     * Static, so it is shared by all factories and filled once in the static block below; it maps
     * the key each create method passes to getClassName onto an interface's simple name.
     */
    private static Hashtable elements=new Hashtable(11);
    static {
	// Each value must match its interface name exactly, because the implementing class name is
	// built from it.
	elements.put("window","GenericWindow");
	elements.put("panel","GenericPanel");
	elements.put("cardpanel","GenericCardPanel");
	elements.put("color","GenericColor");
	elements.put("label","GenericLabel");
	elements.put("icon","GenericIcon");
	elements.put("list","GenericList");
	elements.put("textfield","GenericTextField");
	elements.put("textpane","GenericTextPane");
	elements.put("videopanel","GenericVideoPanel");
	elements.put("event","GenericEvent");
    }
    /**
     * The class name is the package, the interface name and a suffix. For example, GUI_SWING with
     * "label" gives "fi.pelnotia.tml.genericgui.swing.GenericLabelSwing".
     */
    private String getClassName(String element) {
	// For GUI_AWT and "event" this gives "fi.pelnotia.tml.genericgui.awt.GenericEventAWT".
	switch(guilibrary) {
	case GUI_AWT:
	    return "fi.pelnotia.tml.genericgui.awt."+elements.get(element)+"AWT";
	case GUI_SWING: 
	    return "fi.pelnotia.tml.genericgui.swing."+elements.get(element)+"Swing";
	case GUI_HAVI: 
	    return "fi.pelnotia.tml.genericgui.havi."+elements.get(element)+"Havi";
	}
	// Reached only for a library code other than the three above.
	return null;
    }
    
    /**
     * The code is stored without any check; an unrecognised code only shows up later, when
     * getClassName returns null for it.
     */
    public GenericGUIFactory(int guilibrary) {
	this.guilibrary=guilibrary;
    }
    
    /**
     * Returns a new window for the chosen library, or null after logging if the class is missing,
     * cannot be created, or does not implement GenericWindow.
     */
    public GenericWindow createWindow() {
	try {
	    Class cClass=Class.forName(getClassName("window"));
	    // newInstance runs the class's no-argument constructor, so each toolkit class needs an
	    // accessible one; otherwise IllegalAccessException or InstantiationException is logged.
	    Object c=cClass.newInstance();
	    // The instanceof test turns a wrongly mapped class into a logged error and a null result
	    // instead of a ClassCastException.
	    if (c instanceof GenericWindow) {
		return (GenericWindow) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same load, instantiate and check steps as createWindow, using the "panel" key.
     */
    public GenericPanel createPanel() {
	try {
	    Class cClass=Class.forName(getClassName("panel"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericPanel) {
		return (GenericPanel) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same steps as createWindow, using the "cardpanel" key.
     */
    public GenericCardPanel createCardPanel() {
	try {
	    Class cClass=Class.forName(getClassName("cardpanel"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericCardPanel) {
		return (GenericCardPanel) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Shared by the three public createColor overloads; it returns an instance with no colour set
     * yet, or null.
     */
    private GenericColor createColor() {
	try {
	    Class cClass=Class.forName(getClassName("color"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericColor) {
		return (GenericColor) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    public GenericColor createColor(int color) {
	GenericColor c=createColor();
	// Calling setColor only on a non-null instance lets a failed creation come back as null
	// instead of throwing.
	if (c != null) c.setColor(color);
	return c;
    }

    /**
     * Same as the int overload, but the colour comes from a hex string whose format the toolkit
     * class interprets.
     */
    public GenericColor createColor(String color) {
	GenericColor c=createColor();
	if (c != null) c.setColor(color);
	return c;
    }
    
    /**
     * Same as the int overload, with the colour given as separate red, green and blue values.
     */
    public GenericColor createColor(int r,int g,int b) {
	GenericColor c=createColor();
	if (c != null) c.setColor(r,g,b);
	return c;
    }
    
    /**
     * Sets the label's text before returning, so a caller gets a label that is ready to show.
     */
    public GenericLabel createLabel(String text) {
	try {
	    Class cClass=Class.forName(getClassName("label"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericLabel) {
		GenericLabel label=(GenericLabel) c;
		label.setText(text);
		return label;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }
  
    /**
     * Passes the URL to setIcon before returning the icon.
     */
    public GenericIcon createIcon(URL iconfile) {
	try {
	    Class cClass=Class.forName(getClassName("icon"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericIcon) {
		GenericIcon icon=(GenericIcon) c;
		icon.setIcon(iconfile);
                return icon;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same steps as createWindow, using the "list" key; the new list starts with no entries added
     * through this factory.
     */
    public GenericList createList() {
	try {
	    Class cClass=Class.forName(getClassName("list"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericList) {
		return (GenericList) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same steps as createWindow, using the "textfield" key.
     */
    public GenericTextField createTextField() {
	try {
	    Class cClass=Class.forName(getClassName("textfield"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericTextField) {
		return (GenericTextField) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same steps as createWindow, using the "textpane" key.
     */
    public GenericTextPane createTextPane() {
	try {
	    Class cClass=Class.forName(getClassName("textpane"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericTextPane) {
		return (GenericTextPane) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }

    /**
     * Same steps as createWindow, using the "videopanel" key.
     */
    public GenericVideoPanel createVideoPanel() {
	try {
	    Class cClass=Class.forName(getClassName("videopanel"));
	    Object c=cClass.newInstance();
	    if (c instanceof GenericVideoPanel) {
		return (GenericVideoPanel) c;
	    } else {
		logger.error("Illegal gui framework");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	}
	return null;
    }
    
    /**
     * Builds an event from one of the GenericEvent type codes through the event class's public
     * constructor that takes an int.
     */
    public GenericEvent createEvent(int type) {
	Class[] intConst={int.class};
	// Reflection needs the int boxed; Constructor.newInstance unboxes it back into the int
	// parameter.
	Object[] event={new Integer(type)};
	try {
	    Class EVENT_CLASS=Class.forName(getClassName("event"));
	    // getConstructor finds only public constructors whose parameter list is exactly (int); if
	    // there is none, NoSuchMethodException is logged and null is returned.
	    Constructor intEvent=EVENT_CLASS.getConstructor(intConst);
	    Object c=intEvent.newInstance(event);
	    if (c instanceof GenericEvent) {
		return (GenericEvent) c;
	    } else {
		logger.error("Illegal gui framework.");
	    }
	} catch (ClassNotFoundException e) {
	    logger.error("GUIFactory could not find gui classes");
	} catch (NoSuchMethodException e) {
	    logger.error("Could not find appropriate constructor");
	} catch (InvocationTargetException e) {
	    // InvocationTargetException wraps any exception thrown inside the event constructor; only
	    // this fixed message is logged, not the cause.
	    logger.error("Errrrror.");
	} catch (InstantiationException e) {
	    logger.error("Could not instantiate GUI class");
	} catch (IllegalAccessException e) {
	    logger.error("Illegal gui framework " + this.guilibrary);
	}
	return null;
    }

    /**
     * Wraps an AWT KeyEvent through a public (KeyEvent) constructor, so an event class needs both
     * this constructor and the (int) one for both createEvent methods to work.
     */
    public GenericEvent createEvent(KeyEvent evt) {
    Class[] keyConst={KeyEvent.class};
    // The KeyEvent is passed on as is; reflection accepts null for an object parameter, so a null
    // evt still reaches the constructor.
    Object[] event={evt};
    try {
		Class EVENT_CLASS=Class.forName(getClassName("event"));
		Constructor keyEvent=EVENT_CLASS.getConstructor(keyConst);
		Object c=keyEvent.newInstance(event);
		if (c instanceof GenericEvent) {
	    	return (GenericEvent) c;
		} else {
	    	logger.error("Illegal gui framework.");
		}
		} catch (ClassNotFoundException e) {
			logger.error("GUIFactory could not find gui classes");
		} catch (NoSuchMethodException e) {
			logger.error("Could not find appropriate constructor");
		} catch (InvocationTargetException e) {
			logger.error("Errrrror.");
		} catch (InstantiationException e) {
			logger.error("Could not instantiate GUI class");
		} catch (IllegalAccessException e) {
			logger.error("Illegal gui framework " + this.guilibrary);
		}
    return null;
    }

}
