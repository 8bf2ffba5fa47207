/*
 * Holds one PIDF presence document as a DOM tree, either built locally for publishing or parsed
 * from a received body. The building constructor makes a single tuple with the local contact and a
 * basic status of closed. setStatus later swaps that status for another element, and toString
 * serializes the tree for a message body. The parsing constructor reads the XML, and getPresence
 * picks one tuple's status element, preferring an open tuple and, among several, the one whose
 * contact has the highest priority. Either way getStatus returns the chosen status node.
 */
package fi.pelnotia.tml.sip.stack.events.presence;

import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.apache.xerces.dom.DOMImplementationImpl;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class SipPresenceDocument
{
    private static final Logger logger = Logger.getLogger(SipPresenceDocument.class);
    /**
     * One DOM implementation shared by all instances, used only to create locally built documents.
     */
    private static DOMImplementationImpl domImpl = new DOMImplementationImpl();
    /**
     * Tuple id: random hex for a built document, or the id attribute of the single tuple in a
     * parsed one.
     */
    private String id;
    private Document pidf;
    /**
     * In a built document this is the status element inside the tree. In a parsed one it is a deep
     * copy of the chosen tuple's status, not attached to the tree.
     */
    private Node status;

    /**
     * Orders tuples by contact priority, highest first, by negating Float.compare.
     */
    private class ReverseTupleComparator implements Comparator
    {
        public int compare(Object x, Object y)
        {
            Element tupleX = (Element) x;
            Element tupleY = (Element) y;
            return -Float.compare(retrievePriority(tupleX), retrievePriority(tupleY));
        }

        private float retrievePriority(Element z)
        {
            // Only the first contact element of a tuple counts. A tuple with no contact, or whose
            // contact has no priority attribute (DOM returns an empty string), ranks as 0.
            NodeList contacts = z.getElementsByTagName("contact");
            if (contacts.getLength() > 0)
            {
                Element contact = (Element) contacts.item(0);
                String priority = contact.getAttribute("priority");
                if (priority != null && priority.length() > 0)
                {
                    return Float.parseFloat(priority);
                }
            }
            return 0;
        }
    }

    public SipPresenceDocument(SipUri _presence, SipUri _local)
    {
        pidf = domImpl.createDocument("urn:ietf:params:xml:ns:pidf", "presence", null);
        pidf.getDocumentElement().setAttribute("entity", _presence.toString());

        id = Integer.toHexString(SipStack.getRandomInt());

        Element tuple = pidf.createElementNS("urn:ietf:params:xml:ns:pidf",
                "tuple");
        tuple.setAttribute("id", id);
        Element contact = pidf.createElementNS("urn:ietf:params:xml:ns:pidf",
                "contact");
        contact.appendChild(pidf.createTextNode(_local.toString()));
        // The status element stays referenced by the field so setStatus can replace it in place
        // within the tuple.
        status = pidf
                .createElementNS("urn:ietf:params:xml:ns:pidf", "status");
        Element basic = pidf
                .createElementNS("urn:ietf:params:xml:ns:pidf", "basic");
        status.appendChild(basic);
        tuple.appendChild(status);
        tuple.appendChild(contact);
        // We definately don't want to be reachable at start
        basic.appendChild(pidf.createTextNode("closed"));

        pidf.getDocumentElement().appendChild(tuple);
    }

    public SipPresenceDocument(String _pidf)
    {
        // Null or empty input leaves pidf and status null, and getPresence does not run.
        if ((_pidf == null) || _pidf.equals(""))
        {
            logger.debug("SipPresenceDocument: Trying to parse an empty document");
            return;
        }

        logger.debug("Creating a parser.");
        DOMParser parser = new DOMParser();
        try
        {
            // Validation, external entities and external DTD loading are all turned off, so
            // parsing reads only the given text.
            parser.setFeature("http://xml.org/sax/features/validation", false);
            parser
                    .setFeature(
                            "http://xml.org/sax/features/external-parameter-entities",
                            false);
            parser
                    .setFeature(
                            "http://xml.org/sax/features/external-general-entities",
                            false);
            parser
                    .setFeature(
                            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
                            false);
            parser
                    .setFeature(
                            "http://apache.org/xml/features/nonvalidating/load-dtd-grammar",
                            false);
            // getBytes encodes the text with the platform default charset before parsing.
            parser.parse(new InputSource(new ByteArrayInputStream(_pidf
                    .getBytes())));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // After a parse exception the stack trace is printed and whatever document the parser
        // holds is used; getPresence returns at once if it is null.
        pidf = parser.getDocument();

        getPresence();
    }

    private void getPresence()
    {
        if (pidf == null)
            return;

        NodeList tuples = pidf.getElementsByTagName("tuple");
        // With no tuple, status stays null.
        if (tuples.getLength() == 0)
        {
            // For some reason we haven't got the tuples.
            // TODO: What to do?
            logger.debug("We got an error situation");
        }
        else if (tuples.getLength() == 1)
        {
            Element tuple = (Element) tuples.item(0);
            id = tuple.getAttribute("id");
            setStatusFromTuple(tuple);
        }
        else
        {
            // A known id is looked up first. If that tuple is missing or closed, the priority
            // search follows.
            if (id != null)
            {
                Element tuple = pidf.getElementById(id);
                if (tuple != null)
                {
                    logger.debug("Found a previously known id in tuple.");
                    if (setStatusFromTuple(tuple))
                        return;
                }
                logger.debug("Couldn't find tuple information for id or that tuple offline, searching");
            }
            /*
             * So, we still haven't found a previously known tuple, lets search
             * with priority.
             */
            LinkedList tupleList = new LinkedList();
            for (int i = 0; i < tuples.getLength(); i++)
                tupleList.add(tuples.item(i));
            // Example: tuples with priorities 0.8 closed, 0.5 open and none closed sort as 0.8,
            // 0.5, 0. The loop then takes the status of the 0.5 tuple, the first open one.
            Collections.sort(tupleList, new ReverseTupleComparator());
            Iterator i = tupleList.iterator();
            while (i.hasNext())
            {
                Element tuple = (Element) i.next();
                if (setStatusFromTuple(tuple))
                    return;
            }
            /*
             * If couldn't find online status, set this from with the first
             * offline status.
             */
            Element tuple = (Element) tupleList.getFirst();
            // setStatusFromTuple replaces status even when it returns false, so after the loop
            // status belongs to the last tuple tried. This call sets it back to the
            // highest-priority tuple's status.
            setStatusFromTuple(tuple);
        }
    }

    private boolean setStatusFromTuple(Element tuple)
    {
        // Get the status tag and it's children
        NodeList statusList = tuple.getElementsByTagName("status");
        if (statusList.getLength() == 0)
            return false;
        // Deep copy, so basic and any other children of status come along.
        status = statusList.item(0).cloneNode(true);

        // Get the basic attribute and it's value
        NodeList basicList = ((Element) status).getElementsByTagName("basic");
        if (basicList.getLength() == 0)
            return false;
        Node basicValue = basicList.item(0).getFirstChild();
        if (basicValue == null)
            return false;
        String basic = basicValue.getNodeValue();
        // Any basic text other than closed, such as open, counts as reachable. A missing status,
        // basic or text counts as not reachable.
        if (basic != null && !basic.equals("closed"))
            return true;

        return false;
    }

    public String toString()
    {
        StringWriter writer = new StringWriter();
        // Writes UTF-8 without indentation; null is returned if serializing fails.
        XMLSerializer serializer = new XMLSerializer(writer, new OutputFormat(
                "XML", "UTF-8", false));
        try
        {
            serializer.serialize(pidf);
        }
        catch (Exception e)
        {
            logger.debug("SipPresenceDocument: Couldn't serialize document");
            e.printStackTrace();
            return null;
        }

        return writer.toString();
    }

    public void setStatus(Node _status)
    {
        // The node may belong to another document, so it is imported as a deep copy before it
        // replaces the current status in the tree. This needs status to have a parent, as in a
        // document built by the first constructor.
        Node newStatus = pidf.importNode(_status, true);
        status.getParentNode().replaceChild(newStatus, status);
        status = newStatus;
    }

    public Node getStatus()
    {
        return status;
    }

}
