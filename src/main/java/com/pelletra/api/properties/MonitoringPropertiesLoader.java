/*
 * Reads a component definition XML file with a SAX parser and builds one root PropertyGroup
 * holding the component's settings, its property groups, its typed properties and its
 * operation-to-route map. load creates the root and registers this object as content and error
 * handler, and startDocument resets the state stack. Structural tags push the current tagState and
 * enter their own, while leaf tags whose text is gathered are sent on their closing tag to the
 * component, group or property setter that tagState selects. All parse state lives in instance
 * fields, problems are logged rather than thrown, and the root is returned as far as it was built.
 */
package com.pelletra.api.properties;

import com.pelletra.util.FileUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * MonitoringPropertiesLoader loads property information from an component/monitor XML definition file.
 * The implementation is event-driven using SAX.  To use, invoke its load() method with a file name as the String 
 * argument.
 * 
 */
public class MonitoringPropertiesLoader extends DefaultHandler implements PropertiesLoader
{
    /** XML tag processing states. */
    public static final int kStateNone = 0;

    /**
     * Each state names the innermost open structural element; endElement switches on it to decide
     * which object a closing leaf tag updates.
     */
    public static final int kStateComponent = 1;

    public static final int kStateProperties = 2;

    public static final int kStatePropertyGroup = 3;

    public static final int kStateStringProperty = 4;

    public static final int kStateEnumeratedProperty = 5;

    public static final int kStateNumericProperty = 6;

    public static final int kStateBooleanProperty = 7;

    public static final int kStateValidation = 8;

    public static final int kStateSubSystemTags = 9;

    public static final int kStateMultipleCardinality = 10;
    
    public static final int kStateContents = 11;

    public static final int kStateRoutes = 12;
    
    public static final int kStateAction = 13;

    public static final int kStateItemProperty = 40;

    /**
     * Leaf tags such as name or label never change this, so their closing tags are handled in the
     * state of the element that contains them.
     */
    int tagState = kStateNone;

    /** Previous tag states. */
    Stack prevTagState = null;

    boolean inOptions = false;
    /**
     * Shared by all instances; error and warning messages from a parse are prefixed with
     * xmlFileName so the failing file can be identified.
     */
    public static Log logger = LogFactory.getEasyLog(MonitoringPropertiesLoader.class);

    /** PropertyGroup created from XML */
    PropertyGroup objectProperties = null;

    /**
     * Created in startElement when hasContent allows it, appended to by characters, then trimmed
     * and set back to null at every closing tag, so text never carries from one tag to the next.
     */
    StringBuffer tempVal = null;

    /** State for gathering the characters for the current tag. */
    boolean gatherChars = false;

    /** Current Property being processed */
    Property currentProperty = null;

    /** Current PropertyGroup being processed */
    PropertyGroup currentPropertyGroup = null;

    /** Current Action operation being processed */
    String currentActionOperation = null;

    /** Current GSAR file being read */
    private String xmlPath;
    /**
     * The file name without its directory, set by load and used as the prefix of error and warning
     * messages.
     */
    private String xmlFileName = null;

    /** Component: the root. */
    public static final String kComponent = "component";

    /** Properties: root of all other properties. */
    public static final String kProperties = "properties";

    /** Other tags */
    public static final String kPropertyGroup = "PropertyGroup";
    /**
     * Tag names are compared with equals, so matching is case-sensitive: PropertyGroup and
     * propertygroup are different tags.
     */
    public static final String kStringProperty = "StringProperty";
    public static final String kEnumeratedProperty = "EnumeratedProperty";
    public static final String kNumericProperty = "NumericProperty";
    public static final String kBooleanProperty = "BooleanProperty";

    /** Component properties. */
    public static final String kComponentVersion = "version";

    /**
     * Same string as kNameValue and kAttrName; whether a name element sets the component, a group
     * or a property depends only on tagState when it closes.
     */
    public static final String kComponentName = "name";

    public static final String kComponentClass = "class";

    public static final String kComponentSubsystemName = "subsystemName";

    public static final String kComponentExtends = "extends";

    public static final String kComponentParentType = "parentType";

    public static final String kComponentDesc = "desc";

    public static final String kComponentIsAbstract = "isabstract";

    public static final String kComponentHelp = "help";

    public static final String kComponentMonitorType = "monitorType";

    public static final String kComponentImplementationState = "implementationState";

    public static final String kComponentMonitorIsAddable = "monitorIsAddable";

    /**
     * The handler and title tags are plain text values stored on the root through setComponentTag.
     */
    public static final String kAddServletHandler = "addServletHandler";

    public static final String kEditServletHandler = "editServletHandler";

    public static final String kViewServletHandler = "viewServletHandler";

    public static final String kDeleteServletHandler = "deleteServletHandler";

    public static final String kAddEditTitle = "addEditTitle";

    public static final String kPasteServletHandler = "pasteServletHandler";

    public static final String kDynamicMenuHandler = "dynamicMenuHandler";

    public static final String kTypesTreeHandler = "typesTreeHandler";

    /** Properties properties. */
    private static final String kNameValue = "name";

    private static final String kRenderValue = "render";

    private static final String kLabelValue = "label";

    private static final String kDescValue = "desc";

    private static final String kDefaultValue = "defaultVal";

    private static final String kDependedValue = "dependedVal";

    private static final String kInputMaxLength = "inputMaxLength";

    private static final String kRenderDataClassValue = "renderDataClass";

    private static final String kHelpLink = "helplink";
    /**
     * help_context_id and help_topic_id have branches in setComponentTag and setPropertyGroupTag
     * but none in setPropertyTag, which logs them as unknown.
     */
    private static final String kHelpContext = "help_context_id";
    private static final String kHelpTopic = "help_topic_id";

