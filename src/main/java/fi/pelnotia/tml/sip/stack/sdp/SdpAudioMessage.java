package fi.pelnotia.tml.sip.stack.sdp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SdpMessage should be a SessionDescriptionMessage. This is the audio sdp
 * message extended of it.
 * 
 */
public class SdpAudioMessage extends SdpMessage{
	private int audioport;
    private Vector audioTypes=new Vector();
    
    /**
	 * Constructor for SDPMessage representing audio.
	 * 
	 * @param localip
	 * 		The local ip address in string.
	 * @param _audioport
	 * 		The local port to where will be streamed audio.
	 * @param _audioTypes
	 * 		Vector of audio types (Integers) that will be accepted by our client.
	 */
	public SdpAudioMessage(String localip, int _audioport, Vector _audioTypes){
		super(SdpMessage.SdpMessageTypeAUDIO);
		super.setIpAddress(localip);
		audioport = _audioport;
		// The caller's Vector is kept as it is, so later changes the caller makes to it show up in
		// message().
		audioTypes = _audioTypes;
		
	}
	
	 /**
	 * Second constructor to create a sdpAudioMessage out from the body of
	 * a SIP message received.
	 * 
	 * @param body
	 * 		Body of the SIP message.
	 */
	public SdpAudioMessage(String body){
		super(SdpMessage.SdpMessageTypeAUDIO);
		// The first line is dropped without being checked; createSdpMessage has already checked
		// that it is "v=0".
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
				// Setting input to null ends the loop after this last line, which is empty when
				// the body ends with a line feed. Lines are known by how they start, so an empty line
				// or one without '=' is skipped.
				input = null;
			}

			//now look for the line starting with "c=" and then recover
			// the IP address
			if (curline.startsWith("c=")) {
				super.setIpAddress(curline.substring(curline.indexOf("IP4") + 4)
						.trim());
			}
			// if the current line starts m=, get the audio port and the actual
			// types from that line
			else if (curline.startsWith("m=")) {
				//first the port
				String portstr = curline.substring(curline.indexOf("audio") + 5);
				//getting just the port string
				portstr = portstr.substring(0, portstr.indexOf("RTP")).trim();
				// For example, "m=audio 49170 RTP/AVP 0 8" gives the port " 49170 ", trimmed to
				// 49170, and the types [0, 8].
				audioport = Integer.parseInt(portstr);
				 
				//then the audio types in that message
				curline = curline.substring(curline.indexOf("AVP") + 3).trim();
				// The trim removes any trailing '\r', so the last type still parses. Types must be
				// separated by single spaces and at least one must follow "AVP". An empty token
				// makes parseInt throw NumberFormatException.
				String[] aTypes = curline.split(" ");
				// Types are appended, so a second m= line adds to the list instead of replacing
				// it.
				for (int i = 0; i < aTypes.length; i++)
					audioTypes.addElement(new Integer(Integer
							.parseInt(aTypes[i])));
			}
		}
		
		//parsing finished, mark the message as valid
		super.setValid();
	}
	/**
	 * Sets the audio port to audioport in this message.
	 * 
	 * @param newport
	 * 		New port to be set as audio port.
	 */
	public void setAudioPort(int newport){
		audioport = newport;
	}
	/**
	 * Gets the actual audio port in use in this message.
	 * 
	 * @return
	 * 		Audio port in usage in this message.
	 */
	public int getAudioPort(){
		return audioport;
	}
	/**
	 * Sets the audio types provided in this message to newTypes.
	 * 
	 * @param newTypes
	 * 		A Vector of audio types ready to be included in the message.
	 */
	public void setAudioTypes(Vector newTypes){
		audioTypes = newTypes;
	}
	/**
	 * Gets the first of the audio types available in this message. i.e.
	 * the preffered (also maybe only offered) type of audio.
	 * 
	 * @return
	 * 		The audio type that is included up on the message.
	 */
	public int getAudioType(){
		// Return just the first value.
		if (audioTypes.isEmpty()== false)
			return ((Integer)audioTypes.firstElement()).intValue();
		else return -1;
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
		// Every line ends with the feed chosen by SipStack.lf. The parsing constructors split on
		// '\n', so they read both forms.
		msg += "v=0"+super.getLineFeed();
		msg += "o=username 0 0 IN IP4 " + super.getIpAddress() + super.getLineFeed();
		msg += "s=" + super.getName() + super.getLineFeed();
		msg += "c=IN IP4 " + super.getIpAddress() + super.getLineFeed();
		msg +="t=0 0" + super.getLineFeed();
		
		//construct the different media types
		if (audioport != -1) {
			// The m= line is written only when the port is not -1. With port 49170 and types [0,
			// 8] it reads "m=audio 49170 RTP/AVP 0 8".
			msg += "m=audio " +audioport+ " RTP/AVP";
			Enumeration e = audioTypes.elements();

			while (e.hasMoreElements())
				msg += " " + ((Integer) e.nextElement()).toString();

			msg += super.getLineFeed();
		}
		
		return msg;
		
	}
}
