/*
 * Sets up this application's UI at startup: registers the six status subtypes and an enterprise
 * node type with the type manager, adds a pop-up menu to the supplied menu manager, and registers
 * the tabs of the right top panel. General and command-dispatcher setup do nothing here.
 */
package com.pelletra.core;

import com.pelletra.core.initialization.InitializationInterface;
import com.pelletra.element.Helper;
import com.pelletra.element.TypeManager;
import com.pelletra.event.StatusCategory;
import com.pelletra.servlet.handlers.AlertsViewHandler;
import com.pelletra.servlet.handlers.DashboardViewHandler;
import com.pelletra.servlet.handlers.EventsViewHandler;
import com.pelletra.ui.FreshwaterMenuManager;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.SamSeSitescopePopUpMenu;

public class OPsAppInitHook implements InitializationInterface {

    public OPsAppInitHook() {
    }

    public void initGeneral() {
    }

    public void initCommandDispacher() {
    }

    public void initTypeManager() {
	    // Each status category is registered with an empty string as its second argument.
	    TypeManager.registerSubType(StatusCategory.RUNNING, "");
	    TypeManager.registerSubType(StatusCategory.DISABLED, "");
	    TypeManager.registerSubType(StatusCategory.GOOD, "");
	    TypeManager.registerSubType(StatusCategory.WARNING, "");
	    TypeManager.registerSubType(StatusCategory.ERROR, "");
	    TypeManager.registerSubType(StatusCategory.UNKNOWN, "");	    
	            
	    TypeManager.registerType("SSEnterprise", true, "ti_enterprise.png", "ti_enterprise.png", "ENTERPRISE",
	        "dashboard", "menuEnterprise");
	    
	    
    }
    
    public void initMenuManager(FreshwaterMenuManager menuManager, Helper helper) {
		// The pop-up menu is stored under the type name "SSSiteScope" and built from the caller's
		// helper.
		menuManager.addMenu("SSSiteScope", new SamSeSitescopePopUpMenu(helper, "menuSitescope"));

    }
    
    public void initTabs() {

		//
		// Register tabs for the right top panel.
		//
		RightTabPanel.registerTab("dashboard", "TAB_LABEL_DASHBOARD",
			DashboardViewHandler.class.getName());
		
		RightTabPanel.registerTab("events", "TAB_LABEL_STATUS", EventsViewHandler.class
			.getName());

		RightTabPanel.registerTab("alerts", "TAB_LABEL_ALERTS", AlertsViewHandler.class
			.getName());

		// These tabs are registered by id and label alone, with no view handler class, unlike the
		// three above.
		RightTabPanel.registerTab("contents", "TAB_LABEL_CONTENTS");			
		RightTabPanel.registerTab("properties", "TAB_LABEL_PROPERTIES");			
		RightTabPanel.registerTab("globalreplace", "TAB_LABEL_GLOBAL_REPLACE");			
    	RightTabPanel.registerTab("sitescope", "TAB_LABEL_SITESCOPE");
    	RightTabPanel.registerTab("report", "TAB_LABEL_REPORT");
    }
    

}
