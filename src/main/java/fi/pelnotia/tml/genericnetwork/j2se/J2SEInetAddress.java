/*
 * Wraps a java.net.InetAddress. The constructor is private, so instances come only from the two
 * static lookups, which throw GenericUnknownHostException. getInetAddress lets J2SEDatagramPacket
 * unwrap the address.
 */
package fi.pelnotia.tml.genericnetwork.j2se;

import fi.pelnotia.tml.genericnetwork.GenericInetAddress;
import fi.pelnotia.tml.genericnetwork.GenericUnknownHostException;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * GenericInetAddress on java.net.InetAddress.
 */
public class J2SEInetAddress implements GenericInetAddress {
	
	private InetAddress address;
	
	private J2SEInetAddress(final InetAddress _address) {
		address = _address;
	}
	
	public static GenericInetAddress getLocalHost() throws GenericUnknownHostException {
		try {
			return new J2SEInetAddress(InetAddress.getLocalHost());
		} catch (final UnknownHostException e) {
			// Here the exception carries the JDK's message, whereas getByName passes the requested
			// host name.
			throw new GenericUnknownHostException(e.getMessage());
		}
	}
	
	public static GenericInetAddress getByName(final String host) throws GenericUnknownHostException {
		try {
			return new J2SEInetAddress(InetAddress.getByName(host));
		} catch (final UnknownHostException e) {
			throw new GenericUnknownHostException(host);
		}
	}
	
	InetAddress getInetAddress() {
		return address;
	}
	
	public String getIP() {
		return address.getHostAddress();
	}
	
	public String getFQDN() {
		// It may do a reverse lookup; when that fails, the textual IP is returned.
		return address.getCanonicalHostName();
	}
	
	public String getHostName() {
		return address.getHostName();
	}
	
	public String toString() {
		// Gives "hostname/literal IP", with the name part empty if it has not been resolved.
		return address.toString();
	}
	
}
