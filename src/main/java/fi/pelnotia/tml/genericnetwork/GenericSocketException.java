package fi.pelnotia.tml.genericnetwork;

/**
 * Thrown when a socket cannot be opened or closed.
 */
public class GenericSocketException extends Exception {

	public GenericSocketException(final String msg) {
		super(msg);
	}

}
