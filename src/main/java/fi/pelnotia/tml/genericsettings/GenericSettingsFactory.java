package fi.pelnotia.tml.genericsettings;

import fi.pelnotia.tml.genericsettings.j2se.J2SESettingsSet;

/**
 * This is a factory for creating GenericSettingsSet objects.
 *
 *
 */
public class GenericSettingsFactory {
	
	/**
	 * Pass this to setVersion before createSettingsSet; any other version makes createSettingsSet
	 * return null.
	 */
	public static final int SETTINGS_J2SE = 10001;
	
	/**
	 * Zero matches no implementation, so createSettingsSet returns null until setVersion is
	 * called.
	 */
	private static int version = 0;
	
	/**
	 * Sets the implementation (J2SE etc.) to use
	 * @param _version The implementation
	 */
	public static void setVersion(final int _version) {
		version = _version;
	}
	
	public static GenericSettingsSet createSettingsSet(final String name) {
		switch (version) {
			case SETTINGS_J2SE:
				return new J2SESettingsSet(name);
			default:
				return null;
		}
	}
	
}
