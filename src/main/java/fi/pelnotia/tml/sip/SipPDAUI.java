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
public class SipPDAUI {
	
	GenericWindow win;
	GenericGUIFactory factory;
	GenericPanel panel;
	SipClientUIGenericPanel clientPanel;
	
	/**
	 * When false, panel stays null, and key events cannot be forwarded.
	 */
	boolean createPanel;
	
	/**
	 * Main constructor
	 * @param guilibrary GUI library constant
	 * @param _createPanel do we load SipClientPanel to this window
	 * @param keyListener whether a key listener is added to the window
	 */
	public SipPDAUI(final int guilibrary, final boolean _createPanel, final boolean keyListener) {
		createPanel = _createPanel;
		final Runtime runtime = Runtime.getRuntime();
		// Create a factory for the chosen GUI library
		factory = new GenericGUIFactory(guilibrary);
		// create a parent panel/frame for the SipClient panel
		win = factory.createWindow();
		if (createPanel) {
			// read properties file and create a SipClient panel
			clientPanel = new SipClientUIGenericPanel("cfg/pda.properties", factory);
			panel = clientPanel.getPanel();
			// add SipClient panel to the parent panel
			win.add(panel);
		}
		win.setBackgroundImage("images/pda.jpg");
		
		if (keyListener) {
			// when using an application window, add key listener to it
			// (NOTE! Not needed necessary when using a panel as a parent component for the SipClient panel)
			win.addKeyListener(new GenericKeyListener() {
				public void keyEvent(final GenericEvent event) {
					keyPressed(event);
				}
			});
		}
		// Unlike the other demos, the size is set after the key listener is added; this class has
		// no direction methods, only key forwarding.
		win.setSize(348, 550);
		win.addExitListener(new GenericExitListener() {
			public void exit() {
				exitPanel();
			}
		});
		win.setTitle("SipClient - PDA Demo");
		if (createPanel) {
			// Set SipClient panel's bounds
			panel.setBounds(54, 150, 240, 295, win);
		}
		win.show();
		if (createPanel) {
			// sets the bounds again after the parent frame is shown
			panel.setBounds(54, 150, 240, 295, win);
		}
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
		new SipPDAUI(GenericGUIFactory.GUI_HAVI, true, true);
	}
	
}
