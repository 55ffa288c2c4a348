package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.StaticResourceManager;
import com.pelletra.element.form.Button;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.lang.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <strong>UCM:</strong> UCFS HTML Element encapsulates the generation of a UCM
 * styled presentation panel. It is intended as a common base class for use when
 * creating panel-like structures. The basic UCM Pane is a 'box' composed of a
 * title bar element, a Footer, and a content area containing the main contents
 * of the Pane. The Pane's title area may contain a tab bar allowing the display
 * of a variety of tabs. The Footer contains a button bar. The overall look of
 * the Pane display can be modified by changing the appropriate stylesheets or
 * via inheritance.
 */
public abstract class Pane extends DivBase {

    /**
     * Enum for the footer types defined for a Pane.
     */
    protected static final class PaneFooterType {
        private PaneFooterType(String id) {
            this.id = id;
        }

        public String toString() {
            return id;
        }

        private String id;
    }

    /**
     * Left Right type footer, with buttons on the left and right sides of the footer. This is the default
     * Footer Type.
     */
    public static final PaneFooterType PFT_LEFT_RIGHT = new PaneFooterType("Left Right");
    public static final PaneFooterType PFT_CENTER = new PaneFooterType("Center");
    public static final PaneFooterType PFT_CONTROL = new PaneFooterType("Control");

    // default stylesheet class names
    private static final String CLASS_PANE = "pane";
    private static final String CLASS_NESTED_PANE = "pane";
    private static final String CLASS_HEADER = "top";
    private static final String CLASS_TITLE = "header";
    private static final String CLASS_TABS = "tabs";
    private static final String CLASS_BODY = "body";
    private static final String CLASS_BODY_CONTENTS = "bodycontents";
    private static final String ATTR_SRC_ALT = "srcAlt";
    private static final String CLASS_FOOT_SUFFIX = "_foot";
    private static final String CLASS_FOOT_CENTER_SUFFIX = "_foot_mid";
    private static final String CLASS_FOOT_CONTROL_SUFFIX = "_foot_ctrl";

    // structure sub-components
    private Div headerDiv;
    private Div bodyDiv;
    private Div bodyContentsDiv;
    private Div footerDiv;
    private Table.Cell _titleCell;
    /*
    ** The title text shown in the header title cell.
     */
    private Text _titleText;
    /*
    ** Will be displayed in header left corner only if pane foldable. The image is clickable and toggles
    ** the folded state of the pane.
     */
    private Image _foldingImage;

    private Table.Row headerRow;
    private Table.Cell _tabCell;
    private PaneFooterType _footerType;
    private ButtonBar _buttonBar;

    // util member vars
    private ArrayList _buttons = new ArrayList();

    // internal state vars
    private boolean _foldable;
    private boolean _folded;

