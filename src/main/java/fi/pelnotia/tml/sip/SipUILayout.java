package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericsettings.GenericSettingsFactory;
import fi.pelnotia.tml.genericsettings.GenericSettingsSet;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reads typed layout values from a properties file. A missing key raises SipUILayoutException.
 */
public class SipUILayout {
	
	private Hashtable list;
	private GenericGUIFactory factory;
	private GenericSettingsSet set;
	
	public SipUILayout(final String layoutfile, final GenericGUIFactory factory) {
		list = new Hashtable();
		// Runs before factory is assigned, so it must not use factory.
		initLayout(layoutfile);
		this.factory = factory;
		print();
	}
	
	/**
	 * Get a String value for given key
	 */
	public String get(final String key) throws SipUILayoutException {
			return (String)getValue(key);
	}
	
	/**
	 * Get an Integer value for given key
	 */
	public int getInt(final String key) throws SipUILayoutException {
			// Surrounding spaces are trimmed. A non-numeric value throws the unchecked
			// NumberFormatException, not SipUILayoutException.
			return (Integer.valueOf(((String)getValue(key)).trim())).intValue();
	}
	
	/**
	 * Get a Boolean value for given key
	 */
	public boolean getBoolean(final String key) throws SipUILayoutException {
			// Only "true", in any case, gives true; any other value gives false.
			return (Boolean.valueOf(((String)getValue(key)).trim())).booleanValue();
	}
	
	/**
	 * Get a GenericColor value for given key
	 */
	public GenericColor getColor(final String key) throws SipUILayoutException {
		return factory.createColor(((String)getValue(key)).trim());
	}
	
	private Object getValue(final String key) throws SipUILayoutException {
		// set is null if GenericSettingsFactory had no version set when the layout was created.
		final Object o = set.getValue(key);
		if (o == null) {
			throw new SipUILayoutException("Can't find key " + key + "!");
		}
		return o;
	} // end of getValue
	
	private void initLayout(final String layoutfile) {
		set = GenericSettingsFactory.createSettingsSet(layoutfile);
	} // end of initLayout
	
	/**
	 * Print the current layout
	 */
	private void print() {
		// Only list is printed, not the settings set.
		final Enumeration e = list.keys();
		String s = "";
		while (e.hasMoreElements()) {
			s = (String)e.nextElement();
			System.out.println(s + ":" + (String)list.get(s));
		}
	}
	
} // end of SipUILayout
