/*
 * Marker interface: call listeners receive stack events and add no methods of their own.
 */
package fi.pelnotia.tml.sip.stack.event;

public interface SipCallListener extends SipStackListener {



}
