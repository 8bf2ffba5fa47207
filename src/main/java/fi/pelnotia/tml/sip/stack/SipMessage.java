package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.genericnetwork.GenericInetAddress;
import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.sip.stack.events.presence.SipPresenceDocument;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessageFactory;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Holds one SIP request or response. Via entries are kept apart from the other headers, and the
 * Authorization digest is kept apart too. How the body is stored depends on the method.
 */
public class SipMessage {

	private static final Logger logger = Logger.getLogger(SipMessage.class);
	
	private Vector vialist;

	private Vector headerlist;

	private SipAuthorizationDigest auth;

	private int type;

	private int meth;

	private SipStatus status;

	private SipUri requesturi;

	private boolean havebody = false;

	private String messagebody;

	private Calendar timestamp;

	private Calendar itimestamp;

	private int lastt;

	private int sendcount;

	private String desthost;

	private int destport;

	private Calendar ititimestamp;

	private SdpMessage sdpmsg;
	
	private SipPresenceDocument presMsg;
	
	public final static int MsgType_Request = 4;

	public final static int MsgType_Response = 5;

	public final static int MsgType_BadType = 6;

	/**
	 * New messages start as a request with Sip.Method_BadMethod, no body and destination port 5060.
	 */
	public SipMessage() {
		vialist = new Vector();
		headerlist = new Vector();
		setDefaultVars();
	}

	/**
	 * A start line that begins with the version string makes this a response; any other start line
	 * makes it a request.
	 */
	public SipMessage(String parseinput) {
		vialist = new Vector();
		headerlist = new Vector();
		setDefaultVars();
		parseMessage(parseinput);
	}

	public void setType(int newtype) {
		type = newtype;
	}

	public int getType() {
		return type;
	}

	public void setMethod(int newmethod) {
		meth = newmethod;
	}

	public int getMethod() {

		return meth;
	}

	public boolean haveBody() {
		return havebody;
	}

	public final SipUri getRequestUri() {
		return requesturi;
	}

	public final SipStatus getStatus() {
		return status;
	}

	public Vector getViaList() {
		return vialist;
	}

	public Calendar getInitialTimestamp() {
		return itimestamp;
	}

	public Calendar getTimestamp() {
		return timestamp;
	}

	public int lastTimeTick() {
		return lastt;
	}

	public int sendCount() {
		return sendcount;
	}

	public final String getDestinationHost() {
		return desthost;
	}

	public int getDestinationPort() {
		return destport;
	}

	/**
	 * Messages match when their type, CSeq text and Call-ID text match. Requests then compare
	 * method and responses compare status. The CSeq and Call-ID headers must exist in both, or
	 * getHeader returns null and this throws.
	 */
	public boolean equals(SipMessage msg2) {
		// First, check if the types are equal
		if (getType() != msg2.getType()) {
			return false;
		}

		// Then check if the headers which define them to be the same message,
		// the headers are:
		// CSeq, Call-Id

		// CSeq
		if (!(getCSeqString().equals(msg2.getCSeqString()))) {
			return false;
		}
		// Call-ID
		if (!(getCallId().equals(msg2.getCallId()))) {
			return false;
		}

		// Requests are compared by method, responses by status
		if (getType() == MsgType_Request) {
			if (getMethod() != msg2.getMethod()) {
				return false;
			}

		} else {
			// Every non-request type reaches here, MsgType_BadType included, so status must be
			// set.
			if (!(getStatus().equals(msg2.getStatus()))) {
				return false;
			}
		}
		// Okay, everything was ok, return true
		return true;
	}

	/**
	 * Both constructors share these defaults; parseMessage then overwrites type and method.
	 */
	private void setDefaultVars() {
		setType(MsgType_Request);
		setMethod(Sip.Method_BadMethod);
		havebody = false;
		lastt = 0;
		sendcount = 0;
		itimestamp = Calendar.getInstance();
		destport = 5060;
	}

	public String getVersionString() {
		return new String("SIP/2.0");
	}

