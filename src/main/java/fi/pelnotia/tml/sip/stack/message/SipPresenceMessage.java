/*
 * Adds nothing to SipMessage and inherits all of its behaviour.
 */
package fi.pelnotia.tml.sip.stack.message;

public class SipPresenceMessage extends SipMessage {
}
