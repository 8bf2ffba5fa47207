/*
 * Keeps one presence subscription alive toward target: subscribe sends the first SUBSCRIBE,
 * refresh sends it again once refreshTimer has passed, and remove sends it with Expires 0. The
 * same subscribeMsg is reused across these calls, so tags and CSeq written into it carry over to
 * later sends. NOTIFY requests accepted by matchNotify go to incomingNotify. It learns the remote
 * tag, schedules refreshes or retries, passes the new status to listeners and answers 200.
 * matchResponse pairs responses with the request by Call-ID, tags and CSeq.
 */
package fi.pelnotia.tml.sip.stack.events.presence;

import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.events.SipEventSubscription;
import fi.pelnotia.tml.sip.stack.events.SipEvents;
import fi.pelnotia.tml.sip.stack.events.SipEventsListener;
import fi.pelnotia.tml.sip.stack.events.SipEventsRequestHandler;

import java.util.Enumeration;

import org.w3c.dom.Node;

public class SipPresence extends SipEventSubscription
{
    /**
     * Subscription lifetime in seconds, sent in the Expires header unless expiresIn is changed
     * before subscribe.
     */
    public final static int DEFAULT_EXPIRES = 3600;

    /**
     * Set by subscribe and cleared by remove; a NOTIFY arriving while it is false deletes the
     * subscription.
     */
    private boolean active;
    /**
     * Last status element taken from a NOTIFY body, read by listeners through getStatus after
     * statusChange.
     */
    private Node status;
    private SipMessage subscribeMsg;
    /**
     * Tag of the notifier's side of the dialog. It is null until the first response or NOTIFY
     * carries one, and is reset to null when a retry starts a new dialog.
     */
    private String remote_tag;
    /**
     * Set when the notifier ended the subscription and a fresh SUBSCRIBE should go out once
     * refreshTimer passes.
     */
    private boolean doResend = false;

    public SipPresence(SipStack _stack, SipEventsRequestHandler _reqReceiver)
    {
        super(SipEvents.Package_PRESENCE, false, _stack, _reqReceiver);
        expiresIn = DEFAULT_EXPIRES;
    }

    public void subscribe()
    {
        // Repeated calls while subscribed do nothing, so only one dialog is set up.
        if (active)
            return;
        active = true;
        subscribeMsg = makeSubscribe(target, 0, null);
        // The From tag of the new request becomes local_tag, which matchResponse and matchNotify
        // compare against.
        local_tag = subscribeMsg.getHeader(SipHeader.SipHeaderId_From).getParameter("tag");

        subscribeMsg.insertHeader(SipHeader.SipHeaderId_Accept,
                "application/cpim-pidf+xml");
        subscribeMsg.insertHeader(SipHeader.SipHeaderId_Expires, Integer
                .toString(expiresIn));

        super.initSubscribe();

        stack.sendMessage(subscribeMsg);
    }

    public synchronized void refresh()
    {
        // Does nothing unless a refresh or retry is pending and its time has come, so it can be
        // called repeatedly.
        if ((!doRefresh && !doResend) || refreshTimer > System.currentTimeMillis())
            return;

        if (doRefresh)
        {
            // The field and the message CSeq move together, because matchResponse compares a
            // response's CSeq with cseq.
            cseq++;
            subscribeMsg.incrCSeq();
            logger.debug("Refreshing the subscription.");
        }
        else if (doResend)
        {
            // A retry starts a new dialog: a new request with a new From tag. The old remote tag
            // is dropped so the next response or NOTIFY sets it again.
            subscribeMsg = makeSubscribe(target, 0, null);
            local_tag = subscribeMsg.getHeader(SipHeader.SipHeaderId_From).getParameter("tag");
            remote_tag = null;
            doResend = false;
            logger.debug("Retrying subscription");
        }

        stack.sendMessage(subscribeMsg);
    }

    public synchronized void remove()
    {
        doRefresh = false;
        doResend = false;
        active = false;
        // The Expires header, filled with expiresIn by subscribe, is replaced by 0 to end the subscription.
        subscribeMsg.removeHeader(subscribeMsg
                .getHeader(SipHeader.SipHeaderId_Expires));
        subscribeMsg.insertHeader(SipHeader.SipHeaderId_Expires, Integer.toString(0));
        // CSeq is raised as for a refresh, so the response to the removal still matches in
        // matchResponse.
        cseq ++;
        subscribeMsg.incrCSeq();
        stack.sendMessage(subscribeMsg);
    }

