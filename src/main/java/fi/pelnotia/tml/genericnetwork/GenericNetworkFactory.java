package fi.pelnotia.tml.genericnetwork;

import fi.pelnotia.tml.genericnetwork.j2se.J2SEDatagramPacket;
import fi.pelnotia.tml.genericnetwork.j2se.J2SEDatagramSocket;
import fi.pelnotia.tml.genericnetwork.j2se.J2SEInetAddress;
import fi.pelnotia.tml.genericnetwork.j2se.J2SEServerSocket;
import fi.pelnotia.tml.genericnetwork.j2se.J2SESocket;

import java.io.IOException;

/**
 * This is a factory for the network objects of one implementation (J2SE etc.).
 */
public class GenericNetworkFactory {
	
	/**
	 * Pass this to setVersion before the other methods; any other version makes them return
	 * null.
	 */
	public static final int NETWORK_J2SE = 10001;
	
	private static int version = 0;
	
	/**
	 * Sets the implementation (J2SE etc.) to use
	 * @param _version The implementation
	 */
	public static void setVersion(final int _version) {
		version = _version;
	}
	
	public static GenericInetAddress getLocalHost() throws GenericUnknownHostException {
		switch (version) {
			case NETWORK_J2SE:
				return J2SEInetAddress.getLocalHost();
			default:
				return null;
		}
	}
	
	public static GenericInetAddress getByName(final String host) throws GenericUnknownHostException {
		switch (version) {
			case NETWORK_J2SE:
				return J2SEInetAddress.getByName(host);
			default:
				return null;
		}
	}
	
	/**
	 * Creates a UDP socket bound to the given local port.
	 */
	public static GenericDatagramSocket createDatagramSocket(final int port) throws GenericSocketException {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SEDatagramSocket(port);
			default:
				return null;
		}
	}
	
	/**
	 * Creates a UDP socket on any free local port.
	 */
	public static GenericDatagramSocket createDatagramSocket() throws GenericSocketException {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SEDatagramSocket();
			default:
				return null;
		}
	}
	
	/**
	 * Creates a packet that receives into buf.
	 */
	public static GenericDatagramPacket createDatagramPacket(final byte[] buf, final int length) {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SEDatagramPacket(buf, length, null, 0);
			default:
				return null;
		}
	}
	
	/**
	 * Creates a packet that sends buf to the address and port.
	 */
	public static GenericDatagramPacket createDatagramPacket(final byte[] buf, final int length,
			final GenericInetAddress address, final int port) {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SEDatagramPacket(buf, length, (J2SEInetAddress)address, port);
			default:
				return null;
		}
	}
	
	/**
	 * Opens a TCP connection to the address and port.
	 */
	public static GenericSocket createSocket(final GenericInetAddress address, final int port) throws IOException {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SESocket((J2SEInetAddress)address, port);
			default:
				return null;
		}
	}
	
	/**
	 * Opens a TCP listener on the port. A socket that could not be opened accepts nothing.
	 */
	public static GenericServerSocket createServerSocket(final int port) {
		switch (version) {
			case NETWORK_J2SE:
				return new J2SEServerSocket(port);
			default:
				return null;
		}
	}
	
}
