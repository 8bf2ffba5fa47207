/*
 * Models one SIP request or response as a start line, an ordered list of Via values, a list of
 * other headers and an optional digest credential, built either through setters or by parsing
 * text. Parsing splits the input at its first newline: the start line decides between request and
 * response, and the remaining text is split into headers. Via values go to their own list and
 * WWW-Authenticate goes into the credential. toString rebuilds text from the same state: start
 * line, Vias, other headers, an Authorization line, a blank line and, when havebody is set, the
 * body that subclasses supply. SipStack.lf sets the line ending throughout.
 */
package fi.pelnotia.tml.sip.stack.message;

import fi.pelnotia.tml.genericnetwork.GenericInetAddress;
import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipAuthorizationDigest;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipStatus;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/** A SIP request or response message (RFC 3261).
 */
public class SipMessage {

    private static final Logger logger = Logger.getLogger(SipMessage.class);

    /* Defined message types */
    public static final int MsgType_Request = 4;
    public static final int MsgType_Response = 5;
    public static final int MsgType_BadType = 6;

    /* Indicate if a message has a body. */
    protected boolean havebody = false;

    /**
     * Holds one of the MsgType_ constants; startLine switches on it with no default, so any other
     * value yields an empty start line.
     */
    protected int type;

    /* Vector for Vias - not in 'headers' so as to keep order */
    protected Vector vialist = new Vector();

    /* Store all headers bar via in a list */
    protected Vector headerlist = new Vector();

    private SipAuthorizationDigest auth;

    /**
     * A Sip method constant, read only when the message is a request.
     */
    private int meth;

    /**
     * Set for responses by parsing or setStatus; startLine and equals dereference it for every
     * non-request message.
     */
    private SipStatus status;

    /* Request URI */
    private SipUri requesturi;

    /**
     * Set only by setTimestamp, so it stays null until that is called, while itimestamp gets the
     * construction time from setDefaultVars.
     */
    private Calendar timestamp;
    private Calendar itimestamp;
    /**
     * lastt and sendcount are only changed through setTimeTick and incrSendCount; no method in
     * this class reads them for its own logic.
     */
    private int lastt;
    private int sendcount;

    /* Destination host and port of the message */
    private String desthost;
    private int destport;
    private Calendar ititimestamp;

    public SipMessage() {
        setDefaultVars();
    }