    public synchronized void incomingNotify(SipMessage msg)
    {
        String state = msg.getHeader(SipHeader.SipHeaderId_Subscription_State).getData();

        if (!active)
        {
            // A NOTIFY for a removed subscription ends local state through delete.
            delete();
            return;
        }

        // Handle a terminated subscription: retry later or drop it.
        if (state.equals("terminated"))
        {
            String reason = msg.getHeader(SipHeader.SipHeaderId_Subscription_State)
                    .getParameter("reason");

            doRefresh = false;
            // A missing reason, probation and giveup retry after retry-after seconds, 30 by
            // default. For example, retry-after=120 puts refreshTimer at now plus 120000 ms. An
            // unparsable or negative value keeps 30.
            if (reason == null ||
                 (reason.equals("probation") ||
                  reason.equals("giveup")))
            {
                int retryAfter = 30;
                String retAfter = msg.getHeader(SipHeader.SipHeaderId_Subscription_State).getParameter("retry-after");
                if (retAfter != null)
                    retryAfter = parseNonNegativeInt(retAfter, retryAfter);

                refreshTimer = System.currentTimeMillis() + retryAfter * 1000L;
                doResend = true;
            }
            else if (reason != null &&
                     (reason.equals("timeout") ||
                      reason.equals("deactivated")))
            {
                // timeout and deactivated retry at once: refreshTimer is now, so the next refresh
                // call resends.
                refreshTimer = System.currentTimeMillis();
                doResend = true;
            }
            else
            {
                // Any other reason ends the subscription.
                delete();
            }

            // Every terminating NOTIFY is still answered with 200.
            stack.sendMessage(makeResponse(msg, 200, -1));
            return;
        }

        if (remote_tag == null)
        {
            // The NOTIFY comes from the notifier, so its From tag is the remote tag; addRemoteTag
            // also writes it into the To header of subscribeMsg.
            addRemoteTag(msg.getHeader(SipHeader.SipHeaderId_From).getParameter("tag"));
        }

        String expiration = msg.getHeader(SipHeader.SipHeaderId_Subscription_State).getParameter("expires");
        if (expiration != null)
        {
            int expiresValue = parseNonNegativeInt(expiration, -1);
            // The next refresh is set 15 s before the notifier's expiry, so expires=3600 gives now
            // plus 3585000 ms. A value below 15 puts the timer in the past, so the next refresh
            // call resends at once. An unparsable value leaves the timer as it was.
            if (expiresValue >= 0)
                refreshTimer = System.currentTimeMillis() + (expiresValue - 15) * 1000L;
        }

        SipPresenceDocument doc = msg.getPresence();
        // Listeners are told only when the body holds a presence document.
        if (doc != null)
            statusChange(doc.getStatus());

        stack.sendMessage(makeResponse(msg, 200, -1));
    }

    protected SipMessage matchResponse(SipMessage responseMsg)
    {
        if (!callId.equals(responseMsg.getCallId()))
            return null;

        String _localTag = responseMsg.getHeader(SipHeader.SipHeaderId_From).getParameter("tag");
        String _remoteTag = responseMsg.getHeader(SipHeader.SipHeaderId_To).getParameter("tag");
        int _cSeq = responseMsg.getCSeq();

        // A response matches when its Call-ID, From tag and CSeq equal ours. The first response
        // carrying a To tag fixes remote_tag, and after that the To tag must equal it.
        if (local_tag.equals(_localTag)
                && cseq == _cSeq)
        {
            if (remote_tag == null)
            {
                if (_remoteTag != null)
                    addRemoteTag(_remoteTag);

                return subscribeMsg;
            }
            else if (remote_tag.equals(_remoteTag))
                return subscribeMsg;
        }

        return null;
    }

    private static int parseNonNegativeInt(String value, int fallback)
    {
        try
        {
            // Surrounding whitespace is trimmed: " 60 " gives 60, while "-5" or "abc" give
            // fallback.
            int parsed = Integer.parseInt(value.trim());
            return parsed < 0 ? fallback : parsed;
        }
        catch (NumberFormatException e)
        {
            return fallback;
        }
    }

    private void addRemoteTag(String tag)
    {
        remote_tag = tag;
        // Writing the tag into the To header makes later refreshes and the removal go within the
        // same dialog.
        SipHeader to_head = subscribeMsg.getHeader(SipHeader.SipHeaderId_To);
        to_head.setParameter("tag", tag);
    }

    protected boolean matchNotify(SipMessage notifyMsg)
    {
        SipHeader evHead = notifyMsg.getHeader(SipHeader.SipHeaderId_Event);
        String _eventName = evHead.getData();
        String _eventId = evHead.getParameter("id");
        String _local = notifyMsg.getHeader(SipHeader.SipHeaderId_To).getParameter("tag");
        String _remote = notifyMsg.getHeader(SipHeader.SipHeaderId_From).getParameter("tag");
        String _callId = notifyMsg.getCallId();

        // In a NOTIFY the To tag is ours and the From tag is the notifier's, the reverse of a
        // response. The Event header must name the presence package. Its id parameter and the
        // remote tag are checked only once they are known.
        if (local_tag.equals(_local)
                && callId.equals(_callId)
                && _eventName.equals(SipEvents.getEventsString(SipEvents.Package_PRESENCE)))
        {
            if (eventId != null)
            {
                if (!eventId.equals(_eventId))
                    return false;
            }

            if (remote_tag != null)
            {
                if (!remote_tag.equals(_remote))
                    return false;
            }

            return true;
        }

        return false;
    }

    private void statusChange(Node _status)
    {
        // Listeners get no value; they read the stored node back through getStatus.
        status = _status;
        Enumeration e = subscriptionListeners.elements();
        while (e.hasMoreElements())
        {
            ((SipEventsListener) e.nextElement()).statusChange();
        }
    }

    public Node getStatus()
    {
        return status;
    }

}
