/*
 * Static registry that maps event package numbers to their Event header tokens and to the class
 * names the factory loads by reflection. getSubscriptionClass and getPublishClass answer only for
 * presence and return null for any other number. parsePackage recognises only "presence", in any
 * letter case, and gives Package_UNKNOWN for everything else.
 */
package fi.pelnotia.tml.sip.stack.events;

import java.util.Hashtable;

/**
 * Final class that holds the numbers for existing
 * event packages an also responds to requests to
 * change eventpackage id to string and vice versa.
 * 
 * 
 */
public final class SipEvents {
	
	public static final int Package_PRESENCE     = 1;
	public static final int Package_WATCHERINFO  = 2;
	public static final int Package_UNKNOWN = -1;

	private static Hashtable publicationPackages = new Hashtable(1);
	private static Hashtable subscriptionPackages = new Hashtable(2);
	
    static {
 	  subscriptionPackages.put(new Integer(Package_PRESENCE), "fi.pelnotia.tml.sip.stack.events.presence.SipPresence");
 	  publicationPackages.put(new Integer(Package_PRESENCE), "fi.pelnotia.tml.sip.stack.events.presence.SipPresencePub");
 	  subscriptionPackages.put(new Integer(Package_WATCHERINFO), "fi.pelnotia.tml.sip.stack.events.watcher.SipWatcherInfo");
    };

	public final static int parsePackage(String _package) {
		// Lower-cases the input before comparing, so "Presence" matches; "winfo" still yields
		// Package_UNKNOWN.
		if (_package.toLowerCase().equals(SipEvents.getEventsString(Package_PRESENCE))) return Package_PRESENCE;
		return Package_UNKNOWN;
	}
	    
	public final static String getSubscriptionClass(int _package) {
		switch (_package) {
		  case Package_PRESENCE: 
		    return (String)subscriptionPackages.get(new Integer(Package_PRESENCE));
		  default:
			return null;
		}
	}
	
	public final static String getPublishClass(int _package) {
		switch (_package) {
		  case Package_PRESENCE: 
		    return (String)publicationPackages.get(new Integer(Package_PRESENCE));
		  case Package_WATCHERINFO:
		  		return null;
		  default:
			return null;
		}
	}
	
	public final static String getEventsString(int _package) {
		switch(_package) {
		  case Package_PRESENCE : return "presence";
		  case Package_WATCHERINFO : return "winfo";
		  // Unknown numbers give an empty string.
		  default : return "";
		}
	}
	
}
