/*
 * Models one MSRP message, either built for sending (the int constructors plus setFrom, setTo,
 * setHeader and setBody) or parsed from received bytes, and writes it out with message(). Parsing
 * splits the start line, header block and body, moves From-Path, To-Path and Boundary out of the
 * header map into their own fields, and reads the end-line flag. A body sent as byteranges keeps
 * only its own slice and offset, and merge joins slices with the same Message-ID into one body
 * with no gaps, starting at 0. length tells a reader how many characters of a stream make up the
 * first whole message.
 */
package fi.pelnotia.tml.sip.stack.msrp;

import fi.pelnotia.tml.sip.stack.SipStack;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MSRPMessage {
	private static final Logger logger = Logger.getLogger(MSRPMessage.class);
	
	public final static int MsgTypeVISIT = 1;
	public final static int MsgTypeSEND = 2;
	public final static int MsgTypeREPORT = 3;
	public final static int MsgTypeRESPONSE = 4;
	
	private final static String RESP200 = "Success";
	private final static String RESP400 = "Bad Request";
	private final static String RESP403  = "Forbidden";
	private final static String RESP415 = "Unsupported Content Type";
	private final static String RESP426 = "Upgrade Required";
	private final static String RESP481 = "No Session";
	private final static String RESP506 = "Duplicate Session";
	
	/**
	 * Resend bookkeeping kept for callers: how many times the message was resent and the time set
	 * by sendNext; this class only stores them.
	 */
	private int resent = 0;
	private long sendTime = 0;

	private int msgType;
	private int response;
	private String respToken;
	private Hashtable headers = new Hashtable();
	private Vector fromPath;
	private Vector toPath;
	private String body = "";
	/**
	 * True when the body is whole; a byterange slice leaves it false until merge has joined all
	 * the slices.
	 */
	private boolean complete = true;
	private boolean hasbody = false;
	/**
	 * Token after the end line's dashes: random hex for built messages, the Boundary header's
	 * value for parsed ones.
	 */
	private String boundary;
	/**
	 * Maps each slice's range start to its text; filled only while merge collects slices, and
	 * cleared once they join.
	 */
	private Hashtable bodyParts;
	/**
	 * Chooses the end-line flag: true writes '$', false writes '+'.
	 */
	private boolean finalPart = true;
	/**
	 * Offset of this message's slice, taken from Content-Range; it is 0 for a plain body.
	 */
	private int rangeStart;
	
	/**
	 * VISIT and SEND get a random hex Message-ID, and every type gets a random hex Tr-ID and
	 * boundary. The From and To paths stay null until setFrom and setTo are called, and message()
	 * needs both.
	 */
	public MSRPMessage(int _type) {
		msgType = _type;
		boundary = Integer.toHexString(SipStack.getRandomInt());
		switch(_type) {
		case MsgTypeVISIT:
		case MsgTypeSEND:
			setHeader(MSRPHeader.MessageID, Integer.toHexString(SipStack.getRandomInt()));
			break;
		}
		setIdentifier(Integer.toHexString(SipStack.getRandomInt()));
	}
	
	/**
	 * Builds a response to the transaction _identifier. A code outside the table gets an empty
	 * reason phrase, so 404 gives the start line "MSRP 404 ".
	 */
	public MSRPMessage(int _code, String _identifier) {
		msgType = MsgTypeRESPONSE;
		response = _code;
		boundary = Integer.toHexString(SipStack.getRandomInt());
		setIdentifier(_identifier);
		
		switch(_code) {
		case 200:
			respToken = RESP200;
			break;
		case 400:
			respToken = RESP400;
			break;
		case 403:
			respToken = RESP403;
			break;
		case 415:
			respToken = RESP415;
			break;
		case 426:
			respToken = RESP426;
			break;
		case 481:
			respToken = RESP481;
			break;
		case 506:
			respToken = RESP506;
			break;
		default:
			respToken = "";
			break;
		}
	}
	
	/**
	 * Bytes are decoded with the platform default charset; crlf-1 drops the '\r' before the first
	 * '\n', so the start line is parsed without it.
	 */
	public MSRPMessage(byte[] _msg) {
		complete = false;
		String fullmessage = new String(_msg);
		logger.debug("Incoming MSRP message:");
		logger.debug(fullmessage);
		int crlf = fullmessage.indexOf("\n");
		// crlf2 is the blank line that ends the header block; without one, the text is taken as
		// headers only and the message counts as complete.
		int crlf2 = fullmessage.indexOf("\r\n\r\n");
		parseStartLine(fullmessage.substring(0, crlf-1));
		if (crlf2 != -1) {
			hasbody = true;
			headers = parseHeaders(fullmessage.substring(crlf+1, crlf2));
		} else {
			hasbody = false;
			complete = true;
			headers = parseHeaders(fullmessage.substring(crlf+1).trim());
		}
		// Path and Boundary headers are taken out of the map because message() writes them from
		// their own fields, and leaving them in would write them twice.
		String from = removeHeaderValue(MSRPHeader.FromPath);
		String to = removeHeaderValue(MSRPHeader.ToPath);
		fromPath = (from == null) ? new Vector() : getUrlPath(from);
		toPath = (to == null) ? new Vector() : getUrlPath(to);
		// Without a boundary no end line can be matched, so the body is not parsed.
		boundary = removeHeaderValue(MSRPHeader.Boundary);
		if (boundary == null) {
			logger.error("No boundary in incoming MSRP message.");
			boundary = "";
			hasbody = false;
		}
		// crlf2+3 points at the last '\n' of the blank line; trim strips it along with any
		// whitespace at both ends of the body text.
		if (hasbody)
			parseBody(fullmessage.substring(crlf2+3).trim());
	}
	
	/**
	 * Returns the length of the first whole message in text read from a connection, up to and
	 * with the flag after its end line ("-------" and its Boundary), or -1 until all of it has
	 * been read.
	 */
	protected static int length(String _read) {
		// "Boundary:" is 9 characters, so head + 9 is where its value starts: "Boundary: ab" gives
		// the closing "-------ab". If head is -1, indexOf searches from 0, which is why both
		// values are checked.
		int head = _read.indexOf(MSRPHeader.getString(MSRPHeader.Boundary));
		int crlf = _read.indexOf("\r\n", head);
		if (head == -1 || crlf == -1)
			return -1;
		String closing = "-------" + _read.substring(head + 9, crlf).trim();
		int ender = _read.indexOf(closing, crlf);
		// One more character must follow the closing string, the '$' or '+' flag. With the closing
		// at 100 and 9 characters long, the result is 110, which covers the flag at 109.
		if (ender == -1 || ender + closing.length() >= _read.length())
			return -1;
		return ender + closing.length() + 1;
	}

	/**
	 * Removes the header from the map and returns its value with parameters, or null if it is
	 * absent.
	 */
	private String removeHeaderValue(int _header) {
		MSRPHeader head = (MSRPHeader) headers.remove(new Integer(_header));
		return (head == null) ? null : head.getFullValue();
	}
	
	/**
	 * The second space-separated token is the method or status: "MSRP SEND" gives SEND, and "MSRP
	 * 200 Success" gives 200 with the reason "Success". Any other word fails parseInt and leaves
	 * msgType at 0.
	 */
	private void parseStartLine(String _line) {
		logger.debug("Parsing startline");
		int lastend = 0;
		int i = 0;
		String method = null;
		lastend = _line.indexOf(" ");
		i = _line.indexOf(" ", lastend+1);
		if(i == -1)
			method = _line.substring(lastend+1).trim();
		else
		method = _line.substring(lastend+1, i).trim();
		try {
			if (method.equals("VISIT"))
				msgType = MsgTypeVISIT;
			else if (method.equals("SEND"))
				msgType = MsgTypeSEND;
			else {
				response = Integer.parseInt(method);
				msgType = MsgTypeRESPONSE;
				respToken = _line.substring(i+1).trim();
			}
		} catch (NumberFormatException e) {
			logger.debug("MSRP message of method \"" + method + "\" not supported");
		}
	}
	
	/**
	 * Reads CRLF-separated lines and splits each at the first colon at or after its start; the
	 * name keeps its colon, as getHeaderId matches names such as "Tr-ID:". Headers are keyed by
	 * type id, so a repeated header keeps its last value.
	 */
	private Hashtable parseHeaders(String _input) {
		Hashtable heads = new Hashtable();
		int lastend = 0;
		int i = 0;
		int d = 0;
		i = _input.indexOf("\r\n");
		d = _input.indexOf(":");
		while (i > -1) {
			String head = _input.substring(lastend, d+1).trim();
			String value = _input.substring(d+1, i).trim();
			MSRPHeader headVal = parseHeaderLine(head, value);
			if (headVal != null)
				heads.put(new Integer(headVal.getType()), headVal);
			lastend = i+2;
			i = _input.indexOf("\r\n", lastend);
			d = _input.indexOf(":", lastend);
		}
	
		// Try if its the last header
		String closing = "-------";
		int ender = _input.indexOf(closing);
		if (ender == -1) {
			String head = _input.substring(lastend, d+1).trim();
			String value = _input.substring(d+1).trim();
			
			MSRPHeader headVal = parseHeaderLine(head, value);
			if (headVal != null)
				heads.put(new Integer(headVal.getType()), headVal);
		}
		return heads;
	}
	
	/**
	 * Header names match case-insensitively; unknown names are dropped.
	 */
	private MSRPHeader parseHeaderLine(String head, String value) {
		int header = MSRPHeader.getHeaderId(head);
		if (header == -1) {
			logger.debug("Unrecognized header in MSRP message, discarding...");
			return null;
		}
		return new MSRPHeader(header, value);
	}
	
	/**
	 * Splits on single spaces; if a URL fails to parse, the URLs before it are kept and the rest
	 * are dropped.
	 */
	private Vector getUrlPath(String urlList) {
		Vector path = new Vector();
		Vector tempUrls = new Vector();
		tempUrls.addAll(Arrays.asList(urlList.split(" ")));
		try {
			Enumeration e = tempUrls.elements();
			while (e.hasMoreElements())
				path.add(new MSRPUrl((String)e.nextElement()));
		} catch (Exception e) {
			logger.debug("Error in path header: " + urlList);
		}
		return path;
	}
	
	/**
	 * The body is the text before "-------" plus boundary, so any CRLF before the end line stays
	 * part of it. The character after that string sets finalPart; any other character, or none,
	 * leaves finalPart as it was.
	 */
	private void parseBody(String _body) {
		String closing = "-------" + boundary;
		int ender = _body.indexOf(closing);
		if (ender == -1) {
			logger.error("Error while parsing the body, no closing boundary found!");
		} else {
			MSRPHeader contType = getHeader(MSRPHeader.ContentType);
			if (ender + closing.length() < _body.length()) {
				char flag = _body.charAt(ender + closing.length());
				if (flag == '$')
					finalPart = true;
				else if (flag == '+')
					finalPart = false;
			}
			// A Content-Type ending in byteranges means the body is one multipart slice, and the
			// message stays incomplete until merge joins it.
			if(contType != null && contType.getValue().endsWith("byteranges")) {
				handleByterange(contType.getParameter("boundary"), _body);
				complete = false;
				return;
			}
			body = _body.substring(0, ender);
			complete = true;
		}
	}
	
	/**
	 * Takes the part between "--" plus the boundary (with its CRLF, the +2) and the closing "--"
	 * boundary "--", reads its headers up to the blank line, and copies its Content-Type over the
	 * message's. On each error it logs and returns, leaving the body empty.
	 */
	private void handleByterange(String _boundary, String _body) {
		if(_boundary == null) {
			logger.error("Byteranges but no boundary set.");
			return;
		}
		_boundary = "--" + _boundary;
		int partStart = _body.indexOf(_boundary);
		int partEnd = _body.indexOf(_boundary + "--");
		if (partStart == -1 || partEnd == -1 || partStart + _boundary.length() + 2 > partEnd) {
			logger.error("Error: Malformed byterange body.");
			return;
		}
		String tempBody = _body.substring(partStart + _boundary.length() + 2, partEnd);
		int crlf2 = tempBody.indexOf("\r\n\r\n");
		if (crlf2 == -1) {
			logger.error("Error: Malformed byterange body.");
			return;
		}
		Hashtable heads = parseHeaders(tempBody.substring(0, crlf2));
		MSRPHeader partType = (MSRPHeader)heads.get(new Integer(MSRPHeader.ContentType));
		if (partType != null)
			headers.put(new Integer(MSRPHeader.ContentType), partType);
		MSRPHeader rangeHead = (MSRPHeader)heads.get(new Integer(MSRPHeader.ContentRange));
		if (rangeHead == null) {
			logger.error("Error: No range in byterange definition.");
			return;
		}
		// For "bytes 0-9/20", unit is 0, the digits after "bytes" give start 0, and those between
		// '-' and '/' give end 9. The end is inclusive, so the 10 characters after the blank line
		// become the body.
		String bRange = rangeHead.getFullValue();
		int unit = bRange.indexOf("bytes");
		if(unit == -1) {
			logger.error("Error: Unknown unit in byterange definition.");
			return;
		}
		int dash = bRange.indexOf("-");
		int slash = bRange.indexOf("/");
		if (dash < unit + 5 || slash < dash) {
			logger.error("Error: Malformed byterange definition.");
			return;
		}
		int start;
		int rangeEnd;
		try {
			start = Integer.parseInt(bRange.substring(unit+5, dash).trim());
			rangeEnd = Integer.parseInt(bRange.substring(dash+1, slash).trim());
		} catch (NumberFormatException e) {
			logger.error("Error: Malformed byterange definition.");
			return;
		}
		// The long cast keeps crlf2 + 4 + rangeEnd from overflowing int when a range is very
		// large.
		if (start < 0 || rangeEnd < start
				|| (long) crlf2 + 4 + rangeEnd - start + 1 > tempBody.length()) {
			logger.error("Error: Byterange outside of the message body.");
			return;
		}
		rangeStart = start;
		body = tempBody.substring(crlf2+4, crlf2+4+rangeEnd-rangeStart+1);
	}
	
	/**
	 * An empty body only marks the message as bodiless and keeps the previous text; message() then
	 * writes no blank line.
	 */
	protected void setBody(String _body) {
		if(_body.length() <= 0) {
			hasbody = false;
			return;
		}
		hasbody = true;
		body = _body;
	}
	
	public int getType() {
		return msgType;
	}

	/**
	 * Returns the value without parameters, or null when the header is absent.
	 */
	public String getHeaderValue(int _header) {
		MSRPHeader head = getHeader(_header);
		if(head == null)
			return null;
		return head.getValue();
	}
	
	private MSRPHeader getHeader(int _header) {
		return (MSRPHeader) headers.get(new Integer(_header));
	}
	
	/**
	 * Replaces any header of the same type, since the map is keyed by type.
	 */
	public void setHeader(int _header, String _value) {
		headers.put(new Integer(_header), new MSRPHeader(_header, _value));
	}
	
	public void setHeader(MSRPHeader _header) {
		headers.put(new Integer(_header.getType()), _header);
	}
	
	/**
	 * Writes the start line, then Boundary, From-Path and To-Path from the fields, then the other
	 * headers in Hashtable order, which is unspecified. A body follows a blank line. No CRLF is
	 * added before the end line, so the body must carry one if needed; the end line is "-------"
	 * plus the boundary and '$' or '+'.
	 */
	public String message() {
		String startline = "MSRP ";
		String message = "";
		String templine = "";
		message += "Boundary: " + boundary + "\r\n";
		
		Enumeration e = fromPath.elements();
		while(e.hasMoreElements()) 
			templine += " " + ((MSRPUrl)e.nextElement()).toString();
		message += "From-Path: " + templine.trim() + "\r\n";

		templine = "";
		Enumeration e1 = toPath.elements();
		while(e1.hasMoreElements())
			templine += " " + ((MSRPUrl)e1.nextElement()).toString();
			
		message += "To-Path: " + templine.trim() + "\r\n";
	
		Enumeration e2 = headers.elements();
		while(e2.hasMoreElements()) {
			MSRPHeader header = (MSRPHeader)e2.nextElement();
			message += header.toString() + "\r\n";
		}
		if(hasbody)
			message += "\r\n" + body;
		message += "-------" + boundary;
		if(finalPart)
			message += "$";
		else
			message += "+";
		
		switch(msgType) {
		case MsgTypeVISIT:
			startline += "VISIT\r\n";
			break;
		case MsgTypeSEND:
			startline += "SEND\r\n";
			break;
		case MsgTypeRESPONSE:
			startline += response + " " + respToken + "\r\n";
			break;
		}
		return startline + message;
	}
	
	public String getBody() {
		if (hasbody)
			return body;
		else
			return "";
	}
	
	/**
	 * Overloads Object.equals rather than overriding it, so collections never call it. Messages
	 * match on type and on Tr-ID headers, compared by MSRPHeader.equals, which checks this side's
	 * parameters too.
	 */
	public boolean equals(MSRPMessage msg) {
		if(msg == null || msg.getType() != msgType)
			return false;
		return msg.getHeader(MSRPHeader.TranID).equals(getHeader(MSRPHeader.TranID));
	}

	protected boolean isComplete() {
		return complete;
	}
	
	protected void setFrom(Vector _from) {
		fromPath = _from;
	}
	
	protected Vector getFrom() {
		return fromPath;
	}
	
	protected void setTo(Vector _to) {
		toPath = _to;
	}
	
	protected Vector getTo() {
		return toPath;
	}
	
	private void setIdentifier(String _id) {
		setHeader(MSRPHeader.TranID, _id);
	}
	
	/**
	 * A different Message-ID returns _msg and leaves this message marked incomplete, so callers
	 * keep whichever message is returned. The Tr-ID becomes the latest slice's, a repeated start
	 * offset replaces the earlier slice, and once any slice was final, every merge tries the join.
	 */
	protected MSRPMessage merge(MSRPMessage _msg) {
		complete = false;
		if(!_msg.getHeaderValue(MSRPHeader.MessageID).equals(getHeaderValue(MSRPHeader.MessageID)))
			return _msg;
		headers.put(new Integer(MSRPHeader.TranID), _msg.getHeader(MSRPHeader.TranID));
		finalPart = finalPart || _msg.finalPart;
		if(bodyParts == null) {
			bodyParts = new Hashtable();
			bodyParts.put(new Integer(this.rangeStart), this.body);
		}
		bodyParts.put(new Integer(_msg.rangeStart), _msg.body);
		
		// Slices must start at 0, and each must begin where the last one ended: 0 "abcde" and 5
		// "fgh" join to "abcdefgh". Starts at 0 and 6 leave a gap, so the message stays incomplete
		// and bodyParts is kept for later slices.
		if(finalPart) {
			TreeSet t = new TreeSet(bodyParts.keySet());
			if(((Integer)t.first()).intValue() != 0)
				return this;
			int previous = 0;
			body = "";
			Iterator i = t.iterator();
			while(i.hasNext()) {
				Integer intStart = (Integer)i.next();
				if(previous != intStart.intValue())
					return this;
				previous = intStart.intValue() + ((String)bodyParts.get(intStart)).length();
				body += (String)bodyParts.get(intStart);
			}
			complete = true;
			bodyParts = null;
			rangeStart = 0;
		}
		return this;
	}
	
	/**
	 * Makes message() end with '+', marking that more chunks follow.
	 */
	protected void setContinues() {
		finalPart = false;
	}
	
	protected void setIncomplete() {
		complete = false;
	}
	
	protected void sendNext(long _time) {
		sendTime = _time;
	}
	
	protected long getSend() {
		return sendTime;
	}
	
	protected int getResends() {
		return resent;
	}
	
	protected void incResend() {
		resent++;
	}
}
