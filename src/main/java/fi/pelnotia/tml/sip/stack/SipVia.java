/*
 * Holds one SIP Via header, either built with defaults (SIP/2.0 over UDP on port 5060 with a
 * random branch) or parsed from header text such as "SIP/2.0/UDP h:5070;branch=b". Every setter
 * rebuilds originalvia through toString, so origVia returns the current rebuilt form rather than
 * the raw input whenever parsing got as far as the transport. Only the received and branch
 * parameters are kept; the other parameter codes exist just for name and code conversion.
 */
package fi.pelnotia.tml.sip.stack;

import org.apache.log4j.Logger;

/**
 * A SIP Via header as defined in RFC3261.
 */
public class SipVia {

    /**
     * Default constructor
     */
    public SipVia() {
        clear();
        // setTransport already calls toString before the hostname exists. originalvia is therefore
        // rebuilt again at the end of the constructor.
        setTransport(Transport_UDP);
        protocolname = "SIP";
        protocolver = "2.0";
        port = 5060;
        // The branch gets the fixed "z9hG4bK" prefix used by RFC 3261 branch IDs, followed by a
        // random long in hex.
        branch = "z9hG4bK" + Long.toHexString(SipStack.getRandomLong());
        originalvia = this.toString();
    }

    /**
     * A constructor taking the Via header as a parameter
     * @param parseinput Via header as string
     */
    public SipVia(String parseinput) {
        // No default branch is made here, so a parsed header carries a branch only if its text has
        // one.
        clear();
        parseVia(parseinput);
    }

    private void clear() {
        // Starts with the bad-transport code until parsing or setTransport replaces it.
        trans = Transport_BadTransport;
        port = 5060;
        hasreceived = false;
        isvalid = true;
    }

    /**
     * 
     * @return host for this via
     */
    public String getHostname() {
        return (hostname);
    }

    public final String getTransportString(int t) {
        switch (t) {
            case (Transport_UDP):
                return ("UDP");
            case (Transport_TCP):
                return ("TCP");
            case (Transport_BadTransport):
                return ("BAD");
            default:
                return (null);
        }
    }

    /**
     * Exact, case-sensitive match, so "udp" gives Transport_BadTransport.
     */
    public int matchTransport(String t) {
        if (t.compareTo(getTransportString(Transport_UDP)) == 0) {
            return (Transport_UDP);
        } else if (t.compareTo(getTransportString(Transport_TCP)) == 0) {
            return (Transport_TCP);
        } else {
            return (Transport_BadTransport);
        }
    }

    public final String getViaParamString(int v) {
        switch (v) {
            case (Viaparam_Hidden):
                return ("hidden");
            case (Viaparam_Ttl):
                return ("ttl");
            case (Viaparam_Maddr):
                return ("maddr");
            case (Viaparam_Received):
                return ("received");
            case (Viaparam_Branch):
                return ("branch");
            case (Viaparam_BadViaParam):
                return ("BAD");
            default:
                return (null);
        }
    }

    /**
     * Exact, case-sensitive match on the lowercase names. Anything else gives
     * Viaparam_BadViaParam.
     */
    public int matchViaParam(String v) {
        if (v.compareTo(getViaParamString(Viaparam_Hidden)) == 0) {
            return (Viaparam_Hidden);
        } else if (v.compareTo(getViaParamString(Viaparam_Ttl)) == 0) {
            return (Viaparam_Ttl);
        } else if (v.compareTo(getViaParamString(Viaparam_Maddr)) == 0) {
            return (Viaparam_Maddr);
        } else if (v.compareTo(getViaParamString(Viaparam_Received)) == 0) {
            return (Viaparam_Received);
        } else if (v.compareTo(getViaParamString(Viaparam_Branch)) == 0) {
            return (Viaparam_Branch);
        } else {
            return (Viaparam_BadViaParam);
        }
    }

    public String origVia() {
        return (originalvia);
    }

    public String getProtocolName() {
        return (protocolname);
    }

    public String getProtocolVer() {
        return (protocolver);
    }

    public int getTransport() {
        return (trans);
    }

    public void setTransport(int t) {
        // Both the numeric code and its text are stored, because toString prints the text field.
        trans = t;
        transport = getTransportString(t);
        originalvia = this.toString();
    }

    public int getPortNumber() {
        return (port);
    }

    public boolean hasReceivedParam() {
        return (hasreceived);
    }

    public final String getReceivedParam() {
        return (received);
    }

    public String getBranchParam() {
        return (branch);
    }

