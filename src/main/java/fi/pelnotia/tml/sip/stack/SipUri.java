/*
 * Parses and rebuilds a SIP URI, in either plain "sip:user:pass@host:port;params?query" form or
 * the angle-bracketed name-addr form with a display name and trailing parameters such as tag.
 * Parsing runs from the string constructor through parseUri, which splits off user info, host and
 * port and passes any ";name=value" text to parseParameters. The parsed parts live in paired
 * has-flag and value fields that the setters, toString, user, nameAddr, equals and assign all read
 * or write. isValid reports whether the last parse reached its end.
 */
package fi.pelnotia.tml.sip.stack;

import java.util.Objects;

/**
 *
 * A class representing a sip: URL.
 */
public class SipUri {

    /**
     * Default constructor
     */
    public SipUri() {
        // Puts every has-flag back to false and the port to 5060, so a new object prints as "sip:"
        // plus a host only.
        clear();
    }

    /**
     * 
     * @param parseinput The input line to parse according to sip: URL format
     */
    public SipUri(String parseinput) {
        // clear must run first because parseUri only sets the parts it finds. A failed parse still
        // yields an object, so callers have to check isValid.
        clear();
        parseUri(parseinput);
    }

    /**
     * 
     * Clears this class
     */
    public void clear() {
        // Only flags, port and ttl are reset here. String fields such as hostname, username and
        // tag keep their old values, and assign overwrites them afterwards.
        isvalid = true;
        hasuserinfo = false;
        haspassword = false;
        port = getSipPort();
        hastransparam = false;
        hasuserparam = false;
        hasmethodparam = false;
        hasttlparam = false;
        ttl = 0;
        hasmaddrparam = false;
        hastag = false;
    }

