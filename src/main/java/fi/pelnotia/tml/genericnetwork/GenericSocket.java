package fi.pelnotia.tml.genericnetwork;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A TCP connection. Errors are logged, not thrown.
 */
public interface GenericSocket {

	public InputStream getInputStream();

	public OutputStream getOutputStream();

	public void close();

}
