/*
 * Keeps names, addresses and icon URLs in three parallel Vectors and persists them to
 * "cfg/address.properties" as NAME_i, ADD_i and ICON_i keys, with the entry count under NUM. The
 * constructor loads at once, so GenericSettingsFactory.setVersion must pick an implementation
 * first, or createSettingsSet returns null and loading fails.
 */
package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericsettings.GenericSettingsFactory;
import fi.pelnotia.tml.genericsettings.GenericSettingsSet;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SipAddressBook {
	
	private static final Logger logger = Logger.getLogger(SipAddressBook.class);
	
	/**
	 * Index i in all three Vectors is the same entry, so each change must touch all three.
	 */
	private Vector names, addresses, icons;
	
	public SipAddressBook() {
		names = new Vector();
		addresses = new Vector();
		icons = new Vector();
		load();
	}
	
	public void add(final String name, final String address, final String icon) {
		names.add(name);
		addresses.add(address);
		try {
			if (icon.equalsIgnoreCase(""))
				icons.add(new URL("file:"));
			else
				icons.add(new URL(icon));
		} catch (final MalformedURLException e) {
			logger.debug("The icon URL is malformed");
			// keep the icon list aligned with names and addresses
			icons.add(null);
		}
	}
	
	/**
	 * An absent oldname gives index -1 and the set calls throw. On a malformed icon URL the old
	 * icon stays, while the name and address are already replaced.
	 */
	public void replace(final String oldname, final String newname, final String address, final String icon) {
		final int i = names.indexOf(oldname);
		names.set(i, newname);
		addresses.set(i, address);
		try {
			if (icon.equalsIgnoreCase(""))
				icons.set(i, new URL("file:"));
			else
				icons.set(i, new URL(icon));
		} catch (final MalformedURLException e) {
			logger.debug("The icon URL is malformed");
		}
	}
	
	public void clear() {
		names.removeAllElements();
		addresses.removeAllElements();
		icons.removeAllElements();
	}
	
	public void delete(final String name) {
		final int i = names.indexOf(name);
		names.remove(i);
		addresses.remove(i);
		icons.remove(i);
	}
	
	/**
	 * Returns the live Vector, so edits to it break its alignment with the other two.
	 */
	public Vector getNames() {
		return names;
	}
	
	public String getAddress(final String name) {
		final int i = names.indexOf(name);
		return (String)addresses.get(i);
	}
	
	/**
	 * Null for a name that is not in the book.
	 */
	public URL getIcon(final String name) {
		final int i = names.indexOf(name);
		if (i < 0)
			return null;
		return (URL)icons.get(i);
	}
	
	public void load() {
		// A new or empty file gives NUM its default "0", so nothing loads.
		final GenericSettingsSet set = GenericSettingsFactory.createSettingsSet("cfg/address.properties");
		// Number of entries
		final int entries = (new Integer(set.getValue("NUM"))).intValue();
		for (int i = 0; i < entries; i++) {
			final String name = set.getValue("NAME_" + String.valueOf(i));
			final String address = set.getValue("ADD_" + String.valueOf(i));
			final String icon = set.getValue("ICON_" + String.valueOf(i));
			this.add(name, address, icon);
		}
	}
	
	/**
	 * Writes over the settings loaded from the existing file, so keys past the new count remain,
	 * but load ignores them. Shrinking from 5 to 3 entries rewrites indices 0 to 2 and sets NUM to
	 * 3, leaving NAME_3 and NAME_4 unread.
	 */
	public void save() {
		final GenericSettingsSet set = GenericSettingsFactory.createSettingsSet("cfg/address.properties");
		final int entries = names.size();
		for (int i = 0; i < entries; i++) {
			set.setValue("NAME_" + String.valueOf(i), (String)names.get(i));
			set.setValue("ADD_" + String.valueOf(i), (String)addresses.get(i));
			final Object icon = icons.get(i);
			if (icon == null)
				set.setValue("ICON_" + String.valueOf(i), "file:");
			else
				set.setValue("ICON_" + String.valueOf(i), ((URL)icon).toString());
		}
		set.setValue("NUM", String.valueOf(entries));
		set.save();
	}
	
}