    /** Property options. */
    private static final String kOptionsIsRequired = "required";

    private static final String kOptionsClassification = "classification";

    private static final String kOptionsIsEditable = "editable";

    /**
     * Encrypt flags have branches in setPropertyTag only; inside a PropertyGroup they reach the
     * unknown-tag log.
     */
    private static final String kOptionsEncrypt = "encrypt";
    private static final String kOptionsLDAPEncrypt = "ldapEncrypt";

    /** Item lists. */
    private static final String kItemLabel = "itemlabel";

    /**
     * Item label and id elements are accepted only for an EnumeratedProperty; setPropertyTag casts
     * and logs the failure for other kinds.
     */
    private static final String kItemId = "itemid";

    /** PropertyGroup render data strings */
    private static final String kNonDynamicRender = "nonDynamicRender";
    private static final String kTemplateRender = "templateRender";
    private static final String kGlobalReplaceRender = "globalReplaceRender";
    private static final String kGlobalReplaceLabel = "globalReplaceLabel";

    private static final String kOptionsIsImmutable = "immutable";

    private static final String kOptionsIsMultiplex = "multiplex";
    private static final String kMultiplexRender = "multiplexrender";

    /**
     * Every child of this element is stored as a subsystem tag under its own element name, because
     * hasContent gathers text for any tag while in kStateSubSystemTags.
     */
    private static final String kSubSystemTags = "subsystemtags";

    /**
     * order has a branch in setPropertyTag alone, so it is read only for properties.
     */
    private static final String kOrder = "order";

    /**
     * variant is accepted at component, group and property level; groups and properties are added
     * keyed by the variants collected before their closing tag.
     */
    private static final String kVariant = "variant";

    private static final String kOptionsIsFlexible = "flexible";

    private static final String kFilterable = "filterable";
    
    private static final String kGsarMask = "gsarMask";

    /** For multiple cardinality. */
    private static final String kMultipleCardinality = "multiplecardinality";

    /**
     * Children of multiplecardinality; endElement routes them to the group or the property that
     * encloses the multiplecardinality element.
     */
    private static final String kMode = "mode";

    private static final String kButton = "button";

    private static final String kDefaultInstance = "defaultinstance";

    private static final String kFormParameter = "formparameter";
    
    /** For contents of component definition. */
    public static final String kContents = "contents";
    /**
     * Children of contents are passed to setComponentTag, so they update the root; column and
     * contains values are added once per element.
     */
    public static final String kContentsTitle = "contentstitle";
    public static final String kContentsOperationsTitle = "contentsoperationstitle";
    public static final String kContentsColumn = "contentscolumn";
    public static final String kContentsContains = "contains";
    public static final String kContentsAddCommand = "addcommand";
    public static final String kContentsEmptyInstructions = "emptyinstructions";

    /** For Boolean properties. */
    private static final String kCheckedValue = "checkedValue";

    /**
     * checkedValue and unCheckedValue apply only to BooleanProperty; the cast in setPropertyTag
     * fails and is logged for other kinds.
     */
    private static final String kUnCheckedValue = "unCheckedValue";

    /** Validation. */
    private static final String kValidation = "validation";

    /**
     * pattern and range normally sit inside validation, where every closing tag goes to
     * setPropertyTag.
     */
    private static final String kPattern = "pattern";

    private static final String kRange = "range";

    /** Routes. */
    private static final String kRoutes = "routes";

    /** Action. */
    private static final String kAction = "action";

    /**
     * Inside an action, each route closing tag pairs its text with the most recent operation text.
     */
    private static final String kRoute = "route";

    private static final String kActionOperation = "operation";

    /** Attributes on the XML tags. */
    private static final String kAttrName = "name";

    /**
     * Boolean options are true only when the trimmed text is exactly true; True, yes, 1 or an
     * empty element all give false.
     */
    private static final String kTrue = "true";

    /** Tags whose character content is gathered. */
    private static Set _hasContents = new HashSet();

