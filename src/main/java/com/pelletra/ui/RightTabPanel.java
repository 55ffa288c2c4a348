/*
 * Keeps a process-wide registry of right-hand tabs and builds, per node type, a panel showing only
 * the registered tabs whose view handler reports them visible. registerTab fills an ordered list
 * and a name map, and the constructor, tabExists and getActiveTab all walk that list in
 * registration order. Each tab's handler comes from a class name given at registration, or else
 * from the node type's property group, and is cached under that string. getActiveTab checks the
 * "activerighttop" parameter and replaces it with a visible tab when needed.
 */
package com.pelletra.ui;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.element.TabPanel;
import com.pelletra.element.TypeManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.handlers.ViewServletHandler;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RightTabPanel extends TabPanel {
    private static Log logger = LogFactory.getEasyLog(RightTabPanel.class);
    /**
     * Registration order, which is the order in which tabs are checked and shown.
     */
    private static ArrayList tabsList = new ArrayList();
    /**
     * Maps a tab name to its TabData; used for duplicate checks and for looking up a type's
     * default tab.
     */
    private static Map tabsMap = new HashMap();
    /**
     * Keyed by a node type or by a handler class name, depending on how the tab was registered.
     */
    private static Map handlersMap = Collections.synchronizedMap(new HashMap());
    protected static PropertyManager propertyManager = PropertyManager.getInstance();

    static class TabData {
        String tabName;
        String tabTitleKey;
        /**
         * Null means the handler is found through the node type's properties instead of being
         * named directly.
         */
        String handlerClassName;

        public TabData(String tabName, String tabTitleKey, String handlerClassName) {
            this.tabName = tabName;
            this.tabTitleKey = tabTitleKey;
            this.handlerClassName = handlerClassName;
        }

        private TabData(String tabName, String tabTitleKey) {
            this(tabName, tabTitleKey, null);
        }
    }

    public static TabData getTabData(String tabName) {
        return (TabData) tabsMap.get(tabName);
    }

    public static void registerTab(String tabName, String tabTitleKey) {
        registerTab(tabName, tabTitleKey, null);
    }

    public static void registerTab(String tabName, String tabTitleKey, String handlerClassName) {
        // A repeated name is ignored, so the first registration's title, handler and list position
        // stay in place.
        if (tabsMap.containsKey(tabName)) {
            return;
        }
        TabData tabData = new TabData(tabName, tabTitleKey, handlerClassName);
        tabsMap.put(tabName, tabData);
        tabsList.add(tabData);
    }

    public RightTabPanel(Helper helper, String type) {
        // Uses the same "activerighttop" parameter name that getActiveTab reads and writes, and
        // passes the type's default tab from TypeManager.
        super(helper, "activerighttop", TypeManager.getTypeResource(type, TypeManager.DEFAULT_TAB), WebAppConst.getServletURI("RightTabHandler"), true, 5, TAB_NAVIGATION_DYNAMIC);
        assert type != null : "RightTabPanel constructor: no type.";
        setId("righttab");
        // The loop is inside the try, so an exception from one tab's check stops the remaining
        // tabs from being added. The panel keeps the tabs added so far.
        try {
            for (int i = 0; i < tabsList.size(); i++) {
                TabData tabData = (TabData) tabsList.get(i);
                // A tab with its own handler class is keyed by that class name; otherwise the node
                // type is the key. Either way, isTabVisible receives the node type.
                ViewServletHandler viewServletHandler = getServletHandler(tabData.handlerClassName != null ? tabData.handlerClassName : type, tabData.handlerClassName != null);
                if (viewServletHandler.isTabVisible(helper, tabData.tabName, type)) {
                    addTab(UCFResourcesManager.getInstance().getString(tabData.tabTitleKey), tabData.tabName);
                }
            }
        } catch (Exception e) {
            logger.error("Error adding Tabs", e);
        }
    }

    // Resolves the handler either directly by class name or through the type's property group;
    // any failure falls back to the base handler, and only resolved handlers are cached.
    static ViewServletHandler getServletHandler(String type, boolean withHandler) {
        ViewServletHandler servletHandler = (ViewServletHandler) handlersMap.get(type);
        String servletHandlerString = null;
        if (servletHandler == null) {
            try {
                if (!withHandler) {
                    // Here type is a node type. If there is no property group, or the group names
                    // no handler, servletHandlerString stays null.
                    PropertyGroupBase pg = propertyManager.getProperties(PropertyMap.ALL_VARIANTS, type);
                    if (pg != null) {
                        servletHandlerString = pg.getViewServletHandler(PropertyMap.ALL_VARIANTS);
                    }
                } else {
                    servletHandlerString = type;
                }
                if (servletHandlerString == null) {
                    servletHandler = new ViewServletHandlerBase();
                } else {
                    Class servletHandlerClass = Class.forName(servletHandlerString);
                    // This needs an accessible no-argument constructor; otherwise a caught
                    // exception below selects the base handler. A class that is not a
                    // ViewServletHandler fails the cast with a ClassCastException, which these
                    // catches do not handle.
                    servletHandler = (ViewServletHandler) servletHandlerClass.newInstance();
                    // The map is synchronized, yet concurrent first lookups may each create a
                    // handler; the last one stored is kept.
                    handlersMap.put(type, servletHandler);
                }
            } catch (IllegalAccessException e) {
                servletHandler = new ViewServletHandlerBase();
            } catch (InstantiationException e2) {
                servletHandler = new ViewServletHandlerBase();
            } catch (ClassNotFoundException e3) {
                servletHandler = new ViewServletHandlerBase();
            }
        }
        return servletHandler;
    }

    public static boolean tabExists(Helper helper, String type, String tabId) {
        // Builds a whole panel to answer, so every registered tab's visibility is evaluated again
        // for this helper and type.
        RightTabPanel tabPanel = new RightTabPanel(helper, type);
        return tabPanel.tabExists(tabId);
    }

    public static String getActiveTab(Helper helper) {
        // The request must carry the main tree context and an "activeid" naming a node in it; that
        // node's type drives every check below.
        MainTreeContext mainTreeContext = (MainTreeContext) helper.getParameter("maintree");
        mainTreeContext.isFlat();
        String activeId = helper.getParameterValue("activeid");
        TreeNode activeNode = mainTreeContext.getNode(activeId);
        assert activeNode != null : "RightTabPanel.getActiveTab: active activeNode is null";
        String type = activeNode.getType();
        String activeRight = helper.getParameterValue("activerighttop");
        // A missing value, or one naming a tab absent from this type's panel, triggers the
        // fallback. A valid value is returned unchanged and not written back.
        if (activeRight == null || !tabExists(helper, type, activeRight)) {
            activeRight = TypeManager.getTypeResource(type, TypeManager.DEFAULT_TAB);
            TabData tabData = (TabData) tabsMap.get(activeRight);
            ViewServletHandler viewServletHandler = getServletHandler(tabData.handlerClassName != null ? tabData.handlerClassName : type, tabData.handlerClassName != null);
            try {
                // If the default tab is hidden, the registered tabs are scanned in order and the
                // first visible one wins. For example, with a hidden default and tabs a, b, c
                // where only c is visible, the result is c. If no tab is visible, the default is
                // kept.
                if (!viewServletHandler.isTabVisible(helper, activeRight, type)) {
                    int i = 0;
                    while (true) {
                        if (i >= tabsList.size()) {
                            break;
                        }
                        tabData = (TabData) tabsList.get(i);
                        viewServletHandler = getServletHandler(tabData.handlerClassName != null ? tabData.handlerClassName : type, tabData.handlerClassName != null);
                        if (viewServletHandler.isTabVisible(helper, tabData.tabName, type)) {
                            activeRight = tabData.tabName;
                            break;
                        }
                        i++;
                    }
                }
            } catch (Exception e) {
                // The value chosen so far, at worst the default, is still stored below.
                logger.error("Error finding a visisble tab", e);
            }
            // Lets later reads of "activerighttop" through this helper see the corrected tab.
            helper.setParameter("activerighttop", activeRight);
        }
        return activeRight;
    }
}
