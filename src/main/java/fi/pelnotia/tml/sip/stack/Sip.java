/*
 * Converts SIP request method names to integer codes and back, and turns connection state codes
 * into display names. matchMethod compares its input against the getMethodString text for each
 * code from 1 to 10 in turn, so adding a method needs a constant, a case in getMethodString and a
 * line in matchMethod.
 */
package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.sip.stack.connection.SipConnection;

public class Sip {

	/**
	 * The match is exact and case-sensitive, so "invite" gives Method_BadMethod (11), as does any
	 * unlisted name; a null argument throws NullPointerException from compareTo.
	 */
	public static int matchMethod(String m){
		if(m.compareTo(Sip.getMethodString(Sip.Method_INVITE)) == 0) return Sip.Method_INVITE;
		if(m.compareTo(Sip.getMethodString(Sip.Method_ACK)) == 0)    return Sip.Method_ACK;
		if(m.compareTo(Sip.getMethodString(Sip.Method_BYE)) == 0)    return Sip.Method_BYE;
		if(m.compareTo(Sip.getMethodString(Sip.Method_OPTIONS)) == 0) return Sip.Method_OPTIONS;
		if(m.compareTo(Sip.getMethodString(Sip.Method_CANCEL))  == 0) return Sip.Method_CANCEL;
		if(m.compareTo(Sip.getMethodString(Sip.Method_REGISTER)) == 0) return Sip.Method_REGISTER;
		if(m.compareTo(Sip.getMethodString(Sip.Method_MSG)) == 0) return Sip.Method_MSG;
		if(m.compareTo(Sip.getMethodString(Sip.Method_SUBSCRIBE)) == 0) return Sip.Method_SUBSCRIBE;
		if(m.compareTo(Sip.getMethodString(Sip.Method_NOTIFY)) == 0) return Sip.Method_NOTIFY;
		if(m.compareTo(Sip.getMethodString(Sip.Method_PUBLISH)) == 0) return Sip.Method_PUBLISH;
		return Sip.Method_BadMethod;
	}

	/**
	 * Codes 1 to 10 name real methods; 11 is what matchMethod returns when nothing matched.
	 */
	public static final int Method_INVITE		=	1;
	public static final int Method_ACK		=	2;
	public static final int Method_BYE        =   	3;
	public static final int Method_OPTIONS =	4;
	public static final int Method_CANCEL	=	5;
	public static final int Method_REGISTER =	6;
	public static final int Method_MSG =		7;
	public static final int Method_SUBSCRIBE = 	8;
	public static final int Method_NOTIFY = 	9;
	public static final int Method_PUBLISH =	10;
	public static final int Method_BadMethod =	11;

	/**
	 * Codes outside 1..11 give null. Method_MSG maps to "MESSAGE", so matchMethod only recognises
	 * that spelling.
	 */
	public static final String getMethodString(int m){
		switch(m){
		case  Method_INVITE:		return "INVITE";
		case  Method_ACK:		return "ACK";
		case  Method_BYE:        return "BYE";
		case  Method_OPTIONS:	 return "OPTIONS";
		case  Method_CANCEL:	 return "CANCEL";
		case  Method_REGISTER:   return "REGISTER";
		case  Method_MSG:		 return "MESSAGE";
		case  Method_SUBSCRIBE:	 return "SUBSCRIBE";
		case  Method_NOTIFY:     return "NOTIFY";
		case  Method_PUBLISH:    return "PUBLISH";
		case  Method_BadMethod:	  return "BAD";
		}
		return null;
	}

	/**
	 * Names the call states of SipConnection from UNCONNECTED to INCOMINGCALL; any other value
	 * gives "unknown".
	 */
	public static String getStatusString(int status) {
		// The case labels must be distinct compile-time constants in SipConnection, or this switch
		// does not compile.
		switch (status) {

		case SipConnection.UNCONNECTED:
			return "UNCONNECTED";
		case SipConnection.CALLING:
			return "CALLING";
		case SipConnection.CONNECTED:
			return "CONNECTED";
		case SipConnection.RINGING:
			return "RINGING";
		case SipConnection.INCOMINGCALL:
			return "INCOMINGCALL";
		case SipConnection.TRYING:
			return "TRYING";
		default:
			return "unknown";
		}
	}
}