    /**
     * Sets isvalid to true only on the final line, so every early return leaves the URI marked
     * invalid. The input must not be null because trim is called on it straight away.
     */
    private void parseUri(String parseinput) {

        String beforeparams = null;
        String inputline = null;
        String userinfo = null;
        String hostport = null;

        /* Invalid until parsing succeeds */
        isvalid = false;

        /* Trim the line to avoid worrying about whitespace up front */
        inputline = parseinput.trim();

        /* Is the URI a <name-addr> ? */
        if (inputline.indexOf('<') != -1) {
            String beforeangle;
            if (inputline.indexOf('>') == -1) {
                // A '<' without a matching '>' cannot be split, so the URI stays invalid.
                return;
            }
            beforeangle =
                    inputline.substring(0, inputline.indexOf('>'));
            // Recurses on the text between the brackets. For example, "\"Desk\"
            // <sip:u@h:5070>;tag=x" parses "sip:u@h:5070" as a plain URI, and that inner call sets
            // isvalid.
            parseUri(beforeangle.substring(beforeangle.indexOf('<') + 1));
            // Everything before '<' is the display name. setFullname removes the quotes around it.
            setFullname(inputline.substring(0, inputline.indexOf('<')));
            // Only text after '>' that contains a ';' is parsed as parameters. In the example
            // above that is ";tag=x", which sets the tag.
            if (inputline.indexOf(';', inputline.indexOf('>')) != -1) {
                parseParameters(inputline.substring(inputline.indexOf('>') + 1));
            }
            // Returns without touching isvalid, so a name-addr is valid exactly when its bracketed
            // part parsed.
            return;
        }

        /* Should begin with "sip:" */
        if (inputline.startsWith("sip:")) {
            // The scheme prefix is optional, and any other scheme text is left in place to become
            // part of the host.
            inputline = inputline.substring(4);
        }

        /* username / password */
        if (inputline.indexOf('@') != -1) {
            // Text before the first '@' is user info. A ':' inside it separates the username from
            // the password, so "u:p@h" gives username "u" and password "p".
            userinfo = inputline.substring(0, inputline.indexOf('@'));
            if (userinfo.indexOf(':') != -1) {
                setUsername(
                        userinfo.substring(0, userinfo.indexOf(':')));
                setPassword(
                        userinfo.substring(userinfo.indexOf(':') + 1));
            } else {
                setUsername(userinfo);
            }

            inputline = inputline.substring(inputline.indexOf('@') + 1);
        }

        /* 
         * The "inputline" now points to either a host[:port] alone, 
         * or one of above succeeded by a set of parameters,
         * or a query field.
         */

        /* Is there a parameter? */
        if (inputline.indexOf(';') != -1) {
            /*
             * Get the whole "host:port" to "hostport", which
             * is separated from the parameter
             * with a semicolon. Cut out the "hostport" from
             * the original line
             */
            hostport = inputline.substring(0, inputline.indexOf(';')).trim();
            // The leading ';' is kept on purpose, because the loop in parseParameters only
            // continues while the text starts with ';'.
            inputline = inputline.substring(inputline.indexOf(';'));
        /*  Not a parameter but a query */
        } else if (inputline.indexOf('?') != -1) {
            hostport = inputline.substring(0, inputline.indexOf('?')).trim();
            inputline = inputline.substring(inputline.indexOf('?'));
        /* Neither parameter nor query, so the whole rest is hostport */
        } else {
            hostport = inputline;
            // With no parameters and no query, nothing is left to parse.
            inputline = new String();
        }

        /* Get the hostname and possible port out of the hostport */
        if (hostport.indexOf(':') != -1) {
            // "h:5070" gives host "h" and port 5070. A port that is not a number ends the parse
            // below.
            setHostname(hostport.substring(0, hostport.indexOf(':')));
            int portnumber;
            try {
                portnumber = Integer.parseInt(
                        hostport.substring(hostport.indexOf(':') + 1).trim());
            } catch (NumberFormatException e) {
                // The hostname has already been stored by this point, but the URI stays invalid.
                return;
            }
            setPortNumber(portnumber);
        } else {
            setHostname(hostport);
            // Without an explicit port the default 5060 applies, and toString then omits it.
            setPortNumber(getSipPort());
        }

        /* 
         * At this point, whatever is left of the inputline
         * is either a query ("?foo=bar&zoo=whatever") and/or
         * a paramter list ";a=b;c=d;e=f"
         */

        /* Get the possible query field, if one exists */
        if (inputline.indexOf('?') != -1) {
            // Only the parameter text before '?' is kept for parsing. The query after it is not
            // stored in any field.
            beforeparams =
                    inputline.substring(0, inputline.indexOf('?'));
            inputline = inputline.substring(inputline.indexOf('?') + 1);
        } else {
            beforeparams = inputline;
            inputline = null;
        }

        /* Parse possible parameters */
        if ((beforeparams != null) && (beforeparams.length() != 0)) {
            // An empty remainder, as with "sip:h", skips parameter parsing.
            parseParameters(beforeparams);
        }

        /* Success, the URI was valid! */
        isvalid = true;
    }

