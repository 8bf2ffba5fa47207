package fi.pelnotia.tml.sip;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericLabel;
import fi.pelnotia.tml.genericgui.GenericList;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericPanel;
import fi.pelnotia.tml.genericgui.GenericTextField;
import fi.pelnotia.tml.genericgui.GenericTextPane;
import fi.pelnotia.tml.genericgui.GenericUIListener;
import fi.pelnotia.tml.genericgui.GenericVideoPanel;
import fi.pelnotia.tml.genericsettings.GenericSettingsFactory;
import fi.pelnotia.tml.genericsettings.GenericSettingsSet;
import fi.pelnotia.tml.sip.stack.SipController;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipIMMessage;
import fi.pelnotia.tml.sip.stack.SipLocalInfo;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipIMListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;

import java.awt.Container;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * This object is passed to SipController.createCall for every outgoing call and registered with
 * addSipStackListener in initClient, so the two public process methods below receive what the
 * stack reports back.
 */
public class SipClientUIGenericPanel implements SipIMListener {

	private static final Logger logger = Logger.getLogger(SipClientUIGenericPanel.class);

	private GenericCardPanel mainPanel;

	private GenericGUIFactory factory;

	private SipUILayout layout;

	/**
	 * Built once in initClient; it stays null if building SipLocalInfo or the controller throws,
	 * and closePanel calls close on it.
	 */
	private SipController controller;

	/**
	 * The call in progress: set by selectPressed for outgoing calls and by an INCOMINGCALL event,
	 * and cleared only when status DEAD arrives, so hangupPressed and scr11HangupPressed check it
	 * for null before hanging up.
	 */
	private SipCall call;

	/**
	 * Indexed by screen number, with index 0 as a placeholder: each element is a Vector of the
	 * components that up and down move between on that screen. Screens 1 and 9 hold labels and
	 * screens 5 and 10 text fields; changeFocus casts entries by screen number, so the element
	 * types must match those screens.
	 */
	private Vector focusList;

	/**
	 * Two entries: focus[0] is the screen whose keys are being handled and focus[1] the index of
	 * the focused component in that screen's focusList vector. It is allocated inside
	 * initComponents, so it stays null if that method throws first.
	 */
	private int[] focus;

	/**
	 * Parallel to focusList: the Integer at [screen][component] is the screen that selecting or
	 * leaving that component goes to. For example screen 1 index 3, Address book, holds 9, and
	 * every settings field on screen 5 holds 1, so leaving the settings form always returns to the
	 * main menu.
	 */
	private Vector focusTargetList;

	/**
	 * FOCUS_OFF and FOCUS_ON are the foreground colours changeFocus and selectPressed apply to
	 * labels on screens 1 and 9 as the highlight moves.
	 */
	private GenericColor FOCUS_OFF;

	private GenericColor FOCUS_ON;

	/**
	 * Normal text colour for labels and lists; it is also the video panel background and the
	 * colour the screen 9 menu labels switch to while that menu is active.
	 */
	private GenericColor textColor;

	/**
	 * Colour of the screen 9 New, Edit and Delete labels while the menu is inactive.
	 */
	private GenericColor menuColor;

	/**
	 * The card actually shown, as a screen number. The incoming prompt never sets it, so while
	 * screen 11 is up it still names the screen beneath, which scr11HangupPressed returns to and
	 * processIM compares with 8. It can differ from focus[0]: choosing Video call on screen 1
	 * shows screen 2 with currentScreen 2 but focus[0] 3.
	 */
	private int currentScreen;

	/**
	 * Where Accept on screen 11 leads: 6 or 7 for an incoming voice or video call as set by
	 * processStackEvent, 8 for a message as set by processIM.
	 */
	private int newScreen;

	/**
	 * Created in the constructor; selectPressed and the screen 9 and 10 handlers read and change
	 * it, and closePanel saves it.
	 */
	private SipAddressBook abook;

	/**
	 * Label that stack status events write to. It is null until a call is placed or comes in.
	 */
	private GenericLabel activeCallLabel;

	/**
	 * Display name used in call status texts and as the remote sender prefix in the message pane;
	 * taken from the address list selection, the caller's user, an IM From header or callParty's
	 * argument.
	 */
	private String activeCallParty = "";

	/**
	 * Address passed to createCall and createIM; looked up in the address book for outgoing
	 * actions, or copied from the From header data or from callParty's argument.
	 */
	private String activeRemoteAddress = "";

	/**
	 * The text field that receives character, backspace, digit and left or right arrow keys; while
	 * it is null those keys are ignored. setCaret and removeCaret call it without a null check, so
	 * it must be set before either runs.
	 */
	private GenericTextField focusTF = null;

	/**
	 * Index of the '|' caret marker in focusTF's text. Only the character insert and delete events
	 * use it, and they read it from the text first.
	 */
	private int focusCaretPosition = -1;

	/**
	 * Loaded by readInitFile from cfg/settings.properties before anything else reads it;
	 * initClient and setSettingValues read it, and savePressed writes it back.
	 */
	private GenericSettingsSet settings;

	// FIRST LEVEL MENU

	private GenericPanel scr1_panel;

	private GenericLabel scr1_label_call;

	private GenericLabel scr1_label_video;

	private GenericLabel scr1_label_im;

	private GenericLabel scr1_label_abook;

	private GenericLabel scr1_label_settings;

	private GenericIcon scr1_icon_call;

	private GenericIcon scr1_icon_video;

	private GenericIcon scr1_icon_im;

	private GenericIcon scr1_icon_abook;

	private GenericIcon scr1_icon_settings;

	private GenericLabel scr1_label_select;

	private GenericIcon scr1_icon_bar;

	private GenericIcon scr1_icon_key;

	// ADDRESS BOOK

	private GenericPanel scr2_panel;

	private GenericLabel scr2_label_select;

	private GenericLabel scr2_label_cancel;

	private GenericList scr2_list;

	private GenericIcon scr2_icon_key;

	// SETTINGS

	private GenericPanel scr5_panel;

	private GenericLabel scr5_label_save;

	private GenericLabel scr5_label_cancel;

	private GenericLabel scr5_label_user;

	private GenericLabel scr5_label_name;

	private GenericLabel scr5_label_address;

	private GenericLabel scr5_label_server;

	private GenericLabel scr5_label_server_address;

	private GenericLabel scr5_label_password;

	private GenericLabel scr5_label_contact_address;

	private GenericLabel scr5_label_advanced;

	private GenericLabel scr5_label_port;

	private GenericLabel scr5_label_host;

	private GenericTextField scr5_tf_name;

	private GenericTextField scr5_tf_address;

	private GenericTextField scr5_tf_server_address;

	private GenericTextField scr5_tf_password;

	private GenericTextField scr5_tf_contact_address;

	private GenericTextField scr5_tf_port;

	private GenericTextField scr5_tf_host;

	private GenericIcon scr5_icon_bar;

	private GenericIcon scr5_icon_bar_user;

	private GenericIcon scr5_icon_bar_server;

	private GenericIcon scr5_icon_bar_advanced;

	private GenericIcon scr5_icon_key;

	// CALL

	private GenericPanel scr6_panel;

	private GenericLabel scr6_label_select;

	private GenericLabel scr6_label_info;

	private GenericIcon scr6_icon;

	private GenericIcon scr6_icon_key;

	// VIDEOCALL

	private GenericPanel scr7_panel;

	private GenericLabel scr7_label_select;

	private GenericLabel scr7_label_info;

	private GenericIcon scr7_icon;

	private GenericVideoPanel scr7_video;

	private GenericIcon scr7_icon_key;

	// INSTANT MESSAGING

	private GenericPanel scr8_panel;

	private GenericLabel scr8_label_select;

	private GenericLabel scr8_label_close;

	private GenericTextField scr8_tf;

	private GenericTextPane scr8_tp;

	private GenericIcon scr8_icon_key;

	// ENTRY LIST

	private GenericPanel scr9_panel;

	private GenericLabel scr9_label_menu;

	private GenericLabel scr9_label_close;

	private GenericList scr9_list;

	private GenericPanel scr9_menu;

	private GenericLabel scr9_menu_new;

	private GenericLabel scr9_menu_edit;

	private GenericLabel scr9_menu_delete;

	/**
	 * While true, up and down on screen 9 move among New, Edit and Delete instead of through the
	 * entry list; cancelPressed resets it.
	 */
	private boolean menuActive = false;

	private GenericIcon scr9_icon_key;

	// EDIT NEW ENTRY

	private GenericPanel scr10_panel;

	private GenericLabel scr10_label_save;

	private GenericLabel scr10_label_cancel;

	private GenericLabel scr10_label_name;

	private GenericLabel scr10_label_address;

	private GenericLabel scr10_label_pic;

	private GenericTextField scr10_tf_name;

	private GenericTextField scr10_tf_address;

	private GenericTextField scr10_tf_pic;

	/**
	 * True while screen 10 edits an existing entry rather than adding a new one; editPressed sets
	 * it and saving or cancelling clears it.
	 */
	private boolean scr10_edit = false;

	/**
	 * The name the entry had when editing began, so replace can still find it after the Name field
	 * has been changed.
	 */
	private String scr10_editname = null;

	private GenericIcon scr10_icon_key;

	// INCOMING CALL / MESSAGE

	private GenericPanel scr11_panel;

	private GenericLabel scr11_label_accept;

	private GenericLabel scr11_label_hangup;

	private GenericLabel scr11_label_info;

	private String oldscreen;

	private String newscreen;

	private GenericIcon scr11_icon_key;

	/**
	 * The order of steps matters: settings are read before initClient needs them, the layout
	 * exists before initComponents reads keys from it, the UI listener is attached only once focus
	 * and the tables exist, and initClient runs last because it uses scr7_video's container.
	 */
	public SipClientUIGenericPanel(String layoutfile, GenericGUIFactory factory) {
		this.factory = factory;
		mainPanel = factory.createCardPanel();
		// The settings version is chosen before the address book is created and before
		// readInitFile calls createSettingsSet.
		GenericSettingsFactory.setVersion(GenericSettingsFactory.SETTINGS_J2SE);
		this.abook = new SipAddressBook();
		readInitFile();
		this.layout = new SipUILayout(layoutfile, factory);
		// Builds every panel and both focus tables; each position, colour and icon path is read
		// from the layout created just above.
		this.initComponents();
		// Every key event from the card panel goes to genericUIEvent, which indexes focus and the
		// focus tables, so this is registered only after initComponents has built them.
		this.mainPanel.addUIListener(new GenericUIListener() {
			public void uiEvent(GenericEvent event) {
				genericUIEvent(event);
			}
		});
		// Placed last because SipController is given the AWT container of scr7_video, which
		// initComponents creates.
		this.initClient();

	}

