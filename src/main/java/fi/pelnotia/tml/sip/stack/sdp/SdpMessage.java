package fi.pelnotia.tml.sip.stack.sdp;

import fi.pelnotia.tml.sip.stack.SipStack;

/**
 * This is an abstract class to represent SDP messages in this application. It
 * should contain the (abstract) methods needed by any their subtypes. In our
 * approach, this 'base' class will define the abstract interface by defining
 * methods and classes. At the same time will do generic processing for every
 * SDP message.
 * 
 */
public abstract class SdpMessage {

	//stable identification types of messages
  public static final int SdpMessageTypeAUDIO = 1;
  /**
   * These values are passed to the constructor and selected on in
   * SdpMessageFactory.createOwnSdpMessage.
   */
  public static final int SdpMessageTypeVIDEO = 2;
  public static final int SdpMessageTypeMSG = 3;
	
	//the actual type of *this* message
	private int msgType;
	//the valid flag of this message
	private boolean valid;
	//the local ip address of this message
	private String ipaddress;
	//the actual session name of this message
	private String sessionname;

	/**
	 * Constructs an empty message which can be later populated.
	 * 
	 * @param _msgType
	 * 		Type of the message it will be.
	 */
	public SdpMessage(int _msgType){
		// The message is not valid until a subclass calls setValid. The address and name stay null
		// until they are set.
		msgType=_msgType;
	}
	
	/**
	 * Returns the type of the actual message in this instance.
	 * 
  	 * @return
  	 * 		int describing the type of this SdpMessage
  	 */
	
	public int getType(){
		return msgType;
	}

	/**
	 * Changes the state of this message to 'valid'. Subclasses call this
	 * after they have parsed a message.
	 */
	protected void setValid() {
		valid = true;
	}
	
	/**
	 * Returns the line feed character(s) configured in the stack.
	 * 
	 * @return
	 * 		Line Feed characters.
	 */
	protected String getLineFeed(){
		// If SipStack.lf is true the feed is "\n", otherwise "\r\n". The parsers split on '\n' and
		// trim, so they accept either form.
		if (SipStack.lf) return new String("\n");
		else return new String("\r\n");
	}
	
	/**
	 * Sets the local ip address to be used in all required situations. This will
	 * make sense only in messages that are going to be config by this element.
	 */
	public void setIpAddress(String newaddr){
		// The parsing constructors also call this with the address from a received c= line. The
		// value then belongs to the peer, not to this host.
		ipaddress = newaddr;
	}
	/**
	 * Gets the actual ip address in use at this moment by this peer.
	 * 
	 * @return
	 * 		Actual ip address in use.
	 */
	
 	public String getIpAddress(){
		return ipaddress;
	}
 	
 	/**
 	 * Changes the name of this session to newname
 	 * 
 	 * @param newname
 	 * 		New name for this session.
 	 */
 	public void setName(String newname){
 		sessionname = newname;
 	} 	
 	/**
 	 * Gets the session name of this message.
 	 * 
 	 * @return
 	 * 		The session name contained into this message.
 	 */
 	protected String getName(){
 		// This is null until setName is called, and message() writes it as the s= value.
 		return sessionname;
 	}
 	/**
	 * This method must be implemented by each one of SdpMessages, so it can be
	 * called through the base type regardless of whether the actual message
	 * is for video, audio or msg.
	 * 
	 * @return
	 * 		String representation of this Sdp Message to be included in a SIP body.
	 */
 	public abstract String message();
}
