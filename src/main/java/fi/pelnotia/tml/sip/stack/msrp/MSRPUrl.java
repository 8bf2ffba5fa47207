package fi.pelnotia.tml.sip.stack.msrp;

import fi.pelnotia.tml.sip.stack.SipStack;

/**
 * This class represets an MSRP URI.<br>
 * <code><pre>msrpuri		= msrpsc "://" userinfo "@" hostport "/" session-id ";" trans
 * </pre></code>
 */
public class MSRPUrl { // no attribute -part yet, missing first ";"
    /**
     * Never reassigned here, and the parser rejects any other scheme, so toString and getBasicUrl
     * always print "msrp".
     */
    private String scheme = "msrp"; // or msrps, more like needs to be?!?

    private boolean hasuserinfo; // MSRP uri may have username, but never
                                    // password

    private String username; // MSRP host may have username

    private int port;

    /**
     * True only after a constructor finishes; clear() resets it, and equals returns false while it
     * is false on either side.
     */
    private boolean isvalid;

    private String hostname;

    /**
     * Holds everything after the first '/' unsplit, e.g. "abc;tcp".
     */
    private String resource; // "/" session-id ";" trans

    // "session-id" and "trans" seem to require some kind of value as well, so this is all as one.

    public MSRPUrl(String _host, int _port) throws MSRPMalformedURLException {
		// A port of 0 counts as missing, like a null host.
		if (_host == null || _port == 0) throw new MSRPMalformedURLException(
				"NULL set as URL, not good!");
		setHost(_host);
		port = _port;
		// The random int in hex stands in as the session id.
		resource = Integer.toHexString(SipStack.getRandomInt());
		isvalid = true;
	}

    public MSRPUrl(String _url) throws MSRPMalformedURLException, MSRPUnknownSchemeException {
        isvalid = false;
        String inputline = _url.trim();
        int proto = inputline.indexOf("://");
        if (proto == -1)
            throw new MSRPMalformedURLException("No protocol scheme in supposed MSRP URL!");
        // The scheme must be exactly lowercase "msrp"; "MSRP" or "msrps" throw the unknown-scheme
        // exception.
        if (!inputline.substring(0, proto).equals("msrp"))
            throw new MSRPUnknownSchemeException();
        inputline = inputline.substring(proto + 3);
        // should match userinfo@...
        if (inputline.indexOf('@') != -1) {
            // Userinfo is the text before the first '@'; a ':' in it would mark a password.
            String userinfo = inputline.substring(0, inputline.indexOf('@'));
            if (userinfo.indexOf(':') != -1) // that would be
                                                    // password, which is
                                                    // prohibited for MSRP
                                                    // uri
                throw new MSRPMalformedURLException("MSRP URL should not have password!");
            setUser(userinfo);
            inputline = inputline.substring(inputline.indexOf('@') + 1);
        }

        if (inputline.indexOf('/') == -1)
            throw new MSRPMalformedURLException("MSRP URL does not have resource part!");

        String hostport = inputline.substring(0, inputline.indexOf('/')).trim();
        inputline = inputline.substring(inputline.indexOf('/') + 1);

        if (hostport.indexOf(':') == -1)
            throw new MSRPMalformedURLException("MSRP URL must include port information!");

        setHost(hostport.substring(0, hostport.indexOf(':')));
        // A non-numeric port throws NumberFormatException, which is not caught here.
        setPort(Integer.parseInt(hostport.substring(hostport.indexOf(':') + 1)));

        resource = inputline;

        isvalid = true;
    }

    public void clear() {
        isvalid = false;
        hasuserinfo = false;
        username = null;
        hostname = null;
        port = 0;
        resource = null;
    }

    public void setHost(String _hostname) {
        // Lowercasing here makes the hostname comparison in equals case-insensitive.
        hostname = _hostname.toLowerCase().trim();
    }

    public boolean hasUserInfo() {
        return hasuserinfo;
    }

    @Override
    public String toString() {
        String uritext = scheme + "://";
        if (hasUserInfo())
            uritext += username + "@";
        uritext += hostname + ":" + port + "/" + resource;
        return uritext;
    }

    public void setUser(String _user) {
        if (_user == null)
            hasuserinfo = false;
        else {
            hasuserinfo = true;
            username = _user;
        }
    }

    public void setPort(int _port) {
        port = _port;
    }

    /**
     * This overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is MSRPUrl.
     */
    public boolean equals(MSRPUrl _uri) {
        if (isValid() && _uri.isValid()) {
            if (!hostname.equals(_uri.getHost()))
                return false;
            if (port != _uri.getPort())
                return false;
            if (!resource.toLowerCase().equals(_uri.getResource().toLowerCase()))
                return false;
            return true;
        } else
            return false;
    }

    public boolean equals(String _uri) {
        try {
            // Any parse failure, including an unknown scheme, yields false.
            return equals(new MSRPUrl(_uri));
        } catch (Exception e) {
            return false;
        }
    }

    public String getUser() {
        return username;
    }

    public String getHost() {
        return hostname;
    }

    public int getPort() {
        return port;
    }

    public String getResource() {
        return resource;
    }

    public boolean isValid() {
        return isvalid;
    }

    public String getBasicUrl() {
        return scheme + "://" + hostname + ":" + port;
    }
}
