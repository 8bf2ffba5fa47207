package fi.pelnotia.tml.sip.stack.events;

/**
 * Listeners implementing this interface are
 * capsulated into the SipEventSubscription.
 * 
 * 
 */
public interface SipEventsListener {

	public void statusChange();
	public boolean authorize();
	public void incomingEvent(int eventType, String description);
	
}
