package com.pelletra.ui;

import com.pelletra.element.MenuManager;
import com.pelletra.element.PopUpMenu;

import java.util.HashMap;
import java.util.Map;

/** Manages menus as a set of string keys best used in association with a client
 *side control such as a table row.  Menus could be set into the supported
 *client side property of the HTML element, however, if a menu is associated
 *with a group of such elements then the menu must be included redundantly in
 *each of the elements consuming unnecesary resources.  Instead, the browser
 *passes the key back to the server to retrieve the menu that is identified
 *by that key.
 */
public class FreshwaterMenuManager extends MenuManager
{
    // number of selected items allowed
    private static final int allow_0 = 1;
    /**
     * Bit flags for selection counts; ALLOW_0_OR_MORE is "7", the sum 1 + 2 + 4.
     */
    private static final int allow_1 = 2;
    private static final int allow_more_than_1 = 4;
    
    public static final String ALLOW_0 = Integer.toString( allow_0 );
    public static final String ALLOW_0_OR_MORE = Integer.toString( allow_0 + allow_1 + allow_more_than_1 );
    public static final String ALLOW_1 = Integer.toString( allow_1 );
    public static final String ALLOW_1_OR_MORE = Integer.toString( allow_1 + allow_more_than_1 );
    public static final String ALLOW_MORE_THAN_1 = Integer.toString( allow_more_than_1 );

    /**
     * Static map shared across all instances and threads, with no synchronization.
     */
    private static Map flagsByCommand = new HashMap();
    
    // we've got methods used for registering the allowable number of items

    /**
     * 
     * @param command
     * @param commandFlags
     */
    public static void addCommandFlag(String command, String commandFlags)
    {
        flagsByCommand.put(command, commandFlags);
    }
    
    public static String getCommandFlags(String command)
    {
        // Returns null for a command that was never registered.
        return (String)flagsByCommand.get(command);
    }

    /**
     * Add a menu for a particular client type.
     */
    public void addMenu(String menuType, PopUpMenu menu)
    {
        super.addMenu(menuType, menu);
    }

}
