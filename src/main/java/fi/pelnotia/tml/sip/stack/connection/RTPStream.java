package fi.pelnotia.tml.sip.stack.connection;

import java.awt.Component;
import java.awt.Container;
import java.net.InetAddress;
import java.util.Vector;

import javax.media.CaptureDeviceInfo;
import javax.media.CaptureDeviceManager;
import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Format;
import javax.media.Manager;
import javax.media.Player;
import javax.media.Processor;
import javax.media.RealizeCompleteEvent;
import javax.media.control.TrackControl;
import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;
import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.DataSource;
import javax.media.rtp.GlobalReceptionStats;
import javax.media.rtp.RTPManager;
import javax.media.rtp.ReceiveStreamListener;
import javax.media.rtp.SendStream;
import javax.media.rtp.SessionAddress;
import javax.media.rtp.event.NewReceiveStreamEvent;
import javax.media.rtp.event.ReceiveStreamEvent;

import org.apache.log4j.Logger;

/**
 * One RTP media stream of a call (audio or video) on JMF. initialize opens the RTP session
 * towards the peer and plays what the peer sends; connect sends the local capture device's media
 * in the RTP format the peer's SDP names; stop closes everything and frees the ports.
 * Whatever JMF cannot do here is logged, and the call goes on without it.
 */
public class RTPStream implements ReceiveStreamListener, ControllerListener {

	private static final Logger logger = Logger.getLogger(RTPStream.class);
	/** When the last RTP session of this program was opened (see initialize). */
	private static long lastOpened;
	/** Where a received video's component goes; null for a call without video. */
	private Container visual;
	private volatile RTPManager manager = null;
	private Processor processor = null;
	private SendStream sendStream = null;
	/** Players of the streams received from the peer, and their visual components. */
	private Vector players = new Vector();
	private Vector components = new Vector();

	/**
	 * The two port numbers given by the call are not used: the session takes its ports from
	 * initialize (the local settings and the peer's SDP).
	 * 
	 * @param port
	 * @param port2
	 * @param visual the container a received video's component is added to, or null
	 */
	public RTPStream(int port, int port2, Container visual) {
		this.visual = visual;
	}

	/**
	 * @return true once the RTP session is open
	 */
	public boolean isInitialized() {
		return manager != null;
	}

	/**
	 * Opens the RTP session on the local host's address and localPort (RTCP on localPort + 1),
	 * with the peer as its target, and starts playing what the peer sends.
	 */
	public synchronized void initialize(int localPort, String remoteIp, int remotePort) {
		RTPManager rtp = RTPManager.newInstance();
		try {
			rtp.addReceiveStreamListener(this);
			// JMF takes a session's SSRC from the clock's milliseconds, and drops packets that
			// carry its own SSRC: sessions of this program open one per millisecond.
			synchronized (RTPStream.class) {
				while (System.currentTimeMillis() == lastOpened)
					Thread.sleep(1);
				rtp.initialize(new SessionAddress(InetAddress.getLocalHost(), localPort));
				lastOpened = System.currentTimeMillis();
			}
			rtp.addTarget(new SessionAddress(InetAddress.getByName(remoteIp), remotePort));
			manager = rtp;
			logger.debug("RTP session " + localPort + " -> " + remoteIp + ":" + remotePort);
		} catch (Exception e) {
			logger.error("Cannot open the RTP session on port " + localPort + " (RTCP "
					+ (localPort + 1) + ") to " + remoteIp + ":" + remotePort + ": " + e);
			rtp.dispose();
		}
	}

	/**
	 * Sends the media of the capture device that JMF lists for this format's medium, encoded in
	 * the given RTP format.
	 */
	public synchronized void connect(Format format) {
		if (manager == null) {
			logger.warn("No RTP session, " + format + " is not sent");
			return;
		}
		// a repeated SDP must not start a second send stream
		if (processor != null)
			return;
		boolean video = format instanceof VideoFormat;
		Format medium = video ? (Format) new VideoFormat(null) : new AudioFormat(null);
		Vector devices = CaptureDeviceManager.getDeviceList(medium);
		if (devices == null || devices.isEmpty()) {
			logger.warn("No capture device for " + format + ", nothing is sent");
			return;
		}
		CaptureDeviceInfo device = (CaptureDeviceInfo) devices.firstElement();
		try {
			DataSource source = Manager.createDataSource(device.getLocator());
			processor = Manager.createProcessor(source);
			if (!waitForState(processor, Processor.Configured))
				throw new Exception("the processor cannot be configured");
			processor.setContentDescriptor(new ContentDescriptor(ContentDescriptor.RAW_RTP));
			boolean set = false;
			TrackControl[] tracks = processor.getTrackControls();
			for (int i = 0; i < tracks.length; i++) {
				Format rtpFormat = null;
				if (!set && (tracks[i].getFormat() instanceof VideoFormat) == video)
					rtpFormat = supported(tracks[i].getSupportedFormats(), format);
				if (rtpFormat != null && tracks[i].setFormat(rtpFormat) != null)
					set = true;
				else
					tracks[i].setEnabled(false);
			}
			if (!set)
				throw new Exception("JMF cannot encode " + device.getName() + " as " + format);
			if (!waitForState(processor, Controller.Realized))
				throw new Exception("the processor cannot be realized");
			sendStream = manager.createSendStream(processor.getDataOutput(), 0);
			processor.start();
			sendStream.start();
			logger.debug("Sending " + device.getName() + " as " + format);
		} catch (Exception e) {
			logger.error("Cannot send " + format + ": " + e);
			closeSending();
		}
	}