    /**
     * Membership decides whether startElement gathers an element's text; a tag missing here is
     * skipped in component, group and property states, and reaches its setter with null content in
     * the validation, contents and multiple cardinality states.
     */
    static
    {
        // kNameValue and kComponentName are the same string, as are kDescValue and kComponentDesc,
        // so the repeated adds below leave the set unchanged.
        _hasContents.add(kNameValue);
        _hasContents.add(kRenderValue);
        _hasContents.add(kLabelValue);
        _hasContents.add(kDescValue);
        _hasContents.add(kDefaultValue);
        _hasContents.add(kDependedValue);
        _hasContents.add(kInputMaxLength);
        _hasContents.add(kRenderDataClassValue);
        _hasContents.add(kHelpLink);
        _hasContents.add(kHelpContext);
        _hasContents.add(kHelpTopic);
        _hasContents.add(kOptionsIsRequired);
        _hasContents.add(kOptionsClassification);
        _hasContents.add(kOptionsIsEditable);
        _hasContents.add(kItemLabel);
        _hasContents.add(kItemId);
        _hasContents.add(kPattern);
        _hasContents.add(kRange);
        _hasContents.add(kNonDynamicRender);
        _hasContents.add(kTemplateRender);
        _hasContents.add(kGlobalReplaceRender);
        _hasContents.add(kGlobalReplaceLabel);
        _hasContents.add(kOptionsIsImmutable);
        _hasContents.add(kOptionsIsFlexible);
        _hasContents.add(kOptionsIsMultiplex);
        _hasContents.add(kMultiplexRender);
        _hasContents.add(kCheckedValue);
        _hasContents.add(kUnCheckedValue);
        _hasContents.add(kOptionsEncrypt);
        _hasContents.add(kOptionsLDAPEncrypt);
        _hasContents.add(kFilterable);
        _hasContents.add(kGsarMask);
        _hasContents.add(kMode);
        _hasContents.add(kButton);
        _hasContents.add(kDefaultInstance);
        _hasContents.add(kOrder);
        _hasContents.add(kFormParameter);
        _hasContents.add(kVariant);

        /** Component property tags */
        _hasContents.add(kComponentVersion);
        _hasContents.add(kComponentName);
        _hasContents.add(kComponentClass);
        _hasContents.add(kComponentSubsystemName);
        _hasContents.add(kComponentExtends);
        _hasContents.add(kComponentParentType);
        _hasContents.add(kComponentDesc);
        _hasContents.add(kComponentIsAbstract);
        _hasContents.add(kComponentHelp);
        _hasContents.add(kComponentMonitorType);
        _hasContents.add(kComponentMonitorIsAddable);
        _hasContents.add(kComponentImplementationState);

        /** Contents of component tags */
        _hasContents.add(kContentsTitle);
        _hasContents.add(kContentsOperationsTitle);
        _hasContents.add(kContentsColumn);
        _hasContents.add(kContentsContains);
        _hasContents.add(kContentsAddCommand);
        _hasContents.add(kContentsEmptyInstructions);

        /** Component-specific servlet handler tags */
        _hasContents.add(kAddServletHandler);
        _hasContents.add(kEditServletHandler);
        _hasContents.add(kViewServletHandler);
        _hasContents.add(kDeleteServletHandler);
        _hasContents.add(kAddEditTitle);
        _hasContents.add(kPasteServletHandler);
        _hasContents.add(kDynamicMenuHandler);
        _hasContents.add(kTypesTreeHandler);

        /** Actions/Routes */
        _hasContents.add(kActionOperation);
        // operation and route text must be gathered here for the action case in endElement to read
        // them.
        _hasContents.add(kRoute);
    }

    /** Property manager passed to the property groups created while loading. */
    private PropertyManagerIntf propertyManager;

    /** Constructor. */
    public MonitoringPropertiesLoader()
    {
    }

    /**
     * Returns the path of the most recent load, which every call to load overwrites.
     */
    public String getXmlPath()
    {
        return xmlPath;
    }
    
    /**
     * load replaces this value with its own argument, so setting it does not choose what load
     * reads.
     */
    public void setXmlPath(String xmlPath)
    {
        this.xmlPath = xmlPath;
    }

    /**
     * Given the name of a gsar file, load the properties covered in the file. Returns the
     * PropertyGroup object that was loaded.
     * @param loadFrom String filename of component .xml file
     * @see com.pelletra.api.properties.PropertiesLoader#load(com.pelletra.api.properties.PropertyManagerIntf,
     *      java.lang.Object)
     */
    public synchronized PropertyGroupBase load(PropertyManagerIntf propertyManager, Object loadFrom)
    {
        // The source is given as Object; a non-String argument fails this cast with
        // ClassCastException, which nothing here catches.
        xmlPath = (String) loadFrom;
        // The asserts run only when assertions are enabled; otherwise a null or empty path is
        // passed on unchecked.
        assert xmlPath != null;
        assert xmlPath.length() > 0;

        // Kept for the PropertyGroup objects created in startElement, which share this manager
        // with the root.
        this.propertyManager = propertyManager;
        // Used only to prefix log messages, so they show the file name without its directory.
        xmlFileName = FileUtils.removePath(xmlPath);
        logger.info("Begin loading " + xmlPath);
        XMLReader xr = null;

        // get basename from xmlPath
        String basename = FileUtils.basename(xmlPath);
        // Create the PropertyGroup object and pass the property manager.
        objectProperties = new PropertyGroup(basename, propertyManager);

        // use the Crimson SAX parser implementation
        try
        {
            // The reader is chosen by class name, so the Crimson parser must be on the classpath;
            // if it is not, createXMLReader throws SAXException, which is logged below and the
            // still-empty root is returned.
            xr = XMLReaderFactory.createXMLReader("org.apache.crimson.parser.XMLReaderImpl");
            // This object receives both content and error callbacks, so the parse state fields are
            // read and written only from those callbacks while parse runs.
            xr.setContentHandler(this);
            xr.setErrorHandler(this);
            // InputSource treats the path as a system identifier; parse runs synchronously, so
            // every callback has finished before it returns.
            xr.parse(new InputSource(xmlPath));
        }
        catch (SAXException se)
        {
            // Parse and IO failures are logged, not rethrown; whatever was built before the
            // failure stays in objectProperties.
            logger.error(xmlFileName + ": ", se);
        }
        catch (IOException ioe)
        {
            logger.error(xmlFileName + ": ", ioe);
        }

        logger.info("End loading " + xmlPath);
        // The root is returned even after a failure, so callers get a possibly partial group
        // rather than null.
        return objectProperties;
    }

    public void startDocument()
    {
        // A fresh stack per document keeps states left by an earlier or aborted parse from leaking
        // in; pushState would throw NullPointerException if this had not run first.
        prevTagState = new Stack();

        // Outside any PropertyGroup element, properties are added to the root and component-level
        // help tags also land on it.
        currentPropertyGroup = objectProperties;
    }

    public void endDocument()
    {
    }

