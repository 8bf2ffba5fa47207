package fi.pelnotia.tml.sip.stack.sdp;

import java.util.Enumeration;
import java.util.Vector;

/**
 * SdpMessage should be a SessionDescriptionMessage. This is the audio/video sdp
 * message extended off it.
 * 
 */
public class SdpVideoMessage extends SdpMessage{
	/**
	 * -1 means the medium is absent. message() then leaves out its m= line.
	 */
	private int audioport=-1;
	private int videoport=-1;
    private Vector audioTypes=new Vector();
    private Vector videoTypes=new Vector();
   
    /**
	 * Constructor for SdpMessage representing audio video types.
	 * @param localIp
	 * 		The local ip address in string.
	 * @param _videoport
	 * 		The local video port to where will be streamed video.
	 * @param _audioport
	 * 		The local audio port to where will be streamed audio.
	 * @param _videoTypes
	 * 		Vector of video types (Integers) that will be accepted by our client.
	 * @param _audioTypes
	 * 		Vector of audio types (Integers) that will be accepted by our client.
	 */
	public SdpVideoMessage(String localIp, int _videoport, int _audioport, Vector _videoTypes, Vector _audioTypes){
		// The video port is the second argument and the audio port the third.
		super(SdpMessage.SdpMessageTypeVIDEO);
		super.setIpAddress(localIp);
		audioport = _audioport;
		videoport = _videoport;
		videoTypes = _videoTypes;
		// Both Vectors are kept by reference, not copied.
		audioTypes = _audioTypes;	
		
	}
	
	/**
	 * Second constructor to create a sdpAudioVideoMessage out from the body of
	 * a SIP message received.
	 * 
	 * @param body
	 * 		Body of the SIP message.
	 */
	public SdpVideoMessage(String body){
		// Only c= and m= lines are read. Other lines, and m= lines naming neither audio nor video,
		// are skipped. A medium missing from the body keeps port -1 and is left out of message().
		super(SdpMessage.SdpMessageTypeVIDEO);
		String input = body;
		String curline = null;
		
		//cut the line of "v=0"
		input = input.substring(input.indexOf("\n")+1);
		//here we start with the body of the SDP message
		while (input != null) {
			if (input.indexOf("\n") != -1) {
				// Each line keeps its trailing '\r' here. Every branch trims the part it uses
				// before parsing it.
				curline = input.substring(0, input.indexOf("\n"));
				input = input.substring(input.indexOf("\n") + 1);
			}
			else {
				//we are at the end, trimming input just in case
				// and continuing normally
				curline = input.trim();
				input = null;
			}

			//dissect the current line
			//now look for the line starting with "c=" and then recover
			// the IP address
			if (curline.startsWith("c=")) {
				super.setIpAddress(curline.substring(curline.indexOf("IP4") + 4)
						.trim());
			}
			// if the current line starts m=, this can be audio or video
			else if (curline.startsWith("m=")) {
				//first the port
				//determine if the current line is for audio or video
				if (curline.indexOf("audio") != -1) {
					//get the port related to this audio
					String portstr = curline.substring(curline.indexOf("audio") + 5);
					//just the port number string
					portstr = portstr.substring(0, portstr.indexOf("RTP")).trim();
					// For example, "m=audio 49170 RTP/AVP 0" gives port 49170. Audio is tested
					// first, so any m= line containing "audio" is read as audio.
					audioport = Integer.parseInt(portstr);
					
					//and now audio types
					curline = curline.substring(curline.indexOf("AVP") + 3).trim();
					// Types must be separated by single spaces and at least one must follow "AVP",
					// or parseInt throws NumberFormatException.
					String[] aTypes = curline.split(" ");
					for (int i = 0; i < aTypes.length; i++)
						audioTypes.addElement(new Integer(Integer
								.parseInt(aTypes[i])));
				}
				else if (curline.indexOf("video") != -1) {
					//and do the same with video
					//get the port related to this video
					String portstr = curline.substring(curline.indexOf("video") + 5);
					portstr = portstr.substring(0, portstr.indexOf("RTP")).trim();
					// For example, "m=video 51372 RTP/AVP 31" gives port 51372 and type 31.
					videoport = Integer.parseInt(portstr);
					
					//and now video types
					curline = curline.substring(curline.indexOf("AVP") + 3).trim();
					String[] vTypes = curline.split(" ");
					// Types are appended, so repeated video lines add to the list.
					for (int i = 0; i < vTypes.length; i++)
						videoTypes.addElement(new Integer(Integer.parseInt(vTypes[i])));
				}
				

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
	 * Sets the video port to videoport in this message.
	 * 
	 * @param newport
	 * 		New port to be set as video port.
	 */
	public void setVideoPort(int newport){
		videoport = newport;
	}
	/**
	 * Gets the actual video port in use in this message.
	 * 
	 * @return
	 * 		Video port in usage in this message.
	 */
	public int getVideoPort(){
		return videoport;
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
		// -1 means no audio type is known.
		if (!audioTypes.isEmpty())
			return ((Integer)audioTypes.firstElement()).intValue();
		else return -1;
	}
	/**
	 * Sets the video types provided in this message to newTypes.
	 * 
	 * @param newTypes
	 * 		A Vector of video types ready to be included in the message.
	 */
	public void setVideoTypes(Vector newTypes){
		videoTypes = newTypes;
	}
	/**
	 * Gets the first of the video types available in this message. i.e.
	 * the preffered (also maybe only offered) type of video.
	 * 
	 * @return
	 * 		The video type that is included up on the message.
	 */
	public int getVideoType(){
		if (!videoTypes.isEmpty())
			return ((Integer)videoTypes.firstElement()).intValue();
		else
			return -1;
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
		
		//construct the different media types, audio and video
		if (audioport != -1) {
			// Audio is written only when its port is not -1, and always before video.
			msg += "m=audio " + audioport + " RTP/AVP";
			Enumeration e = audioTypes.elements();

			while (e.hasMoreElements())
				msg += " " + ((Integer) e.nextElement()).toString();

			msg += super.getLineFeed();
		}
		// Video is written only when its port is not -1, so an audio-only message has a single m=
		// line.
		if (videoport != -1) {
			msg += "m=video " + videoport + " RTP/AVP";
			Enumeration e = videoTypes.elements();

			while (e.hasMoreElements())
				msg += " " + ((Integer) e.nextElement()).toString();

			msg += getLineFeed();
		}

		return msg;
		
	}
}
