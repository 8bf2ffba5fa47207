/*
 * Stack status notice carrying its source, an integer status and an optional address.
 */
package fi.pelnotia.tml.sip.stack.event;

public class SipStackEvent {


	public SipStackEvent(Object source,int status_) {
		this.source=source;
		this.status=status_;
	}

	public int getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Replaces any earlier address; until this is called getAddress returns null.
	 */
	public void addAddress(String address_) {
		this.address=address_;
	}
	
	
	
	public Object getSource() {
	  return source;
	}
	
	private Object source;
	private String address=null;
	private int status;
}
