package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.genericnetwork.GenericDatagramPacket;
import fi.pelnotia.tml.genericnetwork.GenericDatagramSocket;
import fi.pelnotia.tml.genericnetwork.GenericInetAddress;
import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.genericnetwork.GenericSocketException;
import fi.pelnotia.tml.sip.Log;

import java.io.IOException;
import java.io.InterruptedIOException;

import org.apache.log4j.Logger;

/**
 * Creates a Thread that receives datagrams and passes them to the stack.
 * <p/>
 * Runs until <code>runThread</code> is false, this Thread can be stopped with
 * calling off endThread()
 * 
 */

public class SipReceiverThread extends Thread {
	
	public static Logger logger = Logger.getLogger(Log.class);
	private GenericDatagramSocket dgSocket;
	private SipStack parent;
	private GenericInetAddress dest;
	private int sipport;
	boolean bind;
	volatile boolean runThread;

	/**
	 * Receives on the caller's socket, reusing it on every pass.
	 */
	public SipReceiverThread(SipStack parent_, GenericDatagramSocket dgSocket_) {
		this.dgSocket = dgSocket_;
		this.parent = parent_;
		this.bind = true;
		this.runThread = true;
	}

	/**
	 * No socket is given here; run() creates one on sipport on its first pass and receives on it
	 * with dest and sipport.
	 */
	public SipReceiverThread(SipStack parent_, int sipport_,
			GenericInetAddress dest_) {
		this.parent = parent_;
		this.dest = dest_;
		this.sipport = sipport_;
		this.bind = false;
		this.runThread = true;
	}

	@Override
	public void run() {
		byte[] msg = null;
		if (bind == true) {
			while (runThread) {
				// A new buffer is used per datagram because the array is passed to the stack
				// whole.
				msg = new byte[10000];
				GenericDatagramPacket packet = GenericNetworkFactory.createDatagramPacket(msg, msg.length);
				// Errors are logged and the loop goes on; only endThread stops it.
				try {
					logger.info("now receiving");
					dgSocket.receive(packet);
					parent.incomingMessage(msg);
				} catch (InterruptedIOException e) {
					logger.debug(e.toString());
				} catch (IOException e) {
					logger.debug(e.toString());
				} catch (RuntimeException e) {
					logger.debug(e.toString());
				}
			}
		}

		else {
			while (runThread) {
				try {
					if (dgSocket == null)
						dgSocket = GenericNetworkFactory.createDatagramSocket(sipport);
					msg = new byte[10000];
					GenericDatagramPacket packet = GenericNetworkFactory.createDatagramPacket(msg, msg.length,dest, sipport);
					logger.info("now Receiving");
					dgSocket.receive(packet);
				} catch (Exception e) {
					logger.debug(e.getMessage());
					continue;
				}
				try {
					parent.incomingMessage(msg);
				} catch (RuntimeException e) {
					logger.debug(e.toString());
				}
			}
		}
	}

	// Ends this thread by setting the runThread to false and closing the
	// connection
	protected void endThread() throws GenericSocketException {
		// runThread is cleared before closing, so a receive that fails on close ends the loop
		// instead of retrying.
		runThread = false;
		dgSocket.close();
	}
}
