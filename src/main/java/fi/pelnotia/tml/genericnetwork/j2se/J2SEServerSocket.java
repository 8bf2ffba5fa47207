/*
 * Listens on a TCP port through java.net.ServerSocket and hands each accepted connection out as a
 * J2SESocket. The constructor opens the port. If that fails, the socket stays null, after which
 * accept returns null and close does nothing.
 */
package fi.pelnotia.tml.genericnetwork.j2se;

import fi.pelnotia.tml.genericnetwork.GenericServerSocket;
import fi.pelnotia.tml.genericnetwork.GenericSocket;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.log4j.Logger;

/**
 * GenericServerSocket on java.net.ServerSocket.
 */
public class J2SEServerSocket implements GenericServerSocket {
	
	private static final Logger logger = Logger.getLogger(J2SEServerSocket.class);
	
	/**
	 * Null if the port could not be opened.
	 */
	private ServerSocket socket;
	
	/**
	 * A port that cannot be opened is only logged, so the caller gets an object whose accept
	 * returns null at once.
	 */
	public J2SEServerSocket(final int port) {
		try {
			socket = new ServerSocket(port);
		} catch (final IOException e) {
			logger.error("Could not listen on port " + port + ": " + e.getMessage());
		}
	}
	
	public GenericSocket accept() {
		if (socket == null)
			return null;
		try {
			// Blocks until a client connects, then wraps the accepted java.net.Socket so that
			// callers see only GenericSocket.
			return new J2SESocket(socket.accept());
		} catch (final IOException e) {
			// Closing the server socket makes a blocked accept throw, so close ends up here too;
			// callers cannot tell that case from a failed accept, since both give null.
			logger.debug("Accept ended: " + e.getMessage());
			return null;
		}
	}
	
	public void close() {
		if (socket == null)
			return;
		try {
			socket.close();
		} catch (final IOException e) {
			logger.debug("Closing the server socket: " + e.getMessage());
		}
	}
	
}
