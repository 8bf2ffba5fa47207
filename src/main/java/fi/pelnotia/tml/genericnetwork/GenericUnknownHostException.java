package fi.pelnotia.tml.genericnetwork;

/**
 * Thrown when a host name cannot be resolved.
 */
public class GenericUnknownHostException extends Exception {

	private String address;

	public GenericUnknownHostException(final String _address) {
		super("Unknown host " + _address);
		address = _address;
	}

	/**
	 * Returns the host that could not be resolved.
	 */
	public String getAddress() {
		return address;
	}

}
