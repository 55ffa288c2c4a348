/*
 * Menu for a preference container whose only entries come from edit mask 256, titled with the
 * PreferenceContainer string.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class PreferenceContainerPopUpMenu extends EditPopUpMenu {
	public PreferenceContainerPopUpMenu(Helper hlpr, String id) {
		super(hlpr, id, UCFResourcesManager.getInstance().getString("PreferenceContainer", "SiteScopeSubSystem"));	

		int enableEditCommandsBitMask = 256;

		addEditCommands(enableEditCommandsBitMask);
		
	}
}
