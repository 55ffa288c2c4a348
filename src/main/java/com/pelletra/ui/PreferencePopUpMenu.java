/*
 * Builds a preference menu whose entries depend on type. Most types get one item per supplied
 * command, labelled by the matching tip. Mail, pager and SNMP defaults add edit defaults and test
 * items, while general and log defaults get edit command 1 in place of the custom items.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class PreferencePopUpMenu extends EditPopUpMenu {

	public PreferencePopUpMenu(Helper hlpr, String id, String type, String command, String tip) {
		// Wraps the single command and tip into one-element arrays for the main constructor.
		this(hlpr, id, type, new String[] { command }, new String[] { tip });
	}

	public PreferencePopUpMenu(Helper hlpr, String id, String type, String[] commands,
			String[] tips) {
		
		super(hlpr, id, UCFResourcesManager.getInstance().getString(type, "SiteScopeSubSystem"));
		
			
		// General and log default types skip the custom items. For other types commands[i] is
		// paired with tips[i], so tips must be at least as long as commands or the loop throws
		// ArrayIndexOutOfBoundsException.
		if (!("GeneralDefaultPreferences".equals(type) || "LogDefaultPreferences".equals(type))) {

			for (int i = 0; i < commands.length; i++) {
				String command = commands[i];
				String tip = tips[i];

				addMenuItem(command, tip, false);
			}

		}

		addMenuDivider();

		// Other types get nothing after the divider; the divider is added for every type, even
		// when no custom items precede it.
		if ("MailDefaultPreferences".equals(type) || "PagerDefaultPreferences".equals(type)
				|| "SNMPDefaultPreferences".equals(type)) {
			addMenuItem("edit", UCFResourcesManager.getInstance().getString("EDIT_DEFAULTS",
					"SiteScopeSubSystem"), false);
		} else if ("GeneralDefaultPreferences".equals(type)) {
			addEditCommands(1);
		} else if ("LogDefaultPreferences".equals(type)) {
			addEditCommands(1);
		}

		if ("MailDefaultPreferences".equals(type) || "PagerDefaultPreferences".equals(type)
				|| "SNMPDefaultPreferences".equals(type)) {
			String commandTest = UCFResourcesManager.getInstance().getString("COMMAND_TEST",
					"SiteScopeSubSystem");
			addMenuItem("test", commandTest, commandTest, true, true);
		}
	}
}
