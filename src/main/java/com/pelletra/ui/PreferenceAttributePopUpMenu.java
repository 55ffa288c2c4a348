/*
 * Menu for a preference attribute, titled with the resource string for type. It always holds edit
 * commands from mask 3 (1|2) and a divider, then optional test and detail test items switched on
 * by the two flags.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class PreferenceAttributePopUpMenu extends EditPopUpMenu {
	public PreferenceAttributePopUpMenu(Helper hlpr, String id, String type, boolean showTest, boolean showDetailTest) {
		super(hlpr, id, UCFResourcesManager.getInstance().getString(type, "SiteScopeSubSystem"));

		int enableEditCommandsBitMask = 1 | 2;

		addEditCommands(enableEditCommandsBitMask);
		addMenuDivider();

		if (showTest) {
			String commandTest = UCFResourcesManager.getInstance().getString("COMMAND_TEST",
					"SiteScopeSubSystem");
			// This addMenuItem form takes the label twice plus two true flags, unlike the
			// three-argument items elsewhere.
			addMenuItem("test", commandTest, commandTest, true, true);
		}

		if (showDetailTest) {
			String commandDetailTest = UCFResourcesManager.getInstance().getString("COMMAND_DETAILTEST",
					"SiteScopeSubSystem");
			addMenuItem("detailtest", commandDetailTest, commandDetailTest, true, true);
		}
	}
}