    /**
     * Called for each opening tag: a structural tag saves the current state and enters its own,
     * then text capture is switched on or off for this tag.
     */
    public void startElement(String uri, String name, String qName, Attributes atts)
    {
        try
        {
            // component pushes kStateNone rather than the current state, so closing it always
            // returns to kStateNone; its name attribute becomes the root's component name.
            if (qName.equals(kComponent))
            {
                pushState(kStateNone);
                tagState = kStateComponent;
                // getValue returns null when the attribute is absent, and that null is passed on
                // to the root.
                String compname = atts.getValue(kAttrName);
                objectProperties.setComponentName(compname);
            }
            else if (qName.equals(kProperties))
            {
                pushState(tagState);
                tagState = kStateProperties;
            }
            else if (qName.equals(kPropertyGroup))
            {
                pushState(tagState);
                tagState = kStatePropertyGroup;
                // Each PropertyGroup element starts a new group sharing the property manager; it
                // receives the properties read until it closes.
                currentPropertyGroup = new PropertyGroup(propertyManager);
            }
            else if (isStringProperty(qName))
            {
                pushState(tagState);
                tagState = kStateStringProperty;
                // currentProperty is replaced at each property tag; the previous one was already
                // added to its group when its closing tag was seen.
                currentProperty = new StringProperty();
            }
            else if (isEnumeratedProperty(qName))
            {
                pushState(tagState);
                tagState = kStateEnumeratedProperty;
                currentProperty =new EnumeratedProperty();
            }
            else if (isNumericProperty(qName))
            {
                pushState(tagState);
                tagState = kStateNumericProperty;
                currentProperty = new NumericProperty();
            }
            else if (isBooleanProperty(qName))
            {
                pushState(tagState);
                tagState = kStateBooleanProperty;
                currentProperty = new BooleanProperty();
            }
            else if (qName.equals(kValidation))
            {
                pushState(tagState);
                tagState = kStateValidation;
            }
            else if (qName.equals(kSubSystemTags))
            {
                pushState(tagState);
                tagState = kStateSubSystemTags;
            }
            else if (qName.equals(kMultipleCardinality))
            {
                pushState(tagState);
                tagState = kStateMultipleCardinality;
            }
            else if (qName.equals(kContents))
            {
                pushState(tagState);
                tagState = kStateContents;
            }
            else if (qName.equals(kRoutes))
            {
                pushState(tagState);
                tagState = kStateRoutes;
            }
            else if (qName.equals(kAction))
            {
                pushState(tagState);
                tagState = kStateAction;
            }

            // Checked after the state change, so the subsystemtags element and every tag inside it
            // gather text; any other tag gathers only when its name is in _hasContents.
            if (hasContent(qName))
            {
                gatherChars = true;
                tempVal = new StringBuffer();
            }
            else
            {
                // Text of structural tags and of names outside _hasContents is not collected.
                gatherChars = false;
            }
        }
        catch (Exception e)
        {
            // Any exception is logged and parsing continues with the next event, so one bad tag
            // does not stop the rest of the file from loading.
            logger.error("Failed in StartElement:" + e.toString());
        }
    }