    /**
     * Expects text starting with ';'. Each pass cuts one parameter off the front until the text no
     * longer starts with ';'. Parameter names are matched case-insensitively, and names it does
     * not recognise are skipped.
     */
    private void parseParameters(String parseinput) {

        String inputline;

        /* Remove possible leading and trailing whitespace */
        inputline = parseinput.trim();

        /* Still have parameters? */
        while (inputline.length() > 0 && inputline.charAt(0) == ';') {

            String curparm = null;

            /* If not the last parameter, cut the parm to own variable */
            if (inputline.indexOf(';', 1) != -1) {
                // A later ';' means more parameters follow. The rest, still starting with ';',
                // becomes the next input.
                curparm =
                        inputline.substring(1, inputline.indexOf(';', 1)).trim();
                // For the last parameter, inputline becomes that parameter without its ';', which
                // ends the loop on the next check unless it starts with ';'.
                inputline = inputline.substring(inputline.indexOf(';', 1));
            } else {
                /* Was the last parameter, put all that is left to curparam */
                inputline = curparm = inputline.substring(1);
            }

            /* Get delimitted param name and value */
            int eqindex = curparm.indexOf('=');
            String parmname;
            String parmvalue;
            // A name without '=' gets an empty value, so ";tag" sets an empty tag.
            if (eqindex != -1) {
                parmname = curparm.substring(0, eqindex).toLowerCase().trim();
                parmvalue = curparm.substring(eqindex + 1).trim();
            } else {
                parmname = curparm.toLowerCase().trim();
                parmvalue = "";
            }

            // tag sits outside the else-if chain below, so it is tested on its own for every
            // parameter.
            if (parmname.equals("tag")) {
                hastag = true;
                tag = parmvalue;
            }
            if (parmname.compareTo("maddr") == 0) {
                hasmaddrparam = true;
                // The maddr value is stored lowercased.
                maddrhostname = parmvalue.toLowerCase();
            } else if (parmname.compareTo("ttl") == 0) {
                try {
                    // The cast keeps the low 8 bits, so "ttl=300" stores 44 and "ttl=200" stores
                    // -56. A non-numeric value clears the flag but leaves the old ttl in place.
                    ttl = (byte) Integer.parseInt(parmvalue);
                    hasttlparam = true;
                } catch (NumberFormatException e) {
                    hasttlparam = false;
                }
            } else if (parmname.compareTo("transport") == 0) {
                // Only udp and tcp are recognised, in any case. Any other value leaves the earlier
                // transport setting as it was.
                if (parmvalue.toLowerCase().equals("udp")) {
                    transparam = TransportParam_UDP;
                    hastransparam = true;
                } else if (parmvalue.toLowerCase().equals("tcp")) {
                    transparam = TransportParam_TCP;
                    hastransparam = true;
                }
            }
        }
    }

    /* This function needs to destroy possible */
    /* previous value of "hostname"            */
    public void setHostname(String hname) {
        // The stored host is lowercased and trimmed, so equals compares hosts without regard to
        // case. A null argument is not accepted.
        hostname = hname.toLowerCase().trim();
    }

    /**
     * Turns a user-parameter code back into its text. The no-parameter code gives "BAD" and
     * unknown codes give null.
     */
    public final String getUserParamString(int u) {
        switch (u) {
            case(UserParam_Phone):  return("phone");
            case(UserParam_IP):     return("ip");
            case(UserParam_NoUserParam):    return("BAD");
            default:    return(null);
        }
    }

    /**
     * Turns a transport code into its text. Codes outside 4 to 6 give null.
     */
    public final String getTransportParamString(int t) {
        switch (t) {
            case(TransportParam_UDP): return("udp");
            case(TransportParam_TCP): return("tcp");
            case(TransportParam_NoTransportParam): return("TransportParam_BAD");
            default: return(null);
        }
    }

    public String getProtocolName() {
        return("sip");
    }

    public boolean hasUserInfo() {
        return(hasuserinfo);
    }

    public boolean hasPassword() {
        return(haspassword);
    }

    /**
     * Unlike toString, this includes the password and leaves out the scheme and port, giving
     * "u:p@h" or just "h".
     */
    public String user() {
        String usertext = new String();
        if (hasUserInfo()) {
            usertext = usertext + username;
            if (hasPassword()) {
                usertext += ":" + password;
            }
            usertext += "@";
        }

        usertext = usertext + hostname;
        return(usertext);
    }

    /**
     * 
     * @return Return user's name in form Name <sip: name@site>
     */
    public String nameAddr() {
        // Gives, for example, "\"Desk\" <sip:u@h:5070>;tag=x". The quoted name is left out when
        // fullname is null or empty, and the tag goes outside the brackets.
        String nameaddr = new String();
        if (fullname != null && fullname.length() > 0) {
            nameaddr = "\"" + fullname + "\" ";
        }
        nameaddr = nameaddr + "<" + this.toString() + ">";

        if (hasTag()) {
            nameaddr = nameaddr + ";tag=" + getTag();
        }
        return (nameaddr);
    }

