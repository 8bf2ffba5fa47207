package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.genericnetwork.GenericInetAddress;
import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * class contains user specific information such as local ip and port
 */



public class SipLocalInfo {
	private static final Logger logger=Logger.getLogger(SipLocalInfo.class);
	private static int networkType=GenericNetworkFactory.NETWORK_J2SE; 
	private String userName;
	private GenericInetAddress localhost;
	private int localPort;
	private boolean videoCapture=false;
	
	
	/**
	 * The first port of the audio port range.
	 */
	private int audioPort; 

	/**
	 * The first port of the video port range.
	 */
	private int videoPort;
	

	private int msgPort;
	
	
	
	
	private Vector audioTypes = new Vector();
	private Vector videoTypes = new Vector();
	private Vector msgTypes = new Vector();		

	
	private SipUri registrarUri;
	private String regAddress;
	private SipUri registerAddressUri;
	
	private SipUri localuri; 

	
	/**
	 * Constructor for Local Info class
	 * @param _user
	 * @param _registrar
	 * @param _password
	 * @param _regAddress The address at which REGISTER is sent, in user@domain format 
	 * @param _port
	 * @param _capture
	 * @param _audioport
	 * @param _videoport
	 * @param _messageport
	 */
	
	public SipLocalInfo(String _user, String _registrar, String _password, String _regAddress, String _port, String _capture, String _audioport, String _videoport, String _messageport) {
		// This has to run before setLocalUri, which asks the same factory for the local host.
		GenericNetworkFactory.setVersion(networkType);
		setUser(_user);
		
		// _port must not be null. Both "" and "0" end up as 5060, and non-numeric text throws
		// NumberFormatException.
		if (_port.equals(""))
			setPort(5060);
		else
			setPort((new Integer(_port)).intValue());
		
		// Boolean.valueOf is true only for "true" in any letter case; null or any other text gives
		// false.
		if (Boolean.valueOf(_capture).booleanValue()) {
			videoCapture=true;
		} else {
			videoCapture=false;
		}
		
		if (_audioport == null || _audioport.equals("")) {
			setAudioPort(1068);
		} else {
			setAudioPort((new Integer(_audioport)).intValue());
		}

		if (_videoport == null || _videoport.equals("")) {
			setVideoPort(3000);
		} else {
			setVideoPort((new Integer(_videoport)).intValue());
		}


		// Unlike the audio and video ports, "0" is kept as port 0 here.
		if (_messageport == null || _messageport.equals("")) {
			msgPort=2220;
		} else {
			msgPort=(new Integer(_messageport)).intValue();
		}


		
		
		// The URI is built from userName and localPort, so both must already be set.
		setLocalUri();
		
		
		// Uses getUser, so it must follow setUser. A registrar of "" or "none" leaves registrarUri
		// null.
		setRegistrarUri(_registrar, _password);
		
		setRegisterUri(_regAddress);
		
		audioTypes.addElement(new Integer(4));
		videoTypes.addElement(new Integer(34));
		
		msgTypes.addElement(new String("text/plain"));
		
	}
	
	/**
	 * Returns the SIP uri of the local user.
	 */
	public SipUri getLocalUri() {
		return localuri;
	}
	
	/**
	 * returns local IP address
	 * @return A String
	 */
	
	public String getLocalIP()
	{
		return localhost.getIP();
	}
	
	/**
	 * sets the SIP address of user to SIP uri, with adding localports
	 * @return void
	 */
	
	private void setLocalUri()
	{
		try
		{				
		localhost = GenericNetworkFactory.getLocalHost();
		
		localuri=new SipUri("sip:"+userName+"@"+ localhost.getFQDN()+":"+localPort);
		}catch (Exception e)
		{
			logger.debug(e.getMessage());
			e.printStackTrace();
		}
		logger.debug("The localuri in LocalInfo is "+localuri.toString());
		
	}
	
	/**
	 * returns the user name
	 * @return a string containing the user name
	 */
	
	public String getUser()
	{
		return userName;
	}
	
	private void setUser(String _user)
	{
		// _user must not be null; "" becomes "testUser".
		if (_user.equals(""))
			userName="testUser";
		else
			userName=_user;
	}
	
	
	
	/**
	 * Returns the port
	 */
	protected int getPort() {
		return localPort;
	}
	
	private void setPort(int _port) {
		if (_port==0)
			localPort=5060;
		else
			localPort=_port;
	}
	
	
	/**
	 * get the registrar URI
	 * @return a SipUri
	 */
	
	protected SipUri getRegistrarUri() {
		return registrarUri;
	}
 

	/**
	 * Set the registrar SIP address (user@domain) and construct registrar URI
	 * @param _registrar A String
	 * @param _password A String
	 * @return void
	 */
	
	private void setRegistrarUri(String _registrar, String _password) {
		if (!_registrar.equals("")&&!_registrar.equals("none"))
		{
			registrarUri=new SipUri("sip:"+_registrar);
			registrarUri.setUsername(getUser());
			registrarUri.setPassword(_password);
		}
		
	}
	
	/**
	 * Get the registration address specified in SIP account
	 * @return a SipUri
	 */
	public SipUri getRegisterUri()
	{
		return registerAddressUri;
	}

	/**
	 * Set the address at which the registration with REGISTER is sent
	 * @param _registerAddress - in user@domain format
	 */
	private void setRegisterUri(String _registerAddress)
	{
		if(_registerAddress==null)
			registerAddressUri=null;
		else
			{
			registerAddressUri=new SipUri(_registerAddress);
			// The username is filled in only when the address has no user part of its own.
			if(!registerAddressUri.hasUserInfo())
				registerAddressUri.setUsername(getUser());
			}
			
	}
	
	public int
	getAudioPort() {
		
		return audioPort;
	} // getAudioPort

	private void
	setAudioPort(int _audioport) {
		if (_audioport==0)
			audioPort=1068;
		else
			audioPort=_audioport;
	} // setAudioPort

	
	/**
	* Gets the video port range starting port.
	* @return The video port range starting port
	*/
	public int
	getVideoPort() {
		return videoPort;
	} // getVideoPort

	private void setVideoPort(int _videoport)
	{
		if (_videoport==0)
			videoPort=3000;
		else
			videoPort=_videoport;
	} // setVideoPort

	
	public Vector
	getAudioTypes() {
		// Returns the live Vector, so changes made by the caller are seen by this object.
		return audioTypes;
	} // getAudioTypes

	
	public Vector
	getVideoTypes() {
		return videoTypes;
	} // getVideoTypes

	
	public Vector
	getMessageTypes() {
		return msgTypes;
	}

	
	public int
	getMessagePort() {
		return msgPort;
	}

	
	/**
	* Tells if video capturing can be used for media.
	* @return <CODE>true</CODE> if capturing is used, otherwise
	* <CODE>false</CODE>
	*/
	
	public boolean
	getCapture() {
		return videoCapture;
	}

} //SipLocalInfo
