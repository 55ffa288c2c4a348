package com.pelletra.api.properties;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The base class for handling most of the different types of base properties.
 */
public abstract class PropertyBase implements Serializable {

    /**
     * Fields keep their declared defaults: empty strings, editable, viewable, order FIRST and no
     * variant or button sets.
     */
    public PropertyBase() {}

    /**
     * The assert only runs when assertions are enabled. Otherwise a null or empty name is stored
     * as given.
     */
    public PropertyBase(String name) {
        // ensure the name is a legal length
        assert ((name != null) && (name.length() > 0));

        this.name = name;
    }

    /**
     * The same assert-only check as the constructor. With assertions disabled, null or "" is
     * accepted.
     */
    public void setName(String name) {
        // ensure the name is a legal length
        assert ((name != null) && (name.length() > 0));

        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The render setters check their argument only through assert, so the check is skipped unless
     * assertions are on.
     */
    public void setRender(String render) {
        // ensure the render is a legal length
        assert ((render != null) && (render.length() > 0));

        this.render = render;
    }

    public String getRender() {
        return render;
    }

    public void setNonDynamicRender(String tRender) {
        // ensure the render is a legal length
        assert ((tRender != null) && (tRender.length() > 0));

        nonDynamicRender = tRender;
    }

    public String getNonDynamicRender() {
        return nonDynamicRender;
    }

    public void setTemplateRender(String tRender) {
        // ensure the render is a legal length
        assert ((tRender != null) && (tRender.length() > 0));

        templateRender = tRender;
    }

    public String getTemplateRender() {
        return templateRender;
    }

    public void setGlobalReplaceRender(String tRender) {
        assert ((tRender != null) && (tRender.length() > 0));

        globalReplaceRender = tRender;
    }


    /**
     * Falls back to the default render when no separate global-replace render was set. The field
     * starts as "", so the fallback applies until the setter is called.
     */
    public String getGlobalReplaceRender() {
        if ((globalReplaceRender == null) || (globalReplaceRender.length() <= 0))
            return render;

        return globalReplaceRender;
    }

    public void setGlobalReplaceLabel(String label) {
        globalReplaceLabel = label;
    }


    public String getGlobalReplaceLabel() {
        // Falls back to the ordinary label when the global-replace label is null or empty, as the
        // getter above does for render.
        if ((globalReplaceLabel == null) || (globalReplaceLabel.length() <= 0))
            return label;

        return globalReplaceLabel;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription(String resource) {
        return description;
    }

    public void setClassification(String classification){
        this.classification = classification;
    }

    public String getClassification(){
        return classification;
    }

    public void setHelpLink(String link) {
        this.helplink = link;
    }

    public void setHelpContext(String link) {
        this.helpcontext = link;
    }

    public String getHelpContext() {
        return helpcontext;
    }

    public void setHelpTopic(String link) {
        this.helptopic = link;
    }

    public String getHelpTopic() {
        return helptopic;
    }

    public String getHelplink() {
        return helplink;
    }

    /**
     * Modifies the editability of the propery.
     * @param isEditable Whether or not a property is editable.
     */
    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    /**
     * Returns true if the component is editable.
     * @return
     */
    public boolean isEditable() {
        return isEditable;
    }

    /**
     * Modifies order
     * @param order  Order of the property.
     */
    public void setOrder(String order) {
        // Only an exact "LAST" is kept. Any other value, including a lowercase "last", is stored
        // as FIRST. A null order throws NullPointerException here because equals is called on it.
        this.order = order.equals(ORDER_LAST) ? order : ORDER_FIRST;
    }

    /**
     * Returns property's order. Property can be first or last.
     * @return
     */
    public String getOrder() {
        return order;
    }

    /**
     * Have the property represent it as multiple in the table.
     * Not all properties will have this set.
     * @param flag Whether the property is 'multiplexable'.
     */
    public void setIsMultiplex(boolean flag) {
        _isMultiplex = flag;
    }

    /**
     * Returns if multiplexing is on.
     * @return true if multiplex is turned on.
     */
    public boolean isMultiplex() {
        return _isMultiplex;
    }

    /**
     *  Returns viewability flag
     *  @return viewability flag.
     *
     */
    public  boolean isViewable(){
        return isViewable;
    }

    /**
     *
     * Modifies viewability flag  -  indicates whether this property is viewable or not.
     * @param viewable Viewability flag
     *
     */
    public void setIsViewable(boolean viewable){
        isViewable = viewable;
    }

    /**
     * Sets the multiplexRenderer.
     * If multiplexing is turned on, the propety will render
     * itself has this renderer.
     * @param render sets the renderer.
     *
     */
    public void setMultiplexRender(String render) {
        _multiplexRender = render;
    }

    /**
     * Return the render of multiplexing type.
     * @return Multiplex renderer object.
     */
    public String getMultiplexRender() {
        return _multiplexRender;
    }

    /**
     * Add a variant to a set of all known variants for the property.
     * Not all variants are present. You cannot individually modify
     * variants as they are kept in a set after they are set initially.
     * @param variant is the variant to add.
     */
    public void addVariant(String variant) {
        // The set is created on first add, so getVariants returns null until a variant has been
        // added. Repeated variants are stored once.
        if (_variants == null) {
            _variants = new HashSet();
        }
        _variants.add(variant);
    }

    /**
     * Returns all found variants for the property.
     * @return Set of variants, if set, null if never touched.
     */
    public Set getVariants() {
        return _variants;
    }

    /**
     * True only if an array.
     * @param multipleCardinality
     */
    public void setMultipleCardinality(boolean multipleCardinality) {
        _multipleCardinality = multipleCardinality;
    }

    /**
     * Signifies if property is a multiple cardinality property.
     * @return True if a multiple cardinality property.
     */
    public boolean isMultipleCardinality() {
        return _multipleCardinality;
    }

    /**
     * Multiple cardinality properties can be in single cell or table
     * on the UI. The default is "SINGLECELL".
     * @param mode
     */
    public void setMultipleCardinalityMode(String mode) {
        // Only TABLE, SINGLECELL and DYNAMICCHECKLIST are accepted. Any other value, including
        // null, is ignored silently and the previous mode stays.
        if ( MODE_TABLE.equals(mode) || MODE_SINGLECELL.equals(mode) || MODE_DYNAMICCHECKLIST.equals(mode)) {
            _multipleCardinalityMode = mode;
        }
    }

    /**
     * Get the multiple cardinality mode.
     * @return returns multiple cardinality mode
     */
    public String getMultipleCardinalityMode() {
        // An unset mode reads as SINGLECELL, so callers never see null from this getter.
        return (_multipleCardinalityMode == null ? MODE_SINGLECELL : _multipleCardinalityMode);
    }

    /**
     * Adds a button to the list of buttons defined for the property.
     * @param button Button to be added to list of buttons.
     */
    public void addButton(String button) {
        // Created lazily like the variant set. getButtons returns null until the first add.
        if (_buttons == null) {
            _buttons = new HashSet();
        }
        _buttons.add(button);
    }

    /**
     * Gets all of the buttons defined for the property.
     * @return Set of property buttons.
     */
    public Set getButtons() {
        return _buttons;
    }

    /**
     * Can the property handle multiple types.
     * @param flexible
     */
    public void setFlexible(boolean flexible) {
        _isFlexible = flexible;
    }

    /**
     * Does the property have different fields based on type.
     * @return True if it handles multiple types.
     */
    public boolean isFlexible() {
        return _isFlexible;
    }


    /**
     * set the default instance flag.
     * @param defaultInstance    true if the property group value represents a default instance
     *                           false if the property group represents an instance
     */
    public void setDefaultInstance(boolean defaultInstance) {
        _defaultInstance = defaultInstance;
    }

    /**
     * get the default instance flag.
     * @return true if the property group value represents a default instance
     *                           false if the property group represents an instance
     */
    public boolean getDefaultInstance() {
        return _defaultInstance;
    }

    /**
     * Tells the caller if the variables are to be mutated on reconfigure.
     * If set to true, the values will always be overwritten on reconfigure.
     * @return True if the propertise will always be reconfigured.
     */
    public boolean isImmutable() {
        return _isImmutable;
    }

    /**
     * Sets the variable to be mutable or immutable on reconfigure.
     * Set to true, always override value on reconfigure operation.
     * @param flag
     */
    public void setImmutable(boolean flag) {
        _isImmutable = flag;
    }

    /**
     * Adds a parameter defined for the property thats multi valued.
     * @param parameter Parameter to be added to list of parameters.
     */
    public void addMultiCardinalityFormParameter(String parameter) {
        // Created lazily. The getter returns null until a parameter has been added.
        if (_multiCardinalityFormParameters == null) {
            _multiCardinalityFormParameters = new HashSet();
        }
        _multiCardinalityFormParameters.add(parameter);
    }

    /**
     * Gets all of the multi cardinality form parameters defined for the property.
     * @return Set of property form parameters.
     */
    public Set getMultiCardinalityFormParameters() {
        return _multiCardinalityFormParameters;
    }

    public boolean isFilterable() {
        return filterable;
    }

    public void setFilterable(boolean filterable) {
        this.filterable = filterable;
    }

    /**
     * @return Returns the showLabel.
     */
    public boolean getShowLabel() {
        return showLabel;
    }

    /**
     * @param showLabel The showLabel to set.
     */
    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    /**
     * @return Returns true if REGEX replace dialog is true
     */
    public boolean isReplaceable() {
        // A set NOT_REPLACEABLE bit means the replace dialog is off. A mask of 1 or 3 makes this
        // false, and 0 or 2 leaves it true.
        return (gsarMask & NOT_REPLACEABLE) == 0;
    }

    /**
     * @return Returns true if REGEX search and replace is true
     */
    public boolean isFindReplaceable() {
        // A set NOT_FIND_REPLACEABLE bit turns this off. A mask of 2 or 3 makes this false.
        return (gsarMask & NOT_FIND_REPLACEABLE) == 0;
    }

    /**
     * @param content
     *
     * XML parser will send either a generic debug enum value or the filter options
     */
    public void setGsarMask(String content) {
        // A numeric string is taken as the raw bit mask, for example "3" turns off both flags. Any
        // other string, null included, falls to the name lookup. A name that is not in the table
        // leaves the mask unchanged.
        try {
            gsarMask = Integer.parseInt(content); // should be enum value
        } catch (Exception ex) {
            // Maps "GSAR_NO_REPLACE" to 1, "GSAR_NO_FIND_REPLACE" to 2 and "GSAR_NEITHER" to 3.
            Integer i = (Integer) gsarMaskLookup.get(content);
            if (i != null)
                gsarMask = i.intValue();
        }
    }

    /**
     * The name of the component (e.g. 'SOLARISMemoryMonitor')
     */
    protected String name = "";

    /**
     * The default 'render' of the property.
     * Sort of like controller but in a different president.
     * This will define how to to draw the property.
     */
    protected String render = "";

    /**
     * The property to render in non-dynamic/static mode.
     * Example - Boolean Render.
     */
    protected String nonDynamicRender = "";

    protected String templateRender = "";

    /**
     * Different Render for globalReplace dialog.
     */
    protected String globalReplaceRender = "";
    protected String globalReplaceLabel = "";

    /**
     * The label to 'title' the property.
     */
    protected String label = "";
    /**
     * The description of the property.
     */
    protected String description = "";
    /**
     * The link or description. Need to determine format.
     */
    protected String helplink = "";
    /**
     * Link to the help topic. Need to determine format.
     */
    protected String helptopic = "";
     /**
     * Link to the help context. Need to determine format.
     */
    protected String helpcontext = "";
    
    
    /**
     * The classification of the property.
     */
     protected String classification = "";
    /**
     * The property is meant for editting? not viewing.
     */
    protected boolean isEditable = true;
    /**
     * Shoule the property be read from a edit dialog ?
     */
    protected boolean isViewable = true;
    /**
     * Defines where to put the property in the own page.
     */
    protected String order = ORDER_FIRST;
    /**
     * Tells the caller if multiplexing is on.
     */
    protected boolean _isMultiplex = false;
    /**
     * The actual renderer for render for multiplexing.
     */
    protected String _multiplexRender = null;
    /**
     * The known variants for the property.
     */
    protected Set _variants = null;
    /**
     * True - if the property is multi cardinality.
     */
    protected boolean _multipleCardinality = false;
    /**
     * Multi cardinality mode (single cell or table);
     */
    protected String _multipleCardinalityMode = null;
    /**
     * List of buttons for the property.
     */
    protected Set _buttons = null;
    /**
     * Parameters that form for the property.
     */
    protected Set _multiCardinalityFormParameters = null;
    /**
     * Is the value the default value.
     */
    protected boolean _defaultInstance = false;
    /**
     * Does the property handle multiple types.
     */
    protected boolean _isFlexible = false;
    /**
     * Signfies whether or not to always set from 'set' on create.
     */
    protected boolean _isImmutable = false;

    private boolean filterable = true;

    /**
     * Zero means both replace operations are allowed, until setGsarMask sets a bit.
     */
    private int gsarMask = 0;

    /**
     * These bit values are read by the static block below. They are declared before that block, so
     * they are already initialized when it runs.
     */
    private static int NOT_REPLACEABLE = 0x01;
    private static int NOT_FIND_REPLACEABLE = 0x02;

    private static Map gsarMaskLookup = new HashMap();

    static {
        gsarMaskLookup.put("GSAR_NO_REPLACE", new Integer(NOT_REPLACEABLE));
        gsarMaskLookup.put("GSAR_NO_FIND_REPLACE", new Integer(NOT_FIND_REPLACEABLE));
        // GSAR_NEITHER combines both bits: 0x01 | 0x02 = 3.
        gsarMaskLookup.put("GSAR_NEITHER", new Integer(NOT_REPLACEABLE | NOT_FIND_REPLACEABLE));
    }

    /**
     * Sets and gets the show label property, used to determine
     * if the property's title will be displayed in the dialog.
     */
    private boolean showLabel = true;

    public static Log logger = LogFactory.getEasyLog(PropertyBase.class);

    /**
     * setOrder reduces every value to one of these two strings.
     */
    static public final String ORDER_FIRST = "FIRST";
    static public final String ORDER_LAST = "LAST";

    static public final String BUTTON_ORDER = "ORDER";
    static public final String BUTTON_ADD_DELETE = "ADD_DELETE";
    static public final String BUTTON_DELETE = "DELETE";

    /**
     * These are the only values setMultipleCardinalityMode accepts.
     */
    static public final String MODE_TABLE = "TABLE";
    static public final String MODE_SINGLECELL = "SINGLECELL";
    static public final String MODE_DYNAMICCHECKLIST = "DYNAMICCHECKLIST";
}