    /**
     * Called for each closing tag: the gathered text is taken and cleared, then tagState decides
     * whether the tag closes the current structural element or is a leaf whose text goes to a
     * setter.
     */
    public void endElement(String uri, String name, String qName)
    {
        try
        {
            String content = null;
            // tempVal is null when the tag gathered no text, and content then stays null.
            if (tempVal != null)
            {
                // Trimming drops indentation and line breaks around a value: two spaces, true and
                // a newline become true.
                content = tempVal.toString().trim();
                tempVal = null;
            }
            switch (tagState)
            {
                case kStateComponent:
                    // Closing component restores the state pushed at its start; other gathered
                    // tags directly under component set root fields.
                    if (qName.equals(kComponent))
                        tagState = popState();
                    else if (gatherChars)
                        setComponentTag(qName, content);
                    break;

                case kStateProperties:
                    // Any closing tag seen in this state pops it, so properties is expected to
                    // hold only structural children, each of which pushes its own state.
                    tagState = popState(); // State Component
                    break;

                case kStatePropertyGroup:
                    if (qName.equals(kPropertyGroup))
                    {
                        // propagateImmutability is called only once all of the group's own tags
                        // have been read, so the immutable flag it follows is final here.
                        if (currentPropertyGroup.isImmutable())
                        {
                            currentPropertyGroup.propagateImmutability();
                        }
                        if (currentPropertyGroup.isEditable())
                        {
                            // An editable group without a label only produces a warning; the group
                            // is still added.
                            if (isEmpty(currentPropertyGroup.getLabel()))
                            {
                                logger.warn(xmlFileName + ": PropertyGroup " + currentPropertyGroup.getName()
                                    + " has no label.");
                            }
                        }

                        // Variants are read now because every variant tag inside the group has
                        // been seen by its closing tag.
                        objectProperties.addProperty(currentPropertyGroup.getVariants(), currentPropertyGroup);
                        // The current group returns to the root, not to an enclosing group, so
                        // later properties belong to the root until the next PropertyGroup opens.
                        currentPropertyGroup = objectProperties;
                        tagState = popState(); // State Properties
                    }
                    else if (gatherChars)
                    {
                        setPropertyGroupTag(qName, content);
                    }
                    break;

                case kStateStringProperty:
                    if (isStringProperty(qName))
                    {
                        // The target is the root when the property sits directly under properties,
                        // otherwise the open PropertyGroup.
                        currentPropertyGroup.addProperty(currentProperty.getVariants(), currentProperty);
                        // Identity test: setContainingPropertyGroup is called only for properties
                        // inside a PropertyGroup element, never for root-level ones.
                        if (currentPropertyGroup != objectProperties)
                        {
                            currentProperty.setContainingPropertyGroup(currentPropertyGroup);
                        }
                        if (currentProperty.isEditable())
                        {
                            if (isEmpty(currentProperty.getLabel()))
                            {
                                logger.warn(xmlFileName + ": StringProperty " + currentProperty.getName()
                                    + " has no label.");
                            }
                        }
                        tagState = popState(); // State PropertyGroup or Properties
                    }
                    else if (gatherChars)
                    {
                        setPropertyTag(qName, content);
                    }
                    break;
                    
                case kStateEnumeratedProperty:
                    if (isEnumeratedProperty(qName))
                    {
                        currentPropertyGroup.addProperty(currentProperty.getVariants(), currentProperty);
                        if (currentPropertyGroup != objectProperties)
                        {
                            currentProperty.setContainingPropertyGroup(currentPropertyGroup);
                        }
                        if (currentProperty.isEditable())
                        {
                            if (isEmpty(currentProperty.getLabel()))
                            {
                                logger.warn(xmlFileName + ": EnumeratedProperty " + currentProperty.getName()
                                    + " has no label.");
                            }
                        }
                        tagState = popState(); // State PropertyGroup or Properties
                    }
                    else if (gatherChars)
                    {
                        setPropertyTag(qName, content);
                    }
                    break;

                case kStateNumericProperty:
                    if (isNumericProperty(qName))
                    {
                        currentPropertyGroup.addProperty(currentProperty.getVariants(), currentProperty);
                        if (currentPropertyGroup != objectProperties)
                        {
                            currentProperty.setContainingPropertyGroup(currentPropertyGroup);
                        }
                        if (currentProperty.isEditable())
                        {
                            if (isEmpty(currentProperty.getLabel()))
                            {
                                logger.warn(xmlFileName + ": NumericProperty " + currentProperty.getName()
                                    + " has no label.");
                            }
                        }
                        tagState = popState(); // State PropertyGroup or Properties
                    }
                    else if (gatherChars)
                    {
                        setPropertyTag(qName, content);
                    }
                    break;

                case kStateBooleanProperty:
                    if (isBooleanProperty(qName))
                    {
                        currentPropertyGroup.addProperty(currentProperty.getVariants(), currentProperty);
                        if (currentPropertyGroup != objectProperties)
                        {
                            currentProperty.setContainingPropertyGroup(currentPropertyGroup);
                        }
                        if (currentProperty.isEditable())
                        {
                            if (isEmpty(currentProperty.getLabel()))
                            {
                                logger.warn(xmlFileName + ": BooleanProperty " + currentProperty.getName()
                                    + " has no label.");
                            }
                        }
                        tagState = popState(); // State PropertyGroup or Properties
                    }
                    else if (gatherChars)
                    {
                        setPropertyTag(qName, content);
                    }
                    break;

                case kStateValidation:
                    // Every closing tag inside validation goes to setPropertyTag without the
                    // gatherChars check, so pattern and range update currentProperty; the closing
                    // validation tag restores the enclosing property state.
                    if (qName.equals(kValidation))
                        tagState = popState();
                    else
                        setPropertyTag(qName, content);
                    break;

                case kStateSubSystemTags:
                    // Each child's element name becomes the key and its trimmed text the value, so
                    // a child named region holding east gives addSubSystemTag("region", "east").
                    if (qName.equals(kSubSystemTags))
                        tagState = popState(); // State of the enclosing property
                    else
                        currentProperty.addSubSystemTag(qName, content);
                    break;

                case kStateMultipleCardinality:
                    // prevState peeks at the state that was current when multiplecardinality
                    // opened, so children go to the enclosing group or property; under any other
                    // parent they are ignored.
                    if (prevState() == kStatePropertyGroup)
                        setPropertyGroupTag(qName, content);
                    else if (isPropertyState(prevState()))
                        setPropertyTag(qName, content);
                    // The closing multiplecardinality tag itself has already passed through the
                    // setters above, which is where the multiple cardinality flag becomes true
                    // before the state is popped.
                    if (qName.equals(kMultipleCardinality))
                        tagState = popState();
                    break;
                    
                case kStateContents:
                    // Every closing tag inside contents, the contents tag included, updates the
                    // root through setComponentTag; the contents tag there marks the root as
                    // having contents.
                    setComponentTag(qName, content);
                    if (qName.equals(kContents))
                    {
                        tagState = popState();
                    }
                    break;
                    
                case kStateRoutes:
                    // Only the closing routes tag matters here; each action inside pushes its own
                    // state and records its routes.
                    if (qName.equals(kRoutes))
                        tagState = popState();
                    break;
                    
                case kStateAction:
                    // An action holds an operation followed by route tags: operation A then routes
                    // r1 and r2 gives setRoute(A, r1) and setRoute(A, r2).
                    if (qName.equals(kActionOperation))
                    {
                        // The operation must come before its routes; it stays set after the action
                        // closes and is replaced only by the next operation tag.
                        currentActionOperation = content;
                    }
                    else if (qName.equals(kRoute))
                    {
                        objectProperties.setRoute(currentActionOperation, content);
                    }
                    else if (qName.equals(kAction))
                    {
                        tagState = popState();
                    }
                    break;
                    
                default:
                    // kStateNone and any state without its own case ignore the closing tag.
                    break;
            }
            // Cleared after each closing tag, so text following a leaf tag inside its parent is
            // not collected.
            gatherChars = false;
        }
        catch (Exception e)
        {
            // Failures such as a failed cast or null content reaching equals in a setter are
            // logged with the file name and parsing continues with the next event.
            logger.error(xmlFileName + ": " , e);
        }

    }

