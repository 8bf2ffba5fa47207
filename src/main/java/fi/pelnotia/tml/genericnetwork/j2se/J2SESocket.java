/*
 * Wraps a connected java.net.Socket as a GenericSocket. The socket is either one this class
 * connects itself or one that J2SEServerSocket accepted. The stream getters and close log their
 * IOExceptions instead of throwing: a getter then returns null, and close just returns.
 */
package fi.pelnotia.tml.genericnetwork.j2se;

import fi.pelnotia.tml.genericnetwork.GenericSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * GenericSocket on java.net.Socket.
 */
public class J2SESocket implements GenericSocket {
	
	private static final Logger logger = Logger.getLogger(J2SESocket.class);
	
	private Socket socket;
	
	/**
	 * Connects at once, and unlike the server socket, a failed connection is thrown to the caller
	 * rather than logged.
	 */
	public J2SESocket(final J2SEInetAddress address, final int port) throws IOException {
		socket = new Socket(address.getInetAddress(), port);
	}
	
	/**
	 * Package-private, so only code in this package, such as J2SEServerSocket.accept, can wrap an
	 * already connected socket.
	 */
	J2SESocket(final Socket _socket) {
		socket = _socket;
	}
	
	/**
	 * Null if the stream cannot be had.
	 */
	public InputStream getInputStream() {
		try {
			return socket.getInputStream();
		} catch (final IOException e) {
			logger.error("No input stream: " + e.getMessage());
			return null;
		}
	}
	
	/**
	 * Null if the stream cannot be had.
	 */
	public OutputStream getOutputStream() {
		try {
			return socket.getOutputStream();
		} catch (final IOException e) {
			logger.error("No output stream: " + e.getMessage());
			return null;
		}
	}
	
	public void close() {
		try {
			socket.close();
		} catch (final IOException e) {
			logger.debug("Closing the socket: " + e.getMessage());
		}
	}
	
}