	/**
	 * Lines end in "\n" when SipStack.lf is set and "\r\n" otherwise. messageHeaders and toString
	 * follow the same rule, so one message never mixes endings.
	 */
	public String startLine() {
		String line = new String();
		switch (type) {
		case MsgType_Request:

			line += Sip.getMethodString(meth) + " ";

			// For Sip.Method_REGISTER with user info, only the text after the first '@' is kept
			// behind "sip:". For example, "sip:u@host" becomes "sip:host".
			if (meth == Sip.Method_REGISTER) {
				if (requesturi.hasUserInfo()) {
					line += "sip:"
							+ requesturi.toString().substring(
									requesturi.toString().indexOf('@') + 1)
							+ " ";
				} else {
					line += requesturi.toString() + " ";
				}
			} else {
				line += requesturi.toString() + " ";
			}

			if (SipStack.lf) {
				line += getVersionString() + "\n";
			} else {
				line += getVersionString() + "\r\n";
			}
			break;

		case MsgType_Response:
			line += getVersionString() + " ";

			line += String.valueOf(status.getCode()) + " ";

			// Status line also has reason phrase after code
			if (SipStack.lf) {
				line += status.getReasonPhrase() + "\n";
			} else {
				line += status.getReasonPhrase() + "\r\n";
			}
			break;

		// Unlike the other branches, this adds no line ending.
		case MsgType_BadType:
			line += "Bad Message Type";
			break;

		}
		return line;
	}

	/*
	 * Returns the header fields of the Sip message
	 */
	public String messageHeaders() {
		String headers = new String();

		// First do the vialist
		Enumeration e = vialist.elements();
		while (e.hasMoreElements()) {
			SipVia curvia = (SipVia) e.nextElement();

			headers += SipHeader.getHeaderString(SipHeader.SipHeaderId_Via, false) + ": ";

			if (SipStack.lf) {
				headers += curvia.toString() + "\n";
			} else {
				headers += curvia.toString() + "\r\n";
			}

		}

		// Do the customary headers
		Enumeration e1 = headerlist.elements();
		while (e1.hasMoreElements()) {
			SipHeader curheader = (SipHeader) e1.nextElement();

			// Headers stored with id SipHeaderId_BadHeader are left out of the output.
			if (curheader.getId() != SipHeader.SipHeaderId_BadHeader) {
				headers += SipHeader.getHeaderString(curheader.getId(), false)
						+ ": ";

				if (SipStack.lf) {
					headers += curheader.getEverything() + "\n";
				} else {
					headers += curheader.getEverything() + "\r\n";
				}
			}
		}

		// Do the Authorization header
		if (getAuthorization() != null) {
			headers += "Authorization: " + getAuthorization().toString() + (SipStack.lf ? "\n" : "\r\n");
		}

		return headers;
	}

	/**
	 * Method_MSG returns the raw string, Method_NOTIFY and Method_PUBLISH the presence document,
	 * and any other method the SDP message. The object for that branch must be set, or this throws.
	 */
	public String messageBody() {
		if(getMethod() == Sip.Method_MSG){
			return messagebody;
		}else{
			if(getMethod() == Sip.Method_NOTIFY || getMethod() == Sip.Method_PUBLISH){
				return presMsg.toString();
			}else{
				return sdpmsg.message();
			}
		}
	}
	
	public SdpMessage getSdpMsg() {
		return sdpmsg;
	}

	// Set messagebody from a string
	public void setBody(String newbody) {
		havebody = true;

		if (getMethod() == Sip.Method_MSG) {
			messagebody = new String(newbody);
		} else {
			if (getMethod() == Sip.Method_NOTIFY || getMethod() == Sip.Method_PUBLISH) {
				presMsg = new SipPresenceDocument(newbody);
			} else {
				sdpmsg = SdpMessageFactory.createSdpMessage(newbody);
			}
		}
	}

	public void setBody(SdpMessage newbody) {
		havebody = true;
		sdpmsg = newbody;
	}

	/**
	 * One empty line separates the headers from the body; the body is appended only when havebody
	 * is set.
	 */
	@Override
	public String toString() {
		String msg;

		if (SipStack.lf) {
			msg = startLine() + messageHeaders() + "\n";
		} else {
			msg = startLine() + messageHeaders() + "\r\n";
		}

		if (haveBody()) {
			msg += messageBody();
		}

		return msg;
	}

	// Parse incoming message, will set the contents for the current Sip
	// message object

