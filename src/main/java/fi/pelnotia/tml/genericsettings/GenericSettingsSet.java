package fi.pelnotia.tml.genericsettings;

/**
 * The InterfaceGenericSettingsSet provides a generic interface for
 * key/value -pairs in a settings file.
 *
 */
public interface GenericSettingsSet {
	
	/**
	 * Returns a String value for a given String key.
	 */
	public String getValue(final String key);
	
	/**
	 * Sets a String value for a given String key.
	 */
	public void setValue(final String key, final String value);
	
	/**
	 * Writes settings to file
	 */
	public void save();
	
}
