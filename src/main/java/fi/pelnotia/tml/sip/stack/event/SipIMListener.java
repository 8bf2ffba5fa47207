/*
 * Stack listener that is also handed SIP messages through processIM.
 */
package fi.pelnotia.tml.sip.stack.event;

import fi.pelnotia.tml.sip.stack.SipMessage;

public interface SipIMListener extends SipStackListener {

	public void processIM(SipMessage message);

}
