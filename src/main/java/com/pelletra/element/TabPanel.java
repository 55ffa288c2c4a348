package com.pelletra.element;

import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;

import java.util.ArrayList;

/**
 * A TabPanel renders a set of Tabs.
 * 
 * The base class renders a html table with a row of Tabs.
 * 
 */
public abstract class TabPanel extends Table {
    private ArrayList tabs = new ArrayList();

    private String activeParam = "";

    private String activeDefault;

    private String baseUrl = null;

    private boolean rightAlign = false;

    private int minimumTabs = 0;

    private TabNavigationType navigationType;

    /**
     * Internal (JavaScript-) function for changing tabs.
     */
    public static final String FUNCTION_CHANGE_TAB = "changeTab";

    protected TabPanel(Helper helper) {
        super(helper);
        setClass("tab");
    }

    protected TabPanel(Helper helper, String activeParam, String activeDefault,
            String baseUrl, boolean rightAlign, int minimumTabs,
            TabNavigationType navigationType) {
        this(helper);
        setActiveParam(activeParam);
        setActiveDefault(activeDefault);
        setBaseUrl(baseUrl);
        setRightAlign(rightAlign);
        setMinimumTabs(minimumTabs);
        setNavigationType(navigationType);
    }

    // properties
    protected void setActiveParam(String activeParam) {
        this.activeParam = activeParam;
    }

