package com.pelletra.core.initialization;

import com.pelletra.element.Helper;
import com.pelletra.ui.FreshwaterMenuManager;

/**
 * Title:       	InitializationInterface<br>
 * Description: 	This interface declares methods for all actions that are required to
                    initialize the service manager. application/subsystem developers call 
                    this initialization logic as needed and can control order of calls.
 */

public interface InitializationInterface 
{
    /**
     * Each method is invoked by InitializationManager on the common class, then every subsystem
     * class, then the application class.
     */
    public void initGeneral();
    public void initCommandDispacher();
    public void initTypeManager();
    /**
     * Implementations add their menus to the shared manager passed in rather than creating their
     * own.
     */
    public void initMenuManager(FreshwaterMenuManager menuManager,Helper helper);
    public void initTabs();
}