    /**
     * SAX may deliver one text node in several calls, so text is appended rather than assigned;
     * text outside gathered tags is dropped.
     */
    public void characters(char[] ch, int start, int length)
    {
        if (gatherChars)
            tempVal.append(ch, start, length);
    }

    // ------------------------------------------------------
    // --- private methods ---
    // ------------------------------------------------------

    private boolean hasContent(String elementName)
    {
        // Tag names are matched exactly, without regard to the parent they sit in.
        if (_hasContents.contains(elementName))
        {
            return true;
        }
        // Children of subsystemtags have free-form names, so each one gathers text while this
        // state is current.
        if (tagState == kStateSubSystemTags)
        {
            return true;
        }
        return false;
    }

    /**
     * Each kind test compares the whole tag name with one constant; startElement and endElement
     * share these tests so opening and closing tags match the same names.
     */
    private boolean isStringProperty(String propertyName)
    {
        return propertyName.equals(kStringProperty);

    }
    
    private boolean isEnumeratedProperty(String propertyName)
    {
        return propertyName.equals(kEnumeratedProperty);
    }

    private boolean isNumericProperty(String propertyName)
    {
        return propertyName.equals(kNumericProperty);
    }

    private boolean isBooleanProperty(String propertyName)
    {
        return propertyName.equals(kBooleanProperty);
    }

    /**
     * True for the four typed property states; endElement uses it to send multiplecardinality
     * children to setPropertyTag.
     */
    private boolean isPropertyState(int state)
    {
        return ((state == kStateStringProperty) ||
            (state == kStateEnumeratedProperty) ||
            (state == kStateNumericProperty) ||
            (state == kStateBooleanProperty));
    }

    /**
     * Sends a leaf tag read at component level or inside contents to the root; unmatched tags are
     * logged as errors and otherwise ignored.
     */
    private void setComponentTag(String tag, String content)
    {
        // Flags such as isabstract and monitorIsAddable are true only for exact text true;
        // help_context_id and help_topic_id go to currentPropertyGroup, which is the root whenever
        // no PropertyGroup is open.
        if (tag.equals(kComponentVersion))
            objectProperties.setVersion(content);
        else if (tag.equals(kComponentName))
            objectProperties.setName(content);
        else if (tag.equals(kComponentClass))
            objectProperties.setClassName(content);
        else if (tag.equals(kComponentSubsystemName))
            objectProperties.setSubsystemName(content);
        else if (tag.equals(kComponentExtends))
            objectProperties.setExtendsClass(content);
        else if (tag.equals(kComponentParentType))
            objectProperties.setParentType(content);
        else if (tag.equals(kComponentDesc))
            objectProperties.setDescription(content);
        else if (tag.equals(kComponentIsAbstract))
            objectProperties.setAbstract(content.equals(kTrue));
        else if (tag.equals(kComponentHelp))
            objectProperties.setHelp(content);
        else if (tag.equals(kHelpContext))
            currentPropertyGroup.setHelpContext(content);
        else if (tag.equals(kHelpTopic))
            currentPropertyGroup.setHelpTopic(content);
        else if (tag.equals(kComponentMonitorType))
            objectProperties.setMonitorType(content);
        else if (tag.equals(kComponentMonitorIsAddable))
            objectProperties.setAddable(content.equals(kTrue));
        else if (tag.equals(kComponentImplementationState))
            objectProperties.setImplementationState(content);
        else if (tag.equals(kVariant))
            objectProperties.addVariant(content);
        else if (tag.equals(kContents))
            objectProperties.setContents(true);
        else if (tag.equals(kContentsTitle))
            objectProperties.setContentsTitle(content);
        else if (tag.equals(kContentsOperationsTitle))
            objectProperties.setContentsOperationsTitle(content);
        else if (tag.equals(kContentsColumn))
            objectProperties.addContentsColumn(content);
        else if (tag.equals(kContentsContains))
            objectProperties.addContentsContains(content);
        else if (tag.equals(kContentsAddCommand))
            objectProperties.setContentsAddCommand(content);
        else if (tag.equals(kContentsEmptyInstructions))
            objectProperties.setContentsEmptyInstructions(content);
        else if (tag.equals(kAddServletHandler))
            objectProperties.setAddServletHandler(content);
        else if (tag.equals(kEditServletHandler))
            objectProperties.setEditServletHandler(content);
        else if (tag.equals(kViewServletHandler))
            objectProperties.setViewServletHandler(content);
        else if (tag.equals(kDeleteServletHandler))
            objectProperties.setDeleteServletHandler(content);
        else if (tag.equals(kAddEditTitle))
            objectProperties.setAddEditTitle(content);
        else if (tag.equals(kPasteServletHandler))
            objectProperties.setPasteServletHandler(content);
        else if (tag.equals(kDynamicMenuHandler))
            objectProperties.setDynamicMenuHandler(content);
        else if (tag.equals(kTypesTreeHandler))
            objectProperties.setTypesTreeHandler(content);
        else
            logger.error(xmlFileName + ": Unknown component tag \"" + tag + "\" in Component "
                + objectProperties.getName());
    }