    /**
     * Exceptions thrown while parsing malformed text propagate to the caller of this constructor.
     */
    public SipMessage(String parseinput) {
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

    /**
     * Returns the live list, so changes made by the caller alter what messageHeaders writes.
     */
    public Vector getViaList() {
        return vialist;
    }

    /* Interface for returning initial timestamp */
    public Calendar getInitialTimestamp() {
        return itimestamp;
    }

    /* Interface for returning timestamp
     */
    public Calendar getTimestamp() {
        return timestamp;
    }

    /* ticks at last transmit */
    public int lastTimeTick() {
        return lastt;
    }

    /* number of times sent */
    public int sendCount() {
        return sendcount;
    }

    public final String getDestinationHost() {
        return desthost;
    }

    public int getDestinationPort() {
        return destport;
    }

    /** Checks if two message objects are equal by type, CSeq, Call-ID and
     * method (requests) or status (responses).
     */
    public boolean equals(SipMessage msg2) {
        // Both messages need CSeq and Call-ID headers, because the results of getHeader are
        // dereferenced without a null check.
        if (this.getType() != msg2.getType()) {
            return false;
        }
        if (!this.getCSeqString().equals(msg2.getCSeqString())) {
            return false;
        }
        if (!this.getCallId().equals(msg2.getCallId())) {
            return false;
        }
        if (this.getType() == SipMessage.MsgType_Request) {
            if (this.getMethod() != msg2.getMethod()) {
                return false;
            }
        } else {
            /* checking responses */
            if (!this.getStatus().equals(msg2.getStatus())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called first by both constructors; it leaves timestamp, status, request URI and destination
     * host null.
     */
    private void setDefaultVars() {
        setType(SipMessage.MsgType_Request);
        setMethod(Sip.Method_BadMethod);
        havebody = false;
        lastt = 0;
        sendcount = 0;
        /* set the default timestamp to now */
        itimestamp = Calendar.getInstance();
        // 5060 is the default SIP port; setDestinationPort replaces it.
        destport = 5060;
    }

    public String getVersionString() {
        return new String("SIP/2.0");
    }

    public String startLine() {
        String line = new String();

        switch (type) {
            case MsgType_Request:
                line += Sip.getMethodString(meth) + " ";
                /* Method_REGISTER: the request URI is written without user info */
                if (meth == Sip.Method_REGISTER) {
                    if (requesturi.hasUserInfo() == true) {
                        line += "sip:" + requesturi.toString().substring(requesturi.toString().indexOf('@') + 1) + " ";
                    } else {
                        line += requesturi.toString() + " ";
                    }
                } else {
                    line += requesturi.toString() + " ";
                }
                // SipStack.lf selects a bare "\n" line ending instead of "\r\n".
                if (SipStack.lf == true) {
                    line += getVersionString() + "\n";
                } else {
                    line += getVersionString() + "\r\n";
                }
                break;
            case MsgType_Response:
                line += getVersionString() + " ";
                // For code 200 with phrase OK this builds "SIP/2.0 200 OK".
                line += String.valueOf(status.getCode()) + " ";
                if (SipStack.lf == true) {
                    line += status.getReasonPhrase() + "\n";
                } else {
                    line += status.getReasonPhrase() + "\r\n";
                }
                break;
            case MsgType_BadType:
                // This text gets no line ending.
                line += "Bad Message Type";
                break;
        }
        return line;
    }

    /* Construct every header other than the body. Each header line ends
       with "\n" if SipStack.lf is set, otherwise with "\r\n".
     */
    public String messageHeaders() {
        String headers = new String();

        /* print out headers */
        SipHeader curheader;
        SipVia curvia;
        // Vias are written first, in list order, each on its own Via line.
        Enumeration e = vialist.elements();
        while (e.hasMoreElements()) {
            curvia = (SipVia) e.nextElement();
            headers += SipHeader.getHeaderString(SipHeader.SipHeaderId_Via, false) + ": ";
            if (SipStack.lf == true) {
                headers += curvia.toString() + "\n";
            } else {
                headers += curvia.toString() + "\r\n";
            }
        }
        Enumeration e1 = headerlist.elements();
        while (e1.hasMoreElements()) {
            curheader = (SipHeader) e1.nextElement();
            // Headers carrying the BadHeader id may sit in the list but are never written.
            if (curheader.getId() != SipHeader.SipHeaderId_BadHeader) {
                headers += SipHeader.getHeaderString(curheader.getId(), false) + ": ";
                if (SipStack.lf == true) {
                    headers += curheader.getEverything() + "\n";
                } else {
                    headers += curheader.getEverything() + "\r\n";
                }
            }
        }
        // The stored digest is written as an Authorization header, even when it was parsed from a
        // WWW-Authenticate header.
        if (this.getAuthorization() != null) {
            headers += "Authorization: " + this.getAuthorization().toString() + (SipStack.lf == true ? "\n" : "\r\n");
        }
        return headers;
    }

    /**
     * Base messages have no body; subclasses override this, and toString calls it only when
     * havebody is set.
     */
    public String messageBody() {
        return null;
    }

    public SdpMessage getSdpMsg() {
        return null;
    }

    @Override
    public String toString() {
        String msg;
        if (SipStack.lf == true) {
            // The extra line ending after the headers forms the blank line that separates headers
            // from the body.
            msg = startLine() + messageHeaders() + "\n";
        } else {
            msg = startLine() + messageHeaders() + "\r\n";
        }
        if (haveBody() == true) {
            msg += messageBody();
        }
        return msg;
    }

    protected void parseMessage(String parseinput) {
        int wherecrlf;
        String fullmessage = parseinput;
        // Everything before the first newline is the start line; the header text begins at that
        // newline, which parseHeaders trims away.
        wherecrlf = fullmessage.indexOf("\n");
        parseStartLine(fullmessage.substring(0, wherecrlf + 1));
        parseHeaders(fullmessage.substring(wherecrlf));
    }

    private void parseStartLine(String startline) {
        int lastend;
        String strtline = new String(startline);

        // Stops at the index of the first space, or at the end when there is none; with no space,
        // the following substring(lastend + 1) throws IndexOutOfBoundsException.
        for (lastend = 0; lastend < strtline.length() && strtline.indexOf(' ') != lastend; lastend++);
        String method = startline.substring(0, lastend);

        /* remove up to that point, then find first space again . . . */
        strtline = strtline.substring(lastend + 1);
        int i;
        for (i = 0; i < strtline.length() && strtline.indexOf(' ') != i; i++);
        String requri = strtline.substring(0, i);
        // For "SIP/2.0 404 Not Found\r\n", requri is "404" and verstr is the rest of the line
        // trimmed, "Not Found"; for a request, verstr holds the version.
        String verstr = strtline.substring(i + 1).trim();

        // A first token equal to "SIP/2.0" marks a response; the second token must then be an
        // integer, or parseInt throws NumberFormatException.
        if (getVersionString().equals(method) == true) {
            setType(SipMessage.MsgType_Response);
            if (status != null) {
                status.setCode(Integer.parseInt(requri));
                status.setReasonPhrase(verstr);
            } else {
                status = new SipStatus(Integer.parseInt(requri));
                status.setReasonPhrase(verstr);
            }
        } else {
            setType(SipMessage.MsgType_Request);
            // The method name goes through Sip.matchMethod, and the second token becomes the
            // request URI.
            setMethod(Sip.matchMethod(method));
            setRequestUri(new SipUri(requri));
        }
    }

    private void parseHeaders(String inbuf) {
        String curheader;
        String curbody;
        String headertext;
        int lineend, id;
        String backup = new String(inbuf);
        while (true) {
            // Trimming first drops the newline left over from the previous header, so each pass
            // starts at a header name.
            backup = backup.trim();
            // Ends once no ':' remains, which also covers the marker text set below.
            if (backup.indexOf(':') == -1) {
                return;
            }
            curheader = backup.substring(0, backup.indexOf(':')).trim();
            if (backup.indexOf('\n') == -1) {
                curbody = backup.substring(backup.indexOf(':') + 1).trim();
                // The last header had no trailing newline; this text contains no ':', so the next
                // pass returns.
                backup = new String("nothing any more");
            } else {
                headertext = new String();
                lineend = 0;
                /* a header value ending with ',' continues on the next line */
                do {
                    // Searches from lineend + 1 for the next newline; for "Via: a,\r\n b\r\nTo: x"
                    // the first cut "Via: a," ends with ',', so the search goes on and the value
                    // becomes "a,\r\n b".
                    lineend = backup.indexOf('\n', lineend + 1);
                    headertext = backup.substring(0, lineend).trim();
                } while (headertext.endsWith(",") == true);
                curbody = backup.substring(backup.indexOf(':') + 1, lineend).trim();
                // Keeps the newline at lineend; the trim at the top of the loop removes it.
                backup = backup.substring(lineend);
            }
            id = SipHeader.matchHeader(curheader);
            /* now handle header */
            switch (id) {
                case SipHeader.SipHeaderId_Via:
                    // Appended at the end, so Via order matches input order.
                    addVia(new SipVia(curbody), -1);
                    break;
                case SipHeader.SipHeaderId_WWW_Authenticate:
                    // A challenge is stored as the message's digest, not in headerlist.
                    setAuthorization(new SipAuthorizationDigest(curbody));
                    break;
                // Header names that SipHeader.matchHeader does not recognise are dropped.
                case SipHeader.SipHeaderId_BadHeader:
                    break;
                default: /* all other headers get added into the generic list */
                    insertHeader(id, curbody);
            }
        }
    }

    /* Generic interface for adding headers, removing, checking presence,
     * and getting headers.  All are maintained in a vector.
     */
    public void insertHeader(int id, String data) {
        headerlist.addElement(new SipHeader(id, data));
    }

    public void removeHeader(SipHeader head) {
        headerlist.removeElement(head);
    }

    public boolean hasHeader(int id) {
        SipHeader curheader;
        Enumeration e = headerlist.elements();
        while (e.hasMoreElements()) {
            curheader = (SipHeader) e.nextElement();
            if (curheader.getId() == id) {
                return true;
            }
        }
        return false;
    }

    public SipHeader getHeader(int id) {
        SipHeader curheader;
        Enumeration e = headerlist.elements();
        // Checks the first element, then scans the whole list from the start; either way the
        // earliest header with this id wins, and null comes back when none exists.
        if (e.hasMoreElements() == true) {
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
     * Builds a new Vector of matches in insertion order; it is empty, not null, when nothing
     * matches.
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

    public void setAuthorization(SipAuthorizationDigest newauth) {
        auth = newauth;
    }

    public SipAuthorizationDigest getAuthorization() {
        return auth;
    }

    /**
     * pos -1 appends; any other value inserts at that index and shifts later Vias, and it must lie
     * within 0..size or Vector throws.
     */
    public void addVia(SipVia newvia, int pos) {
        if (pos == -1) {
            vialist.addElement(newvia);
        } else {
            vialist.insertElementAt(newvia, pos);
        }
    }

    /**
     * Vector throws ArrayIndexOutOfBoundsException for an index outside the list.
     */
    public SipVia getVia(int index) {
        return (SipVia) vialist.elementAt(index);
    }

    public void setRequestUri(SipUri newrequri) {
        requesturi = newrequri;
    }

    public void setStatus(SipStatus stat) {
        status = stat;
    }

    /* Interface for setting timestamp. */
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
     * Needs a CSeq value with a space: "41 INVITE" becomes "42 INVITE", the number coming from the
     * part before the space and the method part kept along with its leading space.
     */
    public void incrCSeq() {
        SipHeader temp;

        temp = getHeader(SipHeader.SipHeaderId_CSeq);
        // The header is removed and re-added, so CSeq moves to the end of headerlist and of the
        // written headers.
        headerlist.removeElement(temp);
        String data = temp.getData();
        data = data.substring(0, data.indexOf(' ')).trim();
        int cseq = Integer.parseInt(data);
        cseq += 1;
        insertHeader(SipHeader.SipHeaderId_CSeq, cseq + " " + temp.getData().substring(temp.getData().indexOf(' ')));
    }

    public String getCSeqString() {
        return getHeader(SipHeader.SipHeaderId_CSeq).getData();
    }

    /**
     * Returns the number before the first space of CSeq, for example 41 for "41 INVITE"; it throws
     * if CSeq is missing or not numeric.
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

    /** creates a CallId String
     * Format: random_number@ip_address
     */
    public static String createCallId() {
        String theid = null;
        int uniqid = SipStack.getRandomInt();
        try {
            String addr = GenericNetworkFactory.getLocalHost().toString();
            addr = addr.substring(addr.indexOf('/') + 1);
            GenericInetAddress ouraddress = GenericNetworkFactory.getByName(addr);
            theid = uniqid + "@" + ouraddress.getIP();
        } catch (Exception e) {
            logger.debug(e.getMessage());
        }
        return theid;
    }
}
