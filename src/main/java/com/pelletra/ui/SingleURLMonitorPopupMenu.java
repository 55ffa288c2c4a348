/*
 * Popup menu for a single URL monitor, titled from the BPM_CMSubSystem resources, that holds only
 * edit command set 19.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

public class SingleURLMonitorPopupMenu extends EditPopUpMenu{

	public SingleURLMonitorPopupMenu(Helper helper, String id) {
		super(helper, id, UCFResourcesManager.getInstance().getString("SingleURLMonitor", "BPM_CMSubSystem"));


        	addEditCommands (19);

	}



}