	/**
	 * The card panel holding every screen; the caller embeds it in its own window.
	 */
	public GenericPanel getPanel() {
		return mainPanel;
	}

	/**
	 * The address book is saved first, so its changes are written before the controller is closed.
	 */
	public void closePanel() {
		this.abook.save();
		this.controller.close();
	}

	/**
	 * Creates each screen panel from layout keys, adds it to the card panel under SCREEN plus its
	 * number, then fills focusList and focusTargetList with one entry per screen 0 to 11 and
	 * starts on screen 1 with Call focused. Everything sits in one try: the first lookup that
	 * throws stops construction, prints the trace, and leaves later panels, the tables and focus
	 * unset.
	 */
	private void initComponents() {
		this.focusList = new Vector();
		this.focusTargetList = new Vector();
		try {

			layout.getInt("SCR1_LEFT_MARGIN");
			layout.getInt("SCR1_ROW_HEIGHT");
			layout.getInt("SCR1_TOP_MARGIN");
			layout.getInt("SCR1_ICON_LEFT_MARGIN");
			layout.getInt("SCR1_ICON_TOP_MARGIN");

			// These shared font, colour and highlight values apply to every screen built below;
			// only the screen 7 info label and the message pane formats read their own font keys.
			boolean fontbold = layout.getBoolean("PANEL_TEXTWEIGHT");
			FOCUS_ON = layout.getColor("FOCUS_ON");
			FOCUS_OFF = layout.getColor("FOCUS_OFF");
			String font = layout.get("PANEL_FONT");
			int fontsize = layout.getInt("PANEL_FONTSIZE");
			GenericColor panelColor = layout.getColor("PANEL_BKGND");
			textColor = layout.getColor("PANEL_TEXTCOLOR");
			menuColor = layout.getColor("SCR9_MENUCOLOR");

			// SCREEN 1

			scr1_panel = factory.createPanel();
			scr1_panel.setBackground(panelColor);
			scr1_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr1_label_call = factory.createLabel("Call");
			scr1_label_call.setBackground(panelColor);
			// Call starts in FOCUS_ON because the initial focus is screen 1 component 0; the other
			// four labels use textColor until changeFocus highlights them.
			scr1_label_call.setForeground(FOCUS_ON);
			scr1_label_call.setFont(font, fontsize, fontbold, false);
			// Label height is the font size plus 5 pixels here and on every text row below; only
			// x, y and width come from the layout.
			scr1_label_call.setBounds(layout.getInt("SCR1_LABEL_CALL_X"),
					layout.getInt("SCR1_LABEL_CALL_Y"), layout
							.getInt("SCR1_LABEL_CALL_W"), fontsize + 5);
			// Each menu label passes its own index, matching its place in the screen 1 focus
			// vector built below: 0 Call, 1 Video call, 2 IM, 3 Address book, 4 Settings.
			scr1_label_call.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 0);
				}
			});
			scr1_panel.add(scr1_label_call);

			scr1_label_video = factory.createLabel("Video call");
			scr1_label_video.setBackground(panelColor);
			scr1_label_video.setForeground(textColor);
			scr1_label_video.setFont(font, fontsize, fontbold, false);
			scr1_label_video
					.setBounds(layout.getInt("SCR1_LABEL_VIDEO_X"), layout
							.getInt("SCR1_LABEL_VIDEO_Y"), layout
							.getInt("SCR1_LABEL_VIDEO_W"), fontsize + 5);
			scr1_label_video.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 1);
				}
			});
			scr1_panel.add(scr1_label_video);

			scr1_label_im = factory.createLabel("IM");
			scr1_label_im.setBackground(panelColor);
			scr1_label_im.setForeground(textColor);
			scr1_label_im.setFont(font, fontsize, fontbold, false);
			scr1_label_im.setBounds(layout.getInt("SCR1_LABEL_IM_X"), layout
					.getInt("SCR1_LABEL_IM_Y"), layout
					.getInt("SCR1_LABEL_IM_W"), fontsize + 5);
			scr1_label_im.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 2);
				}
			});
			scr1_panel.add(scr1_label_im);

			scr1_label_abook = factory.createLabel("Address book");
			scr1_label_abook.setBackground(panelColor);
			scr1_label_abook.setForeground(textColor);
			scr1_label_abook.setFont(font, fontsize, fontbold, false);
			scr1_label_abook.setBounds(layout.getInt("SCR1_LABEL_ABOOK_X"),
					layout.getInt("SCR1_LABEL_ABOOK_Y"), layout
							.getInt("SCR1_LABEL_ABOOK_W"), fontsize + 5);
			scr1_label_abook.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 3);
				}
			});
			scr1_panel.add(scr1_label_abook);

			scr1_label_settings = factory.createLabel("Settings");
			scr1_label_settings.setBackground(panelColor);
			scr1_label_settings.setForeground(textColor);
			scr1_label_settings.setFont(font, fontsize, fontbold, false);
			scr1_label_settings.setBounds(layout
					.getInt("SCR1_LABEL_SETTINGS_X"), layout
					.getInt("SCR1_LABEL_SETTINGS_Y"), layout
					.getInt("SCR1_LABEL_SETTINGS_W"), fontsize + 5);
			scr1_label_settings.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 4);
				}
			});
			scr1_panel.add(scr1_label_settings);

			int icon_size = layout.getInt("SCR1_ICON_SIZE");

			// getIcon falls back to the DEF_ICON_ABOOK image when the named resource cannot be
			// found.
			scr1_icon_call = factory.createIcon(getIcon("SCR1_ICON_CALL"));
			scr1_icon_call.setBackground(panelColor);
			scr1_icon_call.setBounds(layout.getInt("SCR1_ICON_CALL_X"), layout
					.getInt("SCR1_ICON_CALL_Y"), icon_size, icon_size);
			// Clicking the call icon does the same as clicking the Call label.
			scr1_icon_call.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed(1, 0);
				}
			});
			scr1_panel.add(scr1_icon_call);

			scr1_icon_video = factory.createIcon(getIcon("SCR1_ICON_VIDEO"));
			scr1_icon_video.setBackground(panelColor);
			scr1_icon_video.setBounds(layout.getInt("SCR1_ICON_VIDEO_X"),
					layout.getInt("SCR1_ICON_VIDEO_Y"), icon_size, icon_size);
			scr1_panel.add(scr1_icon_video);

			scr1_icon_im = factory.createIcon(getIcon("SCR1_ICON_IM"));
			scr1_icon_im.setBackground(panelColor);
			scr1_icon_im.setBounds(layout.getInt("SCR1_ICON_IM_X"), layout
					.getInt("SCR1_ICON_IM_Y"), icon_size, icon_size);
			scr1_panel.add(scr1_icon_im);

			scr1_icon_abook = factory.createIcon(getIcon("SCR1_ICON_ABOOK"));
			scr1_icon_abook.setBackground(panelColor);
			scr1_icon_abook.setBounds(layout.getInt("SCR1_ICON_ABOOK_X"),
					layout.getInt("SCR1_ICON_ABOOK_Y"), icon_size, icon_size);
			scr1_panel.add(scr1_icon_abook);

			scr1_icon_settings = factory
					.createIcon(getIcon("SCR1_ICON_SETTINGS"));
			scr1_icon_settings.setBackground(panelColor);
			scr1_icon_settings.setBounds(layout
					.getInt("SCR1_ICON_SETTINGS_X"), layout
					.getInt("SCR1_ICON_SETTINGS_Y"), icon_size, icon_size);
			scr1_panel.add(scr1_icon_settings);

			scr1_icon_bar = factory.createIcon(getIcon("SCR1_ICON_BAR"));
			scr1_icon_bar.setBounds(layout.getInt("SCR1_BAR_X"), layout
					.getInt("SCR1_BAR_Y"), layout.getInt("SCR1_BAR_W"), layout
					.getInt("SCR1_BAR_H"));
			scr1_panel.add(scr1_icon_bar);

			scr1_icon_key = factory.createIcon(getIcon("SCR1_ICON_KEY"));
			scr1_icon_key.setBackground(panelColor);
			scr1_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr1_panel.add(scr1_icon_key);

			// Card names are SCREEN followed by the number used in focus[0] and focusTargetList,
			// and every show call in this class builds the name the same way.
			mainPanel.add(scr1_panel, "SCREEN1");

			// SCREEN 2 (ADDRESS BOOK)

			scr2_panel = factory.createPanel();
			scr2_panel.setBackground(panelColor);
			scr2_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr2_label_select = factory.createLabel("Select");
			scr2_label_select.setBackground(panelColor);
			scr2_label_select.setForeground(textColor);
			scr2_label_select.setFont(font, fontsize, fontbold, false);
			// Left-hand soft buttons on every screen share SCR_LEFT_BUTTON_X and _Y with a fixed
			// width of 100 pixels.
			scr2_label_select.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr2_label_select.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					selectPressed();
				}
			});
			scr2_panel.add(scr2_label_select);

			scr2_label_cancel = factory.createLabel("Cancel");
			scr2_label_cancel.setBackground(panelColor);
			scr2_label_cancel.setForeground(textColor);
			scr2_label_cancel.setFont(font, fontsize, fontbold, false);
			// Right-hand Cancel, Close and Hangup labels on all screens reuse the SCR8_CLOSE
			// position keys.
			scr2_label_cancel.setBounds(layout.getInt("SCR8_CLOSE_X"), layout
					.getInt("SCR8_CLOSE_Y"), layout.getInt("SCR8_CLOSE_W"),
					fontsize + 5);
			scr2_label_cancel.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					cancelPressed();
				}
			});
			scr2_panel.add(scr2_label_cancel);

			scr2_list = factory.createList();
			scr2_list.setBounds(layout.getInt("SCR2_LIST_X"), layout
					.getInt("SCR2_LIST_Y"), layout.getInt("SCR2_LIST_W"),
					layout.getInt("SCR2_LIST_H"));
			scr2_list.setFont(font, fontsize, fontbold, false);
			scr2_list.setForeground(textColor);
			scr2_list.setBackground(panelColor);
			// Filled once here; selectPressed refills it each time screens 2, 3 or 4 are entered,
			// so additions and deletions made on screen 9 show up in this list.
			fillAddressList(scr2_list);
			scr2_list.setSelect();
			scr2_panel.add(scr2_list);

			mainPanel.add(scr2_panel, "SCREEN2");

			scr2_icon_key = factory.createIcon(getIcon("SCR2_ICON_KEY"));
			scr2_icon_key.setBackground(panelColor);
			scr2_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr2_panel.add(scr2_icon_key);

			// SCREEN 5 (Settings)

			GenericColor textColor2 = layout.getColor("SCR5_FONTCOLOR");

			scr5_panel = factory.createPanel();
			scr5_panel.setBackground(panelColor);
			scr5_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr5_label_save = factory.createLabel("Save");
			scr5_label_save.setBackground(panelColor);
			scr5_label_save.setForeground(textColor);
			scr5_label_save.setFont(font, fontsize, fontbold, false);
			scr5_label_save.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr5_label_save.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					savePressed();
				}
			});
			scr5_panel.add(scr5_label_save);

			scr5_label_cancel = factory.createLabel("Cancel");
			scr5_label_cancel.setBackground(panelColor);
			scr5_label_cancel.setForeground(textColor);
			scr5_label_cancel.setFont(font, fontsize, fontbold, false);
			scr5_label_cancel.setBounds(layout.getInt("SCR8_CLOSE_X"), layout
					.getInt("SCR8_CLOSE_Y"), layout.getInt("SCR8_CLOSE_W"),
					fontsize + 5);
			scr5_label_cancel.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					cancelPressed();
				}
			});
			scr5_panel.add(scr5_label_cancel);

			// create user info

			scr5_label_user = factory.createLabel("User information:");
			scr5_label_user.setBackground(panelColor);
			scr5_label_user.setForeground(textColor2);
			scr5_label_user.setFont(font, fontsize, fontbold, false);
			scr5_label_user.setBounds(layout.getInt("SCR5_USER_X"), layout
					.getInt("SCR5_USER_Y"), layout.getInt("SCR5_USER_W"),
					fontsize + 5);
			scr5_panel.add(scr5_label_user);

			scr5_label_name = factory.createLabel("Name:");
			scr5_label_name.setBackground(panelColor);
			scr5_label_name.setForeground(textColor2);
			scr5_label_name.setFont(font, fontsize, fontbold, false);
			scr5_label_name.setBounds(layout.getInt("SCR5_NAME_X"), layout
					.getInt("SCR5_NAME_Y"), layout.getInt("SCR5_NAME_W"),
					fontsize + 5);
			scr5_panel.add(scr5_label_name);

			// Settings text fields get only a font and bounds; their colours are left at the
			// factory's defaults.
			scr5_tf_name = factory.createTextField();
			scr5_tf_name.setFont(font, fontsize, fontbold, false);
			scr5_tf_name.setBounds(layout.getInt("SCR5_TF_NAME_X"), layout
					.getInt("SCR5_TF_NAME_Y"),
					layout.getInt("SCR5_TF_NAME_W"), fontsize + 5);
			scr5_panel.add(scr5_tf_name);

			scr5_label_address = factory.createLabel("Address:");
			scr5_label_address.setBackground(panelColor);
			scr5_label_address.setForeground(textColor2);
			scr5_label_address.setFont(font, fontsize, fontbold, false);
			scr5_label_address.setBounds(layout.getInt("SCR5_ADDRESS_X"),
					layout.getInt("SCR5_ADDRESS_Y"), layout
							.getInt("SCR5_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_label_address);

			scr5_tf_address = factory.createTextField();
			scr5_tf_address.setFont(font, fontsize, fontbold, false);
			scr5_tf_address.setBounds(layout.getInt("SCR5_TF_ADDRESS_X"),
					layout.getInt("SCR5_TF_ADDRESS_Y"), layout
							.getInt("SCR5_TF_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_tf_address);

			// create server info

			scr5_label_server = factory.createLabel("Server:");
			scr5_label_server.setBackground(panelColor);
			scr5_label_server.setForeground(textColor2);
			scr5_label_server.setFont(font, fontsize, fontbold, false);
			scr5_label_server.setBounds(layout.getInt("SCR5_SERVER_X"), layout
					.getInt("SCR5_SERVER_Y"), layout.getInt("SCR5_SERVER_W"),
					fontsize + 5);
			scr5_panel.add(scr5_label_server);

			scr5_label_server_address = factory.createLabel("Address:");
			scr5_label_server_address.setBackground(panelColor);
			scr5_label_server_address.setForeground(textColor2);
			scr5_label_server_address.setFont(font, fontsize, fontbold, false);
			scr5_label_server_address.setBounds(layout
					.getInt("SCR5_SERVER_ADDRESS_X"), layout
					.getInt("SCR5_SERVER_ADDRESS_Y"), layout
					.getInt("SCR5_SERVER_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_label_server_address);

			scr5_tf_server_address = factory.createTextField();
			scr5_tf_server_address.setFont(font, fontsize, fontbold, false);
			scr5_tf_server_address.setBounds(layout
					.getInt("SCR5_TF_SERVER_ADDRESS_X"), layout
					.getInt("SCR5_TF_SERVER_ADDRESS_Y"), layout
					.getInt("SCR5_TF_SERVER_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_tf_server_address);

			scr5_label_password = factory.createLabel("Password:");
			scr5_label_password.setBackground(panelColor);
			scr5_label_password.setForeground(textColor2);
			scr5_label_password.setFont(font, fontsize, fontbold, false);
			scr5_label_password.setBounds(layout.getInt("SCR5_PASSWORD_X"),
					layout.getInt("SCR5_PASSWORD_Y"), layout
							.getInt("SCR5_PASSWORD_W"), fontsize + 5);
			scr5_panel.add(scr5_label_password);

			scr5_tf_password = factory.createTextField();
			scr5_tf_password.setFont(font, fontsize, fontbold, false);
			scr5_tf_password.setBounds(layout.getInt("SCR5_TF_PASSWORD_X"),
					layout.getInt("SCR5_TF_PASSWORD_Y"), layout
							.getInt("SCR5_TF_PASSWORD_W"), fontsize + 5);
			scr5_panel.add(scr5_tf_password);

			// create contact info

			scr5_label_contact_address = factory.createLabel("Contact:");
			scr5_label_contact_address.setBackground(panelColor);
			scr5_label_contact_address.setForeground(textColor2);
			scr5_label_contact_address.setFont(font, fontsize, fontbold, false);
			scr5_label_contact_address.setBounds(layout
					.getInt("SCR5_CONTACT_ADDRESS_X"), layout
					.getInt("SCR5_CONTACT_ADDRESS_Y"), layout
					.getInt("SCR5_CONTACT_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_label_contact_address);

			scr5_tf_contact_address = factory.createTextField();
			scr5_tf_contact_address.setFont(font, fontsize, fontbold, false);
			scr5_tf_contact_address.setBounds(layout
					.getInt("SCR5_TF_CONTACT_ADDRESS_X"), layout
					.getInt("SCR5_TF_CONTACT_ADDRESS_Y"), layout
					.getInt("SCR5_TF_CONTACT_ADDRESS_W"), fontsize + 5);
			scr5_panel.add(scr5_tf_contact_address);

			// create advanced options

			scr5_label_advanced = factory.createLabel("Advanced:");
			scr5_label_advanced.setBackground(panelColor);
			scr5_label_advanced.setForeground(textColor2);
			scr5_label_advanced.setFont(font, fontsize, fontbold, false);
			scr5_label_advanced.setBounds(layout.getInt("SCR5_ADVANCED_X"),
					layout.getInt("SCR5_ADVANCED_Y"), layout
							.getInt("SCR5_ADVANCED_W"), fontsize + 5);
			scr5_panel.add(scr5_label_advanced);

			scr5_label_port = factory.createLabel("Port number:");
			scr5_label_port.setBackground(panelColor);
			scr5_label_port.setForeground(textColor2);
			scr5_label_port.setFont(font, fontsize, fontbold, false);
			scr5_label_port.setBounds(layout.getInt("SCR5_PORT_X"), layout
					.getInt("SCR5_PORT_Y"), layout.getInt("SCR5_PORT_W"),
					fontsize + 5);
			scr5_panel.add(scr5_label_port);

			scr5_tf_port = factory.createTextField();
			scr5_tf_port.setFont(font, fontsize, fontbold, false);
			scr5_tf_port.setBounds(layout.getInt("SCR5_TF_PORT_X"), layout
					.getInt("SCR5_TF_PORT_Y"), layout.getInt("SCR5_TF_PORT_W"),
					fontsize + 5);
			scr5_panel.add(scr5_tf_port);

			scr5_label_host = factory.createLabel("Host name:");
			scr5_label_host.setBackground(panelColor);
			scr5_label_host.setForeground(textColor2);
			scr5_label_host.setFont(font, fontsize, fontbold, false);
			scr5_label_host.setBounds(layout.getInt("SCR5_HOST_X"), layout
					.getInt("SCR5_HOST_Y"), layout.getInt("SCR5_HOST_W"),
					fontsize + 5);
			scr5_panel.add(scr5_label_host);

			scr5_tf_host = factory.createTextField();
			scr5_tf_host.setFont(font, fontsize, fontbold, false);
			scr5_tf_host.setBounds(layout.getInt("SCR5_TF_HOST_X"), layout
					.getInt("SCR5_TF_HOST_Y"), layout.getInt("SCR5_TF_HOST_W"),
					fontsize + 5);
			scr5_panel.add(scr5_tf_host);

			// create bars

			scr5_icon_bar = factory.createIcon(getIcon("SCR1_ICON_BAR"));
			// The plain bar and the three section bars reuse the SCR1_ICON_BAR image, each with
			// its own bounds.
			scr5_icon_bar.setBounds(layout.getInt("SCR1_BAR_X"), layout
					.getInt("SCR1_BAR_Y"), layout.getInt("SCR1_BAR_W"), layout
					.getInt("SCR1_BAR_H"));
			scr5_panel.add(scr5_icon_bar);

			scr5_icon_bar_user = factory.createIcon(getIcon("SCR1_ICON_BAR"));
			scr5_icon_bar_user.setBounds(layout.getInt("SCR5_BAR_USER_X"),
					layout.getInt("SCR5_BAR_USER_Y"), layout
							.getInt("SCR5_BAR_USER_W"), layout
							.getInt("SCR5_BAR_USER_H"));
			scr5_panel.add(scr5_icon_bar_user);

			scr5_icon_bar_server = factory.createIcon(getIcon("SCR1_ICON_BAR"));
			scr5_icon_bar_server.setBounds(layout.getInt("SCR5_BAR_SERVER_X"),
					layout.getInt("SCR5_BAR_SERVER_Y"), layout
							.getInt("SCR5_BAR_SERVER_W"), layout
							.getInt("SCR5_BAR_SERVER_H"));
			scr5_panel.add(scr5_icon_bar_server);

			scr5_icon_bar_advanced = factory
					.createIcon(getIcon("SCR1_ICON_BAR"));
			scr5_icon_bar_advanced.setBounds(layout
					.getInt("SCR5_BAR_ADVANCED_X"), layout
					.getInt("SCR5_BAR_ADVANCED_Y"), layout
					.getInt("SCR5_BAR_ADVANCED_W"), layout
					.getInt("SCR5_BAR_ADVANCED_H"));
			scr5_panel.add(scr5_icon_bar_advanced);

			scr5_icon_key = factory.createIcon(getIcon("SCR5_ICON_KEY"));
			scr5_icon_key.setBackground(panelColor);
			scr5_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr5_panel.add(scr5_icon_key);

			mainPanel.add(scr5_panel, "SCREEN5");

			// SCREEN 6 (VOICE CALL)

			scr6_panel = factory.createPanel();
			scr6_panel.setBackground(panelColor);
			scr6_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr6_label_select = factory.createLabel("Hangup");
			scr6_label_select.setBackground(panelColor);
			scr6_label_select.setForeground(textColor);
			scr6_label_select.setFont(font, fontsize, fontbold, false);
			scr6_label_select.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr6_label_select.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					hangupPressed();
				}
			});
			scr6_panel.add(scr6_label_select);

			scr6_label_info = factory.createLabel("Calling...");
			scr6_label_info.setBackground(panelColor);
			scr6_label_info.setForeground(textColor);
			scr6_label_info.setFont(font, fontsize, fontbold, false);
			scr6_label_info.setBounds(layout.getInt("SCR6_INFO_X"), layout
					.getInt("SCR6_INFO_Y"), layout.getInt("SCR6_INFO_W"),
					layout.getInt("SCR6_INFO_H"));
			scr6_panel.add(scr6_label_info);

			scr6_icon = factory.createIcon(getIcon("SCR1_ICON_CALL"));
			scr6_icon.setBackground(panelColor);
			scr6_icon.setBounds(layout.getInt("SCR6_ICON_X"), layout
					.getInt("SCR6_ICON_Y"), layout.getInt("SCR6_ICON_W"),
					layout.getInt("SCR6_ICON_H"));
			scr6_panel.add(scr6_icon);

			scr6_icon_key = factory.createIcon(getIcon("SCR6_ICON_KEY"));
			scr6_icon_key.setBackground(panelColor);
			scr6_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr6_panel.add(scr6_icon_key);

			mainPanel.add(scr6_panel, "SCREEN6");

			// SCREEN 7 (VIDEO CALL)

			scr7_panel = factory.createPanel();
			scr7_panel.setBackground(panelColor);
			scr7_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr7_label_select = factory.createLabel("Hangup");
			scr7_label_select.setBackground(panelColor);
			scr7_label_select.setForeground(textColor);
			scr7_label_select.setFont(font, fontsize, fontbold, false);
			scr7_label_select.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr7_label_select.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					hangupPressed();
				}
			});
			scr7_panel.add(scr7_label_select);

			scr7_video = factory.createVideoPanel();
			scr7_video.setBackground(textColor);
			// The video area has a fixed size of 176 by 144 pixels with only its position from the
			// layout. The container behind it goes to SipController in initClient and again to
			// createCall for video calls.
			scr7_video.setBounds(layout.getInt("SCR7_VIDEO_X"), layout
					.getInt("SCR7_VIDEO_Y"), 176, 144);
			scr7_panel.add(scr7_video);

			scr7_label_info = factory.createLabel("Calling...");
			scr7_label_info.setBackground(panelColor);
			scr7_label_info.setForeground(textColor);
			scr7_label_info.setFont(layout.get("SCR7_INFO_FONT"), layout
					.getInt("SCR7_INFO_FONTSIZE"), fontbold, false);
			scr7_label_info.setBounds(layout.getInt("SCR7_INFO_X"), layout
					.getInt("SCR7_INFO_Y"), layout.getInt("SCR7_INFO_W"),
					layout.getInt("SCR7_INFO_H"));
			scr7_panel.add(scr7_label_info);

			// The call icon on the video screen uses the voice screen's SCR6 icon bounds.
			scr7_icon = factory.createIcon(getIcon("SCR1_ICON_CALL"));
			scr7_icon.setBackground(panelColor);
			scr7_icon.setBounds(layout.getInt("SCR6_ICON_X"), layout
					.getInt("SCR6_ICON_Y"), layout.getInt("SCR6_ICON_W"),
					layout.getInt("SCR6_ICON_H"));
			scr7_panel.add(scr7_icon);

			scr7_icon_key = factory.createIcon(getIcon("SCR7_ICON_KEY"));
			scr7_icon_key.setBackground(panelColor);
			scr7_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr7_panel.add(scr7_icon_key);

			mainPanel.add(scr7_panel, "SCREEN7");

			// SCREEN 8 (INSTANT MESSAGING)

			scr8_panel = factory.createPanel();
			scr8_panel.setBackground(panelColor);
			scr8_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr8_label_select = factory.createLabel("Send");
			scr8_label_select.setBackground(panelColor);
			scr8_label_select.setForeground(textColor);
			scr8_label_select.setFont(font, fontsize, fontbold, false);
			scr8_label_select.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr8_label_select.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					sendPressed();
				}
			});
			scr8_panel.add(scr8_label_select);

			scr8_label_close = factory.createLabel("Close");
			scr8_label_close.setBackground(panelColor);
			scr8_label_close.setForeground(textColor);
			scr8_label_close.setFont(font, fontsize, fontbold, false);
			scr8_label_close.setBounds(layout.getInt("SCR8_CLOSE_X"), layout
					.getInt("SCR8_CLOSE_Y"), layout.getInt("SCR8_CLOSE_W"),
					fontsize + 5);
			scr8_label_close.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					closePressed();
				}
			});
			scr8_panel.add(scr8_label_close);

			scr8_tf = factory.createTextField();
			scr8_tf.setFont(font, fontsize, fontbold, false);
			scr8_tf.setBackground(panelColor);
			scr8_tf.setForeground(textColor2);
			scr8_tf.setBounds(layout.getInt("SCR8_TF_X"), layout
					.getInt("SCR8_TF_Y"), layout.getInt("SCR8_TF_W"), layout
					.getInt("SCR8_TF_H"));
			scr8_panel.add(scr8_tf);

			scr8_tp = factory.createTextPane();
			scr8_tp.setBackground(panelColor);
			scr8_tp.setForeground(textColor2);
			scr8_tp.setFont(font, fontsize, fontbold, false);
			scr8_tp.setBounds(layout.getInt("SCR8_TP_X"), layout
					.getInt("SCR8_TP_Y"), layout.getInt("SCR8_TP_W"), layout
					.getInt("SCR8_TP_H"));
			scr8_panel.add(scr8_tp);

			// text panel formats
			scr8_tp.addFormat("LOCAL",layout.get("SCR8_TP_LOCAL_FONT"),layout.getInt("SCR8_TP_LOCAL_FONTSIZE"),layout.getColor("SCR8_TP_LOCAL_FONTCOLOR"));
			// LOCAL and REMOTE are the format names that sendPressed and processIM pass to
			// addText, giving sent and received lines their own font, size and colour.
			scr8_tp.addFormat("REMOTE",layout.get("SCR8_TP_REMOTE_FONT"),layout.getInt("SCR8_TP_REMOTE_FONTSIZE"),layout.getColor("SCR8_TP_REMOTE_FONTCOLOR"));
			
			scr8_icon_key = factory.createIcon(getIcon("SCR8_ICON_KEY"));
			scr8_icon_key.setBackground(panelColor);
			scr8_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr8_panel.add(scr8_icon_key);

			mainPanel.add(scr8_panel, "SCREEN8");

			// SCREEN 9 (ENTRY LIST)

			scr9_panel = factory.createPanel();
			scr9_panel.setBackground(panelColor);
			scr9_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			// Shares screen 2's list geometry but starts empty; selectPressed fills it when screen
			// 9 is entered.
			scr9_list = factory.createList();
			scr9_list.setBounds(layout.getInt("SCR2_LIST_X"), layout
					.getInt("SCR2_LIST_Y"), layout.getInt("SCR2_LIST_W"),
					layout.getInt("SCR2_LIST_H"));
			scr9_list.setFont(font, fontsize, fontbold, false);
			scr9_list.setForeground(textColor);
			scr9_list.setBackground(panelColor);
			scr9_list.setSelect();
			scr9_panel.add(scr9_list);

			scr9_label_close = factory.createLabel("Close");
			scr9_label_close.setBackground(panelColor);
			scr9_label_close.setForeground(textColor);
			scr9_label_close.setFont(font, fontsize, fontbold, false);
			scr9_label_close.setBounds(layout.getInt("SCR8_CLOSE_X"), layout
					.getInt("SCR8_CLOSE_Y"), layout.getInt("SCR8_CLOSE_W"),
					fontsize + 5);
			scr9_label_close.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					scr9ClosePressed();
				}
			});
			scr9_panel.add(scr9_label_close);

			// New, Edit and Delete start in menuColor; the coloured keys handled in genericUIEvent
			// reach the same handlers without the menu.
			scr9_menu_new = factory.createLabel("New");
			scr9_menu_new.setBackground(panelColor);
			scr9_menu_new.setForeground(menuColor);
			scr9_menu_new.setFont(font, fontsize, fontbold, false);
			scr9_menu_new.setBounds(layout.getInt("SCR9_NEW_X"), layout
					.getInt("SCR9_NEW_Y"), layout.getInt("SCR9_NEW_W"),
					fontsize + 5);
			scr9_menu_new.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					newPressed();
				}
			});
			scr9_panel.add(scr9_menu_new);

			scr9_menu_edit = factory.createLabel("Edit");
			scr9_menu_edit.setBackground(panelColor);
			scr9_menu_edit.setForeground(menuColor);
			scr9_menu_edit.setFont(font, fontsize, fontbold, false);
			scr9_menu_edit.setBounds(layout.getInt("SCR9_EDIT_X"), layout
					.getInt("SCR9_EDIT_Y"), layout.getInt("SCR9_EDIT_W"),
					fontsize + 5);
			scr9_menu_edit.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					editPressed();
				}
			});
			scr9_panel.add(scr9_menu_edit);

			scr9_menu_delete = factory.createLabel("Delete");
			scr9_menu_delete.setBackground(panelColor);
			scr9_menu_delete.setForeground(menuColor);
			scr9_menu_delete.setFont(font, fontsize, fontbold, false);
			scr9_menu_delete.setBounds(layout.getInt("SCR9_DELETE_X"), layout
					.getInt("SCR9_DELETE_Y"), layout.getInt("SCR9_DELETE_W"),
					fontsize + 5);
			scr9_menu_delete.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					deletePressed();
				}
			});
			scr9_panel.add(scr9_menu_delete);

			scr9_icon_key = factory.createIcon(getIcon("SCR9_ICON_KEY"));
			scr9_icon_key.setBackground(panelColor);
			scr9_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr9_panel.add(scr9_icon_key);

			mainPanel.add(scr9_panel, "SCREEN9");

			// SCREEN 10 (ADD NEW ENTRY)

			scr10_panel = factory.createPanel();
			scr10_panel.setBackground(panelColor);
			scr10_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr10_label_save = factory.createLabel("Save");
			scr10_label_save.setBackground(panelColor);
			scr10_label_save.setForeground(textColor);
			scr10_label_save.setFont(font, fontsize, fontbold, false);
			scr10_label_save.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr10_label_save.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					scr10SavePressed();
				}
			});
			scr10_panel.add(scr10_label_save);

			scr10_label_cancel = factory.createLabel("Cancel");
			scr10_label_cancel.setBackground(panelColor);
			scr10_label_cancel.setForeground(textColor);
			scr10_label_cancel.setFont(font, fontsize, fontbold, false);
			scr10_label_cancel.setBounds(layout.getInt("SCR8_CLOSE_X"),
					layout.getInt("SCR8_CLOSE_Y"), layout
							.getInt("SCR8_CLOSE_W"), fontsize + 5);
			scr10_label_cancel.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					scr10CancelPressed();
				}
			});
			scr10_panel.add(scr10_label_cancel);

			scr10_label_name = factory.createLabel("Name:");
			scr10_label_name.setBackground(panelColor);
			scr10_label_name.setForeground(textColor2);
			scr10_label_name.setFont(font, fontsize, fontbold, false);
			scr10_label_name.setBounds(layout.getInt("SCR10_NAME_X"), layout
					.getInt("SCR10_NAME_Y"), layout.getInt("SCR10_NAME_W"),
					fontsize + 5);
			scr10_panel.add(scr10_label_name);

			scr10_label_address = factory.createLabel("Address:");
			scr10_label_address.setBackground(panelColor);
			scr10_label_address.setForeground(textColor2);
			scr10_label_address.setFont(font, fontsize, fontbold, false);
			scr10_label_address.setBounds(layout.getInt("SCR10_ADDRESS_X"),
					layout.getInt("SCR10_ADDRESS_Y"), layout
							.getInt("SCR10_ADDRESS_W"), fontsize + 5);
			scr10_panel.add(scr10_label_address);

			scr10_label_pic = factory.createLabel("Image:");
			scr10_label_pic.setBackground(panelColor);
			scr10_label_pic.setForeground(textColor2);
			scr10_label_pic.setFont(font, fontsize, fontbold, false);
			scr10_label_pic.setBounds(layout.getInt("SCR10_PIC_X"), layout
					.getInt("SCR10_PIC_Y"), layout.getInt("SCR10_PIC_W"),
					fontsize + 5);
			scr10_panel.add(scr10_label_pic);

			scr10_tf_name = factory.createTextField();
			scr10_tf_name.setFont(font, fontsize, fontbold, false);
			scr10_tf_name.setBackground(panelColor);
			scr10_tf_name.setForeground(textColor2);
			scr10_tf_name.setBounds(layout.getInt("SCR10_TF_NAME_X"), layout
					.getInt("SCR10_TF_NAME_Y"),
					layout.getInt("SCR10_TF_NAME_W"), layout
							.getInt("SCR10_TF_NAME_H"));
			scr10_panel.add(scr10_tf_name);

			scr10_tf_address = factory.createTextField();
			scr10_tf_address.setFont(font, fontsize, fontbold, false);
			scr10_tf_address.setBounds(layout.getInt("SCR10_TF_ADDRESS_X"),
					layout.getInt("SCR10_TF_ADDRESS_Y"), layout
							.getInt("SCR10_TF_ADDRESS_W"), layout
							.getInt("SCR10_TF_ADDRESS_H"));
			scr10_panel.add(scr10_tf_address);

			scr10_tf_pic = factory.createTextField();
			scr10_tf_pic.setFont(font, fontsize, fontbold, false);
			scr10_tf_pic.setBounds(layout.getInt("SCR10_TF_PIC_X"), layout
					.getInt("SCR10_TF_PIC_Y"),
					layout.getInt("SCR10_TF_PIC_W"), layout
							.getInt("SCR10_TF_PIC_H"));
			scr10_panel.add(scr10_tf_pic);

			scr10_icon_key = factory.createIcon(getIcon("SCR10_ICON_KEY"));
			scr10_icon_key.setBackground(panelColor);
			scr10_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr10_panel.add(scr10_icon_key);

			mainPanel.add(scr10_panel, "SCREEN10");

			// SCREEN 11 (INCOMING CALL / MESSAGE)

			scr11_panel = factory.createPanel();
			scr11_panel.setBackground(panelColor);
			scr11_panel.setBounds(0, 0, layout.getInt("PANEL_X"), layout
					.getInt("PANEL_Y"));

			scr11_label_accept = factory.createLabel("Accept");
			scr11_label_accept.setBackground(panelColor);
			scr11_label_accept.setForeground(textColor);
			scr11_label_accept.setFont(font, fontsize, fontbold, false);
			scr11_label_accept.setBounds(layout.getInt("SCR_LEFT_BUTTON_X"),
					layout.getInt("SCR_LEFT_BUTTON_Y"), 100, fontsize + 5);
			scr11_label_accept.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					scr11AcceptPressed();
				}
			});
			scr11_panel.add(scr11_label_accept);

			scr11_label_hangup = factory.createLabel("Hangup");
			scr11_label_hangup.setBackground(panelColor);
			scr11_label_hangup.setForeground(textColor);
			scr11_label_hangup.setFont(font, fontsize, fontbold, false);
			scr11_label_hangup.setBounds(layout.getInt("SCR8_CLOSE_X"), layout
					.getInt("SCR8_CLOSE_Y"), layout.getInt("SCR8_CLOSE_W"),
					fontsize + 5);
			scr11_label_hangup.addGenericListener(new GenericListener() {
				public void actionPerformed() {
					scr11HangupPressed();
				}
			});
			scr11_panel.add(scr11_label_hangup);

			// Starts empty; processStackEvent and processIM write the caller or sender here before
			// showing screen 11.
			scr11_label_info = factory.createLabel("");
			scr11_label_info.setBackground(panelColor);
			scr11_label_info.setForeground(textColor);
			scr11_label_info.setFont(font, fontsize, fontbold, false);
			scr11_label_info.setBounds(layout.getInt("SCR11_INFO_X"), layout
					.getInt("SCR11_INFO_Y"), layout.getInt("SCR11_INFO_W"),
					fontsize + 5);
			scr11_panel.add(scr11_label_info);

			scr11_icon_key = factory.createIcon(getIcon("SCR11_ICON_KEY"));
			scr11_icon_key.setBackground(panelColor);
			scr11_icon_key.setBounds(layout.getInt("SCR_KEY_X"), layout
					.getInt("SCR_KEY_Y"), layout.getInt("SCR_KEY_W"), layout
					.getInt("SCR_KEY_H"));
			scr11_panel.add(scr11_icon_key);

			mainPanel.add(scr11_panel, "SCREEN11");

			// --------------------------------------------------------------------------------------------------------
			// Initialize the screen focus list
			// --------------------------------------------------------------------------------------------------------

			// ScreenID, Components
			Vector items = new Vector();
			// Index 0 is a placeholder so that every list index equals its screen number; the same
			// empty vector goes into both tables.
			this.focusList.addElement(items);
			this.focusTargetList.addElement(items);

			// Screen1
			items = new Vector();
			items.addElement(scr1_label_call);
			items.addElement(scr1_label_video);
			items.addElement(scr1_label_im);
			items.addElement(scr1_label_abook);
			items.addElement(scr1_label_settings);
			this.focusList.addElement(items);
			// Allocated here, after the screen 1 components exist; every handler and the final
			// lines of this method index it.
			this.focus = new int[2];
			items = new Vector();
			// Targets of the five menu entries in label order; Video call and IM lead to screens 3
			// and 4, which selectPressed shows as screen 2's address list.
			items.addElement(new Integer(2)); // Phone call
			items.addElement(new Integer(3)); // Video call
			items.addElement(new Integer(4)); // IM
			items.addElement(new Integer(9)); // Address book
			items.addElement(new Integer(5)); // Settings
			this.focusTargetList.addElement(items);

			// Screen2
			items = new Vector();
			// Screen 2 holds only the list, whose arrows are handled by up and down on the list
			// itself; its single target 6 starts a voice call on the chosen name.
			items.addElement(scr2_list);
			this.focusList.addElement(items);
			items = new Vector();
			items.addElement(new Integer(6));
			this.focusTargetList.addElement(items);

			// Screen3 (RESERVED)
			items = new Vector();
			// Screens 3 and 4 have no components of their own; only their targets 7 and 8 are
			// read, while screen 2's list is shown with focus[0] set to 3 or 4.
			this.focusList.addElement(items);
			items = new Vector();
			items.addElement(new Integer(7));
			this.focusTargetList.addElement(items);

			// Screen4 (RESERVED)
			items = new Vector();
			this.focusList.addElement(items);
			items = new Vector();
			items.addElement(new Integer(8));
			this.focusTargetList.addElement(items);

			// Screen5
			items = new Vector();
			items.addElement(scr5_tf_name); // Name
			items.addElement(scr5_tf_address); // Address
			items.addElement(scr5_tf_server_address); // Server address
			items.addElement(scr5_tf_password); // Password
			items.addElement(scr5_tf_contact_address); // Contact
			items.addElement(scr5_tf_port); // Port number
			items.addElement(scr5_tf_host); // Host
			this.focusList.addElement(items);
			items = new Vector();
			// Every settings field leads back to screen 1, so savePressed returns to the menu
			// whichever field has focus.
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			items.addElement(new Integer(1));
			this.focusTargetList.addElement(items);

			// Screen6
			items = new Vector();
			// For screens 6, 7 and 8 the same vector is put in both tables and then given Integer
			// 1, so each leads back to screen 1; changeFocus casts entries only for screens 1, 5,
			// 9 and 10.
			this.focusList.addElement(items);
			items.addElement(new Integer(1));
			this.focusTargetList.addElement(items);

			// Screen7
			items = new Vector();
			this.focusList.addElement(items);
			items.addElement(new Integer(1));
			this.focusTargetList.addElement(items);

			// Screen8
			items = new Vector();
			this.focusList.addElement(items);
			items.addElement(new Integer(1));
			this.focusTargetList.addElement(items);

			// Screen9
			items = new Vector();
			items.addElement(scr9_menu_new);
			items.addElement(scr9_menu_edit);
			items.addElement(scr9_menu_delete);
			this.focusList.addElement(items);
			items = new Vector();
			// Only New and Edit have targets, both screen 10; deletePressed works in place and
			// never reads this vector.
			items.addElement(new Integer(10));
			items.addElement(new Integer(10));
			this.focusTargetList.addElement(items);

			// Screen10
			items = new Vector();
			items.addElement(scr10_tf_name);
			items.addElement(scr10_tf_address);
			items.addElement(scr10_tf_pic);
			this.focusList.addElement(items);
			items = new Vector();
			// All three editor fields lead back to the screen 9 list.
			items.addElement(new Integer(9));
			items.addElement(new Integer(9));
			items.addElement(new Integer(9));
			this.focusTargetList.addElement(items);

			// Screen11
			items = new Vector();
			// Screen 11 has no components; accept and reject work out their screens from newScreen
			// and currentScreen.
			this.focusList.addElement(items);
			this.focusTargetList.addElement(items);

			System.out.println("FOCUS 0");
			// Initial state: screen 1 with Call focused, matching the FOCUS_ON colour given to
			// that label above.
			this.focus[0] = 1;
			this.focus[1] = 0;
			System.out.println("FOCUS 1");
			this.currentScreen = 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void menuPressed() {
		if (this.menuActive) {
			scr9_menu_new.setForeground(menuColor);
			scr9_menu_edit.setForeground(menuColor);
			scr9_menu_delete.setForeground(menuColor);
			scr9_label_menu.setText("Menu");
			scr9_label_close.setText("Close");
			this.menuActive = false;

			switch (this.focus[1]) {
			case 0:
				this.newPressed();
				break;
			case 1:
				this.editPressed();
				break;
			case 2:
				this.deletePressed();
				break;
			default:
			}
		} else {
			scr9_menu_new.setForeground(textColor);
			scr9_menu_edit.setForeground(textColor);
			scr9_menu_delete.setForeground(textColor);
			scr9_label_menu.setText("Ok");
			scr9_label_close.setText("Cancel");
			this.menuActive = true;
			this.changeFocus(0, 0);
		}
	}

	// Fills the list with the sorted address book names
	private void fillAddressList(GenericList list) {
		list.clearList();
		Object[] names = this.abook.getNames().toArray();
		// Arrays.sort uses natural ordering, so the names must be mutually comparable; each is
		// then cast to String for the list. For strings this order is case-sensitive, putting
		// uppercase initials before lowercase ones.
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++) {
			list.addText((String) names[i]);
		}
		// An empty address book gets no selection call.
		if (names.length > 0) {
			list.setSelect();
		}
	}

	/**
	 * Writes the editor's entry and returns to the screen 9 list. focusTF must be set here, which
	 * newPressed and editPressed do on entering screen 10.
	 */
	private void scr10SavePressed() {
		this.removeCaret();
		// In edit mode the entry is found by its old name, so the name itself can be changed.
		if (this.scr10_edit) {
			// Replace old entry
			this.abook.replace(this.scr10_editname, this.scr10_tf_name
					.getText(), this.scr10_tf_address.getText(),
					this.scr10_tf_pic.getText());
			this.scr10_edit = false;
		} else {
			// Save new entry
			this.abook.add(this.scr10_tf_name.getText(), this.scr10_tf_address
					.getText(), this.scr10_tf_pic.getText());
		}
		// Refresh the entry list
		this.fillAddressList(this.scr9_list);
		// Show previous screen
		this.mainPanel.show("SCREEN"
				+ ((Integer) (((Vector) this.focusTargetList
						.elementAt(this.focus[0])).elementAt(this.focus[1])))
						.toString());
		// The card, currentScreen and focus[0] all use the same target lookup on the old focus;
		// focus[0] is assigned last because the lookups read it. Every field on screen 10 targets
		// 9.
		this.currentScreen = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		// Component 0 for the returning screen; changeFocus is not called here, so no screen 9
		// label is highlighted on return.
		this.focus[1] = 0;
	}

	/**
	 * Leaves the address book unchanged and returns to screen 9 by the same target lookup as
	 * saving; scr9_list is not refilled.
	 */
	private void scr10CancelPressed() {
		scr10_edit = false;
		// Show previous screen
		this.mainPanel.show("SCREEN"
				+ ((Integer) (((Vector) this.focusTargetList
						.elementAt(this.focus[0])).elementAt(this.focus[1])))
						.toString());
		// Every screen 10 field targets 9, so this always returns to the entry list.
		this.currentScreen = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[1] = 0;
	}

	/**
	 * Stores the seven screen 5 fields under their keys and saves the set, then returns to screen
	 * 1 with Call highlighted. removeCaret relies on focusTF, which setSettingValues set on entry.
	 * initClient runs only from the constructor, so the running controller keeps the values it was
	 * built with.
	 */
	private void savePressed() {
		this.removeCaret();
		this.settings.setValue("USERNAME", this.scr5_tf_name.getText());
		this.settings.setValue("ADDRESS", this.scr5_tf_address.getText());
		this.settings.setValue("SERVER", this.scr5_tf_server_address.getText());
		this.settings.setValue("PASSWORD", this.scr5_tf_password.getText());
		this.settings.setValue("CONTACT_ADDRESS", this.scr5_tf_contact_address
				.getText());
		this.settings.setValue("LOCAL_PORT", this.scr5_tf_port.getText());
		this.settings.setValue("HOSTNAME", this.scr5_tf_host.getText());
		// Saved once, after all seven values are set.
		this.settings.save();
		this.mainPanel.show("SCREEN"
				+ ((Integer) (((Vector) this.focusTargetList
						.elementAt(this.focus[0])).elementAt(this.focus[1])))
						.toString());
		this.currentScreen = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[1] = 0;

		// With focus now [1, 0] a zero move re-applies the highlight to the Call label.
		this.changeFocus(0, 0);
	}

	private void cancelPressed() {
		if (this.menuActive) {
			this.scr9_menu_new.setForeground(menuColor);
			this.scr9_menu_edit.setForeground(menuColor);
			this.scr9_menu_delete.setForeground(menuColor);
			this.scr9_label_menu.setText("Menu");
			this.scr9_label_close.setText("Close");
			this.menuActive = false;
		} else {
			// Reached through BACK on screens 2 to 5 and through Close or Cancel on screens 2, 5
			// and 9. focus is reset to [1, 0] before changeFocus, so its remove and set steps both
			// act on screen 1's Call label.
			this.mainPanel.show("SCREEN1");
			this.currentScreen = 1;
			this.focus[0] = 1;
			this.focus[1] = 0;
			this.changeFocus(0, 0);
			this.menuActive = false;
		}
	}

	/**
	 * Runs on screen 9 with focus[1] 0 after the list was entered, so selectPressed follows that
	 * entry's target to screen 10 and resets focus[1]. scr10_edit stays false, so Save adds a new
	 * entry.
	 */
	private void newPressed() {
		this.selectPressed();
		this.scr10_tf_name.setText("");
		this.scr10_tf_address.setText("");
		this.scr10_tf_pic.setText("");
		focusTF = this.scr10_tf_name;
		this.setCaret();
	}

	/**
	 * selectPressed switches to screen 10 first; the screen 9 selection is read afterwards, which
	 * works because entering screen 10 does not refill scr9_list.
	 */
	private void editPressed() {
		this.selectPressed();
		this.scr10_editname = this.scr9_list.getSelectedText();
		this.scr10_edit = true;
		this.scr10_tf_name.setText(this.scr10_editname);
		this.scr10_tf_address.setText(this.abook
				.getAddress(this.scr10_editname));
		// The stored icon value is shown through its toString and saved back as text by
		// scr10SavePressed.
		this.scr10_tf_pic.setText(this.abook.getIcon(this.scr10_editname)
				.toString());
		focusTF = this.scr10_tf_name;
		this.setCaret();
	}

	/**
	 * Deletes the selected entry and refills the list; screen and focus stay unchanged.
	 */
	private void deletePressed() {
		this.abook.delete(this.scr9_list.getSelectedText());
		this.fillAddressList(this.scr9_list);
	}

	/**
	 * Close on screen 9 returns to the main menu exactly as Cancel does.
	 */
	private void scr9ClosePressed() {
		this.cancelPressed();
	}

	/**
	 * Switches to the screen in newScreen and makes it current, so later key events and processIM
	 * see it. For a call, its status label is pointed at the call screen before receive is called,
	 * so status events after accepting write there instead of on screen 11.
	 */
	private void scr11AcceptPressed() {
		this.mainPanel.show("SCREEN" + String.valueOf(this.newScreen));
		this.currentScreen = newScreen;
		this.focus[0] = this.newScreen;
		this.focus[1] = 0;
		// For a message the typed reply goes to scr8_tf; the received text was already added to
		// the pane when the message arrived.
		if (this.newScreen == 8) {
			this.focusTF = this.scr8_tf;
		}
		// The call check also covers status DEAD having cleared the call while the prompt was
		// showing.
		if ((this.newScreen == 7 || this.newScreen == 6) && this.call != null) {
			this.activeCallParty = call.getUser();
			if (this.newScreen == 6) {
				this.activeCallLabel = this.scr6_label_info;
				this.scr6_icon.setIcon(this.abook.getIcon(this.activeCallParty));
			} else {
				this.activeCallLabel = this.scr7_label_info;
			}
			this.activeCallLabel.setText("Calling " + this.activeCallParty
					+ "...");
			// Answers the call that the INCOMINGCALL event stored in call.
			this.call.receive();
		}
	}

	/**
	 * currentScreen was not changed when screen 11 was shown, so this returns to whatever screen
	 * was visible before the incoming call or message. An incoming call is hung up.
	 */
	private void scr11HangupPressed() {
		this.mainPanel.show("SCREEN" + String.valueOf(this.currentScreen));
		this.focus[0] = this.currentScreen;
		this.focus[1] = 0;
		// A message prompt, newScreen 8, only closes; no call is hung up.
		if (this.newScreen != 8 && this.call != null) {
			this.call.hangup();
		}
	}

	/**
	 * Leaves the message screen: screen 8's single target is 1, so this shows the main menu with
	 * Call highlighted. The pane is not cleared, so earlier lines are still there on the next
	 * visit.
	 */
	private void closePressed() {
		this.mainPanel.show("SCREEN"
				+ ((Integer) (((Vector) this.focusTargetList
						.elementAt(this.focus[0])).elementAt(this.focus[1])))
						.toString());
		this.currentScreen = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[1] = 0;
		this.changeFocus(0, 0);
	}

	/**
	 * Sends the field's text as one IM to activeRemoteAddress, echoes it in the pane under the
	 * user's name in LOCAL format, then empties the field. removeCaret runs first and needs
	 * focusTF, which entering screen 8 sets. An empty field is still sent.
	 */
	private void sendPressed() {
		this.removeCaret();
		this.controller.createIM(this.activeRemoteAddress, new SipIMMessage(scr8_tf.getText()));
		// Each line is name, colon, tab, text and newline, the same shape processIM uses for
		// received lines.
		scr8_tp.addText(settings.getValue("USERNAME")
				+ ":\t" + scr8_tf.getText() + "\n","LOCAL");
		scr8_tf.setText("");
	}

	/**
	 * The screen argument is not used. The highlight moves to the clicked component first so that
	 * selectPressed reads it.
	 */
	private void selectPressed(int screen, int component) {
		// The argument is the difference from the current index: clicking Settings, 4, while Call,
		// 0, is focused gives changeFocus(0, 4), which lands on 4 without wrapping.
		this.changeFocus(0, component - this.focus[1]);
		this.selectPressed();
	}

	/**
	 * Follows focusTargetList from the focused component: shows the target card, makes it current
	 * and focus[0], then runs that screen's setup, such as starting a call, opening IM, filling a
	 * list or loading settings. Example: Address book on screen 1 is focus [1, 3], target 9, so
	 * SCREEN9 is shown, scr9_list is filled and focus becomes [9, 0].
	 */
	private void selectPressed() {
		System.out.println("MOUSECLICK");

		// The menu label loses its highlight before leaving, so when screen 1 returns, changeFocus
		// highlights only one label.
		if (this.focus[0] == 1) {
			GenericLabel label = (GenericLabel) ((Vector) this.focusList
					.elementAt(this.focus[0])).elementAt(this.focus[1]);
			label.setForeground(FOCUS_OFF);
		}

		String target = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1])))
				.toString();

		if (target.compareTo("3") == 0 || target.compareTo("4") == 0) {
			// Screens 3 and 4 reuse the address list of screen 2
			target = "2";
		}

		this.mainPanel.show("SCREEN" + target);
		// currentScreen takes the shown card number, 2, while focus[0] below takes the raw target,
		// 3 or 4, so the next Select on the list still knows whether a video call or IM was
		// chosen.
		this.currentScreen = new Integer(target).intValue();
		// Read from the old focus before focus[0] is overwritten.
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1])))
				.intValue();
		// Cleared so typing on the new screen cannot reach the previous field; the branches for
		// screens 8 and 5 set it again.
		focusTF = null;
		// Screens 6, 7 and 8 are reached only from screen 2's list, so the name selected there
		// becomes the remote party.
		if (this.focus[0] == 6) {
			// Voice Call Initialized
			this.activeCallParty = this.scr2_list.getSelectedText();
			this.activeCallLabel = this.scr6_label_info;
			this.activeCallLabel.setText("Calling " + activeCallParty + "...");
			this.activeRemoteAddress = this.abook
					.getAddress(this.activeCallParty);
			// The caller's picture comes from the address book entry.
			scr6_icon.setIcon(this.abook.getIcon(this.activeCallParty));
			// Voice passes SdpMessageTypeAUDIO and no container. This object is passed along with
			// the remote address.
			this.call = this.controller.createCall(
					SdpMessage.SdpMessageTypeAUDIO, this, null, this.activeRemoteAddress);
		} else if (this.focus[0] == 7) {
			// Video Call Initialized
			this.activeCallParty = this.scr2_list.getSelectedText();
			this.activeCallLabel = this.scr7_label_info;
			this.activeCallLabel.setText("Calling " + activeCallParty + "...");
			this.activeRemoteAddress = this.abook
					.getAddress(this.activeCallParty);
			scr7_icon.setIcon(this.abook.getIcon(this.activeCallParty));
			// Video passes SdpMessageTypeVIDEO and the AWT container taken from scr7_video.
			this.call = this.controller.createCall(
					SdpMessage.SdpMessageTypeVIDEO, this,
					(Container) this.scr7_video.getObject(), this.activeRemoteAddress);
		} else if (this.focus[0] == 8) {
			// IM Initialized
			this.activeCallParty = this.scr2_list.getSelectedText();
			this.activeRemoteAddress = this.abook
					.getAddress(this.activeCallParty);
			focusTF = this.scr8_tf;
			// The caret starts at position 0 in an empty field.
			focusCaretPosition = 0;
			focusTF.setText("");
		} else if (this.focus[0] == 9) {
			// Refilled on each visit so the list reflects the current address book.
			this.fillAddressList(this.scr9_list);
		} else if (this.focus[0] == 5) {
			// setSettingValues picks its first field through focus[0], which is already 5 at this
			// point.
			this.setSettingValues();
		} else if (this.focus[0] == 2 || this.focus[0] == 3
				|| this.focus[0] == 4) {
			// Whether a voice call, video call or IM was chosen, screen 2's list is refilled
			// before the user picks a name.
			this.fillAddressList(this.scr2_list);
		}
		// Every new screen starts at component 0.
		this.focus[1] = 0;
	}

	/**
	 * Copies the seven stored values into the screen 5 fields and gives the first field the caret.
	 * It picks that field from focusList[focus[0]], so focus[0] must already be 5, as
	 * selectPressed ensures.
	 */
	private void setSettingValues() {
		this.scr5_tf_name.setText(this.settings.getValue("USERNAME"));
		this.scr5_tf_address.setText(this.settings.getValue("ADDRESS"));
		this.scr5_tf_server_address.setText(this.settings.getValue("SERVER"));
		this.scr5_tf_password.setText(this.settings.getValue("PASSWORD"));
		this.scr5_tf_contact_address.setText(this.settings
				.getValue("CONTACT_ADDRESS"));
		this.scr5_tf_port.setText(this.settings.getValue("LOCAL_PORT"));
		this.scr5_tf_host.setText(this.settings.getValue("HOSTNAME"));
		focusTF = (GenericTextField) ((Vector) this.focusList
				.elementAt(this.focus[0])).elementAt(0);
		this.setCaret();
	}

	/**
	 * Screens 6 and 7 both lead back to screen 1. The call is hung up but not cleared here; status
	 * DEAD in processStackEvent clears it.
	 */
	private void hangupPressed() {
		System.out.println("MOUSECLICK");
		// Screens 6 and 7 each have the single target 1.
		this.mainPanel.show("SCREEN"
				+ ((Integer) (((Vector) this.focusTargetList
						.elementAt(this.focus[0])).elementAt(this.focus[1])))
						.toString());
		this.currentScreen = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		this.focus[0] = ((Integer) (((Vector) this.focusTargetList
				.elementAt(this.focus[0])).elementAt(this.focus[1]))).intValue();
		// Null when no call was created, or after status DEAD has cleared it.
		if (this.call != null) {
			this.call.hangup();
		}
		this.focus[1] = 0;
		// With focus [1, 0], a zero move highlights the Call label.
		this.changeFocus(0, 0);
	}

	/**
	 * Moves the highlight by relative steps: it removes the highlight from the current label on
	 * screens 1 and 9, applies the screen and component deltas with wrap-around, then highlights
	 * the new label on 1 or 9, or moves the caret to the new text field on 5 or 10. Example on
	 * screen 1 with five labels: index 0 with -1 wraps to 4, and index 4 with +1 wraps to 0. A
	 * zero delta re-applies the highlight in place.
	 */
	private void changeFocus(int screen, int component) {

		// Remove old focus
		System.out.println("CHANGEFOCUS 1");
		// Only screens 1 and 9 hold labels, so only they are cast here.
		if (this.focus[0] == 1 || this.focus[0] == 9) {
			GenericLabel label = (GenericLabel) ((Vector) this.focusList
					.elementAt(this.focus[0])).elementAt(this.focus[1]);
			label.setForeground(FOCUS_OFF);
			System.out.println("CHANGEFOCUS 2");
		} else if (this.focus[0] == 5) {

		}

		// Change screen focus
		if (screen != 0) {
			if (this.focus[0] + screen < 0) {
				this.focus[0] = this.focusList.size() - 1;
			} else if (this.focus[0] + screen > this.focusList.size() - 1) {
				this.focus[0] = 0;
			} else {
				this.focus[0] += screen;
			}
		}

		// Change component focus
		if (component != 0) {
			// Wrap-around uses the size of the current screen's vector, so a step off either end
			// lands on the other end.
			if (this.focus[1] + component < 0) {
				this.focus[1] = ((Vector) this.focusList
						.elementAt(this.focus[0])).size() - 1;
			} else if (this.focus[1] + component > ((Vector) this.focusList
					.elementAt(this.focus[0])).size() - 1) {
				this.focus[1] = 0;
			} else {
				focus[1] += component;
			}
		}

		// Set new focus
		if (this.focus[0] == 1 || this.focus[0] == 9) {
			GenericLabel label = (GenericLabel) ((Vector) this.focusList
					.elementAt(this.focus[0])).elementAt(this.focus[1]);
			label.setForeground(FOCUS_ON);
			System.out.println("CHANGEFOCUS 2");
			System.out.println(this.focus[1]);
		} else if (this.focus[0] == 5 || this.focus[0] == 10) {
			// Only a real move changes the text field; changeFocus(0, 0) leaves the caret where it
			// is. removeCaret needs focusTF already set, which entering screens 5 and 10 does.
			if (component != 0) {
				this.removeCaret();
				focusTF = (GenericTextField) ((Vector) this.focusList
						.elementAt(this.focus[0])).elementAt(this.focus[1]);
				this.setCaret();
			}
		}

	}

	/**
	 * Dispatches key events by type, mostly choosing the action by focus[0] rather than by the
	 * visible card. Combinations without a case do nothing.
	 */
	private void genericUIEvent(GenericEvent event) {
		System.out.println("GENERIC UIEVENT");
		System.out.println("::keycode=" + String.valueOf(event.getType()));
		switch (event.getType()) {
		case GenericEvent.ARROW_UP:
			// Screens 2 to 4 scroll the address list and screen 9 its entry list; the last branch
			// reaches screen 9 only while its menu is active.
			if (this.focus[0] == 2 || this.focus[0] == 3 || this.focus[0] == 4) {
				this.scr2_list.up();
			} else if (this.focus[0] == 9 && !menuActive) {
				this.scr9_list.up();
			} else if (this.focus[0] == 1 || this.focus[0] == 5
					|| this.focus[0] == 9 || this.focus[0] == 10) {
				this.changeFocus(0, -1);
			}
			break;
		case GenericEvent.ARROW_DOWN:
			System.out.println("::ARROW DOWN 0");
			System.out.println(this.focus[0]);
			System.out.println("::ARROW DOWN 0b");

			if (this.focus[0] == 2 || this.focus[0] == 3 || this.focus[0] == 4) {
				System.out.println("::ARROW DOWN 1");
				this.scr2_list.down();
				System.out.println("::ARROW DOWN 2");
			} else if (this.focus[0] == 9 && !menuActive) {
				System.out.println("::ARROW DOWN 3");
				this.scr9_list.down();
				System.out.println("::ARROW DOWN 4");

			} else if (this.focus[0] == 1 || this.focus[0] == 5
					|| this.focus[0] == 9 || this.focus[0] == 10) {
				System.out.println("::ARROW DOWN 5");
				this.changeFocus(0, 1);
				System.out.println("::ARROW DOWN 6");
			}
			System.out.println("::ARROW DOWN 7");
			break;
		case GenericEvent.ARROW_LEFT:
			// Left and right move the caret inside the focused text field and are ignored when no
			// field has focus.
			if (this.focusTF != null) {
				this.focusTF.moveCaretLeft();
			}
			break;
		case GenericEvent.ARROW_RIGHT:
			if (this.focusTF != null) {
				this.focusTF.moveCaretRight();
			}
			break;
		case GenericEvent.DTV_OK:
			// Screens 1 to 4 follow the focus table. Screen 5 saves the settings, as its Save label does.
			switch (this.focus[0]) {
			case 1:
			case 2:
			case 3:
			case 4:
				this.selectPressed();
				break;
			case 5:
				this.savePressed();
				break;
			case 10:
				this.scr10SavePressed();
				break;
			case 11:
				this.scr11AcceptPressed();
				break;
			default:
			}
			break;
		case GenericEvent.DTV_BACK:
			// BACK: screens 2 to 5 return to the menu, 9 closes the list, 10 discards the edit,
			// and 11 rejects the call or message.
			switch (this.focus[0]) {
			case 2:
			case 3:
			case 4:
			case 5:
				this.cancelPressed();
				break;
			case 9:
				this.scr9ClosePressed();
				break;
			case 10:
				this.scr10CancelPressed();
				break;
			case 11:
				this.scr11HangupPressed();
				break;
			default:
			}
			break;
		case GenericEvent.DTV_RED:
			// Red hangs up on call screens, closes the message screen and starts a new entry on
			// screen 9; green and yellow below edit and delete on screen 9, and blue sends on
			// screen 8.
			switch (this.focus[0]) {
			case 6:
				this.hangupPressed();
				break;
			case 7:
				this.hangupPressed();
				break;
			case 8:
				this.closePressed();
				break;
			case 9:
				this.newPressed();
				break;
			default:
			}
			break;
		case GenericEvent.DTV_GREEN:
			if (this.focus[0] == 9) {
				this.editPressed();
			}
			break;
		case GenericEvent.DTV_YELLOW:
			if (this.focus[0] == 9) {
				this.deletePressed();
			}
			break;
		case GenericEvent.DTV_BLUE:
			if (this.focus[0] == 8) {
				this.sendPressed();
			}
			break;
		case GenericEvent.DTV_CHAR:
			// Insert the typed character at the caret, marked by '|'
			if (focusTF != null) {
				// The caret position is re-read from the '|' marker on every key. Example: "ab|c"
				// with x gives prefix "ab", then "x|", then suffix "c", so the result is "abx|c".
				String text = this.focusTF.getText();
				focusCaretPosition = text.indexOf('|');
				String parse = "";
				// With the marker at index 0 there is no prefix; with no marker, index -1, the
				// result is the character, the marker and the whole old text, so "abc" becomes
				// "x|abc".
				if (focusCaretPosition > 0) {
					parse += text.substring(0, focusCaretPosition);
				}
				parse += String.valueOf(event.getChar()) + "|";
				// The suffix is everything after the marker, and is skipped when the marker is the
				// last character.
				if (focusCaretPosition < text.length() - 1) {
					parse += text.substring(focusCaretPosition + 1);
				}
				focusTF.setText(parse);
				// Updated for consistency only; the next key reads the position from the text
				// again.
				focusCaretPosition++;
			}
			break;
		case GenericEvent.DTV_BACKSPACE:

			// Text of length 0 or 1, such as a lone "|", is left as it is.
			if (focusTF != null && focusTF.getText().length() > 1) {
				// Removes the character before the marker: "abx|c" has the marker at 3, keeps
				// "ab", then "|" and "c", giving "ab|c". With the marker at 1, "a|c" becomes "|c";
				// at 0, "|c" stays unchanged.
				String text = this.focusTF.getText();
				focusCaretPosition = text.indexOf('|');
				String parse = "";
				if (focusCaretPosition > 1) {
					parse += text.substring(0, focusCaretPosition - 1);
				}
				parse += "|";
				if (focusCaretPosition < text.length() - 1) {
					parse += text.substring(focusCaretPosition + 1);
				}
				focusTF.setText(parse);
				focusCaretPosition--;
			}

			break;

		case GenericEvent.DTV_0:
		case GenericEvent.DTV_1:
		case GenericEvent.DTV_2:
		case GenericEvent.DTV_3:
		case GenericEvent.DTV_4:
		case GenericEvent.DTV_5:
		case GenericEvent.DTV_6:
		case GenericEvent.DTV_7:
		case GenericEvent.DTV_8:
		case GenericEvent.DTV_9:
		case GenericEvent.DTV_AV:
		case GenericEvent.DTV_QUESTION:
			// Number keys and the AV and question keys are passed to the field as raw event types;
			// the field decides what they insert.
			if (this.focusTF != null) {
				this.focusTF.keyPressed(event.getType());
			}
			break;

		default:
		}
		System.out.println("::ARROW DOWN 8");
	}

	/**
	 * Gives focusTF the input focus; focusTF must be non-null.
	 */
	private void setCaret() {
		this.focusTF.setFocus();
	}

	/**
	 * Takes input focus away from focusTF; focusTF must be non-null.
	 */
	private void removeCaret() {
		this.focusTF.removeFocus();
	}

	/**
	 * Uses a fixed relative path; the settings set it returns serves both reading and saving.
	 */
	private void readInitFile() {
		this.settings = GenericSettingsFactory
				.createSettingsSet("cfg/settings.properties");
	}

	// Initializes a new sip client

	private void initClient() {
		// Builds SipLocalInfo from nine settings values in the order its constructor takes them,
		// creates the controller with the video panel's container, connects and then registers
		// this object. Any exception prints a trace; if connect throws, the controller exists but
		// this object is not registered.
		try {
			SipLocalInfo localinfo = new SipLocalInfo(this.settings
					.getValue("USERNAME"), this.settings.getValue("SERVER"), this.settings
					.getValue("PASSWORD"),
					this.settings.getValue("CONTACT_ADDRESS"), this.settings
							.getValue("LOCAL_PORT"), this.settings
							.getValue("VIDEO_CAPTURE"), this.settings
							.getValue("AUDIO_PORT"),
					this.settings.getValue("VIDEO_PORT"), this.settings.getValue("MESSAGE_PORT"));
			this.controller = new SipController(localinfo, (Container) this.scr7_video.getObject());
			this.controller.connect();
			// Registered after connect, so this object only receives events from then on.
			this.controller.addSipStackListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps stack status codes to text on activeCallLabel. That label must already point at a call
	 * screen label, which selectPressed and scr11AcceptPressed set, or at the incoming call
	 * screen's, which the invitation sets. Only the incoming invitation changes the screen.
	 */
	public void processStackEvent(SipStackEvent evt) {

		switch (evt.getStatus()) {
		case SipConnection.UNCONNECTED:
			this.activeCallLabel.setText("No connection.");
			break;
		// CALLING and TRYING show the same connecting text.
		case SipConnection.CALLING:
			this.activeCallLabel.setText("Connecting to " + this.activeCallParty
					+ "...");
			break;
		case SipConnection.TRYING:
			this.activeCallLabel.setText("Connecting to " + this.activeCallParty
					+ "...");
			break;
		case SipConnection.CONNECTED:
			this.activeCallLabel.setText("Connected with " + this.activeCallParty
					+ ".");
			break;
		case SipConnection.INCOMINGCALL:
			// Incoming invitation
			this.call = (SipCall) evt.getSource();
			// The call type decides which call screen Accept opens.
			if (this.call.isVideoCall()) {
				this.newScreen = 7;
			} else {
				this.newScreen = 6;
			}
			// The prompt card is shown without changing currentScreen, so rejecting returns to the
			// screen beneath.
			this.mainPanel.show("SCREEN11");
			this.scr11_label_info.setText("Incoming call from "
					+ this.call.getUser() + "...");
			// Until the call is accepted, its status events write to the incoming call screen.
			this.activeCallLabel = this.scr11_label_info;
			// focus[0] becomes 11 so that OK and BACK map to accept and reject.
			this.focus[0] = 11;
			this.focus[1] = 0;
			break;
		case SipConnection.DEAD:
			this.activeCallLabel.setText("No connection.");
			// Clearing the call lets hangupPressed and scr11HangupPressed skip hanging up a
			// finished call.
			this.call = null;
			break;
		case SipConnection.CANCELLING:
			// This status only changes the label; the call stays stored until DEAD arrives.
			this.activeCallLabel.setText("Call cancelled.");
			break;
		default:
		}
	}

	/**
	 * Outside screen 8, shows the incoming-message prompt and uses the data of the From header as both
	 * display name and reply address. On screen 8, appends to the open conversation without
	 * changing the peer. The text is added in both branches, so it is already in the pane after
	 * accept.
	 */
	public void processIM(SipMessage msg) {
		System.out.println("MESSAGE");
		// currentScreen is 8 only once the message screen has been entered; while the prompt is
		// showing it still holds the old screen, so a second message before Accept raises the
		// prompt again and replaces the peer.
		if (this.currentScreen != 8) {
			// One incoming message
			SipHeader h = msg.getHeader(SipHeader.SipHeaderId_From);
			// The From header's data serves as both name and reply address, so replies go to
			// whatever that header held.
			this.activeCallParty = h.getData();
			this.activeRemoteAddress = h.getData();
			this.newScreen = 8;
			this.mainPanel.show("SCREEN11");
			this.scr11_label_info.setText("Incoming message from "
					+ this.activeCallParty + "...");
			this.focus[0] = 11;
			this.focus[1] = 0;
			this.scr8_tp.addText(this.activeCallParty + ":\t"
	                + msg.messageBody() + "\n","REMOTE");
		} else {
			this.scr8_tp.addText(this.activeCallParty + ":\t"
	                + msg.messageBody() + "\n","REMOTE");
		}
	}

	/**
	 * Opens the message screen directly for a given address, skipping the address book and the
	 * prompt; the address doubles as the display name and the pane keeps its earlier lines.
	 */
	public void callParty(String address) {
		this.activeCallParty = address;
		this.activeRemoteAddress = address;
		this.mainPanel.show("SCREEN8");
		this.currentScreen = 8;
		this.focus[0] = 8;
		this.focusTF = this.scr8_tf;
		focusCaretPosition = 0;
		this.focusTF.setText("");
	}

	/**
	 * Looks up the layout value for label as a classpath resource next to SipUI. Layout lookup
	 * errors propagate as SipUILayoutException into initComponents' catch.
	 */
	private URL getIcon(String label) throws SipUILayoutException {
		URL iconURL = SipUI.class.getResource(this.layout.get(label));
		logger.debug(String.valueOf(iconURL));

		// A missing image falls back to the DEF_ICON_ABOOK resource, looked up through this
		// object's own class; if that is missing too, null is returned.
		if (iconURL == null) {
			iconURL = getClass().getResource(this.layout.get("DEF_ICON_ABOOK"));
		}
		return iconURL;
	}

}
