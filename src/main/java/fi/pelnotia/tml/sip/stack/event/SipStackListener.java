package fi.pelnotia.tml.sip.stack.event;

/**
 * Interface for listeners of stack events.
 */
public interface SipStackListener {

	public void processStackEvent(SipStackEvent evt);
}
