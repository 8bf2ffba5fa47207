/*
 * Wraps one java.net.DatagramPacket, built in the constructor. Only classes of this package can
 * reach the wrapped packet, through getPacket.
 */
package fi.pelnotia.tml.genericnetwork.j2se;

import fi.pelnotia.tml.genericnetwork.GenericDatagramPacket;

import java.net.DatagramPacket;

/**
 * GenericDatagramPacket on java.net.DatagramPacket.
 */
public class J2SEDatagramPacket implements GenericDatagramPacket {
	
	private DatagramPacket packet;
	
	/**
	 * A null address makes a packet for receiving.
	 */
	public J2SEDatagramPacket(final byte[] buf, final int length, final J2SEInetAddress address, final int port) {
		// A null address gives a receive packet, and port is then ignored.
		if (address == null)
			packet = new DatagramPacket(buf, length);
		else
			packet = new DatagramPacket(buf, length, address.getInetAddress(), port);
	}
	
	DatagramPacket getPacket() {
		return packet;
	}
	
}
