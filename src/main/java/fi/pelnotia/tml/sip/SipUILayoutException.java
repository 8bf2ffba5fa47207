/*
 * Checked exception SipUILayout throws when a requested layout key is absent.
 */
package fi.pelnotia.tml.sip;

public class SipUILayoutException extends Exception {
	
	public SipUILayoutException() {
		super();
	}
	
	public SipUILayoutException(final String msg) {
		super(msg);
	}
	
}
