/*
 * Shared base for the pop-up menus here. It passes the menu type and title to PopUpMenu with a
 * null fourth argument. It also turns a bit mask of flags into standard edit menu items with
 * localized labels. Subclasses may call addEditCommands several times, and each call appends its
 * items in one fixed order, whatever order the flags were written in.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.element.PopUpMenu;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Focused shared behavior for those pop-up menus that are closely related to
 * the edit command operations (at least initially).
 * 
 */
abstract class EditPopUpMenu extends PopUpMenu
{
    /**
     * Flag constants to allow differentiated edit commands 
     */
    protected static final int NONE = 0;
    /**
     * Each flag is a single distinct bit (EDIT 1, DELETE 2, up to COPY_SINGLE 512), so flags
     * combine with OR. For example, EDIT | DELETE | CUT | COPY | PASTE is 1+2+8+16+32 = 59, giving
     * five items. NONE adds nothing.
     */
    protected static final int EDIT = (1 << 0 );
    protected static final int DELETE = (1 << 1 );
    protected static final int CLEAR = (1 << 2 );
    protected static final int CUT = (1 << 3 );
    protected static final int COPY = (1 << 4 );
    protected static final int PASTE = (1 << 5 );
    protected static final int ENABLE = (1 << 6 );
    protected static final int DISABLE = (1 << 7 );
    protected static final int EXPAND_ALL = (1 << 8 );
    protected static final int COPY_SINGLE = (1 << 9 );
    /**
     * 0xFFFF sets all ten defined bits and more, so it selects every command.
     */
    protected static final int ALL = 0xFFFF;
    
    /**
     * @param helper
     * @param menuType
     * @param promptOrTitle
     */
    public EditPopUpMenu( Helper helper, String menuType, String promptOrTitle )
    {
        super( helper, menuType, promptOrTitle, null );
    }
    
    /**
     * @param flags
     */
    protected void addEditCommands( int flags)
    {
        // we offer all of the specific commands that are called for per 
        // the flag options.

        if ((flags & EDIT) != 0) 
        {
            // Command labels are looked up without a bundle name, unlike the subclass titles that
            // name one.
            addMenuItem("edit", UCFResourcesManager.getInstance().getString("COMMAND_EDIT"), false);
        }

        if ((flags & DELETE) != 0) 
        {
            // Delete is the only item built with the seven-argument form, passing 400 and 200.
            // Their meaning is defined in PopUpMenu.
            super.addMenuItem(
                    "delete", UCFResourcesManager.getInstance().getString("COMMAND_DELETE"), 
                    false, false, true, 400, 200);
        }

        if ((flags & CLEAR) != 0) 
        {
            addMenuItem("clear", UCFResourcesManager.getInstance().getString("COMMAND_CLEAR"), false);
        }

        if ((flags & CUT) != 0) 
        {
            addMenuItem("cut", UCFResourcesManager.getInstance().getString("COMMAND_CUT"), false);
        }

        // Copy and copy_single both use the eight-argument form with the same label and differ
        // only in command id.
        if ((flags & COPY) != 0) {
            addMenuItem("copy", UCFResourcesManager.getInstance().getString("COMMAND_COPY"), 
                    false, true, false,0, 0, true);
        }

        if ((flags & COPY_SINGLE) != 0) {
            addMenuItem("copy_single", UCFResourcesManager.getInstance().getString("COMMAND_COPY"), 
                    false, true, false,0, 0, true);
        }

        // The paste label is passed as both string arguments with two true flags.
        if ((flags & PASTE) != 0) {
            String label = UCFResourcesManager.getInstance().getString("COMMAND_PASTE");
            addMenuItem("paste", label, label, true, true);
        }
        if ((flags & ENABLE) != 0) {
            addMenuItem("enable", UCFResourcesManager.getInstance().getString("COMMAND_ENABLE"), false);
        }
        if ((flags & DISABLE) != 0) {
            addMenuItem("disable", UCFResourcesManager.getInstance().getString("COMMAND_DISABLE"), false);
        }
        if ((flags & EXPAND_ALL) != 0) {
            addMenuItem("expandall", UCFResourcesManager.getInstance().getString("COMMAND_EXPAND_ALL"), false);
        }

    }

}
