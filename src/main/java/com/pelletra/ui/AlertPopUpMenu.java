/*
 * Context menu for alerts of the given type: edit, delete and copy, then a divider and a test
 * command. Its labels come from the SiteScopeSubSystem bundle.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Alert popup menu.
 *
 */
public class AlertPopUpMenu extends EditPopUpMenu
{   
    /**
     * Constructor
     * @param alertsMonitorType
     */
    public AlertPopUpMenu( Helper helper, String alertsMonitorType ) 
    {
        super(helper, alertsMonitorType, UCFResourcesManager.getInstance().getString( "ALERT_POPUP_TITLE_ID", "SiteScopeSubSystem" ));
        
        addEditCommands(EDIT | DELETE | COPY);

        addMenuDivider();

        String text = UCFResourcesManager.getInstance().getString( "COMMAND_TEST", "SiteScopeSubSystem" );
        // The localized label is passed as both string arguments, with two true flags, the same
        // five-argument form that paste uses.
        addMenuItem("test", text, text, true, true);
    }
}
