package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericKeyListener;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericPanel;
import fi.pelnotia.tml.genericgui.GenericWindow;

/**
 * This example application presents how the generic GUI package is used.
 * The application uses buttons (mouse) as user interface.
 */
public class SipMobilePhoneUI {
	
	GenericWindow win;
	GenericGUIFactory factory;
	GenericPanel panel;
	SipClientUIGenericPanel clientPanel;
	
	/**
	 * When false, panel and clientPanel stay null, and the buttons and keys cannot forward events.
	 */
	boolean createPanel;
	
	/**
	 * Main constructor
	 * @param guilibrary GUI library constant
	 * @param _createPanel do we load SipClientPanel to this window
	 * @param keyListener whether a key listener is added to the window
	 */
	public SipMobilePhoneUI(final int guilibrary, final boolean _createPanel, final boolean keyListener) {
		createPanel = _createPanel;
		final Runtime runtime = Runtime.getRuntime();
		// Create a factory for the chosen GUI library
		factory = new GenericGUIFactory(guilibrary);
		// create a parent panel/frame for the SipClient panel
		win = factory.createWindow();
		if (createPanel) {
			// read properties file and create a SipClient panel
			clientPanel = new SipClientUIGenericPanel("cfg/mp.properties", factory);
			panel = clientPanel.getPanel();
			// add SipClient panel to the parent panel
			win.add(panel);
		}
		win.setBackgroundImage("images/mobile.jpg");
		win.setSize(300, 530);
		
		if (keyListener) {
			// when using an application window, add key listener to it
			// (NOTE! Not needed necessary when using a panel as a parent component for the SipClient panel)
			win.addKeyListener(new GenericKeyListener() {
				public void keyEvent(final GenericEvent event) {
					keyPressed(event);
				}
			});
		}
		
		// Icon images are loaded from the classpath, not the working directory; getResource
		// returns null if the image is absent.
		GenericIcon left = factory.createIcon(this.getClass().getResource("/images/left.jpg"));
		win.add(left);
		
		// add action listener for left button, this method leftPressed() will be called, when the user pushes the left button...
		left.addGenericListener(new GenericListener() {
			public void actionPerformed() {
				leftPressed();
			}
		});
		
		GenericIcon right = factory.createIcon(this.getClass().getResource("/images/right.jpg"));
		win.add(right);
		
		// add action listener for right button
		right.addGenericListener(new GenericListener() {
			public void actionPerformed() {
				rightPressed();
			}
		});
		
		GenericIcon up = factory.createIcon(this.getClass().getResource("/images/up.jpg"));
		win.add(up);
		
		// add action listener for up button
		up.addGenericListener(new GenericListener() {
			public void actionPerformed() {
				upPressed();
			}
		});
		
		GenericIcon down = factory.createIcon(this.getClass().getResource("/images/down.jpg"));
		win.add(down);
		
		// add action listener for down button
		down.addGenericListener(new GenericListener() {
			public void actionPerformed() {
				downPressed();
			}
		});
		
		win.addExitListener(new GenericExitListener() {
			public void exit() {
				exitPanel();
			}
		});
		win.setTitle("SipClient - Mobile Phone Demo");
		if (createPanel) {
			// Set SipClient panel's bounds
			panel.setBounds(57, 170, 176, 175);
		}
		// Positions relative to the window are set after show, using the overload that takes the
		// window.
		win.show();
		
		// These coordinates place the arrow buttons over the phone keypad in the background image.
		down.setBounds(134, 372, 18, 18, win);
		left.setBounds(115, 360, 18, 18, win);
		if (createPanel) {
			panel.setBounds(57, 170, 176, 175, win);
		}
		up.setBounds(134, 352, 18, 18, win);
		right.setBounds(154, 361, 18, 18, win);
		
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
		// The direction methods send event types ARROW_UP, ARROW_DOWN, ARROW_LEFT and ARROW_RIGHT;
		// these must stay in step with the arrow key codes the panel handles.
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
		new SipMobilePhoneUI(GenericGUIFactory.GUI_HAVI, true, true);
	}
	
}
