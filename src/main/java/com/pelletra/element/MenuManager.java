package com.pelletra.element;

import java.util.HashMap;

/**
 * Renders / manages a set of pop-up menus, each assigned to a menu type.
 * A menu is rendered once per menu ID
 */
public abstract class MenuManager extends NoTag
{
    private HashMap typeToMenuMap = new HashMap();
    private HashMap menuIdsToMenuMap = new HashMap();

    /**
     * Assigns a menu to a type and adds it to the list of rendered menus. If a
     * menu with the given ID was already added, it is not rendered again
     * @param type Menu type
     * @param menu Menu
     */
    protected void addMenu(final String type, final PopUpMenu menu)
    {
        assert type != null;
        assert menu != null;
        // A later menu for the same type replaces the earlier mapping, but an earlier menu that
        // was already rendered stays in the output.
        typeToMenuMap.put(type, menu);
        String menuId = menu.getId();
        // Menus are deduplicated by id, so two types that share a menu id render it only once.
        if (menuIdsToMenuMap.get(menuId) == null)
        {
            menuIdsToMenuMap.put(menuId, menu);
            addInlayElement(menu);
        }
    }

    /**
     * Returns the menu assigned to a menu id/type
     * @param type Menu id/type
     * @return Menu assigned to type, or null
     */
    public PopUpMenu getMenu(final String type)
    {
        return (PopUpMenu)typeToMenuMap.get(type);
    }
}
