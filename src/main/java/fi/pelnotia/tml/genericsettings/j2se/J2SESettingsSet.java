package fi.pelnotia.tml.genericsettings.j2se;

import fi.pelnotia.tml.genericsettings.GenericSettingsSet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * This class provides methods for adding and removing keys and values from a settings set.
 * The contents of this settings set can be loaded or saved from/to files.
 *
 *
 */
public class J2SESettingsSet implements GenericSettingsSet {
	
	/**
	 * File path, reopened by save.
	 */
	private String name;
	/**
	 * Non-null once the constructor has run, even if loading fails.
	 */
	private Properties p;
	
	/**
	 * Constructor for the settings set
	 * @param _name identifies the settings file and should be a String.
	 */
	public J2SESettingsSet(final String _name) {
		name = _name;
		try {
			// NUM defaults to "0", so a new or empty file reads as a set with zero entries.
			final Properties def = new Properties();
			def.setProperty("NUM", "0");
			p = new Properties(def);
			final File f = new File(name);
			// Creates an empty file if none exists, so load reads an empty file.
			f.createNewFile();
			final FileInputStream in = new FileInputStream(f);
			p.load(in);
			in.close();
		} catch (final Exception e) {
			// Failures are only printed; the set then answers with the defaults.
			e.printStackTrace();
		}
	}
	
	/**
	 * Get value from hashtable. This is same as get but is more mnemonic.
	 */
	public String getValue(final String key) {
		// Returns null for an absent key, except NUM, which falls back to "0".
		return p.getProperty(key);
	}
	
	/**
	 * Save the current settings to a file.
	 */
	public void save() {
		try {
			final File f = new File(name);
			f.createNewFile();
			// Only this table's entries are written, not the defaults, so callers must set NUM
			// themselves.
			final FileOutputStream out = new FileOutputStream(f);
			p.save(out, "Addressbook");
			out.close();
		} catch (final Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Set a value to hashtable. This is same as put but is more mnemonic.
	 */
	public void setValue(final String key, final String value) {
		p.setProperty(key, value);
	}
	
}
