package fi.pelnotia.tml.sip.stack.msrp;

import java.util.Enumeration;
import java.util.Hashtable;

public class MSRPHeader {
	// Known headers
	public final static int TranID = 1;
	public final static int MessageID = 2;
	public final static int Boundary = 3;
	public final static int ToPath = 4;
	public final static int FromPath = 5;
	public final static int ContentType = 6;
	public final static int ContentRange = 7;
	public final static int MessageReceipt = 8;
	public final static int ReceiptID = 9;

	// Header String corresponding to each known header
	private static Hashtable headerStrings = new Hashtable(9);

	static {
		headerStrings.put(new Integer(TranID), "Tr-ID:");
		headerStrings.put(new Integer(MessageID), "Message-ID:");
		headerStrings.put(new Integer(Boundary), "Boundary:");
		headerStrings.put(new Integer(ToPath), "To-Path:");
		headerStrings.put(new Integer(FromPath), "From-Path:");
		headerStrings.put(new Integer(ContentType), "Content-Type:");
		headerStrings.put(new Integer(ContentRange), "Content-Range:");
		headerStrings.put(new Integer(MessageReceipt), "Message-Receipt:");
		headerStrings.put(new Integer(ReceiptID), "Receipt-ID:");
	}

	/**
	 * Returns the stringvalue corresponding to a known header,
	 * <code>_header</code>.
	 * 
	 * @param _header
	 *            the header type identifier
	 * @return
	 *         <p>
	 *         <code>String</code> The name of the header, if known,
	 *         an empty string otherwise.
	 */
	protected static String getString(int _header) {
		if (headerStrings.containsKey(new Integer(_header)))
			return (String) headerStrings.get(new Integer(_header));
		else
			return "";
	}
	
	protected static int getHeaderId(String _head) {
		Enumeration e = headerStrings.keys();
		while(e.hasMoreElements()) {
			Integer i = (Integer)e.nextElement();
			if(_head.equalsIgnoreCase((String)headerStrings.get(i)))
				return i.intValue();
		}
		return -1;
	}

	private Hashtable parameters;

	private int type;

	private String value;

	/**
	 * Creates an <code>MSRPHeader</code> from a header name and its value.
	 * 
	 * @param _head
	 *            the header name, including the colon.
	 * @param _value
	 *            the value, possibly with parameters.
	 */
	public MSRPHeader(String _head, String _value) {
		type = getHeaderId(_head);
		parseValue(_value);
	}
	
	public MSRPHeader(int _type, String _value) {
		type = _type;
		parseValue(_value);
	}

	/**
	 * Parses the value string into the Value field of this
	 * <code>MSRPHeader</code> and the parameters of that value into a
	 * Hashtable.
	 * 
	 * @param _value
	 *            a <code>String</code> value.
	 */
	private void parseValue(String _value) {
		int i;
		if (_value.indexOf(";") > -1)
			parameters = new Hashtable();
		// Go through the parameters, put them in the hashtable
		for (i = _value.lastIndexOf(";"); i > -1; i = _value.lastIndexOf(";")) {
			String param = _value.substring(i + 1);
			_value = _value.substring(0, i);
			int eq = param.indexOf("=");
			if (eq > -1)
				parameters.put(param.substring(0, eq).trim(), param
						.substring(eq + 1).trim());
			else
				// A parameter without a value is kept with an empty one: Hashtable takes no null
				parameters.put(param.trim(), "");
		}
		value = _value;
	}

	/**
	 * Gets the type of this <code>MSRPHeader</code>.
	 * 
	 * @return
	 *         <p>
	 *         <code>int</code> Identifier of the type.
	 */
	protected int getType() {
		return type;
	}

	/**
	 * Gets the full value of this <code>MSRPHeader</code>, including all the
	 * parameters and values.
	 * 
	 * @return
	 *         <p>
	 *         <code>String</code> The value with parameters.
	 */
	public String getFullValue() {
		String returnValue;
		returnValue = value;
		// Add all the parameters
		if (parameters != null) {
			Enumeration e = parameters.keys();
			while (e.hasMoreElements()) {
				String param = (String) e.nextElement();
				returnValue += ";" + param;
				String paramValue = (String) parameters.get(param);
				if (paramValue != null && paramValue.length() > 0)
					returnValue += "=" + paramValue;
			}
		}
		return returnValue;
	}

	/**
	 * Gets value of the header.
	 * 
	 * @return
	 *         <p>
	 *         <code>String</code> value without parameters.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Gets the parameter, <code>_param</code> value.
	 * 
	 * @param _param
	 *            The parameter to be fetched.
	 * @return
	 *         <p>
	 *         <code>String</code> Parameter value.
	 */
	public String getParameter(String _param) {
		if (parameters == null)
			return null;
		else
			return (String) parameters.get(_param);
	}

	/**
	 * Sets a parameter to this header.
	 * 
	 * @param _param
	 *            Parameter to be set.
	 * @param _value
	 *            Value given to the parameter.
	 */
	public void setParameter(String _param, String _value) {
		if (parameters == null)
			parameters = new Hashtable();
		parameters.put(_param, _value);
	}

	/**
	 * Return a string representation of this <code>MSRPHeader</code> with
	 * parameters.
	 * 
	 * @return <code>String</code> header.
	 */
	public String toString() {
		return getString(type) + " " + getFullValue();
	}

	/**
	 * Check if two headers are the same.
	 * 
	 * @param head
	 *            an <code>MSRPHeader</code> to compare.
	 * @return boolean <code>true</code> if the headers are the same,
	 *         <code>false</code> if not.
	 */
	public boolean equals(MSRPHeader head) {
		if (head == null || head.getType() != type
				|| !head.getValue().equals(value))
			return false;
		if (parameters != null) {
			Enumeration e = parameters.keys();
			while (e.hasMoreElements()) {
				String param = (String) e.nextElement();
				if (!((String) parameters.get(param)).equals(head
						.getParameter(param)))
					return false;
			}
		}
		return true;
	}
}