	private void parseMessage(String parseinput) {
		String fullmessage = parseinput;

		fullmessage.replace('\r', '\n');

		// First line (startline) ends at first CRLF
		int wherecrlf = fullmessage.indexOf("\n");

		// End of headers has two CRLFs
		int wherecrlfcrlf = fullmessage.indexOf("\r\n\r");
		if (wherecrlfcrlf == -1) {
			wherecrlfcrlf = fullmessage.indexOf("\n\n");
		}
		if (wherecrlfcrlf == -1) {
			wherecrlfcrlf = fullmessage.indexOf("\r\r");
		}

		// First the startline
		parseStartLine(fullmessage.substring(0, wherecrlf + 1));

		// And the following headers
		if (wherecrlfcrlf != -1) {
			// This comes after parseStartLine so that setBody below sees the parsed method.
			parseHeaders(fullmessage.substring(wherecrlf, wherecrlfcrlf));

			// Finally, we may have a body
			String body = fullmessage.substring(wherecrlfcrlf + 1).trim();
			// The body is trimmed; an empty body still leaves havebody true.
			setBody(body);
			havebody = true;

		} else {
			parseHeaders(fullmessage.substring(wherecrlf));
			havebody = false;
		}

	}

	/**
	 * Splits the line at its first two spaces. For "SIP/2.0 200 OK" the first token matches the
	 * version, so code 200 and reason phrase "OK" are set. A non-numeric code throws
	 * NumberFormatException.
	 */
	private void parseStartLine(String startline) {
		String strtline = new String(startline);

		// Cut out until first space
		int lastend = 0;
		// This stops at the first space. With no space, lastend reaches the length and the next
		// substring throws.
		while (lastend < strtline.length()
				&& strtline.indexOf(' ') != lastend) {
			lastend++;
		}
		String method = startline.substring(0, lastend);

		// Now is at the end of method name name.
		strtline = strtline.substring(lastend + 1);

		// Get request uri
		int i = 0;
		while (i < strtline.length() && strtline.indexOf(' ') != i) {
			i++;
		}
		String requri = strtline.substring(0, i);
		String verstr = strtline.substring(i + 1).trim();

		// If method is SIP/<something>, then it is actually a response
		if (getVersionString().equals(method)) {
			setType(MsgType_Response);
			// Updates an existing status object in place rather than replacing it.
			if (status != null) {
				status.setCode(Integer.parseInt(requri));
				status.setReasonPhrase(verstr);
			} else {
				status = new SipStatus(Integer.parseInt(requri));
				status.setReasonPhrase(verstr);
			}
		} else {
			setType(MsgType_Request);
			setMethod(Sip.matchMethod(method));
			setRequestUri(new SipUri(requri));
		}
	}

	/**
	 * Reads "name: value" pairs until no colon is left. A value carries onto the next lines while
	 * the text so far ends with a comma. Unknown names are dropped, Via becomes a SipVia,
	 * WWW-Authenticate the digest, and the rest are stored as raw text in order.
	 */
	private void parseHeaders(String inbuf) {

		String backup = new String(inbuf);

		while (true) {

			// Get first header

			// Delete while spaces
			backup = backup.trim();

			if (backup.indexOf(':') == -1) {
				break;
			}

			// Cut out until first colon
			String curheader = backup.substring(0,
					backup.indexOf(':')).trim();
			String curbody;

			// For the last header with no newline after it, the value is the rest of the text. The
			// placeholder has no colon, so the next pass ends the loop.
			if (backup.indexOf('\n') == -1) {
				curbody = backup.substring(backup.indexOf(':') + 1)
						.trim();
				backup = new String("nothing any more");
			} else {

				String headertext = new String();

				// Body of header continues on the next line while the
				// current line ends with a comma
				int lineend = 0;
				// Moves forward one newline at a time; lineend stops at the newline after the last
				// continued line.
				do {
					lineend = backup.indexOf('\n', lineend + 1);

					headertext = backup.substring(0, lineend).trim();
				} while (headertext.endsWith(","));
				curbody = backup.substring(backup.indexOf(':') + 1, lineend)
						.trim();

				// The newline is kept here; the trim at the top of the loop removes it.
				backup = backup.substring(lineend);
			}

			// Now we have (curbody) holding the value of field
			// and (curheader) holding its name

			// Now let's match the header
			int id = SipHeader.matchHeader(curheader);

			switch (id) {
			// Unknown headers are just omitted
			case SipHeader.SipHeaderId_BadHeader:
				continue;

				// Make a new via
			case SipHeader.SipHeaderId_Via:
				// Passing -1 appends, so Via entries keep their arrival order.
				addVia(new SipVia(curbody), -1);
				continue;

			case SipHeader.SipHeaderId_WWW_Authenticate:
				setAuthorization(new SipAuthorizationDigest(curbody));
				continue;

				// For anything else we don't parse contents, we store the
				// header id and the header body as a string
			default:
				insertHeader(id, curbody);
				break;
			}
		}
	}

	public void insertHeader(int id, String data) {
		headerlist.addElement(new SipHeader(id, data));
	}

