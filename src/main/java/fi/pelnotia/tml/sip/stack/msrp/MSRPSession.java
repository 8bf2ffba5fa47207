/*
 * Holds one MSRP session: a local URL, the remote path, and the MSRPThread that the stack shares
 * among all sessions whose remote path starts at the same first hop. A caller either passes the
 * remote path to the constructor and calls startServer, which lets the receiver hand the incoming
 * connection to a thread not yet started, or calls connect, which takes the path from SDP,
 * connects the thread and sends a VISIT. Both register the session on the thread under its local
 * URL and narrow the accepted content types to those both sides list.
 */
package fi.pelnotia.tml.sip.stack.msrp;

import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.sdp.SdpMsgMessage;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

public class MSRPSession {
	private static final Logger logger = Logger.getLogger(MSRPSession.class);
	
	private SipStack stack;
	private MSRPReceiver msrpReceiver;
	/**
	 * Stays null until connect when the session is built without a remote path; sendMessage needs
	 * it set.
	 */
	private MSRPThread thread;
	private MSRPListener listener;
	
	private Vector localPath = new Vector();
	private Vector remotePath = new Vector();
	private Vector acceptedTypes;
	
	public MSRPSession(SipStack _stack, Vector _types, MSRPUrl _localURL) {
		stack = _stack;
		msrpReceiver = stack.getMsrpReceiver();
		localPath.clear();
		localPath.add(_localURL);
		acceptedTypes = _types;
	}
	
	public MSRPSession(SipStack _stack, Vector _types, MSRPUrl _localURL, Vector _remotePath) {
		stack = _stack;
		msrpReceiver = stack.getMsrpReceiver();
		localPath.clear();
		localPath.add(_localURL);
		acceptedTypes = _types;
		remotePath = _remotePath;
		MSRPUrl firstHop = (MSRPUrl)_remotePath.firstElement();
		thread = stack.getMsrpThread(firstHop);
		// A thread whose connection has ended cannot be started again, so it is replaced
		if(thread == null || thread.getState() == Thread.State.TERMINATED) {
			thread = new MSRPThread(stack, firstHop);
			stack.addMsrpThread(firstHop, thread);
		}
	}
	
	public void startServer(SdpMsgMessage _msg) {
		setAcceptedTypes(_msg.getAcceptedTypes());
		activate();
		// Only a thread not yet started is handed to the receiver, which starts it with the
		// incoming socket.
		if(thread.getState() == Thread.State.NEW)
			msrpReceiver.addMsrpThread((MSRPUrl)remotePath.firstElement(), thread);
	}
	
	public void connect(SdpMsgMessage _msg) {
		remotePath = _msg.getSessionUrl();
		MSRPUrl firstHop = (MSRPUrl)remotePath.firstElement();
		logger.debug("Connecting to the other side.");
		thread = stack.getMsrpThread(firstHop);
		// A thread whose connection has ended cannot be started again, so it is replaced
		if(thread == null || thread.getState() == Thread.State.TERMINATED) {
			thread = new MSRPThread(stack, firstHop);
			stack.addMsrpThread(firstHop, thread);
		}
		setAcceptedTypes(_msg.getAcceptedTypes());
		activate();
		// Only a thread not yet started connects: one started may not have set its running flag yet
		if(thread.getState() == Thread.State.NEW)
			thread.connect();
		visit();
	}
	
	/**
	 * Keeps the local types that the remote lists and drops a local '*'; if the remote lists '*',
	 * the local types it does not list are appended. Local [text/plain, image/png, *] with remote
	 * [text/plain, *] gives [text/plain, image/png].
	 */
	private void setAcceptedTypes(Vector _remoteTypes) {
		Vector sharedTypes = new Vector();
		Vector unlistedTypes = new Vector();
		Enumeration e = acceptedTypes.elements();
		while(e.hasMoreElements()) {
			String type = (String)e.nextElement();
			if(!type.equals("*")) {
				if(_remoteTypes.contains(type))
					sharedTypes.add(type);
				else
					unlistedTypes.add(type);
			}
		}
		acceptedTypes = sharedTypes;
		if (_remoteTypes.contains("*"))
			acceptedTypes.addAll(unlistedTypes);
	}
	
	public void setListener(MSRPListener _listener) {
		listener = _listener;
	}
	
	public MSRPListener getListener() {
		return listener;
	}
	
	private void activate() {
		thread.addSession((MSRPUrl)localPath.lastElement(), this);
	}
	
	/**
	 * An empty text leaves the message without a body, as setBody marks it.
	 */
	public void sendMessage(String contentType, String text) {
		logger.debug("Sending MSRP message");
		MSRPMessage msg = new MSRPMessage(MSRPMessage.MsgTypeSEND);
		msg.setFrom(localPath);
		msg.setTo(remotePath);
		msg.setHeader(MSRPHeader.ContentType, contentType);
		msg.setBody(text);
		
		thread.sendMessage(msg);
	}
	
	/**
	 * Once the thread stops running after this hangup, it is removed from the stack's registry, so
	 * the next connect for that hop creates a new thread.
	 */
	public void hangup() {
		if(thread != null) {
			thread.hangup((MSRPUrl)localPath.lastElement());
			if(!thread.isRunning()) {
				logger.debug("Removing the shut down MSRP Thread");
				stack.removeMsrpThread((MSRPUrl)remotePath.firstElement());
			}
		}
	}
	
	/**
	 * The VISIT carries only the paths and the generated Tr-ID and Message-ID, with no body.
	 */
	private void visit() {
		MSRPMessage visit_msg = new MSRPMessage(MSRPMessage.MsgTypeVISIT);
		visit_msg.setFrom(localPath);
		visit_msg.setTo(remotePath);
		thread.sendMessage(visit_msg);
	}
}
