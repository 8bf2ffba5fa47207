package fi.pelnotia.tml.genericnetwork;

import java.io.IOException;

/**
 * A UDP socket.
 */
public interface GenericDatagramSocket {

	public void send(GenericDatagramPacket packet) throws IOException;

	/**
	 * Blocks until a datagram arrives and fills the byte array the packet was made with.
	 */
	public void receive(GenericDatagramPacket packet) throws IOException;

	public void close() throws GenericSocketException;

}