    public boolean hasTag() {
        return (hastag);
    }

    public String getTag() {
        return (tag);
    }

    public boolean hasTransportParam() {
        return (hastransparam);
    }

    public boolean hasUserParam() {
        return (hasuserparam);
    }

    @Override
    public String toString() {
        // Rebuilds the URI from the stored fields. The password, display name and tag are never
        // printed, and the port appears only when it differs from 5060.
        String uritext = getProtocolName() + ":";

        if (hasUserInfo()) {
            uritext = uritext + username + "@";
        }

        uritext = uritext + hostname;

        if (port != getSipPort()) {
            uritext = uritext + ":" + port;
        }

        if (hasTransportParam()) {
            uritext = uritext + ";transport=" + getTransportParamString(transparam);
        }

        if (hasUserParam()) {
            uritext = uritext + ";user=" + getUserParamString(userparam);
        }

        if (hasMethodParam()) {
            // Prints whatever method code is stored, turned into text by the Sip class.
            uritext = uritext + ";method=" + Sip.getMethodString(meth);
        }

        if (hasTtlParam()) {
            uritext = uritext + ";ttl=" + ttl;
        }

        if (hasMaddrParam()) {
            uritext = uritext + ";maddr=" + maddrhostname;
        }

        return (uritext);
    }

    public boolean hasMaddrParam() {
        return (hasmaddrparam);
    }

    /**
     * Passing null clears the user-info flag but keeps the old username value.
     */
    public void setUsername(String u) {
        if (u == null) {
            hasuserinfo = false;
        } else {
            hasuserinfo = true;
            username = u;
        }
    }

    public void setPassword(String p) {
        if (p == null) {
            haspassword = false;
        } else {
            haspassword = true;
            password = p;
        }
    }

    /**
     * Any int is accepted. Setting 5060 hides the port in toString.
     */
    public void setPortNumber(int p) {
        port = p;
    }

    /**
     * The no-transport code turns the parameter off instead of storing it.
     */
    public void setTransportParam(int t) {
        if (t == TransportParam_NoTransportParam) {
            hastransparam = false;
        } else {
            hastransparam = true;
            transparam = t;
        }
    }

    /**
     * The no-user-param code turns the parameter off. userparam is only read when the flag is set.
     */
    public void setUserParam(int u) {
        if (u == UserParam_NoUserParam) {
            hasuserparam = false;
        } else {
            hasuserparam = true;
            userparam = u;
        }
    }

    public void setMethodParam(int m) {
        /* Sip.Method_BadMethod means no method parameter */
        if (m == Sip.Method_BadMethod) {
            hasmethodparam = false;
        } else {
            hasmethodparam = true;
            meth = m;
        }
    }

    /**
     * Only the value changes here. hasttlparam stays as it was, so toString prints the new ttl
     * only if a parsed ttl had already set the flag.
     */
    public void setTtl(char t) {
        ttl = (byte) t;
    }

    /**
     * 
     * @param newfname set a full name for the user
     */
    public void setFullname(String newfname) {
        // Repeatedly keeps only the text inside the first pair of quotes. For example, "\"Front
        // Desk\" " becomes "Front Desk", and a single unmatched quote keeps everything after it.
        // The argument must not be null.
        fullname = newfname;
        while (fullname.indexOf("\"") != -1) {
            int firstquota = fullname.indexOf("\"");
            int secondquota = fullname.indexOf("\"", firstquota + 1);
            if (secondquota == -1) {
                fullname = fullname.substring(firstquota + 1);
                break;
            }
            fullname = fullname.substring(firstquota + 1, secondquota);
        }
    }

    public void generateTag() {
        // Appends a random number to any existing tag instead of replacing it, then marks the tag
        // present.
        int uniqid = SipStack.getRandomInt();
        tag = (tag == null ? "" : tag) + uniqid;
        hastag = true;
    }