    /**
     * Construct a Pane with the specified title, tab panel and footer. A
     * null or empty title is valid and will be replaced with '&nbsp;' internally.
     * <p/>
     * The tab panel should be passed in ready for use, with all tabs added. A
     * null TabPanel is valid and no tab cell is created for the pane.
     *
     * @param title    the title for the Pane, may be null or empty
     * @param tabPanel the TabPanel for the Pane, may be null
     */
    protected Pane(Helper helper, String title, TabPanel tabPanel, PaneFooterType footerType, boolean foldable, boolean folded) {
        // The pane script is registered before any child structure is built; the title cell's
        // folding image calls its toggleFoldedState function on click.
        super(helper);
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "pane.js"));
        // Must be assigned before setFolded, which forces the folded state to false when the pane
        // is not foldable.
        _foldable = foldable;
        setFolded(folded);
        // A null footer type falls back to Left Right, so _footerType is never null for the button
        // and style checks below.
        _footerType = footerType == null ? PFT_LEFT_RIGHT : footerType;
        headerDiv = new Div(helper);
        headerDiv.setClass(CLASS_HEADER);
        // Calls the superclass directly because this class overrides addInlayElement to target the
        // body contents; header, body and footer are the only direct children, in that order.
        super.addInlayElement(headerDiv);

        // body
        bodyDiv = new Div(helper);
        bodyDiv.setClass(CLASS_BODY);
        super.addInlayElement(bodyDiv);
        bodyContentsDiv = new Div(helper);
        bodyContentsDiv.setClass(CLASS_BODY_CONTENTS);
        // Body contents sit inside the body div, so the filler span added at render time stays
        // outside the caller's content.
        getBodyDiv().addInlayElement(bodyContentsDiv);
        Table headerTable = new Table(helper) {
        };
        headerTable.setAttribute("width", "100%");
        // The header holds one table row: the title cell first, then the tab cell, which is
        // created later only when a tab panel is set.
        headerDiv.setInlayElement(headerTable);
        headerRow = headerTable.addRow();
        _titleCell = headerRow.addCell();
        _titleCell.setClass(CLASS_TITLE);

        // set the pane up with the supplied title or protect against null
        title = StringUtils.isEmpty(title) ? "&nbsp;" : title;
        // Needs _foldable already set and _titleCell created, since setTitle reads both.
        setTitle(title);

        if (tabPanel != null) {
            setTabPanel(tabPanel);
        }
        // add the footer with an empty button bar
        _buttonBar = new ButtonBar(helper);

        footerDiv = new Div(helper);
        footerDiv.setInlayElement(_buttonBar);
        super.addInlayElement(footerDiv);
    }

    /**
     * Set the title for this pane. Assigns the given Text object to the internal title cell.
     * If the Pane is foldable, a folding image calling the JS toggle function on click is
     * placed before the title.
     * @param title a Text representing the pane's title.
     */
    public void setTitle(Text title) {
        // Each call replaces the cell contents; when foldable a new folding image is created every
        // time, and that image is the one later updated by the folded state.
        _titleText = title;
        if (_foldable) {
            _foldingImage = new Image("");
            _foldingImage.setOnClick(JavaScript.getFunctionCall("toggleFoldedState",
                    "this"));
            _titleCell.setInlayElement(_foldingImage);
            _titleCell.addInlayElement(_titleText);
        }
        else {
            _titleCell.setInlayElement(_titleText);
        }
    }

    public void setTitle(String title) {
        setTitle(new TruncatedText(title));
    }

    public String getTitle() {
        // Throws if the title was set to a null Text through the public overload.
        return  _titleText.getText();
    }

    public void setTitleId(String id) {
        _titleCell.setId(id);
    }

    public String getTitleId() {
        return _titleCell.getId();
    }

    /**
     * Set the tab panel for this pane. Assigns the given TabPanel object to the
     * internal tabs cell.
     *
     * @param tabPanel the new TabPanel to assign to this pane
     */
    protected void setTabPanel(TabPanel tabPanel) {
        // The tab cell is created once and reused, so repeated calls replace the tab panel instead
        // of adding cells.
        if (_tabCell == null) {
            // doing it this way rather than creating the tab cell in the constructor ensures
            // that it displays after the title, when a tab panel is given
            _tabCell = headerRow.addCell();
            _tabCell.setClass(CLASS_TABS);
        }
        // With a null panel the placeholder is overwritten right away by a one-tab empty panel.
        if (tabPanel == null) {
            // null tab panel, reset tab bar to placeholder
            _tabCell.setInlayElement("&nbsp;");
            // tab panels must always have at least one (empty) tab to be valid TabPanels
            tabPanel = new TabPanel(helper) {
            };
            tabPanel.addTab("", "");
        }
        _tabCell.setInlayElement(tabPanel);
    }

    /**
     * Add the specified button to the Pane's internal {@link ButtonBar} in the
     * left side.
     *
     * @param button the {@link Button} to add to the {@link ButtonBar} in the left
     */
    public void addLeftButton(Button button) {
        // Assertions only run when enabled; otherwise a button is added whatever the footer type.
        assert _footerType == PFT_LEFT_RIGHT;
        _buttonBar.addLeftButton(button);
    }

    /**
     * Add the specified button to the Pane's internal {@link ButtonBar} in the
     * {@link ButtonBar}'s center.
     *
     * @param button the {@link Button} to add to the center of the {@link ButtonBar}
     * The pane is expected to be of Center type.
     */
    public void addCenterButton(Button button) {
        assert _footerType == PFT_CENTER;
        _buttonBar.addCenterButton(button);
    }

    /**
     * Add the specified button to the Pane's internal {@link ButtonBar} in the
     * right side.
     *
     * @param button the {@link Button} to add to the {@link ButtonBar} in the right
     * The pane is expected to be of Left Right or Control type.
     */
    public void addRightButton(Button button) {
        assert _footerType == PFT_LEFT_RIGHT || _footerType == PFT_CONTROL;
        _buttonBar.addRightButton(button);
    }

    /**
     * Add the given button to the Pane's internal {@link ButtonBar}.
     * The button is added to the center for a Center type footer, and to the
     * right side otherwise.
     *
     * @param button the {@link Button} to add to the {@link ButtonBar}
     */
    public void addButton(Button button) {
        // Picks the side allowed by the footer type, so this never trips the assertions in the
        // specific add methods.
        if (_footerType == PFT_CENTER) {
            addCenterButton(button);
        }
        else {
            addRightButton(button);
        }
    }

    /**
     * Check for whether this Pane has been assigned buttons. This method
     * does not actually check the buttons themselves, rather it checks to see
     * if there are any in the internal {@link ButtonBar}.
     *
     * @return boolean true if there are buttons present on the Pane, false
     *         otherwise
     */
    protected boolean hasButtons() {
        return _buttonBar.hasButtons();
    }

    /**
     * Set the pane to its initial folded state. Note that this state is irrelevant if the pane
     * is not foldable. The method will make sure the folded state will be set to false then.
     *
     * @param folded a boolean defining whether the pane is folded or not
     */
    protected void setFolded(boolean folded) {
        // A pane that is not foldable is never reported as folded.
        _folded = _foldable ? folded : false;
    }

    public boolean isFolded() {
        return _folded;
    }

    /**
     * Adds a 'child' object to the body contents of this object.
     *
     * @param element the object to inlay inside this one
     */
    public void addInlayElement(Element element) {
        // Children of a Pane go into the body contents, not the outer div; use the superclass
        // methods to reach the outer structure.
        bodyContentsDiv.addInlayElement(element);
    }

    /**
     * Adds a string as a 'child' object to the body contents of this object.
     *
     * @param element the string to inlay inside this one
     */
    public void addInlayElement(String element) {
        bodyContentsDiv.addInlayElement(element);
    }

    /**
     * {@inheritDoc}
     */
    public void addInlayElements(List elements) {
        bodyContentsDiv.addInlayElements(elements);
    }

    /**
     * {@inheritDoc}
     */
    public void addInlayBreak() {
        bodyContentsDiv.addInlayBreak();
    }

    /**
     * {@inheritDoc}
     */
    protected void insertInlayElement(int position, Element element) {
        // Positions count within the body contents only, not header or footer.
        bodyContentsDiv.insertInlayElement(position, element);
    }

    /**
     * {@inheritDoc}
     */
    protected void insertInlayElement(int position, String elementPart) {
        bodyContentsDiv.insertInlayElement(position, elementPart);
    }

    /**
     * Set the Pane's body.
     *
     * @param inlayElement the object which will become the Pane's sole body element
     */
    public void setInlayElement(Element inlayElement) {
        bodyContentsDiv.setInlayElement(inlayElement);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Applies to the Pane's body contents.
     */
    public void setInlayElement(int position, Element inlayElement) {
        bodyContentsDiv.setInlayElement(position, inlayElement);
    }

    /**
     * {@inheritDoc}
     */
    public void setInlayElements(List elements) {
        bodyContentsDiv.setInlayElements(elements);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Applies to the Pane's body contents.
     */
    public void setInlayElement(String inlayElement) {
        bodyContentsDiv.setInlayElement(inlayElement);
    }

    /**
     * {@inheritDoc}
     */
    public void resetInlayElements() {
        bodyContentsDiv.resetInlayElements();
    }

    /**
     * Default classes are applied only when no style class is set; a caller-set class leaves the
     * footer class and the button bar id alone.
     */
    public String getOuterHtml() {
        // get the class
        String pClass = getStyleClass();

        // get the default stylesheet class if none has been set
        if (pClass == null) {
            setClass(CLASS_PANE);
            footerDiv.setClass(getFooterDivStyleClass(false, _footerType));
            // Every pane rendered with default styling gives its button bar the same id, so
            // several such panes on a page share that id.
            _buttonBar.setId("mainbuttonbar");
        }
        return super.getOuterHtml();
    }

    /**
     * Given the Pane's inlay, generate HTML. This method assembles HTML for
     * the body text of the Pane as well as for the title bar, tab bar and footer.
     *
     * @return String the HTML for the contents of this Pane
     */
    public String getInnerHtml() {
        // Bug fix for IE display bug in Pane
        bodyDiv.addInlayElement(new IEFixSpan());
        // set the folding state
        updateFromFoldedState();
        // recursively traverse InlayElements and if any Panes are found, set
        // their stylesheets explicitly
        if (getClass() != null) {
            // getClass never returns null, so nested panes are always searched before rendering.
            setNestedPanes(bodyDiv);
        }
        // The filler span is added on every call, so each render appends one more span to the
        // body.
        String innerHtml = super.getInnerHtml();

        // Rewrites the body with a copy of its own children after rendering; the span added above
        // stays in the list.
        List inlayElements = bodyDiv.getInlayElements(0, bodyDiv.getInlayElementCount());
        bodyDiv.setInlayElements(inlayElements);
        return innerHtml;
    }

    /**
     * Get the <div> object implementing the header for this pane.
     *
     * @return Div the header object
     */
    protected Div getHeaderDiv() {
        return headerDiv;
    }

    /**
     * Get the <div> object implementing the body for this pane.
     *
     * @return Div the body object
     */
    public Div getBodyDiv() {
        return bodyDiv;
    }

    /**
     * Get the <div> object implementing the footer for this pane.
     *
     * @return Div the footer object
     */
    protected Div getFooterDiv() {
        return footerDiv;
    }

    /**
     * Recursively search through the given container of getInlayElements
     * for instances of {@link Pane} and if an instance is located, the
     * {@link #setNested()} method is called, instructing it to change
     * its stylesheet to appear correctly nested.
     *
     * @param container the Element whose getInlayElements are to be searched for Panes
     */
    private void setNestedPanes(Element container) {
        // Depth first: every Pane anywhere below the container is marked nested, including panes
        // inside other panes.
        List inlayElements = container.getInlayElements();
        for (Iterator iterator = inlayElements.iterator(); iterator.hasNext();) {
            Element inlayElement = (Element) iterator.next();
            // if this is a Pane, explicitly set its nested style class
            if (inlayElement instanceof Pane) {
                // Always true; every Pane found is marked nested.
                if (inlayElement.getClass() != null) {
                    Pane pane = (Pane) inlayElement;
                    pane.setNested();
                }
            }
            setNestedPanes(inlayElement);
        }
    }

    /**
     * Tell this Pane it is nested within another. If it has no explicit stylesheet
     * class set, the nested style classes are applied to it and its footer.
     */
    protected final void setNested() {
        // check for the correct internal rep. of the default stylesheet class in the main div
        String styleClass = getStyleClass();
        // Only the default class or none is expected here; any other class is replaced by the
        // default below.
        assert styleClass == null || CLASS_PANE.equals(styleClass);
        // Nested panes get the nested footer class; both prefixes are currently "pane", so the
        // class string matches the outer one.
        if (!CLASS_PANE.equals(styleClass)) {
            setClass(CLASS_PANE);
            footerDiv.setClass(getFooterDivStyleClass(true, _footerType));
        }
    }

    private void updateFromFoldedState() {
        // Non-foldable panes have no folding image, so nothing here may run for them.
        if (_foldable) {
            StaticResourceManager rsrcMgr = helper.getStaticResourceManager();

            // set the folding image and its alternate image according to the folded state
            _foldingImage.setSrc(rsrcMgr.getImageUrl(_folded ? "ic_panefold_1.png" : "ic_panefold_2.png"));
            _foldingImage.setAttribute(ATTR_SRC_ALT, rsrcMgr.getImageUrl(_folded ? "ic_panefold_2.png" : "ic_panefold_1.png"));

            // Folding hides the body and button bar; unfolding clears the style but does not show
            // the button bar again here.
            if (_folded) {
                bodyDiv.setAttribute("style", "display:none;");
                // _buttons is never filled in this class, so these loops do nothing unless
                // subclasses add to it.
                for (Iterator iterator = _buttons.iterator(); iterator.hasNext(); ) {
                    Element button = (Element) iterator.next();
                    if (button instanceof Button) {
                        button.setAttribute("style", "display:none;");
                    }
                }
                _buttonBar.hide();
            }
            else {
                bodyDiv.removeAttribute("style");
                for (Iterator iterator = _buttons.iterator(); iterator.hasNext(); ) {
                    Element button = (Element) iterator.next();
                    if (button instanceof Button) {
                        button.removeAttribute("style");
                    }
                }
            }
        }
    }

    /**
     * Get the name of the footer stylesheet class to apply to the footer div for
     * this Pane.
     *
     * @param isNested whether to use the nested, or outer version of the style. Outer style is the default
     * @param footerType the type of footer for which to get the style
     * @return String the name of the appropriate footer class
     */
    private String getFooterDivStyleClass(boolean isNested, PaneFooterType footerType) {
        String styleClassSuffix;
        // Control and Center map to their own suffixes; Left Right and any other type get the
        // plain footer suffix, e.g. "pane" + "_foot" gives "pane_foot".
        if (footerType == PFT_CONTROL) {
          styleClassSuffix = CLASS_FOOT_CONTROL_SUFFIX;
        }
        else if (footerType == PFT_CENTER) {
          styleClassSuffix = CLASS_FOOT_CENTER_SUFFIX;
        }
        else {
          styleClassSuffix = CLASS_FOOT_SUFFIX;
        }

        return (isNested ? CLASS_NESTED_PANE : CLASS_PANE) + styleClassSuffix;
    }

    /**
     * Filler span appended to the body to work around an IE display issue.
     */
    private class IEFixSpan extends Span {
        private IEFixSpan() {
            super();
            // Holds a non-breaking space so the span has content and is rendered.
            setClass("iefixspan");
            addInlayElement("&nbsp;");
        }
    }
}
