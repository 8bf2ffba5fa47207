/*
 * Checked exception that keeps its cause text only in its own field, so getMessage returns null.
 */
package fi.pelnotia.tml.sip.stack.msrp;

public class MSRPMalformedURLException extends Exception {
	String description;
	
	public MSRPMalformedURLException(String cause) {
		description = cause;
	}
	
	public String getDescription() {
		return description;
	}
}