    /**
     * Two URIs are equal when both are valid and their username, hostname and port match. The
     * password is compared only when this URI has one, and parameters, tag and display name are
     * ignored.
     */
    public boolean equals(SipUri uri) {
        if (!isValid() || !uri.isValid()) {
            return (false);
        }

        if (hasPassword()) {
            if ((Objects.equals(username, uri.username)) &&
                    (password.equals(uri.password)) &&
                    (hostname.equals(uri.hostname)) &&
                    (port == uri.port)) {
                return (true);
            }
        } else {
            if ((Objects.equals(username, uri.username)) &&
                    (hostname.equals(uri.hostname)) &&
                    (port == uri.port)) {
                return (true);
            }
        }
        return (false);
    }

    public boolean equals(String url) {
        // The string is parsed into a temporary URI first, so an unparseable string never matches.
        SipUri u = new SipUri(url);
        return (equals(u));
    }

    public boolean isNotEqualTo(SipUri uri) {
        return (!equals(uri));
    }

    public SipUri assign(SipUri uri) {
        // Copies every field from the source and returns this object so calls can be chained.
        // String fields are shared by reference.
        clear();

        fullname = uri.fullname;
        hasuserinfo = uri.hasuserinfo;
        username = uri.username;
        haspassword = uri.haspassword;
        password = uri.password;
        port = uri.port;
        isvalid = uri.isvalid;
        hastransparam = uri.hastransparam;
        transparam = uri.transparam;
        hasuserparam = uri.hasuserparam;
        userparam = uri.userparam;
        hasmethodparam = uri.hasmethodparam;
        meth = uri.meth;
        hasttlparam = uri.hasttlparam;
        ttl = uri.ttl;
        hasmaddrparam = uri.hasmaddrparam;
        maddrhostname = uri.maddrhostname;
        hastag = uri.hastag;
        tag = uri.tag;
        hostname = uri.hostname;

        return (this);
    }

    /**
     * 
     * @param newtag a new tag for the URL
     */
    public void setTag(String newtag) {
        tag = newtag;
        hastag = true;
    }

    public boolean hasMethodParam() {
        return (hasmethodparam);
    }

    public boolean hasTtlParam() {
        return (hasttlparam);
    }

    public String getFullname() {
        return (fullname);
    }

    public String getUsername() {
        return (username);
    }

    public String getPassword() {
        return (password);
    }

    /**
     * 
     * @return hostname
     */
    public String getHostname() {
        return (hostname);
    }

    public int getHostPort() {
        return (port);
    }

    public boolean isValid() {
        return (isvalid);
    }

    /**
     * 
     * @return port number used by SIP
     */
    public static final int getSipPort() {
        // 5060 is the standard SIP port, used both as the default and as the value toString leaves
        // out.
        return (DefaultSipPort);
    }

    /**
     * User-parameter codes 1 to 3 and transport codes 4 to 6 do not overlap, so each code value
     * means only one thing.
     */
    public final static int UserParam_Phone = 1;
    public final static int UserParam_IP = 2;
    public final static int UserParam_NoUserParam = 3;

    public final static int TransportParam_UDP = 4;
    public final static int TransportParam_TCP = 5;
    public final static int TransportParam_NoTransportParam = 6;
    private String fullname = null;
    private boolean hasuserinfo;
    private String username;
    private boolean haspassword;
    private String password;
    private int port;
    private boolean isvalid;
    /* No transport by default */
    private boolean hastransparam;
    private int transparam;
    /* No user param by default */
    private boolean hasuserparam;
    private int userparam;
    /* No method param by default */
    private boolean hasmethodparam;
    private int meth; // is because "method" is a function
    /* No ttl param by default */
    private boolean hasttlparam;
    private byte ttl;
    /* No maddr param by default */
    private boolean hasmaddrparam;
    private String maddrhostname;
    private boolean hastag;
    private String tag;
    private String hostname;
    private static final int DefaultSipPort = 5060;

}
