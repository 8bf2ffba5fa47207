package fi.pelnotia.tml.sip.stack.sdp;

import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * SdpMessage should be a SessionDescriptionMessage. This is the MSRP message
 * extended off it.
 * 
 */
public class SdpMsgMessage extends SdpMessage {

	private static final Logger logger = Logger.getLogger(SdpMsgMessage.class);
	/**
	 * This holds MSRPUrl objects, while msgTypes and msgWrappedTypes hold Strings.
	 */
	private Vector msgSessionUrl;
	private Vector msgTypes;
	private Vector msgWrappedTypes;
	
	/**
	 * Constructor for SDPMessage representing msg.
	 * 
	 * @param localip
	 * 		The local ip address in string.
	 * @param _msgTypes
	 * 		Vector of accepted types (Strings) that will be accepted by our client.
	 */
	public SdpMsgMessage(String localip, Vector _msgTypes) {
		super(SdpMessage.SdpMessageTypeMSG);
		msgSessionUrl  = new Vector();
		msgTypes = new Vector(); 
		msgWrappedTypes = new Vector();
		//add the other parameters.
		super.setIpAddress(localip);
		// The empty Vector created above is replaced by the caller's own Vector, which is kept by
		// reference.
		msgTypes = _msgTypes;
	}

	/**
	 * Second constructor to create a sdpMsgMessage out from the body of a SIP
	 * message received.
	 * 
	 * @param body
	 * 		Body of the SIP message.
	 */
	public SdpMsgMessage(String body){
		super(SdpMessage.SdpMessageTypeMSG);
		//initialize vectors
		msgSessionUrl  = new Vector();
		// These must exist before parsing, because every a= line appends to them.
		msgTypes = new Vector(); 
		msgWrappedTypes = new Vector();
 
		String input = body;
		String curline = null;
		
		//cut the line of "v=0"
		input = input.substring(input.indexOf("\n")+1);
		//here we start with the body of the SDP message
		while (input != null) {
			//look for the next new line if possible
			if (input.indexOf("\n") != -1) {
				//get the current line heading input
				curline = input.substring(0, input.indexOf("\n"));
				//cut off the current line so input only has the others
				input = input.substring(input.indexOf("\n") + 1);
			}
			else {
				//we are at the end of message body, just copy the rest
				// to current line
				curline = input.trim();
				// Middle lines keep the '\r' of CRLF, and each value read below is trimmed. The
				// last line is trimmed here.
				input = null;
			}
			// our implementation only cares about the line starting with "c="
			// if it is included
			if (curline.startsWith("c=")) {
				super.setIpAddress(curline.substring(curline.indexOf("IP4") + 4)
						.trim());
			}
			else if (curline.startsWith("a=")){
					//first we check for URLs. This is the most important data
					//we are looking for here
					if(curline.indexOf("path:")!=-1){
						// A URL that fails to parse is logged and skipped with the rest of the
						// line. URLs added before it stay in the list.
						try  {
							//cutting off the label
							curline = curline.substring(curline.indexOf("path:")+5).trim();
							//URL are separated by space, place them in a Vector
							Vector tempUrls = new Vector();
							//to handle many urls at here
							tempUrls.addAll(Arrays.asList(curline.split(new String(" "))));
							Enumeration e = tempUrls.elements();
							//adding them to sessionURLs in an MSRP format
							while (e.hasMoreElements())
								msgSessionUrl.add(new MSRPUrl((String) e.nextElement()));
						} catch (Exception e){
							// locally catched. Failed to get urls
						  logger.error("Error in MSRP URL");
						};
					}
					else // now looking for accepyed-types
						if (curline.indexOf("accept-types:")!=-1){
							// 13 is the length of "accept-types:". For example,
							// "a=accept-types:text/plain message/cpim" gives ["text/plain",
							// "message/cpim"].
							curline = curline.substring(curline.indexOf("accept-types:")+13).trim();
							// Types are appended. A double space leaves an empty String in the
							// list.
							msgTypes.addAll(Arrays.asList(curline.split(new String(" "))));
						}
					else //lastly -and not mandatory always-, another types.
						if (curline.indexOf("accept-wrapped-types:")!=-1){
							// 21 is the length of "accept-wrapped-types:". These types are read
							// but message() does not write them.
							curline = curline.substring(curline.indexOf("accept-wrapped-types:")+21).trim();
							msgWrappedTypes.addAll(Arrays.asList(curline.split(new String(" "))));
						}	

			}
		}

	}

	/**
	 * Parses this message properties and creates from them a SDP message
	 * ready to be inserted at a body as a string.
	 * 
	 * @return
	 * 		SDP message ready to be included in a body.
	 */
	public String message(){
		String msg = new String();
		msg += "v=0"+super.getLineFeed();
		msg += "o=username 0 0 IN IP4 " + super.getIpAddress() + super.getLineFeed();
		msg += "s=" + super.getName() + super.getLineFeed();
		msg += "c=IN IP4 " + super.getIpAddress() + super.getLineFeed();
		msg +="t=0 0" + super.getLineFeed();
		// fixed port 9999 in the media line
		msg += "m=message 9999 msrp *" + super.getLineFeed();
		msg += "a=accept-types:";
		
		//append list of supported msg mime-types
		String templine = "";
		
		Enumeration e = msgTypes.elements();
		while (e.hasMoreElements())
			templine += " " + (String) e.nextElement();
		
		// The trim removes the leading space. An empty list leaves "a=accept-types:" with nothing
		// after it.
		msg += templine.trim() + super.getLineFeed();
		
		//append path list of messages url
		msg += "a=path:";
		templine = "";
		
		Enumeration e1 = msgSessionUrl.elements();
		while (e1.hasMoreElements())
			templine +=  " " + ((MSRPUrl) e1.nextElement()).toString();
		
		// URLs are written with MSRPUrl.toString, separated by spaces, in the order they were
		// added.
		msg += templine.trim() + super.getLineFeed();
		
		return msg;
	}
	
	/**
	 * Provides access to the session MSRP URLs included in this message.
	 * 
	 * @return
	 * 		Session URLs at this message as a Vector of MSRPUrl.
	 */
	public Vector getSessionUrl(){
		// This returns the live Vector, so changes the caller makes alter this message.
		return msgSessionUrl;
	}
	
	/**
	 * Adds a new MSRP URL to the list of URLs advertised in this message.
	 * 
	 * @param _sessionURL
	 * 		New MSRP URL to be added.
	 */
	public void addSessionUrl(MSRPUrl _sessionURL){
		msgSessionUrl.add(_sessionURL);
	}
	
	/**
	 * Provides access to the accepted types in this message.
	 * 
	 * @return
	 * 		Vector with Strings of accepted types at this message.
	 */
	public Vector getAcceptedTypes(){
		// This returns the live Vector, so changes the caller makes alter this message.
		return msgTypes;
	}
	
	/**
	 * Adds another type to the list of accepted types of this message.
	 * 
	 * @param _type
	 * 		String with type to be added.
	 */
	public void addAcceptedType(String _type){
		msgTypes.add(_type);
	}
}
