package fi.pelnotia.tml.genericnetwork;

/**
 * An IP address with its host name.
 */
public interface GenericInetAddress {

	/**
	 * Returns the address as text, e.g. "127.0.0.1".
	 */
	public String getIP();

	/**
	 * Returns the fully qualified domain name.
	 */
	public String getFQDN();

	public String getHostName();

	/**
	 * Returns "name/address".
	 */
	public String toString();

}
