package com.pelletra.element;

/**
 * Renders a Pane with a TabPanel.
 * 
 */
public class TabbedPane extends Pane {
    /**
     * Build an TabbedPane object
     * @param helper Helper object to use
     */
    public TabbedPane(Helper helper) {
        // Null title and panel; a panel can be set later with setTabPanel.
        this(helper, null, null);
    }

    /**
     * Build an TabbedPane object
     * @param helper Helper object to use
     * @param paneTitle Pane title
     * @param panel TabPanel object
     */
    public TabbedPane(Helper helper, String paneTitle, TabPanel panel) {
        this(helper, paneTitle, panel, null);
    }

    /**
     * Build an TabbedPane object
     * @param helper Helper object to use
     * @param paneTitle Pane title
     * @param panel TabPanel object
     * @param type Type of pane footer
     */
    public TabbedPane(Helper helper, String paneTitle, TabPanel panel,
            PaneFooterType type) {
        // The two trailing flags are fixed to false for every tabbed pane.
        super(helper, paneTitle, panel, type, false, false);
    }

    /**
     * Set the TabPanel object
     * @param tabPanel Tab panel
     */
    public void setTabPanel(TabPanel tabPanel) {
        // Public so callers outside the hierarchy can swap the panel.
        super.setTabPanel(tabPanel);
    }

}
