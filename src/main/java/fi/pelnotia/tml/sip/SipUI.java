/*
 * Parses command-line arguments to choose one of three device demos and a GUI library, and whether
 * to create the client panel and key listener. It then constructs the chosen demo, whose
 * constructor builds and shows its window. Fewer than two arguments only prints the usage text.
 */
package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericgui.GenericGUIFactory;

public class SipUI {
	
	public SipUI() {
	}
	
	public static void main(final String[] args) {
		if (args.length < 2)
			System.out.println("Not enough arguments." +
				"\nUsage: SipUI demo guilibrary panel keylistener" +
				"\n     demo: \"mobile\"|\"pda\"|\"dtv\"" +
				"\n     guilibrary: \"awt\"|\"swing\"|\"havi\"" +
				"\n     panel: \"yes\"|\"no\" optional" +
				"\n     keylistener: \"yes\"|\"no\" optional\n");
		else {
			final boolean keylistener;
			// The optional flags default to true. Otherwise "yes" or "true" in any case enables
			// them, and any other word disables them. "TRUE" gives true, but "Yes" gives false,
			// since equals is case sensitive and Boolean("Yes") is false.
			if (args.length < 4)
				keylistener = true;
			else
				keylistener = args[3].equals("yes") || (new Boolean(args[3])).booleanValue();
			final boolean createPanel;
			if (args.length < 3)
				createPanel = true;
			else
				createPanel = args[2].equals("yes") || (new Boolean(args[2])).booleanValue();
			// GUI library: GUI_AWT for awt, GUI_SWING for swing, GUI_HAVI for havi
			int guilibrary = GenericGUIFactory.GUI_AWT;
			// Any guilibrary value other than "swing" or "havi" falls back to awt (GUI_AWT).
			if (args[1].compareTo("swing") == 0)
				guilibrary = GenericGUIFactory.GUI_SWING;
			else if (args[1].compareTo("havi") == 0)
				guilibrary = GenericGUIFactory.GUI_HAVI;
			// An unknown demo name prints a usage message and creates no window.
			if (args[0].compareTo("mobile") == 0)
				new SipMobilePhoneUI(guilibrary, createPanel, keylistener);
			else if (args[0].compareTo("pda") == 0)
				new SipPDAUI(guilibrary, createPanel, keylistener);
			else if (args[0].compareTo("dtv") == 0)
				new SipDTVUI(guilibrary, createPanel, keylistener);
			else
				System.out.println("Wrong demo argument." +
					"\nUsage: SipUI demo guilibrary" +
					"\n     demo: \"mobile\"|\"pda\"|\"dtv\"" +
					"\n     guilibrary: \"awt\"|\"swing\"|\"havi\"\n");
		}
	}
	
}