    public void setActiveDefault(String activeDefault) {
        this.activeDefault = activeDefault;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setRightAlign(boolean rightAlign) {
        this.rightAlign = rightAlign;
    }

    public void setMinimumTabs(int minimumTabs) {
        this.minimumTabs = minimumTabs;
    }

    public void setNavigationType(final TabNavigationType navigationType) {
        this.navigationType = navigationType;
    }

    // methods

    /**
     * Check if a Tab with given Id already exists.
     * 
     * @param id the id to check.
     * @return <code>true</code> if given tab exists.
     */
    public boolean tabExists(String id) {
        for (int i = 0; i < tabs.size(); i++) {
            if (((Tab) tabs.get(i)).getId().equals(id)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Add a tab to the TabPanel.
     * 
     * @return the new tab.
     */
    private Tab addTab() {

        Tab tab = new Tab();
        tabs.add(tab);

        return tab;
    }

    /**
     * Add a tab to the TabPanel.
     * 
     * @param label tab text.
     * @param id user tab id.
     * @return the new tab.
     */
    protected Tab addTab(String label, String id) {

        Tab tab = addTab();

        tab.setLabel(label);
        tab.setId(id);

        return tab;
    }

    /**
     * Add a tab to the TabPanel.
     * 
     * @param label tab text.
     * @param id user tab id.
     * @param url tab link.
     * @return the new tab.
     */
    protected Tab addTab(String label, String id, String url) {

        Tab tab = addTab();

        tab.setLabel(label);
        tab.setId(id);
        tab.setUrl(url);

        return tab;
    }

    public TabNavigationType getNavigationType() {
        return navigationType;
    }

    /**
     * Creates the inner html string of the tab panel.
     * <p>
     * Overridden method from base class.
     * 
     * @return Inner html string of the tab panel.
     */
    public String getInnerHtml() {

        // Rendering rebuilds the rows from the tabs list each time; without the reset a second
        // call would append a second row of tabs.
        resetInlayElements();

        // add row
        Row row = addRow();

        // handle tabs
        ArrayList tabsToRender = (tabs.size() >= minimumTabs ? tabs : new ArrayList(
                tabs));

        // pad with empty tabs up to the minimum count
        for (int i = 0; i < minimumTabs - tabs.size(); i++) {

            // Padding goes in front when right aligned and at the end otherwise. With 2 tabs and
            // minimumTabs 5, three blank tabs are added, so five cells are rendered.
            tabsToRender.add(rightAlign ? 0 : tabsToRender.size(), new Tab());
        }

        // add all tabs
        for (int i = 0; i < tabsToRender.size(); i++) {

            Tab tab = (Tab) tabsToRender.get(i);

            // add cell for tab
            Cell cell = row.addCell();

            String id = tab.getId();
            if (id != null && id.length() > 0) {
                // Blank padding tabs have an empty id, so their cells get no id attribute.
                cell.setId(id);
            }

            // Padding tabs have id "", so they count as active when the parameter value equals "".
            if (isActive(tab)) {
                cell.setClass("tab_sel");
                cell.setInlayElement(tab.getLabel());
            }
            else {
                cell.setClass("tab_dis");

                final TabNavigationType navigationType = getNavigationType();

                String url = getTabUrl(tab);
                String label = tab.getLabel();

                if (label != null && label.length() > 0) {

                    Link link = new Link(label);

                    // Navigation types are compared by identity, so only the shared constants
                    // below match; any other instance falls through to the plain link branch.
                    if (TAB_NAVIGATION_DYNAMIC == navigationType) {
                        
                        // The busy indication script runs first, then changeTab with the URL
                        // quoted as a JavaScript string.
                        StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
                        JavaScript.appendScript(script, JavaScript.getFunctionCall(FUNCTION_CHANGE_TAB, 
                                    JavaScript.String2JavaScriptString(url)));
                        link.setOnClick(script.toString(), false);
                    }
                    else {
                        // An empty URL leaves the link without an href, so the tab shows as a link
                        // but goes nowhere.
                        if (url != null && url.length() > 0) {
                            link.setHref(url);
                        }

                        if (TAB_NAVIGATION_PARENT_FRAME == navigationType) {
                            link.setTarget("_parent");
                        }
                    }

                    cell.setInlayElement(link);
                }
                else {
                    // Tabs with no label, such as padding tabs, render as a blank cell with no
                    // link.
                    cell.setInlayElement("&nbsp;");
                }
            }
        }

        // handle empty rest of line tab
        if (rightAlign) {

            // add new cell
            row.addCell("&nbsp;").setClass("tab_emp");
        }

        return super.getInnerHtml();
    }

    // implementation

    /**
     * Checks if the given tab is active.
     * 
     * @param tab Tab to check.
     * @return <code>true</code> when the tab is active.
     */
    protected boolean isActive(Tab tab) {
        // The tab id must be non-null, or this call throws. activeDefault is used when the request
        // has no value for activeParam.
        return ((tab.getId())).equals(helper.getParameterValue(activeParam, activeDefault));
    }

    /**
     * Returns the link to another tab.
     * <p>
     * Default implementation uses baseUrl, activeParam, tabId.
     * 
     * @param tab Tab to get link for.
     * @return Link to a tab
     */
    protected String getTabUrl(Tab tab) {

        // An explicit tab URL takes precedence over the generated one.
        String url = tab.getUrl();
        if (!StringUtils.isEmpty(url)) {
            return url;
        }

        if (StringUtils.isEmpty(baseUrl) || StringUtils.isEmpty(activeParam)
                || StringUtils.isEmpty(tab.getId())) {
            // Without all three parts no URL is built, and the tab gets no href.
            return "";
        }

        // The id is appended without encoding. Example: base "page", param "t", id "a" gives
        // "page?t=a".
        return new StringBuffer(baseUrl).append("?").append(activeParam).append("=").append(tab.getId()).toString();
    }

    /**
     * TabPanel tab representation
     * 
     */
    protected class Tab {
        private String label = "";

        private String id = "";

        private String url = "";

        /**
         * Construct a tab object
         */
        public Tab() {
        }

        /**
         * Set tab text.
         * 
         * @param label the Tab text
         */
        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * Returns tab text
         * 
         * @return Tab text
         */
        public String getLabel() {
            return label;
        }

        /**
         * Returns the user tab id
         * 
         * @return User tab id
         */
        public String getId() {
            return id;
        }

        /**
         * Sets the Tab id
         * 
         * @param id User tab id
         */
        public void setId(String id) {
            this.id = id;
        }

        /**
         * Returns the tab link
         * 
         * @return Tab link
         */
        public String getUrl() {
            return url;
        }

        /**
         * Sets the Tab link
         * 
         * @param url Tab link
         */
        public void setUrl(String url) {
            this.url = url;
        }

    }

    /**
     * Instances act as identity constants; toString returns only the display name.
     */
    private static class TabNavigationType {
        private String id;

        /**
         * Construct a navigation type.
         * @param id Name of the navigation type
         */
        public TabNavigationType(String id) {
            this.id = id;
        }

        /**
         * To-string method.
         * {@inheritDoc}
         */
        public String toString() {
            return id;
        }
    }

    /**
     * Tab value for tabs navigating with JS.
     */
    public static final TabNavigationType TAB_NAVIGATION_DYNAMIC = new TabNavigationType("dynamic");
    
    /**
     * Tab value for tabs navigating straight to new url.
     */
    public static final TabNavigationType TAB_NAVIGATION_CURRENT_FRAME = new TabNavigationType("navigate");
    
    /**
     * Tab value for tabs navigating straight to new url in the parent frame.
     */
    public static final TabNavigationType TAB_NAVIGATION_PARENT_FRAME = new TabNavigationType("navigate parent frame");
}
