package fi.pelnotia.tml.sip.stack.msrp;

import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.genericnetwork.GenericServerSocket;
import fi.pelnotia.tml.genericnetwork.GenericSocket;
import fi.pelnotia.tml.sip.stack.SipStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Hashtable;

import org.apache.log4j.Logger;

/**
 * Thread that listens for incoming MSRP connections and hands them to the
 * waiting MSRP threads, answering misplaced requests itself.
 */
public class MSRPReceiver extends Thread {
	private static final Logger logger = Logger.getLogger(MSRPReceiver.class);
	
	// Attributes
	private GenericServerSocket ssocket;
	private SipStack stack;

	private Hashtable msrpThreads = new Hashtable();
	private int		  serverPort = 2220;
	private boolean runThread = false;
	private InputStream is;
	private OutputStream os;
	
	/**
	 * Constructor for a MSRPReceiver
	 * 
	 * @param _serverPort
	 *            Port the MSRPReceiver listens on
	 * @param _stack
	 *            Reference to the SIP stack
	 */
	public MSRPReceiver(int _serverPort, SipStack _stack) {
		if(_serverPort != 0)
			serverPort= _serverPort;
		stack = _stack;
		runThread = true;
		this.setName("MSRP Receiver thread");
	}
		
	/**
	 * Overriding Thread.run() -method. Opens a listener at serverPort and starts
	 * reading the data.
	 */
	public void run() {
		byte msg[] = null;
		logger.debug("Opening listener on port " + serverPort);
		final int _serverPort = serverPort;
		ssocket = (GenericServerSocket)
		AccessController.doPrivileged(new PrivilegedAction() {
			public Object run() {
				return GenericNetworkFactory.createServerSocket(_serverPort);
			}
		});
		while (runThread) {
			final GenericServerSocket tsocket = ssocket;
			GenericSocket socket = (GenericSocket)
				AccessController.doPrivileged(new PrivilegedAction() {
					public Object run() {
						return tsocket.accept();
					}
				});
			if (socket == null) {
				logger.debug("MSRP Server socket probably closed - shutting down?");
				return;
			}
			is = socket.getInputStream();
			os = socket.getOutputStream();
			
			msg = new byte[3000];
			try {
				// Reads up to the first message's end line; what follows goes to the MSRP thread.
				// A connection closed before that is read as one message, as it came.
				String read = "";
				int n = 1;
				while (MSRPMessage.length(read) == -1 && (n = is.read(msg)) > 0)
					read += new String(msg, 0, n, "ISO-8859-1");
				int length = (n > 0) ? MSRPMessage.length(read) : read.length();
				try {
					MSRPMessage msrpMessage = new MSRPMessage(read.substring(0, length).getBytes("ISO-8859-1"));
					String _basicUrl = ((MSRPUrl)msrpMessage.getFrom().firstElement()).getBasicUrl();
					if (msrpThreads.containsKey(_basicUrl)) {
						MSRPThread _thread = (MSRPThread)msrpThreads.get(_basicUrl);
						_thread.setSocket(socket, msrpMessage, read.substring(length));
						_thread.start();
						msrpThreads.remove(_basicUrl);
						continue;
					}
					incomingMessage(msrpMessage);
				} catch (RuntimeException e) {
					logger.error("Error while handling an incoming message.");
				}
				is = null;
				os = null;
				socket.close();
			} catch (IOException e) {
				logger.error("Error while reading an incoming message.");
				socket.close();
			}
		}
	}	
	
	protected void addMsrpThread(MSRPUrl _remote, MSRPThread _thread) {
		msrpThreads.put(_remote.getBasicUrl(), _thread);
	}
	
	private void incomingMessage(MSRPMessage msg) {
		if(msg.getTo() == null || msg.getTo().isEmpty())
			return;
		if(stack.getMsrpSession((MSRPUrl)msg.getTo().lastElement()) == null)
			sendResponse(481, msg);
		else
			sendResponse(506, msg);
		
	}
	
	private void sendResponse(int _code, MSRPMessage _msg) {
		MSRPMessage msg = new MSRPMessage(_code, _msg.getHeaderValue(MSRPHeader.TranID));
		msg.setFrom(_msg.getTo());
		msg.setTo(_msg.getFrom());
		try {
			os.write(msg.message().getBytes());
		} catch(IOException e) {
			logger.error("MSRPServer: Error while sending response to a misplaced MSRP request");
		}
	}
	
	public void endThread() {
		runThread = false;
		ssocket.close();
	}
}
