/*
 * Creates, or reuses, subscription and publication objects for an event type and target.
 * startRequestReceiver must run before either create method, since both first ask the request
 * handler for an existing object with the same type and target and pass that handler to new
 * objects. New objects are built by reflection from the class names in SipEvents through a public
 * (SipStack, SipEventsRequestHandler) constructor. An unknown package or any reflection failure
 * gives null, and the failure is logged.
 */
package fi.pelnotia.tml.sip.stack.events;

import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;

/**
 * Events framework, this class allows creation
 * of subscriptions and publications.
 * 
 * Loads the implementing classes for the subscriptions
 * and publications by name.
 * 
 */

public class SipEventsFactory {
	
	private static final Logger logger = Logger.getLogger(SipEventsFactory.class);
	
    private SipStack stack;
	private SipEventsRequestHandler requestReceiver;

	public SipEventsFactory(SipStack _stack) {
    		stack = _stack;
    }
	
    /**
     * The handler is made a request listener before its thread starts, so NOTIFY handling and
     * refreshing begin together.
     */
    public void startRequestReceiver() {
    		requestReceiver = new SipEventsRequestHandler(stack);
    		stack.addRequestListener(requestReceiver);
    		requestReceiver.start();
    }
    
    public void endRequestReceiver() {
		stack.removeRequestListener(requestReceiver);
    		// The loop stops only after its current sleep of up to one second.
    		requestReceiver.endThread();
    }

    /**
     * A new object is not yet in the handler's list, since it is added only in initSubscribe, so
     * two calls before that each build a separate object.
     */
    public SipEventSubscription createSubscription(int _event, SipUri _recipient) {

    	SipEventSubscription sub;
    	sub = requestReceiver.matchSubscription(_event, _recipient);
    	if(sub != null) return sub;
    	
    	sub = newSubscription(_event);
    	if(sub!=null) sub.setTarget(_recipient);
    	return sub;

    }
    
    public SipEventPublication createPublication(int _event, SipUri _recipient) {
    	logger.debug("Creating publication, address is " + _recipient.toString());
    	SipEventPublication pub;
    	pub = requestReceiver.matchPublication(_event, _recipient);
    	if(pub != null) return pub;
    	
    	pub = newPublication(_event);
    	// The target is set only on a newly built object; a reused one keeps its own.
    	if(pub!=null) pub.setTarget(_recipient);
    	return pub;
    }
    
    private SipEventSubscription newSubscription(int _event) {
    	
    	String eventClass = SipEvents.getSubscriptionClass(_event);
		Class[] parameterTypes = {SipStack.class, SipEventsRequestHandler.class};
		Object[] arguments = {stack, requestReceiver};

		// Returns before any reflection when SipEvents has no class name for the number.
		if(eventClass == null) return null;

		try {
			Class packageClass = Class.forName(eventClass);
			// Needs a public constructor with exactly these two parameter types; otherwise the
			// exception below yields null.
			Constructor constructor = packageClass.getConstructor(parameterTypes);
			return ((SipEventSubscription)constructor.newInstance(arguments));
		}
		catch (Exception e) {
			logger.error("Error while trying to create a subscription for " + SipEvents.getEventsString(_event));
			e.printStackTrace();
			return null;
		}

    }
    
    private SipEventPublication newPublication(int _event) {
    	
    	String eventClass = SipEvents.getPublishClass(_event);
		Class[] parameterTypes = {SipStack.class, SipEventsRequestHandler.class};
		Object[] arguments = {stack, requestReceiver};

		if(eventClass == null) return null;

		try {
			Class packageClass = Class.forName(eventClass);
			Constructor constructor = packageClass.getConstructor(parameterTypes);
			return ((SipEventPublication)constructor.newInstance(arguments));
		}
		catch (Exception e) {
			logger.error("Error while trying to create a subscription for " + SipEvents.getEventsString(_event));
			e.printStackTrace();
			return null;
		}

    }
    
    
}
