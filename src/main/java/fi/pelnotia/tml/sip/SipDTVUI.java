package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericKeyListener;
import fi.pelnotia.tml.genericgui.GenericPanel;
import fi.pelnotia.tml.genericgui.GenericWindow;

/**
 * This example application presents how the generic GUI package is used.
 * The application uses key listener (keyboard) as user interface.
 */
public class SipDTVUI {
	
	GenericWindow win;
	GenericGUIFactory factory;
	GenericPanel panel;
	SipClientUIGenericPanel clientPanel;
	
	/**
	 * When false, panel and clientPanel stay null, and key or direction events cannot be
	 * forwarded.
	 */
	boolean createPanel;
	
	/**
	 * Main constructor
	 * @param guilibrary GUI library constant
	 * @param _createPanel do we load SipClientPanel to this window
	 * @param keyListener whether a key listener is added to the window
	 */
	public SipDTVUI(final int guilibrary, final boolean _createPanel, final boolean keyListener) {
		createPanel = _createPanel;
		final Runtime runtime = Runtime.getRuntime();
		// Create a factory for the chosen GUI library
		factory = new GenericGUIFactory(guilibrary);
		// create a parent panel/frame for the SipClient panel
		win = factory.createWindow();
		if (createPanel) {
			// read properties file and create a SipClient panel
			clientPanel = new SipClientUIGenericPanel("cfg/dtv.properties", factory);
			panel = clientPanel.getPanel();
			// add SipClient panel to the parent panel
			win.add(panel);
		}
		win.setBackgroundImage("images/dtv.jpg");
		// Window size matches the DTV background image layout.
		win.setSize(922, 762);
		
		if (keyListener) {
			// when using an application window, add key listener to it
			// (NOTE! Not needed necessary when using a panel as a parent component for the SipClient panel)
			win.addKeyListener(new GenericKeyListener() {
				public void keyEvent(final GenericEvent event) {
					keyPressed(event);
				}
			});
		}
		
		win.addExitListener(new GenericExitListener() {
			public void exit() {
				exitPanel();
			}
		});
		win.setTitle("SipClient - DTV Demo");
		// Bounds are set both before and after show. The second call passes the window and uses x
		// = 74 instead of 73.
		if (createPanel) {
			// Set SipClient panel's bounds
			panel.setBounds(73, 119, 245, 576);
		}
		win.show();
		if (createPanel) {
			panel.setBounds(74, 119, 245, 576, win);
		}
		// Prints heap totals as a diagnostic after the window is shown.
		System.out.print("MEMORY: total ");
		System.out.print(runtime.totalMemory());
		System.out.print(" free ");
		System.out.println(runtime.freeMemory());
	}
	
	public void exitPanel() {
		if (createPanel) {
			// closes the SipClient panel and frees allocated off-screen resources
			clientPanel.closePanel();
		}
	}
	
	public void leftPressed() {
		// The direction methods send event types ARROW_UP, ARROW_DOWN, ARROW_LEFT and ARROW_RIGHT.
		if (createPanel) {
			panel.dispatchEvent(factory.createEvent(GenericEvent.ARROW_LEFT));
		}
		System.out.println("LEFT PRESSED");
	}
	
	/**
	 *  User pressed right arrow key
	 */
	public void rightPressed() {
		if (createPanel) {
			panel.dispatchEvent(factory.createEvent(GenericEvent.ARROW_RIGHT));
		}
		System.out.println("RIGHT PRESSED");
	}
	
	public void upPressed() {
		if (createPanel) {
			panel.dispatchEvent(factory.createEvent(GenericEvent.ARROW_UP));
		}
		System.out.println("UP PRESSED");
	}
	
	public void downPressed() {
		if (createPanel) {
			panel.dispatchEvent(factory.createEvent(GenericEvent.ARROW_DOWN));
		}
		System.out.println("DOWN PRESSED");
	}
	
	/**
	 * When a key event occurs, this method forwards key event to the SipClient panel
	 */
	public void keyPressed(final GenericEvent event) {
		// Without the panel there is nothing to forward to.
		if (createPanel) {
			panel.dispatchEvent(event);
		}
		System.out.println("KEY EVENT");
	}
	
	/**
	 * Main method
	 */
	public static void main(final String[] args) {
		// GUI_HAVI selects the havi GUI library, going by the mapping in SipUI.
		new SipDTVUI(GenericGUIFactory.GUI_HAVI, true, true);
	}
	
}
