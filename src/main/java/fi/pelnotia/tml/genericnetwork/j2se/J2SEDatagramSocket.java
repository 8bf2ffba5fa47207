/*
 * Wraps a java.net.DatagramSocket opened in a constructor. A SocketException becomes a
 * GenericSocketException carrying the same message. send and receive unwrap J2SEDatagramPacket and
 * pass IOException through.
 */
package fi.pelnotia.tml.genericnetwork.j2se;

import fi.pelnotia.tml.genericnetwork.GenericDatagramPacket;
import fi.pelnotia.tml.genericnetwork.GenericDatagramSocket;
import fi.pelnotia.tml.genericnetwork.GenericSocketException;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.SocketException;

/**
 * GenericDatagramSocket on java.net.DatagramSocket.
 */
public class J2SEDatagramSocket implements GenericDatagramSocket {
	
	private DatagramSocket socket;
	
	public J2SEDatagramSocket(final int port) throws GenericSocketException {
		try {
			socket = new DatagramSocket(port);
		} catch (final SocketException e) {
			throw new GenericSocketException(e.getMessage());
		}
	}
	
	public J2SEDatagramSocket() throws GenericSocketException {
		try {
			// Binds to an ephemeral port chosen by the system.
			socket = new DatagramSocket();
		} catch (final SocketException e) {
			throw new GenericSocketException(e.getMessage());
		}
	}
	
	public void send(final GenericDatagramPacket packet) throws IOException {
		// A packet not made as a J2SEDatagramPacket fails this cast with ClassCastException.
		socket.send(((J2SEDatagramPacket)packet).getPacket());
	}
	
	public void receive(final GenericDatagramPacket packet) throws IOException {
		// Bytes beyond the packet's buffer length are discarded, and the packet's length becomes
		// the number of bytes received.
		socket.receive(((J2SEDatagramPacket)packet).getPacket());
	}
	
	public void close() throws GenericSocketException {
		socket.close();
	}
	
}
