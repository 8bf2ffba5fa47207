/*
 * Parses and rebuilds the value of one SIP header line and maps header names to numeric ids and
 * back. The constructor splits a raw value at its first semicolon: the part before becomes
 * comma-separated data items kept in order, and the part after becomes name=value parameters in a
 * table. getAllData and getEverything rebuild a string from that state. The static pair
 * matchHeader and getHeaderString translate between a header name, in long or one-letter compact
 * form, and the id constants.
 */
package fi.pelnotia.tml.sip.stack;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SipHeader {

	/**
	 * Kind of this header; any int is accepted, and nothing checks it against the constants below.
	 */
	private int id;
	/**
	 * Kept in insertion order; getHeader and getLastIndex index into it.
	 */
	private Vector data=new Vector(); //contains several datas for one header sentence. 
	/**
	 * Keys are always lower case, because setParameter lowercases every name before storing it.
	 */
	private Hashtable parameters=new Hashtable();

	/**
	 * Returned by matchHeader when no known name matches; getHeaderString maps it back to
	 * "BadHeader".
	 */
	public static final int SipHeaderId_BadHeader = -1;
	public static final int SipHeaderId_Accept = 1;
	public static final int SipHeaderId_Accept_Encoding = 2;
	public static final int SipHeaderId_Accept_Language = 3;
	public static final int SipHeaderId_Allow = 4;
	public static final int SipHeaderId_Authorization = 5;
	public static final int SipHeaderId_Call_ID = 6;
	public static final int SipHeaderId_Contact = 7;
	public static final int SipHeaderId_Content_Encoding = 8;
	public static final int SipHeaderId_Content_Length = 9;
	public static final int SipHeaderId_Content_Type = 10;
	public static final int SipHeaderId_CSeq = 11;
	public static final int SipHeaderId_Date = 12;
	public static final int SipHeaderId_Encryption = 13;
	public static final int SipHeaderId_Expires = 14;
	public static final int SipHeaderId_From = 15;
	public static final int SipHeaderId_Hide = 16;
	public static final int SipHeaderId_Max_Forwards = 17;
	public static final int SipHeaderId_Organization = 18;
	public static final int SipHeaderId_Proxy_Authenticate = 19;
	public static final int SipHeaderId_Proxy_Authorization = 20;
	public static final int SipHeaderId_Proxy_Require = 21;
	public static final int SipHeaderId_Priority = 22;
	public static final int SipHeaderId_Require = 23;
	public static final int SipHeaderId_Retry_After = 24;
	public static final int SipHeaderId_Response_Key = 25;
	public static final int SipHeaderId_Record_Route = 26;
	public static final int SipHeaderId_Route = 27;
	public static final int SipHeaderId_Server = 28;
	public static final int SipHeaderId_Subject = 29;
	public static final int SipHeaderId_Timestamp = 30;
	public static final int SipHeaderId_To = 31;
	public static final int SipHeaderId_Unsupported = 32;
	public static final int SipHeaderId_User_Agent = 33;
	public static final int SipHeaderId_Via = 34;
	public static final int SipHeaderId_Warning = 35;
	public static final int SipHeaderId_WWW_Authenticate = 36;
	
	/**
	 * Ids run without gaps from 1 to 42; matchHeader and getHeaderString each list every id, so a
	 * new id must be added to both or it will not round-trip.
	 */
	public static final int SipHeaderId_Event = 37;
	public static final int SipHeaderId_Allow_Events = 38;
	public static final int SipHeaderId_Subscription_State = 39;
	public static final int SipHeaderId_SIP_ETag = 40;
	public static final int SipHeaderId_SIP_If_Match = 41;
	public static final int SipHeaderId_Min_Expires = 42;


	/**
	 * Creates a header with the given id, splitting the given value into
	 * comma separated data items and semicolon separated parameters.
	 */
	public SipHeader(int newid, String _newdata) {
		id = newid;
		if (_newdata != null) {
			/* first splits extension headers from  semicolons */
			String newdata;
			// Only the first semicolon separates data from parameters, so a comma after it stays
			// inside a parameter and does not start a new data item.
			int _para = _newdata.indexOf(";");

			if (_para == -1) {
				newdata = _newdata.trim();
			} else {
				newdata = _newdata.substring(0, _para).trim();
				String newparameters = _newdata.substring(_para + 1).trim();
				/*
				 * then splits everything after the semicolon and adds to
				 * parameters-field
				 */
				int _paras = newparameters.indexOf(";");

				// Each segment is cut at the next semicolon without trimming its right end, while
				// the rest is trimmed on the left; spaces around '=' therefore stay in the stored
				// name or value.
				while (_paras != -1) {
					addParameter(newparameters.substring(0, _paras));
					newparameters = newparameters.substring(_paras + 1).trim();
					_paras = newparameters.indexOf(";");

				}
				/* for the last one */
				addParameter(newparameters);
			}

			/* for getting several items in one header */
			while (newdata.indexOf(',') != -1) {
				data.addElement(newdata.substring(0, newdata.indexOf(','))
						.trim());
				newdata = newdata.substring(newdata.indexOf(',') + 1).trim();

			}
			// The remainder after the last comma is always added, so an empty value gives one
			// empty item and not an empty list.
			data.addElement(newdata);
		}
	}

	private void addParameter(String parameter) {
		// Only the first '=' splits, so "a=b=c" stores name "a" with value "b=c"; a parameter
		// without '=' gets an empty value.
		int _eq = parameter.indexOf("=");
		if (_eq == -1)
			setParameter(parameter, "");
		else
			setParameter(parameter.substring(0, _eq), parameter
					.substring(_eq + 1));
	}

	/**
	 * delete the contents of this header
	 */
	public void clear() {
		// The id is kept; only the items and parameters are removed, so getData fails until new
		// data is added.
		data.clear();
		parameters.clear();
	}
	
	/**
	 * returns data and parameters in the original format in a string
	 * @return A string
	 */
	public String getEverything()
	{
		String temphead=getAllData();
		// Hashtable enumeration order is unspecified, so parameters may come back in a different
		// order from the input.
		Enumeration e=parameters.keys();
		while (e.hasMoreElements())
		{
			String par=(String)e.nextElement();
			// A parameter stored without a value is written as "name=", which differs from the
			// input form "name".
			temphead=temphead+";"+par+"="+parameters.get(par);
		}
		return temphead;
	}

	public void addData(String newdata) {
		data.addElement(newdata);
	}

	public String getData() {
		// Vector.firstElement throws NoSuchElementException when there are no items, which is the
		// case after a null value in the constructor or after clear.
		return (String) data.firstElement();
	}

	/* separates data with commas as specified */
	public String getAllData() {
		// Appends a comma after every item and then cuts at the last comma: ["a","b"] builds
		// "a,b," and returns "a,b". Items are joined with no space after the comma.
		String finalstring = new String();

		if (data.isEmpty())
			return "";
		Enumeration e = data.elements();
		while (e.hasMoreElements())
			finalstring = finalstring + (String) e.nextElement() + ',';
		finalstring = finalstring
				.substring(0, finalstring.lastIndexOf(','));
		return finalstring;
	}


	public int getId() {
		return id;
	}

	/**
	 * Returns the item count, which is one past the last valid index for getHeader.
	 */
	public int getLastIndex() {
		return data.size();
	}

	public String getHeader(int i) {
		// An index outside 0 to getLastIndex()-1 throws ArrayIndexOutOfBoundsException.
		return (String) data.elementAt(i);
	}

	public void setParameter(String name, String value) {
		// Values with no double quote are lowercased, while quoted values keep their case; a
		// repeated name replaces the earlier value. A null value throws NullPointerException.
		if (value.indexOf('\"') == -1)
			parameters.put(name.toLowerCase(),value.toLowerCase());
		else
			parameters.put(name.toLowerCase(),value);
	}

	/**
	 * right now returns only one parameter...
	 */
	public String getParameter(String _parameter) {
		// Looks up the argument exactly as given; since stored names are lower case, a mixed-case
		// name such as "Tag" returns null even when "tag" is present.
		return (String) parameters.get(_parameter);
	}

	/**
	 * Compares names case-insensitively by uppercasing both sides, and returns the id of the first
	 * match or SipHeaderId_BadHeader. The name is not trimmed, so surrounding spaces give
	 * BadHeader. For example, "v" matches the compact form of Via and returns 34, and
	 * "content-length" matches the long form and returns 9.
	 */
	public static int matchHeader(String h) {
		String u = h.toUpperCase();
		// The eleven compact forms are tried first: Via, Content-Type, Content-Encoding, From,
		// Call-ID, Contact, Content-Length, Subject, To, Allow-Events and Event.
		if (u.compareTo(getHeaderString(SipHeaderId_Via, true).toUpperCase()) == 0)
			return SipHeaderId_Via;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Type, true)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Type;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Encoding, true)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Encoding;
		if (u.compareTo(getHeaderString(SipHeaderId_From, true).toUpperCase()) == 0)
			return SipHeaderId_From;
		if (u.compareTo(getHeaderString(SipHeaderId_Call_ID, true)
				.toUpperCase()) == 0)
			return SipHeaderId_Call_ID;
		if (u.compareTo(getHeaderString(SipHeaderId_Contact, true)
				.toUpperCase()) == 0)
			return SipHeaderId_Contact;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Length, true)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Length;
		if (u.compareTo(getHeaderString(SipHeaderId_Subject, true).toUpperCase()) == 0)
			return SipHeaderId_Subject;
		if (u.compareTo(getHeaderString(SipHeaderId_To, true).toUpperCase()) == 0)
			return SipHeaderId_To;
		
		if (u.compareTo(getHeaderString(SipHeaderId_Allow_Events, true).toUpperCase()) == 0)
			return SipHeaderId_Allow_Events;
		if (u.compareTo(getHeaderString(SipHeaderId_Event, true).toUpperCase()) == 0)
			return SipHeaderId_Event;
		

		// Long names are checked next; this list covers every id from 1 to 42, so getHeaderString
		// never returns null here.
		if (u.compareTo(getHeaderString(SipHeaderId_Accept, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Accept;
		if (u.compareTo(getHeaderString(SipHeaderId_Accept_Encoding, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Accept_Encoding;
		if (u.compareTo(getHeaderString(SipHeaderId_Accept_Language, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Accept_Language;
		if (u.compareTo(getHeaderString(SipHeaderId_Allow, false).toUpperCase()) == 0)
			return SipHeaderId_Allow;
		if (u.compareTo(getHeaderString(SipHeaderId_Allow_Events, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Allow_Events;
		if (u.compareTo(getHeaderString(SipHeaderId_Authorization, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Authorization;
		if (u.compareTo(getHeaderString(SipHeaderId_Call_ID, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Call_ID;
		if (u.compareTo(getHeaderString(SipHeaderId_Contact, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Contact;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Encoding, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Encoding;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Length, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Length;
		if (u.compareTo(getHeaderString(SipHeaderId_Content_Type, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Content_Type;
		if (u.compareTo(getHeaderString(SipHeaderId_CSeq, false).toUpperCase()) == 0)
			return SipHeaderId_CSeq;
		if (u.compareTo(getHeaderString(SipHeaderId_Date, false).toUpperCase()) == 0)
			return SipHeaderId_Date;
		if (u.compareTo(getHeaderString(SipHeaderId_Encryption, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Encryption;
		if (u.compareTo(getHeaderString(SipHeaderId_Event, false).toUpperCase()) == 0)
			return SipHeaderId_Event;

		if (u.compareTo(getHeaderString(SipHeaderId_Expires, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Expires;
		if (u.compareTo(getHeaderString(SipHeaderId_From, false).toUpperCase()) == 0)
			return SipHeaderId_From;
		if (u.compareTo(getHeaderString(SipHeaderId_Hide, false).toUpperCase()) == 0)
			return SipHeaderId_Hide;
		if (u.compareTo(getHeaderString(SipHeaderId_Max_Forwards, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Max_Forwards;
		if (u.compareTo(getHeaderString(SipHeaderId_Min_Expires, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Min_Expires;

		if (u.compareTo(getHeaderString(SipHeaderId_Organization, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Organization;
		if (u.compareTo(getHeaderString(SipHeaderId_Proxy_Authenticate, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Proxy_Authenticate;
		if (u.compareTo(getHeaderString(SipHeaderId_Proxy_Authorization, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Proxy_Authorization;
		if (u.compareTo(getHeaderString(SipHeaderId_Proxy_Require, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Proxy_Require;
		if (u.compareTo(getHeaderString(SipHeaderId_Priority, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Priority;
		if (u.compareTo(getHeaderString(SipHeaderId_Require, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Require;
		if (u.compareTo(getHeaderString(SipHeaderId_Retry_After, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Retry_After;
		if (u.compareTo(getHeaderString(SipHeaderId_Response_Key, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Response_Key;
		if (u.compareTo(getHeaderString(SipHeaderId_Record_Route, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Record_Route;
		if (u.compareTo(getHeaderString(SipHeaderId_Route, false).toUpperCase()) == 0)
			return SipHeaderId_Route;
		if (u.compareTo(getHeaderString(SipHeaderId_Server, false).toUpperCase()) == 0)
			return SipHeaderId_Server;
		if (u.compareTo(getHeaderString(SipHeaderId_SIP_ETag, false)
				.toUpperCase()) == 0)
			return SipHeaderId_SIP_ETag;
		if (u.compareTo(getHeaderString(SipHeaderId_SIP_If_Match, false)
				.toUpperCase()) == 0)
			return SipHeaderId_SIP_If_Match;
		
		if (u.compareTo(getHeaderString(SipHeaderId_Subject, false).toUpperCase()) == 0)
			return SipHeaderId_Subject;
		if (u.compareTo(getHeaderString(SipHeaderId_Subscription_State, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Subscription_State;
		if (u.compareTo(getHeaderString(SipHeaderId_Timestamp, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Timestamp;
		if (u.compareTo(getHeaderString(SipHeaderId_To, false).toUpperCase()) == 0)
			return SipHeaderId_To;
		if (u.compareTo(getHeaderString(SipHeaderId_Unsupported, false)
				.toUpperCase()) == 0)
			return SipHeaderId_Unsupported;
		if (u.compareTo(getHeaderString(SipHeaderId_User_Agent, false)
				.toUpperCase()) == 0)
			return SipHeaderId_User_Agent;
		if (u.compareTo(getHeaderString(SipHeaderId_Via, false).toUpperCase()) == 0)
			return SipHeaderId_Via;
		if (u.compareTo(getHeaderString(SipHeaderId_Warning, false).toUpperCase()) == 0)
			return SipHeaderId_Warning;
		if (u.compareTo(getHeaderString(SipHeaderId_WWW_Authenticate, false)
				.toUpperCase()) == 0)
			return SipHeaderId_WWW_Authenticate;
		return SipHeaderId_BadHeader;

	}

	/**
	 * With shortform set, the eleven headers that have a compact form return their one-letter
	 * name, and any other id falls through to its long name. For example,
	 * getHeaderString(SipHeaderId_CSeq, true) returns "CSeq".
	 */
	public final static String getHeaderString(int id, boolean shortform) {
		if (shortform == true) {

			switch (id) {
			case SipHeaderId_Call_ID:
				return "i";
			case SipHeaderId_Contact:
				return "m";
			case SipHeaderId_Content_Encoding:
				return "e";
			case SipHeaderId_Content_Length:
				return "l";
			case SipHeaderId_Content_Type:
				return "c";
			case SipHeaderId_From:
				return "f";
			case SipHeaderId_Subject:
				return "s";
			case SipHeaderId_To:
				return "t";
			case SipHeaderId_Via:
				return "v";
				
			case SipHeaderId_Allow_Events:
				return "u";	
				
			case SipHeaderId_Event:
				return "o";	
			}

		}

		// Reached directly when shortform is false, or when the first switch found no compact form
		// for the id.
		switch (id) {
		case SipHeaderId_Accept:
			return "Accept";
		case SipHeaderId_Accept_Encoding:
			return "Accept-Encoding";
		case SipHeaderId_BadHeader:
			return "BadHeader";
		case SipHeaderId_Accept_Language:
			return "Accept-Language";
		case SipHeaderId_Allow:
			return "Allow";

		case SipHeaderId_Authorization:
			return "Authorization";
		case SipHeaderId_Call_ID:
			return "Call-ID";
		case SipHeaderId_Contact:
			return "Contact";
		case SipHeaderId_Content_Encoding:
			return "Content-Encoding";
		case SipHeaderId_Content_Length:
			return "Content-Length";
		case SipHeaderId_Content_Type:
			return "Content-Type";
		case SipHeaderId_CSeq:
			return "CSeq";
		case SipHeaderId_Date:
			return "Date";
		case SipHeaderId_Encryption:
			return "Encryption";
		case SipHeaderId_Expires:
			return "Expires";
		case SipHeaderId_From:
			return "From";
		case SipHeaderId_Hide:
			return "Hide";
		case SipHeaderId_Max_Forwards:
			return "Max-Forwards";
		case SipHeaderId_Min_Expires:
			return "Min-Expires";
		case SipHeaderId_Organization:
			return "Organization";
		case SipHeaderId_Proxy_Authenticate:
			return "Proxy-Authenticate";
		case SipHeaderId_Proxy_Authorization:
			return "Proxy-Authorization";
		case SipHeaderId_Proxy_Require:
			return "Proxy-Require";
		case SipHeaderId_Priority:
			return "Priority";
		case SipHeaderId_Require:
			return "Require";
		case SipHeaderId_Retry_After:
			return "Retry-After";
		case SipHeaderId_Response_Key:
			return "Response-Key";
		case SipHeaderId_Record_Route:
			return "Record-Route";
		case SipHeaderId_Route:
			return "Route";
		case SipHeaderId_Server:
			return "Server";
		case SipHeaderId_SIP_ETag:
			return "SIP-ETag";
		case SipHeaderId_SIP_If_Match:
			return "SIP-If-Match";
		case SipHeaderId_Subject:
			return "Subject";
		case SipHeaderId_Subscription_State:
			return "Subscription-State";
		case SipHeaderId_Timestamp:
			return "Timestamp";
		case SipHeaderId_To:
			return "To";
		case SipHeaderId_Unsupported:
			return "Unsupported";
		case SipHeaderId_User_Agent:
			return "User-Agent";
		case SipHeaderId_Via:
			return "Via";
		case SipHeaderId_Warning:
			return "Warning";
		case SipHeaderId_WWW_Authenticate:
			return "WWW-Authenticate";
		case SipHeaderId_Event:
			return "Event";
		case SipHeaderId_Allow_Events:
			return "Allow-Events";

		}
		// Any id without a case, including numbers outside the constants, yields null, so callers
		// that call methods on the result must pass a known id.
		return null;
	}

}
