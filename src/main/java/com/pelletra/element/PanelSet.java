package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.lang.reflect.Constructor;
import java.text.MessageFormat;

/**
 * PanelSet provides support for laying out UCM application screens in a way that makes it easy to resize the UCM
 * application panels.
 * <p/>
 * To build a panel set, create a PanelSet, then add in the constituent panels by using addPanel().
 * Finally, add a panel using setFlexiblePanel() for the content panel - the panel that will
 * take up any space not taken up by the constituent panels.
 */
public class PanelSet extends DivBase {

    private boolean horizontal;
    /**
     * The flexible panel's child index; start panels are inserted before it, so it grows by one
     * per start panel while end panels are appended after it.
     */
    private int flexiblePanelIndex = 0;
    /**
     * Pixels used by start panels, from the set's leading edge.
     */
    private int currentStartPx = 0;
    /**
     * Pixels used by end panels, from the set's trailing edge.
     */
    private int currentEndPx = 0;

    public final static String PANEL_TITLE = "paneltitle";

    /**
     * Sentinel written as the CSS value "auto"; real sizes must be positive.
     */
    private final static int AUTO = -1;
    private final static String PX = "px";

    private final static String CLASS_PANEL = "panel";

    /**
     * Rows are start, end and size; column 0 is used for horizontal sets and column 1 for vertical
     * ones, e.g. end in a vertical set is "bottom".
     */
    private final static String[][] styleProperties = {
            {"left", "top"},
            {"right", "bottom"},
            {"width", "height"}
    };
    private final static int I_START = 0;
    private final static int I_END = 1;
    private final static int I_SIZE = 2;

    private final static String ATTR_ORIG_SIZE = "origSize";
    private final static String ATTR_HIDDEN = "hidden";

    private final static String PANEL_CONTAINER_SUFFIX = "___panelcontainer";
    private final static String PANEL_DIVIDER_SUFFIX = "___paneldivider";

    private final static String SRC_LEFT = "left.gif";
    private final static String SRC_RIGHT = "right.gif";
    private final static String SRC_UP = "up.gif";
    private final static String SRC_DOWN = "down.gif";

    private final static String CLASS_HORIZONTAL_PANEL_DIVIDER = "horizontalpaneldivider";
    private final static String CLASS_VERTICAL_PANEL_DIVIDER = "verticalpaneldivider";

