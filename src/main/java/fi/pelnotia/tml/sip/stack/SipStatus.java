/*
 * Holds one SIP response status: a numeric code and its reason phrase. A static table gives each
 * listed code its default phrase, and setting a code always resets the phrase from that table. A
 * caller can then replace the phrase with setReasonPhrase. copy keeps that custom phrase, and
 * equals compares both code and phrase.
 */
package fi.pelnotia.tml.sip.stack;

import java.util.Hashtable;

/**
 * Class SipStatus.
 * SIP response status code and reason phrase.
 *
 */
public class SipStatus {
	private	int code;
	private	String reasonphrase;

	/**
	 * Shared by all instances and filled once by the static block below; codeString is its only
	 * reader, and nothing in this class changes it after that.
	 */
	private	static Hashtable codes = new Hashtable();

	static { // define response code map
		codes.put(new Integer(0),"No Response");
		codes.put(new Integer(100), "Trying");
		codes.put(new Integer(180), "Ringing");
		codes.put(new Integer(181), "Call is Being Forwarded");
		codes.put(new Integer(182), "Queued");
		codes.put(new Integer(200), "OK");
		codes.put(new Integer(202), "Accepted");
		codes.put(new Integer(300), "Multiple Choices");
		codes.put(new Integer(301), "Moved Permanently");
		codes.put(new Integer(302), "Moved Temporarily");
		codes.put(new Integer(303), "See Other");
		codes.put(new Integer(305), "Use Proxy");
		codes.put(new Integer(380), "Alternative Service");
		codes.put(new Integer(400), "Bad Request");
		codes.put(new Integer(401), "Unauthorized");
		codes.put(new Integer(402), "Payment Required");
		codes.put(new Integer(403), "Forbidden");
		codes.put(new Integer(404), "Not Found");
		codes.put(new Integer(405), "Method Not Allowed");
		codes.put(new Integer(406), "Not Acceptable");
		codes.put(new Integer(407), "Proxy Authentication Required");
		codes.put(new Integer(408), "Request Timeout");
		codes.put(new Integer(409), "Conflict");
		codes.put(new Integer(410), "Gone");
		codes.put(new Integer(411), "Length Required");
		codes.put(new Integer(412), "Conditional Request Failed");
		codes.put(new Integer(413), "Request Entity Too Large");
		codes.put(new Integer(414), "Request-URI Too Large");
		codes.put(new Integer(415), "Unsupported Media Type");
		codes.put(new Integer(420), "Bad Extension");
		codes.put(new Integer(423), "Interval Too Brief");
		codes.put(new Integer(480), "Temporarily not available");
		codes.put(new Integer(481), "Call Leg/Transaction Does Not Exist");
		codes.put(new Integer(482), "Loop Detected");
		codes.put(new Integer(483), "Too Many Hops");
		codes.put(new Integer(484), "Address Incomplete");
		codes.put(new Integer(485), "Ambiguous");
		codes.put(new Integer(486), "Busy Here");
		codes.put(new Integer(487), "Request Terminated");
		codes.put(new Integer(489), "Bad Event");
		codes.put(new Integer(500), "Internal Server Error");
		codes.put(new Integer(501), "Not Implemented");
		codes.put(new Integer(502), "Bad Gateway");
		codes.put(new Integer(503), "Service Unavailable");
		codes.put(new Integer(504), "Gateway Time-out");
		codes.put(new Integer(505), "SIP Version not supported");
		codes.put(new Integer(600), "Busy Everywhere");
		codes.put(new Integer(603), "Decline");
		codes.put(new Integer(604), "Does not exist anywhere");
		codes.put(new Integer(606), "Not Acceptable");
	};

	/**
	 * Constructor, set status
	 */
	public SipStatus(int code) {
		setCode(code);
	}

	/**
	 * Set status code and its string
	 */
	public void setCode(int newcode) {
		code = newcode;
		// This overwrites any phrase set earlier, so a custom phrase must be set after the code.
		// For example, setCode(182) gives "Queued", and a later setReasonPhrase("Queued, 2") then
		// holds.
		reasonphrase = codeString(code);
	}

	/**
	 * Set status string
	 */
	public void setReasonPhrase(String newreason) {
		reasonphrase = newreason;
	}

	/**
	 * Return string representation of status code
	 */
	public String codeString(int code) {		
		Integer intCode = new Integer(code);

		// Codes missing from the table, such as 299, give "Unknown" rather than null, so the
		// reason phrase is never null when it comes from here.
		if (codes.containsKey(intCode))
			return (String)codes.get(intCode);
		else 
			return "Unknown";
	}

	/**
	 * Two statuses with the same code differ when either one's phrase was changed, for example 182
	 * "Queued" against 182 "Queued, 2". The argument must not be null, and neither may its phrase.
	 */
	public boolean equals(SipStatus s) {
		if (s.getCode() != getCode()) {
			return false;
		}
		if (!s.getReasonPhrase().equals(getReasonPhrase())) {
			return false;
		}
		return true;
	}

	public SipStatus copy() {
		// The constructor first sets the table's default phrase, and the next line replaces it
		// with this status's phrase, so a custom phrase carries over to the copy.
		SipStatus newstat = new SipStatus(getCode());
		newstat.setReasonPhrase(getReasonPhrase());
		return newstat;
	}

	/**
	 * 
	 * @return SIP status code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 
	 * @return SIP reason phrase string
	 */
	public String getReasonPhrase() {
		return reasonphrase;
	}
};