    /**
     * Applies a leaf tag to the group being built; called for gathered tags inside PropertyGroup
     * and for children of a multiplecardinality element under a group.
     */
    private void setPropertyGroupTag(String tag, String content)
    {
        // startDocument sets currentPropertyGroup to the root, so it is not null during a parse;
        // the assert runs only with assertions enabled.
        assert (currentPropertyGroup != null);
        
        // The multiplecardinality branch sets its flag without reading content, which is null for
        // that element because it gathers no text; mode, button and formparameter then configure
        // it.
        if (tag.equals(kNameValue))
            currentPropertyGroup.setName(content);
        else if (tag.equals(kRenderValue))
            currentPropertyGroup.setRender(content);
        else if (tag.equals(kLabelValue))
            currentPropertyGroup.setLabel(content);
        else if (tag.equals(kDescValue))
            currentPropertyGroup.setDescription(content);
        else if (tag.equals(kHelpLink))
            currentPropertyGroup.setHelpLink(content);
        else if (tag.equals(kHelpContext))
            currentPropertyGroup.setHelpContext(content);
        else if (tag.equals(kHelpTopic))
            currentPropertyGroup.setHelpTopic(content);
        else if (tag.equals(kOptionsClassification))
            currentPropertyGroup.setClassification(content);
        else if (tag.equals(kOptionsIsEditable))
            currentPropertyGroup.setIsEditable(content.equals(kTrue));
        else if (tag.equals(kNonDynamicRender))
            currentPropertyGroup.setNonDynamicRender(content);
        else if (tag.equals(kTemplateRender))
            currentPropertyGroup.setTemplateRender(content);
        else if (tag.equals(kGlobalReplaceRender))
            currentPropertyGroup.setGlobalReplaceRender(content);
        else if (tag.equals(kGlobalReplaceLabel))
            currentPropertyGroup.setGlobalReplaceLabel(content);
        else if (tag.equals(kOptionsIsMultiplex))
            currentPropertyGroup.setIsMultiplex(content.equals(kTrue));
        else if (tag.equals(kMultiplexRender))
            currentPropertyGroup.setMultiplexRender(content);
        else if (tag.equals(kOptionsIsImmutable))
            currentPropertyGroup.setImmutable(content.equals(kTrue));
        else if (tag.equals(kOptionsIsFlexible))
            currentPropertyGroup.setFlexible(content.equals(kTrue));
        else if (tag.equals(kVariant))
            currentPropertyGroup.addVariant(content);
        else if (tag.equals(kMultipleCardinality))
            currentPropertyGroup.setMultipleCardinality(true);
        else if (tag.equals(kMode))
            currentPropertyGroup.setMultipleCardinalityMode(content);
        else if (tag.equals(kButton))
            currentPropertyGroup.addButton(content);
        else if (tag.equals(kDefaultInstance))
            currentPropertyGroup.setDefaultInstance(content.equals(kTrue));
        else if (tag.equals(kFormParameter))
            currentPropertyGroup.addMultiCardinalityFormParameter(content);
        else if (tag.equals(kFilterable))
            currentPropertyGroup.setFilterable(content.equals(kTrue));
        else if (tag.equals(kGsarMask))
            currentPropertyGroup.setGsarMask(content);
        else
            logger.error(xmlFileName + ": Unknown PropertyGroup tag \"" + tag + "\" in PropertyGroup " + currentPropertyGroup.getName());
    }

    /**
     * Applies a leaf tag to currentProperty; called for gathered tags in a property state, for
     * each tag inside validation, and for children of a multiplecardinality element under a
     * property.
     */
    private void setPropertyTag(String tag, String content)
    {
        // currentProperty is null until the first property tag opens and afterwards keeps the last
        // property read until the next one replaces it.
        assert (currentProperty != null);
        
        if (tag.equals(kNameValue))
            currentProperty.setName(content);
        else if (tag.equals(kRenderValue))
            currentProperty.setRender(content);
        else if (tag.equals(kLabelValue))
            currentProperty.setLabel(content);
        else if (tag.equals(kDescValue))
            currentProperty.setDescription(content);
        else if (tag.equals(kDefaultValue))
            currentProperty.setDefault(content);
        else if (tag.equals(kHelpLink))
            currentProperty.setHelpLink(content);
        else if (tag.equals(kOptionsIsRequired))
            currentProperty.setIsRequired(content.equals(kTrue));
        else if (tag.equals(kOptionsClassification))
            currentProperty.setClassification(content);
        else if (tag.equals(kOptionsIsEditable))
            currentProperty.setIsEditable(content.equals(kTrue));
        else if (tag.equals(kNonDynamicRender))
            currentProperty.setNonDynamicRender(content);
        else if (tag.equals(kTemplateRender))
            currentProperty.setTemplateRender(content);
        else if (tag.equals(kGlobalReplaceRender))
            currentProperty.setGlobalReplaceRender(content);
        else if (tag.equals(kGlobalReplaceLabel))
            currentProperty.setGlobalReplaceLabel(content);
        else if (tag.equals(kOptionsIsImmutable))
            currentProperty.setImmutable(content.equals(kTrue));
        else if (tag.equals(kOptionsIsFlexible))
            currentProperty.setFlexible(content.equals(kTrue));
        else if (tag.equals(kOptionsIsMultiplex))
            currentProperty.setIsMultiplex(content.equals(kTrue));
        else if (tag.equals(kMultiplexRender))
            currentProperty.setMultiplexRender(content);
        else if (tag.equals(kOrder))
            currentProperty.setOrder(content);
        else if (tag.equals(kVariant))
            currentProperty.addVariant(content);
        else if (tag.equals(kPattern))
            currentProperty.addValidation(content);
        else if (tag.equals(kRange))
            currentProperty.addValidationRange(content);
        else if (tag.equals(kMultipleCardinality))
            currentProperty.setMultipleCardinality(true);
        else if (tag.equals(kMode))
            currentProperty.setMultipleCardinalityMode(content);
        else if (tag.equals(kButton))
            currentProperty.addButton(content);
        else if (tag.equals(kDefaultInstance))
            currentProperty.setDefaultInstance(content.equals(kTrue));
        else if (tag.equals(kFormParameter))
            currentProperty.addMultiCardinalityFormParameter(content);
        else if (tag.equals(kDependedValue))
            currentProperty.setDependedValue(content);
        else if (tag.equals(kInputMaxLength))
        {
            // setInputMaxLength is given the text; a NumberFormatException is logged and the
            // remaining tags of the property are still read.
            try
            {
                currentProperty.setInputMaxLength(content);
            }
            catch (NumberFormatException e)
            {
                logger.error(xmlFileName + ": \"inputMaxLength\" tag invalid number " + currentProperty.getName(), e);
            }
        }
        else if (tag.equals(kRenderDataClassValue))
            currentProperty.setRenderDataClass(content);
        else if (tag.equals(kCheckedValue))
        {
            try
            {
                // The cast throws ClassCastException when checkedValue appears in a non-boolean
                // property; it is caught and logged, and the property is kept without the value.
                BooleanProperty bp = (BooleanProperty) currentProperty;
                bp.setCheckedValue(content);
            }
            catch (Exception e)
            {
                logger.error(xmlFileName + ": \"checkedValue\" tag in non-BooleanProperty " + currentProperty.getName(), e);
            }
        }
        else if (tag.equals(kUnCheckedValue))
        {
            try
            {
                BooleanProperty bp = (BooleanProperty) currentProperty;
                bp.setUnCheckedValue(content);
            }
            catch (Exception e)
            {
                logger.error(xmlFileName + ": \"unCheckedValue\" tag in non-BooleanProperty " + currentProperty.getName(), e);
            }
        }
        else if (tag.equals(kOptionsEncrypt))
            currentProperty.setEncrypt(content.equals(kTrue));
        else if (tag.equals(kOptionsLDAPEncrypt))
            currentProperty.setLdapEncrypt(content.equals(kTrue));
        else if (tag.equals(kFilterable))
            currentProperty.setFilterable(content.equals(kTrue));
        else if (tag.equals(kGsarMask))
            currentProperty.setGsarMask(content);
        else if (tag.equals(kItemLabel))
        {
            try
            {
                // Labels and ids are each added in document order through separate calls, one per
                // element.
                EnumeratedProperty ep = (EnumeratedProperty) currentProperty;
                ep.addItemLabel(content);
            }
            catch (Exception e)
            {
                logger.error(xmlFileName + ": " + "\"itemLabel\" tag in non-EnumeratedProperty "
                    + currentProperty.getName());
            }
        }
        else if (tag.equals(kItemId))
        {
            try
            {
                EnumeratedProperty ep = (EnumeratedProperty) currentProperty;
                ep.addItemId(content);
            }
            catch (Exception e)
            {
                logger.error(xmlFileName + ": " + "\"itemId \" tag in non-EnumeratedProperty "
                    + currentProperty.getName());
            }
        }
        else
            logger.error(xmlFileName + ": Unknown Property tag \"" + tag + "\" in Property " + currentProperty.getName());
    }

