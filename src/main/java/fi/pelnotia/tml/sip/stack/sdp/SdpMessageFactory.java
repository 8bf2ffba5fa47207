package fi.pelnotia.tml.sip.stack.sdp;

import fi.pelnotia.tml.sip.stack.SipLocalInfo;
import fi.pelnotia.tml.sip.stack.msrp.MSRPMalformedURLException;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;

import org.apache.log4j.Logger;

/**
 * This is a factory that can create SdpMessages.
 * 
 */
public class SdpMessageFactory {
	private static final Logger logger = Logger.getLogger(SdpMessageFactory.class);
		
	public SdpMessageFactory(){
		
	}
	
	/**
	 * Returns null for an unknown session type, and for a message session whose MSRP URL cannot be
	 * built.
	 */
	public static SdpMessage createOwnSdpMessage(int sessionType, SipLocalInfo localinfo) {
		// Just construct and return a new message of requested type.
		switch (sessionType) {
		case SdpMessage.SdpMessageTypeAUDIO:
			return new SdpAudioMessage(localinfo.getLocalIP(), localinfo
					.getAudioPort(), localinfo.getAudioTypes());
		case SdpMessage.SdpMessageTypeVIDEO:
			// The video port comes before the audio port here, matching the SdpVideoMessage
			// constructor.
			return new SdpVideoMessage(localinfo.getLocalIP(), localinfo
					.getVideoPort(), localinfo.getAudioPort(), localinfo
					.getVideoTypes(), localinfo.getAudioTypes());
		case SdpMessage.SdpMessageTypeMSG: {
			SdpMsgMessage msg = new SdpMsgMessage(localinfo.getLocalIP(),
					localinfo.getMessageTypes());
			try {
				// The message session advertises a single URL, built from the local IP and the
				// message port.
				msg.addSessionUrl(new MSRPUrl(localinfo.getLocalIP(),localinfo.getMessagePort()));

				return msg;
			} catch (MSRPMalformedURLException e) {
				logger.debug("Error while creating a MSRP URL.");
				return null;
			}
		}
		}
		//unknown session type
		return null;
	}
	
	/**
	 * Factory method to create the exact corresponding SdpMessage specific
	 * type for the media advertised in the SIP body.
	 * 
	 * @param body
	 * 		The body from where the actual message type will be taken from.
	 * @return
	 * 		The parsed SDPMessage in its respective subclass.
	 */
	public static SdpMessage createSdpMessage(String body){
		try {
			//first be sure that the message starts with v=0\n if not,
			// return right away.
			int lfIndex = body.indexOf("\n");
			// "v=0" may end with either LF or CR. For "v=0\r\n", lfIndex is 4 and "v=0\r" fails,
			// but crIndex is 3 and "v=0" matches.
			int crIndex = body.indexOf("\r");
			// Video is tested before audio, so a body offering both becomes an SdpVideoMessage,
			// which reads both m= lines.
			if(!((lfIndex != -1 && body.substring(0,lfIndex).equals("v=0"))
					||(crIndex != -1 && body.substring(0,crIndex).equals("v=0"))))
				return null;
			//try to find the m=video
			if (body.indexOf("m=video") != -1)
				return new SdpVideoMessage(body);
			else //no video, might be m=audio
				if (body.indexOf("m=audio") != -1)
					return new SdpAudioMessage(body);
				else //no audio not video, might be a m=message, MSRP
					if (body.indexOf("m=message") != -1)
						return new SdpMsgMessage(body);
		} catch (IndexOutOfBoundsException e) {
			// The parsers report malformed input only through these two exceptions, and both map
			// to null. Any other exception reaches the caller.
			logger.debug("Malformed SDP body.");
			return null;
		} catch (NumberFormatException e) {
			logger.debug("Malformed number in SDP body.");
			return null;
		}
		//no known media type found
		return null;
	}

}