    /**
     * Consumes "protocol/version/transport host[:port][;params]" from left to right. A missing '/'
     * or space returns early and leaves the header invalid. Once the host is reached, parsing
     * always ends valid, even with an unknown transport or a bad port.
     */
    private void parseVia(String parseinput) {
        String inputline = null;
        String hostport = null;

        isvalid =
                false;
        /* Invalid until parsing succeeds */
        /*
         * Trim the line to avoid worrying about whitespace up front
         */
        inputline = parseinput.trim();
        // The raw trimmed input is stored here, but setTransport below replaces it with the
        // rebuilt form.
        originalvia = new String(inputline);
        logger.debug("INPUTLINE: \"" + inputline + "\"");
        /*
         * Should begin with "SIP/"
         */

        if (inputline.indexOf("/") == -1) {
            return;
        }
        protocolname = inputline.substring(0, inputline.indexOf("/"));
        inputline = inputline.substring(inputline.indexOf("/") + 1);
        /*
         * Get the protocol version number
         */
        if (inputline.indexOf("/") == -1) {
            return;
        }
        protocolver = inputline.substring(0, inputline.indexOf("/"));
        inputline = inputline.substring(inputline.indexOf("/") + 1);
        /*
         * Get the transport the next part should begin with a space!
         */
        if (inputline.indexOf(" ") == -1) {
            return;
        }
        transport = inputline.substring(0, inputline.indexOf(" "));
        inputline = inputline.substring(inputline.indexOf(" ") + 1);
        // An unrecognised transport is stored as "BAD", because setTransport overwrites the parsed
        // text with the text for its code.
        setTransport(matchTransport(transport));
        /*
         * Get the whole "host:port" to "hostport", which is either alone
         * or separated from the parameter with a semicolon. Cut out the
         * "hostport" from the original line
         */
        if (inputline.indexOf(";") != -1) {
            hostport = inputline.substring(0, inputline.indexOf(";"));
            // The leading ';' is kept so the parameter loop can recognise it.
            inputline = inputline.substring(inputline.indexOf(";"));
        } else if (inputline.indexOf(" ") != -1) {
            hostport = inputline.substring(0, inputline.indexOf(" "));
            // The text after a space is parsed as parameters only if it starts with ';'. Otherwise
            // the loop below does nothing.
            inputline = inputline.substring(inputline.indexOf(" ") + 2);
        } else {
            hostport = inputline;
            inputline = null;
        }
        /*
         * Get the hostname and possible port out of the hostport
         */
        if (hostport.indexOf(":") != -1) {
            setHostname(hostport.substring(0, hostport.indexOf(":")));
            int portnumber;
            try {
                portnumber = Integer.parseInt(
                        hostport.substring(hostport.indexOf(":") + 1).trim());
            } catch (NumberFormatException e) {
                // Unlike SipUri, a port that is not a number falls back to 5060 instead of making
                // the header invalid.
                portnumber = 5060;
            }
            setPortNumber(portnumber);
        } else {
            setHostname(hostport);
            setPortNumber(5060);
        }
        /*
         * Parse possible parameters
         */
        if (inputline != null) {
            while (inputline.length() > 0 && inputline.charAt(0) == ';') {
                /*
                 * If not the last parameter, cut the parameter to own variable
                 */
                String curparm = null;
                // With no further ';', inputline becomes the last parameter without its ';', which
                // ends the loop.
                if (inputline.indexOf(";", 1) == -1) {
                    /*
                     * Was the last parameter, put all that is left to curparam
                     */
                    inputline = curparm = inputline.substring(1);
                } else {
                    curparm = inputline.substring(1, inputline.indexOf(";", 1)).trim();
                    inputline = inputline.substring(inputline.indexOf(";", 1));
                }
                /*
                 * Get delimitted param name and value
                 */
                int eqindex = curparm.indexOf('=');
                String parmname;
                String parmvalue;
                if (eqindex != -1) {
                    parmname = curparm.substring(0, eqindex).trim().toLowerCase();
                    parmvalue = curparm.substring(eqindex + 1).trim();
                } else {
                    parmname = curparm.trim().toLowerCase();
                    parmvalue = "";
                }

                // Only received and branch are stored. Other names such as ttl or maddr are read
                // and dropped. hasreceived stays false here.
                if (parmname.equals(getViaParamString(Viaparam_Received))) {
                    received = parmvalue;
                }
                if (parmname.equals(getViaParamString(Viaparam_Branch))) {
                    branch = parmvalue;
                }
            }
            // Rebuilds originalvia so it shows the parsed received and branch values.
            originalvia = this.toString();
        }
        isvalid = true; //always valid
    }

    //DON'T FORGET TO CHANGE THE VIA HEADER STRING
    public void setHostname(String hname) {
        // The host is stored as given, with no lowercasing, unlike SipUri.
        hostname = hname;
        originalvia = this.toString();
    }

    public void setPortNumber(int p) {
        port = p;
        originalvia = this.toString();
    }

    @Override
    public String toString() {
        String viatext = new String();
        viatext += protocolname;
        viatext += "/";
        viatext += protocolver;
        viatext += "/";
        viatext += transport;
        viatext += " ";
        viatext += hostname;
        // A port of -1 is turned into 5060 in the field itself, so printing can change the stored
        // port.
        if (port == -1) {
            port = 5060;
        }
        if (port != 5060) {
            viatext += ":";
            viatext += port;
        }
        // Printed whenever received is non-null, whether it came from parsing or from
        // setReceivedParam.
        if (received != null) {
            viatext += ";received=";
            viatext += received;
        }
        if (branch != null) {
            viatext += ";branch=";
            viatext += branch;
        }

        return (viatext);
    }

    public void setReceivedParam(String newreceived) {
        // This is the only place that sets hasreceived. The stored value is lowercased and must
        // not be null.
        hasreceived = true;
        received = newreceived.toLowerCase();
        originalvia = this.toString();
    }
    /**
     * Transport codes 2 to 4 and Via parameter codes 5 to 10 do not overlap.
     */
    public final static int Transport_UDP = 2;
    public final static int Transport_TCP = 3;
    public final static int Transport_BadTransport = 4;

    public final static int Viaparam_Hidden = 5;
    public final static int Viaparam_Ttl = 6;
    public final static int Viaparam_Maddr = 7;
    public final static int Viaparam_Received = 8;
    public final static int Viaparam_Branch = 9;
    public final static int Viaparam_BadViaParam = 10;
    private static final Logger logger = Logger.getLogger(SipVia.class);
    private String received = null;
    private String branch = null;
    private String hostname;
    private String originalvia;
    private int trans;
    private String protocolname;
    private String protocolver;
    private String transport;
    private boolean hasreceived;
    private boolean isvalid;
    /**
     * The -1 starting value is replaced by 5060 in clear, which both constructors call.
     */
    private int port = -1;

}
