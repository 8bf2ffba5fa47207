package fi.pelnotia.tml.sip.stack.msrp;

import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.genericnetwork.GenericSocket;
import fi.pelnotia.tml.genericnetwork.GenericUnknownHostException;
import fi.pelnotia.tml.sip.Log;
import fi.pelnotia.tml.sip.stack.SipStack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class that handles all MSRP traffic from/to one host. There will be one of these per host. All of
 * the MSRP sessions going between two hosts will be handled by one or two (outgoing and incoming)
 * of these.
 * 
 * TODO: the sending messages are not handled well. Now MSRPSender writes to socket, and probably
 * likes to block. That may be a problem.
 */

public class MSRPThread extends Thread {
	public static Logger logger = Logger.getLogger(Log.class);

	private SipStack stack;

	private MSRPSender msgSender;

	private MSRPUrl remoteURL;

	private class MSRPSender extends Thread {
		private OutputStream os;

		private Vector outbound = new Vector();

		private Hashtable sentMessages = new Hashtable();

		private MSRPSender(OutputStream _os) {
			os = _os;
			setName("MSRP Sender thread");
		}

		@Override
		public void run() {
			logger.debug("Started the message sender subthread");
			while (runThread) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				try {
					// Check for the sent but not responded messages, holding the table's lock that
					// response() removes under
					synchronized (sentMessages) {
						if (!sentMessages.isEmpty()) {
							Iterator i = sentMessages.values().iterator();
							while (i.hasNext()) {
								MSRPMessage msg = (MSRPMessage) i.next();

								// Discard the message, if resent too many times
								if (msg.getResends() > 3) {
									i.remove();
									continue;
								}
								// Check whether this message needs re-sending
								if (msg.getSend() < currentTime) {
									os.write(msg.message().getBytes());
									msg.incResend();
									msg.sendNext(currentTime + 30000);
								}
							}
						}
					}
					// Send messages that have been queued, taken under the lock that send() adds under
					Vector taken;
					synchronized (this) {
						taken = new Vector(outbound);
						outbound.clear();
					}
					if (!taken.isEmpty()) {
						logger.debug("Sending messages");
						Iterator i = taken.iterator();
						while (i.hasNext()) {
							MSRPMessage msg = (MSRPMessage) i.next();
							logger.debug("MSRPThread: Sending message at "
									+ Calendar.getInstance().getTimeInMillis());
							logger.debug(msg.message());
							os.write(msg.message().getBytes());

							// Save the message, if we expect a response
							if (msg.getType() != MSRPMessage.MsgTypeRESPONSE) {
								msg.sendNext(currentTime + 30000);
								sentMessages.put(msg.getHeaderValue(MSRPHeader.TranID), msg);
							}
						}
					}
					synchronized (this) {
						wait(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		private void send(MSRPMessage msg) {
			synchronized (this) {
				outbound.add(msg);
				this.notify();
			}
		}

		private void response(MSRPMessage _response) {
			String trId = _response.getHeaderValue(MSRPHeader.TranID);
			if (sentMessages.containsKey(trId)) {
				MSRPUrl from = (MSRPUrl) ((MSRPMessage) sentMessages.get(trId)).getFrom()
						.firstElement();
				MSRPUrl to = (MSRPUrl) _response.getTo().firstElement();
				if (from.equals(to)) {
					logger.debug("Message " + trId + " sent and received at "
							+ Calendar.getInstance().getTimeInMillis());
					sentMessages.remove(trId);
				}
			}

		}
	}

	private Hashtable sessions = new Hashtable();

	private boolean runThread = false;

	private InputStream is;

	private MSRPMessage prevMsg;

	// bytes read and not yet handed on, one char each: what follows a whole message waits here
	private String read = "";

	private GenericSocket socket;

	/*
	 * This is a Hashtable containing incomplete received MSRP messages. When we receive an
	 * incomplete SEND message, we don't notify the listener of message. We save the message in the
	 * Hashtable, and wait until we receive the rest pieces of the message, merging each received
	 * part into the saved message.
	 */
	private Hashtable incompletes = new Hashtable();

	protected MSRPThread(SipStack _stack, MSRPUrl _remoteURL) {
		stack = _stack;
		remoteURL = _remoteURL;
		setName("MSRP Connection to " + remoteURL.getBasicUrl());
	}

	protected void addSession(MSRPUrl _localURL, MSRPSession _session) {
		sessions.put(_localURL.toString(), _session);
	}

	public boolean isRunning() {
		return runThread;
	}

	@Override
	public void run() {
		logger.debug("Running the MSRP thread");

		byte[] msg = null;

		// The sender loops only while runThread is true, so it is set before the sender starts.
		runThread = true;
		msgSender.start();
		while (runThread) {
			try {
				// One read may hold several messages or a part of one: they are handed on one at a
				// time, each once its end line has been read.
				int length = MSRPMessage.length(read);
				if (length != -1) {
					incomingMessage(new MSRPMessage(read.substring(0, length).getBytes("ISO-8859-1")));
					read = read.substring(length);
					continue;
				}
				logger.info("Now receiving (" + Calendar.getInstance().getTimeInMillis() + ")");
				msg = new byte[3000];
				length = is.read(msg);
				if (length > 0) {
					read += new String(msg, 0, length, "ISO-8859-1");
				} else {
					logger
							.debug("Got null packet from inputstream, taking it as a note to close the socket...");
					runThread = false;
				}
			} catch (Exception e) {
				if (runThread) {
					logger.error("Error while handling the socket.");
					e.printStackTrace();
					runThread = false;
				} else {
					logger.debug("Closed the socket, stopping thread.");
				}
			}
		}
		// Stop the TCP connections which are not used anymore.
		socket.close();
	}

	protected void hangup(MSRPUrl _url) {
		if (sessions.containsKey(_url.toString())) {
			sessions.remove(_url.toString());
			// If that was the last session in this connection,
			// close the socket, if it ever connected
			if (sessions.isEmpty()) {
				runThread = false;
				if (socket != null)
					socket.close();
			}
		}
	}

	private void incomingMessage(MSRPMessage msg) {
		// Drop a message that duplicates the previously received one
		if (msg.equals(prevMsg)) {
			logger.debug("Previous message duplicated.");
			return;
		}
		prevMsg = msg;
		if (msg.getType() == MSRPMessage.MsgTypeRESPONSE) {
			msgSender.response(msg);
			return;
		}

		if (sessions.containsKey(msg.getTo().lastElement().toString())) {
			MSRPSession session = (MSRPSession) sessions.get(msg.getTo().lastElement().toString());
			switch (msg.getType()) {
			case MSRPMessage.MsgTypeVISIT:
				sendResponse(200, msg);
				break;
			case MSRPMessage.MsgTypeSEND:
				String messageId = msg.getHeaderValue(MSRPHeader.MessageID);

				// Handles messages with multiple parts
				if (incompletes.containsKey(messageId)) {
					msg = ((MSRPMessage) incompletes.get(messageId)).merge(msg);
				}

				String contType = msg.getHeaderValue(MSRPHeader.ContentType);
				boolean match = false;
				// Compare it to each allowed type
				Iterator i = stack.getMessageTypes().iterator();
				while (i.hasNext()) {
					match = match || contType.equalsIgnoreCase((String) i.next());
				}
				if (!match) {
					sendResponse(415, msg);
					return;
				}
				// Send a successful report
				sendResponse(200, msg);
				if (msg.isComplete()) {
					session.getListener().incomingMessage(msg);
					incompletes.remove(messageId);
				} else {
					incompletes.put(messageId, msg);
				}
				break;
			default:
				break;
			}
		} else {
			sendResponse(481, msg);
		}
	}

	private void sendResponse(int _code, MSRPMessage _msg) {
		MSRPMessage msg = new MSRPMessage(_code, _msg.getHeaderValue(MSRPHeader.TranID));
		msg.setFrom(_msg.getTo());
		msg.setTo(_msg.getFrom());
		sendMessage(msg);
	}

	protected void sendMessage(MSRPMessage msg) {
		// A thread that could not connect has no sender; the message is dropped
		if (msgSender == null) {
			logger.error("No MSRP connection to " + remoteURL.getBasicUrl());
			return;
		}
		/*
		 * Message is too long to send in one packet. The message is therefore split to multiple
		 * ones.
		 */
		if (msg.getBody().length() > 2000) {
			String body = msg.getBody();
			int startRange = 0;
			int fullLength = body.length();
			String contType = msg.getHeaderValue(MSRPHeader.ContentType);
			String mId = msg.getHeaderValue(MSRPHeader.MessageID);
			while (body.length() > 2000) {
				MSRPMessage newMsg = new MSRPMessage(MSRPMessage.MsgTypeSEND);
				newMsg.setFrom(msg.getFrom());
				newMsg.setTo(msg.getTo());
				newMsg.setHeader(MSRPHeader.MessageID, mId);
				MSRPHeader contHead = new MSRPHeader(MSRPHeader.ContentType, "multipart/byteranges");
				String bound = Integer.toHexString(SipStack.getRandomInt());
				contHead.setParameter("boundary", bound);
				newMsg.setHeader(contHead);
				newMsg.setBody(createByteRange(contType, bound, startRange, fullLength, body
						.substring(0, 1800)));
				newMsg.setContinues();
				newMsg.setIncomplete();
				body = body.substring(1800);
				startRange += 1800;
				msgSender.send(newMsg);
			}
			MSRPHeader contHead = new MSRPHeader(MSRPHeader.ContentType, "multipart/byteranges");
			String bound = Integer.toHexString(SipStack.getRandomInt());
			contHead.setParameter("boundary", bound);
			msg.setHeader(contHead);
			msg.setBody(createByteRange(contType, bound, startRange, fullLength, body));
			msg.setIncomplete();
		}
		msgSender.send(msg);
	}

	private String createByteRange(String contType, String bound, int start, int fullLength,
			String _body) {
		String range = "--" + bound + "\r\n";
		range = range
				+ (new MSRPHeader(MSRPHeader.ContentType, contType)).toString()
				+ "\r\n";
		range = range
				+ (new MSRPHeader(MSRPHeader.ContentRange, "bytes " + start + "-"
						+ (start + _body.length() - 1) + "/" + fullLength)).toString();
		range = range + "\r\n";
		range = range + "\r\n";
		range = range + _body;
		range = range + "\r\n";
		range = range + "--" + bound + "--" + "\r\n";
		return range;

	}

	protected void connect() {
		try {
			getSocket();
			is = socket.getInputStream();
			msgSender = new MSRPSender(socket.getOutputStream());
		} catch (GenericUnknownHostException e) {
			logger.error("Unknown host: " + e.getAddress());
			return;
		} catch (IOException e) {
			logger.error("Could not connect to " + remoteURL.getBasicUrl());
			return;
		}
		start();
	}

	private void getSocket() throws GenericUnknownHostException, IOException {
		long timeout = 30000 + System.currentTimeMillis();
		while (System.currentTimeMillis() < timeout) {
			try {
				logger.debug("Creating the socket, connecting to " + remoteURL.getBasicUrl());
				socket = GenericNetworkFactory.createSocket(GenericNetworkFactory
						.getByName(remoteURL.getHost()), remoteURL.getPort());
				return;
			} catch (IOException e) {
				logger.debug("Could not get socket for MSRP thread to " + remoteURL.getBasicUrl());
				try {
					sleep(1000);
				} catch (Exception e2) {
					logger.debug("There was an error in MSRP Thread");
					e2.printStackTrace();
				}
			}
		}
		throw new IOException("No connection in 30 seconds");
	}

	protected void setSocket(GenericSocket _socket, MSRPMessage _msg, String _read) {
		socket = _socket;
		read = _read;
		is = socket.getInputStream();
		msgSender = new MSRPSender(socket.getOutputStream());
		incomingMessage(_msg);
	}
}