	/**
	 * @return the supported format of the requested encoding, with the requested format's
	 * values where the supported one leaves them open (dvi/rtp, for one, is only 4 bit)
	 */
	private Format supported(Format[] formats, Format requested) {
		for (int i = 0; i < formats.length; i++)
			if (formats[i].getEncoding().equalsIgnoreCase(requested.getEncoding()))
				return formats[i].intersects(requested);
		return null;
	}

	/**
	 * Moves the processor to the state (Configured or Realized) and waits until it is there.
	 * 
	 * @return false if the processor failed on the way
	 */
	private boolean waitForState(Processor p, int state) throws InterruptedException {
		final boolean[] failed = { false };
		ControllerListener waiter = new ControllerListener() {
			public void controllerUpdate(ControllerEvent event) {
				synchronized (failed) {
					if (event instanceof ControllerErrorEvent)
						failed[0] = true;
					failed.notifyAll();
				}
			}
		};
		p.addControllerListener(waiter);
		if (state == Processor.Configured)
			p.configure();
		else
			p.realize();
		synchronized (failed) {
			while (p.getState() < state && !failed[0])
				failed.wait(100);
		}
		p.removeControllerListener(waiter);
		return !failed[0];
	}

	/**
	 * Plays each stream the peer starts sending. The player is made in a thread of its own:
	 * making it can wait for the stream's data, which JMF's event thread, shared by all
	 * sessions, would otherwise hold up.
	 */
	public void update(ReceiveStreamEvent event) {
		if (!(event instanceof NewReceiveStreamEvent))
			return;
		final DataSource source = event.getReceiveStream().getDataSource();
		new Thread("RTP player") {
			public void run() {
				play(source);
			}
		}.start();
	}

	private void play(DataSource source) {
		try {
			Player player = Manager.createPlayer(source);
			synchronized (players) {
				if (manager == null) {
					player.close();
					return;
				}
				players.addElement(player);
			}
			player.addControllerListener(this);
			player.realize();
		} catch (Exception e) {
			logger.error("Cannot play the received stream: " + e);
		}
	}

	/**
	 * A realized player shows its video in the container and starts; a player that fails is
	 * logged and left.
	 */
	public void controllerUpdate(ControllerEvent event) {
		Player player = (Player) event.getSourceController();
		if (event instanceof RealizeCompleteEvent) {
			Component component = player.getVisualComponent();
			if (component != null && visual != null) {
				synchronized (players) {
					if (!players.contains(player))
						return;
					components.addElement(component);
					if (visual.getLayout() == null)
						component.setBounds(0, 0, visual.getWidth(), visual.getHeight());
					visual.add(component);
				}
				visual.validate();
			}
			player.start();
		} else if (event instanceof ControllerErrorEvent) {
			logger.warn("The received stream cannot be played: "
					+ ((ControllerErrorEvent) event).getMessage());
		}
	}

	/**
	 * @return JMF's reception statistics of this session, or null when no session is open
	 */
	GlobalReceptionStats getReceptionStats() {
		RTPManager rtp = manager;
		return rtp == null ? null : rtp.getGlobalReceptionStats();
	}

	/**
	 * Stops sending and receiving, closes the players and the session and frees the ports. The
	 * call may stop its streams from two threads at once (a BYE and a hang-up).
	 */
	public synchronized void stop() {
		RTPManager rtp;
		Vector closing;
		synchronized (players) {
			rtp = manager;
			manager = null;
			closing = new Vector(players);
			players.removeAllElements();
		}
		closeSending();
		for (int i = 0; i < closing.size(); i++)
			((Player) closing.elementAt(i)).close();
		synchronized (players) {
			for (int i = 0; i < components.size(); i++)
				visual.remove((Component) components.elementAt(i));
			components.removeAllElements();
		}
		if (rtp != null) {
			rtp.removeTargets("call ended");
			rtp.dispose();
		}
	}

	private void closeSending() {
		if (sendStream != null) {
			try {
				sendStream.stop();
			} catch (Exception e) {
				logger.debug("Stopping the send stream: " + e);
			}
			sendStream.close();
			sendStream = null;
		}
		if (processor != null) {
			processor.stop();
			processor.close();
			processor = null;
		}
	}
}