	public void removeHeader(SipHeader head) {
		headerlist.removeElement(head);
	}

	public boolean hasHeader(int id) {

		Enumeration e = headerlist.elements();

		while (e.hasMoreElements()) {
			SipHeader curheader = (SipHeader) e.nextElement();

			if (curheader.getId() == id) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first header with this id, or null when there is none.
	 */
	public SipHeader getHeader(int id) {

		SipHeader curheader;
		Enumeration e = headerlist.elements();
		if (e.hasMoreElements()) {
			curheader = (SipHeader) e.nextElement();
			if (curheader.getId() == id) {
				return curheader;
			}
		}
		e = headerlist.elements();
		while (e.hasMoreElements()) {
			curheader = (SipHeader) e.nextElement();
			if (curheader.getId() == id) {
				return curheader;
			}

		}
		return null;
	}

	/**
	 * Returns every match in insertion order, or an empty Vector.
	 */
	public Vector getAllHeaders(int id) {
		SipHeader h;
		Vector header = new Vector();

		Enumeration e = headerlist.elements();
		while (e.hasMoreElements()) {
			h = (SipHeader) e.nextElement();
			if (h.getId() == id) {
				header.add(h);
			}
		}
		return header;
	}

	public int getViaListLength() {
		return vialist.size();
	}

	public void setAuthorization(SipAuthorizationDigest auth_) {
		auth = auth_;

	}

	public SipAuthorizationDigest getAuthorization() {
		return auth;

	}

	/**
	 * -1 appends; any other value inserts at that index and shifts later entries, so it must lie
	 * in 0..size.
	 */
	public void addVia(SipVia newvia, int pos) {
		if (pos == -1) {
			vialist.addElement(newvia);
		} else {
			vialist.insertElementAt(newvia, pos);
		}
	}

	public SipVia getVia(int index) {
		return (SipVia) vialist.elementAt(index);
	}

	public void setRequestUri(SipUri newrequri) {
		requesturi = newrequri;
	}

	public void setStatus(SipStatus stat) {
		status = stat;
	}

	// Update timestamp to current system time
	public void setTimestamp() {
		timestamp = Calendar.getInstance();
	}

	public void setTimeTick(int newtt) {
		lastt = newtt;
	}

	public void incrSendCount() {
		sendcount++;
	}

	/**
	 * The CSeq header must exist with a space after its number. The number is raised by one and the rest
	 * kept, so "41 ABC" becomes "42 ABC". The new header goes to the end of the list.
	 */
	public void incrCSeq() {
		SipHeader temp = getHeader(SipHeader.SipHeaderId_CSeq);
		headerlist.removeElement(temp);

		String data = temp.getData();

		data = data.substring(0, data.indexOf(' ')).trim();
		int cseq = Integer.parseInt(data);
		cseq++;

		insertHeader(SipHeader.SipHeaderId_CSeq, cseq
				+ temp.getData().substring(temp.getData().indexOf(' ')));

	}

	public String getCSeqString() {
		return getHeader(SipHeader.SipHeaderId_CSeq).getData();

	}

	/**
	 * Takes the number before the first space of the CSeq header; throws if the header or the
	 * space is missing.
	 */
	public int getCSeq() {
		String data = getHeader(SipHeader.SipHeaderId_CSeq).getData();

		data = data.substring(0, data.indexOf(' ')).trim();
		return Integer.parseInt(data);

	}

	public String getCallId() {
		return getHeader(SipHeader.SipHeaderId_Call_ID).getData();

	}

	public void setDestinationHost(String newdesthost) {
		desthost = newdesthost;
	}

	public void setDestinationPort(int newport) {
		destport = newport;
	}

	// Creates random call id
	public static String createCallId() {
		String theid = null;

		// Create a random number first
		int uniqid = SipStack.getRandomInt();

		try {
			String addr = GenericNetworkFactory.getLocalHost().toString();
			// Drops everything up to and including the first '/' of the local host text, then
			// resolves the remainder again.
			addr = addr.substring(addr.indexOf('/') + 1);

			GenericInetAddress ouraddress = GenericNetworkFactory.getByName(addr);
			theid = uniqid + "@" + ouraddress.getIP();
		}
		catch (Exception e) {
			logger.debug(e.getMessage());
		}

		return theid;
	}
	
	public SipPresenceDocument getPresence(){
		return presMsg;
	}
	public void setPresence(SipPresenceDocument _pres) {
		havebody = true;
		presMsg = _pres;
	}

}
