/*
 * Keeps a process-wide registry that maps a type id to its small and large icon file names, name
 * resource, default tab and menu id, and returns one of these on request. registerType stores each
 * entry in a static map, and getTypeResource picks the field by comparing the given ResourceId
 * constant by reference. Icon names get the current image root prepended at lookup time, so
 * setImageRoot also affects types registered before it was called. For types registered with sub
 * types, the overload that takes a sub type inserts that sub type's registered postfix into icon
 * names.
 */
package com.pelletra.element;

import java.util.HashMap;

public abstract class TypeManager {

    /**
     * Keyed by the id passed to registerType; registering the same id again replaces the earlier
     * Type through HashMap.put.
     */
    private static HashMap types = new HashMap();
    /**
     * Maps a sub type object to its file-name postfix; the map is shared by all types, so a sub
     * type gets the same postfix whichever type it is combined with.
     */
    private static HashMap subTypes = new HashMap();
    /**
     * Never null, because setImageRoot turns null into the empty string; only the two icon getters
     * prepend it.
     */
    private static String imageRoot = "";


    /**
     * These five instances are compared by reference in getTypeResource, so no other ResourceId
     * selects a field; the label string is used only by toString.
     */
    public static final ResourceId SMALL_ICON = new ResourceId("Small Icon");
    public static final ResourceId LARGE_ICON = new ResourceId("Large Icon");
    public static final ResourceId NAME_RESOURCE = new ResourceId("Name Resource");
    public static final ResourceId DEFAULT_TAB = new ResourceId("Default Tab");
    public static final ResourceId MENU_ID = new ResourceId("Menu Id");


    /**
     * Registers a type and its properties. This information is used to determine the correct
     * images, the default tab and menu.
     */
    public static void registerType(Object id, boolean hasSubTypes, String smallIcon, String largeIcon, String nameResource, String defaultTab, String menuId) {
        Type type = new Type(id, hasSubTypes, smallIcon, largeIcon, nameResource, defaultTab, menuId);
        putType(type);
    }

    /**
     * Each subtype has a different image, named with the given postfix.
     */
    public static void registerSubType(Object subType, String postfix) {
        subTypes.put(subType, postfix);
    }

    /**
     * Gets the resource name based on the type.
     */
    static public String getTypeResource(Object id, ResourceId resourceId) {

        assert resourceId != null;
        Type type = getType(id);
        // An id that was never registered fails this assertion; with assertions disabled, the
        // getter call below throws NullPointerException.
        assert type != null;

        if (resourceId == SMALL_ICON) {
            return type.getSmallIcon();

        } else if (resourceId == LARGE_ICON) {
            return type.getLargeIcon();

        } else if (resourceId == NAME_RESOURCE) {
            return type.getNameResource();

        } else if (resourceId == DEFAULT_TAB) {
            return type.getDefaultTab();

        } else if (resourceId == MENU_ID) {
            return type.getMenuId();

        } else {
            // Reached only for a null or foreign ResourceId; with assertions disabled the method
            // falls through and returns the empty string.
            assert false;
        }
        return "";
    }

    /**
     * Gets the resource location based on the contentstype and objectstype.
     */
    static public String getTypeResource(Object id, Object subType, ResourceId resourceId) {

        assert resourceId != null;
        Type type = getType(id);
        // Fetched first, so icon names already carry the image root when the postfix is inserted,
        // and the dot search below runs over the whole string including that root.
        String resource = getTypeResource(id, resourceId);

        // Name, tab and menu values are returned unchanged even when a sub type is given, as are
        // icons of types registered without sub types.
        if (type.hasSubTypes() && isFileResource(resourceId)) {
            String postfix = (String) subTypes.get(subType);
            // An unregistered sub type fails this assertion; with assertions disabled, string
            // concatenation inserts the text "null".
            assert postfix != null;

            // The postfix goes before the file extension, if there is one
            int pos = resource.lastIndexOf('.');
            // Example: root "img/", small icon "doc.gif" and postfix "_ro" give "img/doc_ro.gif";
            // a name with no dot, such as "img/doc", becomes "img/doc_ro".
            if (pos == -1) {
                resource = resource + postfix;
            } else {
                resource = resource.substring(0, pos) + postfix + resource.substring(pos, resource.length());
            }
        }

        return resource;
    }

    private static boolean isFileResource(ResourceId resourceId) {
        return (resourceId == SMALL_ICON) || (resourceId == LARGE_ICON);
    }

    private static void putType(Type type) {
        types.put(type.getId(), type);
    }

    private static Type getType(Object id) {
        assert id != null;
        return (Type) types.get(id);        
    }

    /**
     * Lets callers test registration before calling getTypeResource, whose assertion fails on an
     * unknown id.
     */
    public static boolean isDefined(Object id) {
        assert id != null : "TypeManager.isDefined: id == null";
        Type type = (Type) types.get(id);
        return type != null;
    }


    public static String getImageRoot() {
        return imageRoot;
    }

    public static void setImageRoot(String imageRoot) {
        TypeManager.imageRoot = imageRoot == null ? "" : imageRoot;
    }

    private static class ResourceId {

        private String id;

        public ResourceId(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }
    }

    private static class Type {

        private Object id;
        private boolean hasSubTypes;
        private String smallIcon;
        private String largeIcon;
        private String nameResource;
        private String defaultTab;
        private String menuId;

        public Type(Object id, boolean hasSubTypes, String smallIcon, String largeIcon, String nameResource, String defaultTab, String menuId) {
            this.id = id;
            this.hasSubTypes = hasSubTypes;
            this.smallIcon = smallIcon;
            this.largeIcon = largeIcon;
            this.nameResource = nameResource;
            this.defaultTab = defaultTab;
            this.menuId = menuId;
        }

        public Object getId() {
            return id;
        }

        public boolean hasSubTypes() {
            return hasSubTypes;
        }

        public String getSmallIcon() {
            // Concatenated on every call, so the root in effect at lookup time is used rather than
            // the one set when the type was registered.
            return imageRoot + smallIcon;
        }

        public String getLargeIcon() {
            return imageRoot + largeIcon;
        }

        public String getNameResource() {
            return nameResource;
        }

        public String getDefaultTab() {
            return defaultTab;
        }

        public String getMenuId() {
            return menuId;
        }
    }
}
