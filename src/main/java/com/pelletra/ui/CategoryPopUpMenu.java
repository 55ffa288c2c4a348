/*
 * Context menu for a category of the given type with only edit and delete. Its title is looked up
 * without naming a bundle, unlike the SiteScope and BPM menus.
 */
package com.pelletra.ui;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;

/**
 * Category popup menu.
 *
 */
public class CategoryPopUpMenu extends EditPopUpMenu
{
    /**
     * Constructor
     * @param helper
     * @param categoryType
     */
    public CategoryPopUpMenu( Helper helper, String categoryType ) 
    {
        super(helper, categoryType, UCFResourcesManager.getInstance().getString( "CATEGORY_POPUP_TITLE_ID" ));
        
        addEditCommands(EDIT | DELETE);
    }
}
