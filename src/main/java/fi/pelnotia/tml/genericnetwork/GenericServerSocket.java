package fi.pelnotia.tml.genericnetwork;

/**
 * A listening TCP socket. Errors are logged, not thrown.
 */
public interface GenericServerSocket {

	/**
	 * Waits for a connection.
	 * @return the connection, or null once the socket is closed or failed
	 */
	public GenericSocket accept();

	public void close();

}