    /**
     * Constructor used when creating a new panel set
     *
     * @param helper     the Helper for this application
     * @param horizontal true for a horizontal panel set, false for vertical
     */
    public PanelSet(Helper helper, boolean horizontal) {
        super(helper);

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "panel.js"));

        // Child 0 starts as an empty container that becomes the flexible panel, which is why
        // flexiblePanelIndex starts at 0.
        setInlayElement(new PanelContainer(helper));

        this.horizontal = horizontal;
    }

    /**
     * Get whether the panel is horizontal.
     *
     * @return boolean true if the panel set is horizontal, false otherwise.
     */
    public boolean isHorizontal() {
        return horizontal;
    }

    /**
     * Add a panel to the panel set.
     *
     * @param panel         the panel to be added (which will be assigned a class of 'panel')
     * @param sizePx        the size of the panel in pixels.  In a horizontal panel set this becomes the width and in
     *                      a vertical panel set this becomes the height.
     * @param start         whether to put the panel before the flexible panel or after it.
     * @param withDivider   indicates that there should be a divider associated with this panel, or not.
     * @param visible       whether the panel is initially visible or not.
     */
    public void addPanel(DivBase panel, int sizePx, boolean start, boolean withDivider, boolean visible) {

        assert null != panel;
        assert 0 < sizePx;

        // !start && withDivider --> the divider is placed before this panel
        // start && withDivider --> the divider is placed after this panel
        int endPx = currentEndPx;
        if (!start && withDivider) {
            // For an end panel the divider is added first, placed inward of this panel's space, so
            // it lies between this panel and the flexible one; the divider is always 15 px and visible.
            currentEndPx += visible ? sizePx : 0;
            addPanel(new PanelDivider(helper, panel, false, visible), 15, false, false, true);
        }

        PanelContainer panelContainer = new PanelContainer(helper, panel);

        // if invisible, add the original size and 'hidden' attributes and
        // then set the size of the panel to zero
        if (!visible) {
            // Hidden panels keep their real size in origSize, e.g. 200 becomes "200px", for the
            // client script to restore, and take no space now.
            panelContainer.setAttribute(ATTR_ORIG_SIZE, String.valueOf(sizePx) + PX);
            panelContainer.setAttribute(ATTR_HIDDEN, "1");
            sizePx = 0;
        }

        // Add to the start and adjust position appropriately
        if (start) {
            // Insert at the flexible index pushes the flexible container one place later, so the
            // index must be increased right after.
            insertInlayElement(flexiblePanelIndex, panelContainer);
            flexiblePanelIndex++;

            // Start panels are placed by their start offset, e.g. after a 200 px panel the next
            // start panel begins at 200 px.
            panelContainer.setPosition(currentStartPx, AUTO, sizePx);
            currentStartPx += sizePx;
        } else { // Add to the end and adjust position appropriately

            addInlayElement(panelContainer);

            // End panels are placed from the trailing edge; the flexible edge is not changed by
            // hidden panels since their size is 0.
            panelContainer.setPosition(AUTO, endPx, sizePx);
            currentEndPx += withDivider ? 0 : sizePx;
        }

        // adjust the current position of the flexible panel
        if (visible) {
            // With no flexible panel set yet this positions the empty placeholder container.
            updateFlexiblePanelPosition();
        }

        // set the class name of the panel and the ID of its container
        updatePanelClassAndId(panelContainer);

        // add a divider to resize
        if (start && withDivider) {
            // For a start panel the divider is added after it, so it also lies between this panel
            // and the flexible one.
            addPanel(new PanelDivider(helper, panel, true, visible), 15, true, false, true);
        }
    }

    /**
     * A simple call to addPanel(panel, size, start, false, visible);
     * Does not add a divider
     * @param panel the panel to add
     * @param sizePx the size of the panel, fixed
     * @param start the order of the panel
     * @param visible the state of the panel
     */
    public void addPanel(DivBase panel, int sizePx, boolean start, boolean visible) {
        addPanel(panel, sizePx, start, false, visible);
    }

    /**
     * A simple call to addPanel(panel, size, start, false, true);
     * @param panel the panel to add
     * @param sizePx the size of the panel, fixed
     * @param start the order of the panel
     */
    public void addPanel(DivBase panel, int sizePx, boolean start) {
        addPanel(panel, sizePx, start, false, true);
    }

    /**
     * Set the flexible panel for this panel set
     * @param panel the panel to set
     */
    public void setFlexiblePanel(DivBase panel) {
        PanelContainer pc = getFlexiblePanelContainer();
        pc.setInlayElement(panel);
        // Fills the space between start and end panels as they stand now; no size is set.
        updateFlexiblePanelPosition();
        updatePanelClassAndId(pc);
    }

    /**
     * Get the flexible panel for this panel set
     * @return the flexible panel
     */
    public DivBase getFlexiblePanel() {
        // Throws if the flexible container is still empty.
        return (DivBase) getFlexiblePanelContainer().getInlayElement(0);
    }

    /**
     * Gets a new panel loaded and ready to go, based on the value
     * of the helper variable identified by id. If none is found,
     * then the defaultClassName is used. Sets the correct ID for the panel
     * to id so that it can be added directly to a paneset.
     * <p>
     * Preconditions:
     *      id must be a valid helper variable with a type of class.
     *      the target class must have a constructor with one parameter, a Helper.
     * </p>
     *
     * @param helper           - the Helper in use
     * @param id               - the ID of the panel.
     * @param defaultClassName - the class name to use if none is found in
     *                         the id variable.
     * @return a DivBase representing the panel requested.
     * @throws Exception if the panel cannot be instantiated or the helper
     *                   variable cannot be retrieved.
     */
    public static DivBase getPanelFromId(Helper helper, String id, String defaultClassName) throws Exception {
        // The helper value names the class to build; the default is used when it has none.
        String mainPanelClass = helper.getParameterValue(id, defaultClassName);
        // load class
        Class clazz = Class.forName(mainPanelClass);
        // The class must have a public constructor taking only a Helper, or this throws.
        Constructor constructor = clazz.getConstructor(new Class[]{Helper.class});
        // create panel
        DivBase result = (DivBase) constructor.newInstance(new Object[]{helper});
        // assign it the id specified
        result.setId(id);
        return result;
    }

    /**
     * Get the script to use for toggling visibility of a panel using the ID of the panel.
     *
     * @param panelId the ID of the panel to toggle
     * @return a string with the script for toggling the visibility of the panel
     */
    public static String getToggleScript(String panelId) {
        // Uses the container id, which is the panel id plus the container suffix, matching what
        // updatePanelClassAndId sets.
        return JavaScript.getFunctionCall("togglePanel", JavaScript.String2JavaScriptString(getPanelContainerId(panelId)));
    }

    /**
     * Update the position of the flexible panel so that it fills the space between the start and end panels.
     */
    private void updateFlexiblePanelPosition() {
        PanelContainer panelContainer = getFlexiblePanelContainer();
        panelContainer.setPosition(currentStartPx, currentEndPx, AUTO);
    }

    /**
     * Append css properties to a style attribute
     *
     * @param sb            the string buffer containing the style attribute
     * @param horizontal    whether to use the horizontal property of a panel container (and not the vertical one)
     * @param propertyIndex the index of the css property value to retrieve (check css styleProperties array) and add it to the buffer
     * @param value         the actual value to add (or AUTO, for 'auto');
     */
    private void appendStyleProperty(StringBuffer sb, boolean horizontal, int propertyIndex, int value) {
        String name = styleProperties[propertyIndex][horizontal ? 0 : 1];

        // For example 120 becomes "120px" and AUTO becomes "auto".
        String valueAsString = AUTO == value ? "auto" : String.valueOf(value) + PX;

        sb.append(name).append(':').append(valueAsString).append(";");
    }

    /**
     * Get the PanelSet's single flexible panel
     *
     * @return the flexible panel
     */
    private PanelContainer getFlexiblePanelContainer() {
        // Always valid because the constructor adds the container at index 0 and the index tracks
        // insertions.
        return (PanelContainer) getInlayElement(flexiblePanelIndex);
    }

    /**
     * Update the class name of the panel held by the passed PanelContainer and set the container's ID from the
     * panel's ID.
     *
     * @param panelContainer the panel container containing the panel
     */
    private void updatePanelClassAndId(Div panelContainer) {

        DivBase flexiblePanel = (DivBase) panelContainer.getInlayElement(0);

        // make sure the class is set
        if (!(flexiblePanel instanceof Pane)) {
            // Panes keep their own style classes; other panels get "panel".
            flexiblePanel.setClass(CLASS_PANEL);
        }

        // make sure the panel container id is set
        String flexiblePanelId = flexiblePanel.getId();
        // Only checked with assertions enabled; with a null id the container id becomes "null"
        // plus the suffix.
        assert null != flexiblePanelId && 0 < flexiblePanelId.length();
        panelContainer.setId(getPanelContainerId(flexiblePanelId));
    }

    /**
     * Get the container Id based on the ID of the panel
     *
     * @param panelId the ID of the panel
     * @return the ID of the panel container
     */
    private static String getPanelContainerId(String panelId) {
        return panelId + PANEL_CONTAINER_SUFFIX;
    }

    /**
     * Div used for resizing panels.
     */
    public static class ResizeDiv extends Div {

        public ResizeDiv(Helper helper) {
            super(helper);
            // Every instance uses the same id, so only one belongs on a page.
            setId("moverdiv");
            setClass("dividerresizer");
        }
    }

    /**
     * Stock panel container class.
     */
    private class PanelContainer extends Div {

        private final static String CLASS_PANEL_CONTAINER = "panelcontainer";

        public PanelContainer(Helper helper) {
            super(helper);
            setClass(CLASS_PANEL_CONTAINER);
        }

        /**
         * Constructor for making PanelContainer easy to use for flexible panels
         *
         * @param helper - the main helper
         * @param panel  - the panel
         */
        public PanelContainer(Helper helper, Element panel) {
            super(helper, panel);
            setClass(CLASS_PANEL_CONTAINER);
        }

        /**
         * Set the position and size of the panel container
         *
         * @param startPx beginning of panel, or AUTO for no start position
         * @param endPx   end of panel, or AUTO for no end position
         * @param sizePx  size of panel, or AUTO for no size
         */
        public void setPosition(int startPx, int endPx, int sizePx) {

            // The whole style attribute is replaced, so any earlier inline style on the container
            // is lost.
            StringBuffer style = new StringBuffer();

            // set the properties along the panel set's direction
            appendStyleProperty(style, horizontal, I_START, startPx);
            appendStyleProperty(style, horizontal, I_END, endPx);
            appendStyleProperty(style, horizontal, I_SIZE, sizePx);

            // set the properties across the panel set's direction
            appendStyleProperty(style, !horizontal, I_START, 0);
            appendStyleProperty(style, !horizontal, I_END, 0);
            appendStyleProperty(style, !horizontal, I_SIZE, AUTO);

            // reset margin, padding and border
            style.append("margin:0px;padding:0px;border:none;");

            setAttribute("style", style.toString());
        }
    }

    /**
     * PanelDivider contains a horizontal or vertical panelset divider, and associated image and button
     */
    private class PanelDivider extends DivBase {

        public PanelDivider(Helper helper, DivBase controlledPanel, boolean before, boolean visible) {
            super(helper);

            // Load panel's title, if it exists
            String controlledPanelTitle = controlledPanel.getAttribute("paneltitle");
            // An absent title becomes empty text so the alt messages still format.
            if (controlledPanelTitle == null) {
                controlledPanelTitle = "";
            }
            else {
                controlledPanelTitle = controlledPanelTitle.trim();
            }

            // set the id
            String controlledPanelId = controlledPanel.getId();
            // Assumes the controlled panel already has its id; a null id yields "null" plus the
            // suffix.
            setId(controlledPanelId + PANEL_DIVIDER_SUFFIX);

            // This is the top or left button
            addHideButton(true, controlledPanelId, before, visible, controlledPanelTitle);

            // Add the resize object
            addResizeDiv();

            // This is the bottom or right button
            addHideButton(false, controlledPanelId, before, visible, controlledPanelTitle);
        }

        private void addResizeDiv() {
            // Add resize div
            Div resizeDiv = new Div(helper);

            // Vertical sets leave the resize div with no class.
            if (isHorizontal()) {
                resizeDiv.setClass("horizontalresizer");
            }

            // onmousedown is assigned as an attribute rather than as a script
            resizeDiv.setAttribute("onmousedown=handleResizerMouseDown(event)");

            // Each divider adds these document handlers again, so with several dividers the same
            // handlers are attached more than once.
            addScript(JavaScript.getFunctionCall("attachtoevent",
                    "document",
                    JavaScript.String2JavaScriptString("onmousemove"),
                    "handleResizerMouseMove"));

            addScript(JavaScript.getFunctionCall("attachtoevent",
                    "document",
                    JavaScript.String2JavaScriptString("onmouseup"),
                    "handleResizerMouseUp"));

            addInlayElement(resizeDiv);
        }


        private void addHideButton(boolean first, String controlledPanelId, boolean before, boolean visible, String controlledPanelTitle) {

            // Get alt text
            String altShow = MessageFormat.format(UCFResourcesManager.getInstance().getString("SHOW_PANEL"), new String[]{controlledPanelTitle});
            String altHide = MessageFormat.format(UCFResourcesManager.getInstance().getString("HIDE_PANEL"), new String[]{controlledPanelTitle});

            // prepare buttons
            Image toggleImage = new Image();
            String srcShow;
            String srcHide;
            // Arrow direction depends on which side of the divider the controlled panel sits, so
            // the show arrow points toward restoring it and the hide arrow toward collapsing it.
            if (isHorizontal()) {
                srcShow = helper.getStaticResourceManager().getImageUrl(before ? SRC_RIGHT : SRC_LEFT);
                srcHide = helper.getStaticResourceManager().getImageUrl(before ? SRC_LEFT : SRC_RIGHT);
                toggleImage.setClass(CLASS_HORIZONTAL_PANEL_DIVIDER);
                // In horizontal sets the two buttons go near the top and bottom of the divider.
                toggleImage.setAttribute("style", first ? "top: 10%;" : "top: 90%");
            }
            else {
                srcShow = helper.getStaticResourceManager().getImageUrl(before ? SRC_DOWN : SRC_UP);
                srcHide = helper.getStaticResourceManager().getImageUrl(before ? SRC_UP : SRC_DOWN);
                toggleImage.setClass(CLASS_VERTICAL_PANEL_DIVIDER);
            }

            // A visible panel offers hide; a hidden one offers show.
            if (visible) {
                toggleImage.setSrc(srcHide);
                toggleImage.setAlt(altHide);
            }
            else {
                toggleImage.setSrc(srcShow);
                toggleImage.setAlt(altShow);
            }

            // The client script receives both image and alt pairs so it can swap them on each
            // toggle without asking the server.
            String script = JavaScript.getFunctionCall("onClickTogglePanel", new String[]{
                    JavaScript.String2JavaScriptString(getId()),
                    JavaScript.String2JavaScriptString(PanelSet.getPanelContainerId(controlledPanelId)),
                    JavaScript.String2JavaScriptString(srcShow),
                    JavaScript.String2JavaScriptString(srcHide),
                    JavaScript.String2JavaScriptString(altShow),
                    JavaScript.String2JavaScriptString(altHide),
            });
            // Assign on click event
            toggleImage.setOnClick(script);

            addInlayElement(toggleImage);
        }
    }
}