    /**
     * Boxes the state as Integer because the raw Stack holds objects; popState and prevState unbox
     * it.
     */
    private void pushState(int state)
    {
        prevTagState.push(new Integer(state));
    }

    private int popState()
    {
        // A closing tag with nothing on the stack is logged and returns kStateNone instead of
        // throwing EmptyStackException.
        if (prevTagState.empty())
        {
            logger.error(xmlFileName + ": No previous tag state");
            return kStateNone;
        }
        Object o = prevTagState.pop();
        // Entries pushed by pushState are Integer; anything else is logged and treated as
        // kStateNone.
        if (o instanceof Integer)
        {
            return ((Integer) o).intValue();
        }
        else
        {
            logger.error(xmlFileName + ": Previous tag state is a " + o.getClass().getName() + ": " + o);
            return kStateNone;
        }
    }

    private int prevState()
    {
        // Peeks without removing and without logging on an empty stack, since endElement asks this
        // before deciding whether to pop.
        if (prevTagState.empty())
            return kStateNone;

        Object o = prevTagState.peek();
        if (o instanceof Integer)
        {
            return ((Integer) o).intValue();
        }
        else
        {
            logger.error(xmlFileName + ": Previous tag state is a " + o.getClass().getName() + ": " + o);
            return kStateNone;
        }
    }

    private boolean isEmpty(String s)
    {
        // Labels come from trimmed text, so a label element holding only spaces arrives as the
        // empty string and counts as empty here.
        return (s == null || s.length() == 0);
    }

    /************************************************************************************
     * 
     * 
     * ERROR HANDLERS
     */

    /**
     * This SAX callback method is invoked when a warning is raised parsing the XML.
     * @param e SAXParseException raised during parsing
     */
    public void warning(SAXParseException e) throws SAXException
    {
        // Warnings are logged at error level with the parser's line number; returning normally
        // lets the parse continue.
        logger.error(xmlFileName + ": Warning: line " + e.getLineNumber() + ": " + e.getMessage());
    }

    /**
     * This SAX callback method is invoked when a parsing error is raised parsing the XML.
     * @param e SAXParseException raised during parsing
     */
    public void error(SAXParseException e) throws SAXException
    {
        // Recoverable parse errors are logged and not rethrown, so parsing goes on and the root
        // keeps what follows.
        logger.error(xmlFileName + ": Error: line " + e.getLineNumber() + ": " + e.getMessage());
    }

    /**
     * This SAX callback method is invoked when a fatal error is raised parsing the XML.
     * @param e SAXParseException raised during parsing
     */
    public void fatalError(SAXParseException e) throws SAXException
    {
        // Logged here with the line number; any SAXException the parser raises afterwards is
        // caught and logged in load.
        logger.error(xmlFileName + ": Fatal Error: line " + e.getLineNumber() + ": " + e.getMessage());
    }
}
