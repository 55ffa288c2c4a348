package com.pelletra.ui.form.taglibs;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManagerIntf;
import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BoxPane;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.InlayScript;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.ScriptFile;
import com.pelletra.element.Span;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.MercuryHelpTagWrapper;
import com.pelletra.ui.monitor.property.Description;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.Validation;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 *
 * This tag renders a Property Form.
 * 
 */
public class PFTag extends TagSupport {
	///////////////////// Editable properties////////////////////////////
	private String className;			// full class name
	private String command = "view";	// we support for now add, edit and view commands
	private PropertyManagerIntf propertyManager;	// will be used for extracting MetaProperties
	private Map data;					// Used in add, edit and view forms. Key is property name (in Java convention), value is property value to set
	private Set variants  = PropertyMap.DEFAULT_VARIANTS;     // variants of how properties should be seen
	private String []includedProperties; 	// the names of properties (in java convention) to include in form. if null then all properties will be included
	private String []excludedProperties; 	// the names of properties (in java convention) to exclude from form. if null then all properties will be included
	private boolean displayPanes = true;    // if true the properties are grouped into collapsible panes by classification
	private String formID;           // the form ID used by the description toggle script
	private String subsystemName =null;  // passed to the helper as "subsystem_name"
	private Map errorData;				// This Map will include names and errorr messages if errors for specific value occured
	private Locale locale    = Locale.getDefault();      // Locale , from external use in read events
	private TimeZone timeZone = TimeZone.getDefault();   // Time Zone from external use in read events
	private boolean displayHelpButton = true;
	
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public boolean getDisplayHelpButton() {
		return displayHelpButton;
	}
	public void setDisplayHelpButton(boolean displayHelpButton) {
		this.displayHelpButton = displayHelpButton;
	}	
	/**
	 * @return the formID
	 */
	public String getFormID() {
		return formID;
	}
	/**
	 * @param formID the formID to set
	 */
	public void setFormID(String formID) {
		this.formID = formID;
	}	
	
	/**
	 * @return the locale
	 */
	public Locale getLocale() {
		return locale;
	}
	/**
	 * @param locale the locale to set
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	/**
	 * @return the timeZone
	 */
	public TimeZone getTimeZone() {
		return timeZone;
	}
	/**
	 * @param timeZone the timeZone to set
	 */
	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}	

	/**
	 * @return the command
	 */
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	/**
	 * @return the propertyManager
	 */
	public PropertyManagerIntf getPropertyManager() {
		return propertyManager;
	}
	/**
	 * @param propertyManager the propertyManager to set
	 */
	public void setPropertyManager(PropertyManagerIntf propertyManager) {
		this.propertyManager = propertyManager;
	}
	/**
	 * @return the data
	 */
	public Map getData() {
		return data;
	}
	/**
	 * @param data the data to set
	 */
	public void setData(Map data) {
		this.data = data;
	}
	/**
	 * @return the variants
	 */
	public Set getVariants() {
		return variants;
	}
	/**
	 * @param variants the variants to set
	 */
	public void setVariants(Set variants) {
		this.variants = variants;
	}

	/**
	 * @return the includedProperties
	 */
	public String[] getIncludedProperties() {
		return includedProperties;
	}
	/**
	 * @param includedProperties the includedProperties to set
	 */
	public void setIncludedProperties(String[] includedProperties) {
		this.includedProperties = includedProperties;
	}
	/**
	 * @return the excludedProperties
	 */
	public String[] getExcludedProperties() {
		return excludedProperties;
	}
	/**
	 * @param excludedProperties the excludedProperties to set
	 */
	public void setExcludedProperties(String[] excludedProperties) {
		this.excludedProperties = excludedProperties;
	}
	/**
	 * @return the displayPanes
	 */
	public boolean getDisplayPanes() {
		return displayPanes;
	}
	/**
	 * @param displayPanes the displayPanes to set
	 */
	public void setDisplayPanes(boolean displayPanes) {
		this.displayPanes = displayPanes;
	}
	/**
	 * @return the subsystemName
	 */
	public String getSubsystemName() {
		return subsystemName;
	}
	/**
	 * @param subsystemName the subsystemName to set
	 */
	public void setSubsystemName(String subsystemName) {
		this.subsystemName = subsystemName;
	}
	
	
	public Map getErrorData() {
		return errorData;
	}
	public void setErrorData(Map errorData) {
		this.errorData = errorData;
	}
	public static Log logger = LogFactory.getEasyLog(PFTag.class);
	public static final String ADD_COMMAND = "add";
	public static final String EDIT_COMMAND = "edit";
	public static final String VIEW_COMMAND = "view";

	/**
	 * Resolves the metadata, converts the data map, sets up the helper for the command, then
	 * writes the whole form as one string and returns SKIP_PAGE, so nothing after this tag on the
	 * page is evaluated.
	 */
	@Override
	public int doStartTag() throws JspException{         
		//	 build the group of properties
		PropertyGroupBase propertyGroup = null;		
		try {
			propertyGroup = getPropertyGroup();
		} catch (Exception e) {
            // Any failure from the property manager, including a null manager when no metadata can
            // be asked for, ends rendering with a JspException that names the class.
            String errMsg = "PFTag failed to access the class " + className + " metadata. Error: " + e.getMessage();
            logger.error(errMsg, e);
            throw new JspException(errMsg, e);
		}

		// A manager that returns null instead of throwing is reported the same way, so later steps
		// can assume a non-null group.
		if (propertyGroup == null) {
			String errMsg = "The class " + className + " metadata was not found.";
			logger.error(errMsg);
			throw new JspException(errMsg);
		}
		
		// Must run before the helper gets the data map in the prepareHelperFor methods, so those
		// calls see string values.
		preprocessDataParam();
		
		// create the helper
		FlipperHelper helper = new FlipperHelper((HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse());		
		helper.setParameter("pageContext", pageContext);
		helper.setParameter("locale", locale);
		helper.setParameter("timeZone", timeZone);
		helper.setParameter("subsystem_name", subsystemName);
		
		// The command is matched ignoring case; an unknown command prepares no helper parameters
		// but the form is still rendered.
		if (ADD_COMMAND.equalsIgnoreCase(command)) {
			prepareHelperForAdd(helper);
		} else {
			if (EDIT_COMMAND.equalsIgnoreCase(command)) {
				prepareHelperForEdit(helper);
			} else {
				if (VIEW_COMMAND.equalsIgnoreCase(command)) {
					prepareHelperForView(helper);
				}
			}			
		}
		
		PFTagDiv propertiesDiv = new PFTagDiv(helper);		
		// The busy indicator is added first so it sits ahead of the button bar and the property
		// tables in the output.
		propertiesDiv.addInlayElement(new BusyIndication(helper));
		
		// top button bar
		if (displayHelpButton) {
			createTopButtonBar(propertiesDiv, helper);
		}
				
		// add the panes and the properties
		if (displayPanes) {
			addPanes(propertyGroup, helper, propertiesDiv);
		}else {
			addPropertiesWithoutPanes(propertyGroup, helper, propertiesDiv);
		}

		//	 create help toggling stuff
		addHelpStuff(propertyGroup, helper, propertiesDiv);
		//  add error display
		addErrors(propertiesDiv);


		try {
			pageContext.getOut().write(propertiesDiv.toString());
		} catch (IOException e) {		
			// The trace is printed here as well as wrapped, because this failure is not sent to
			// the class logger.
			e.printStackTrace();
            throw new JspException("PFTag failed to write into out stream. Error: " + e.getMessage(), e);
		}

		//	return if no errors happened
		return SKIP_PAGE;
	}
	
	// converts Boolean and Number values of the data map to strings
	private void preprocessDataParam(){
		// A null data map is left as it is. Values are replaced in place under existing keys only,
		// which does not change the key set while it is being iterated. For example, Boolean.TRUE
		// becomes "true" and 42 becomes "42"; other types are left unchanged.
		if (this.data != null) {
			Iterator keysIterator = this.data.keySet().iterator();
			while ((keysIterator != null) && (keysIterator.hasNext())) {
			    Object key = keysIterator.next();
			    Object value = data.get(key);
				if (value != null) {
				    if (value instanceof Boolean) {			    
				    	value = value.toString();
				    	data.put(key, value);
				    }
				    // A Boolean has already been replaced by a String at this point, so only one
				    // of the two conversions ever applies to a value.
				    if (value instanceof Number) {
				    	value = value.toString();
				    	data.put(key, value);
				    }
				}
	        }
		}
	}
	private PropertyGroupBase getPropertyGroup() throws Exception {
		PropertyGroupBase propertyGroup = null;
    	// The included list takes precedence: when it is set, the excluded list is ignored. The
    	// two lists are never combined.
    	if (includedProperties != null) {// if there are included properties
        	propertyGroup = propertyManager.getPropertiesByIncludedList(variants, className, includedProperties);
        } else {
        	if (excludedProperties != null) {// if there are excluded properties
        		propertyGroup = propertyManager.getPropertiesByExcludedList(variants, className, excludedProperties);
        	} else {
        		propertyGroup = propertyManager.getProperties(variants, className);
        	}
        }
        return propertyGroup;
	}
	
	/**
	 * Adding the panes to the propertiesDiv
	 * @param propertyGroup the PropertyGroup of the PMEditor
	 * @param helper   The helper object we use in this ElementObject
	 * @param propertiesDiv the Div to return (we add panes and inlay scripts to it)
	 */	
	private void addPanes(PropertyGroupBase propertyGroup, FlipperHelper helper, Div propertiesDiv) {
		// True until a pane is actually added, so the first pane that is kept, not the first
		// classification, is the one shown open.
		boolean first = true;
		List panes = propertyGroup.getRegisteredClassifications(variants);
		// Building ID for pane. we calculate using random runtime ID for it
		Random random = new Random();	
		
		for (Iterator iterator = panes.iterator(); iterator.hasNext();) {
			String classification = (String) iterator.next();

			String title =  UCFResourcesManager.getInstance().getString(classification);
			List propertiesList = propertyGroup.getAllClassificationProperties(variants, classification);
			
			// don't create a classification table if it is empty
			if (propertiesList.size() > 0) {

				BoxPane pane = null;
				//	 build the table that will display the properties of this PropertyGroup
				PropertyTable pTable = new PropertyTable(helper);
				
				// Build boxpane
				pane = new BoxPane(helper, title, "PFTagBoxID_"+Math.abs(random.nextLong()), true, true);				
				pane.setId(classification);
				// the first classification is not folded
				pane.setIsCollapsed(!first);	 
				pane.addInlayElement(pTable);	

				// fill the table with the properties
				boolean toAddPane = addPropertyElements(variants, pTable, propertiesList, pane);
								
				// A classification whose properties are all non-viewable produces no pane and does
				// not use up the "first" slot.
				if (toAddPane) {
					//	set it as inlay element to the propertiesDiv
					propertiesDiv.addInlayElement(pane);
					first = false; // Next BoxPane will be not first
				}
				
			}			
		}		
	}
	
	/**
	 * Adding the without panes to the propertiesDiv. 
	 * We adding just one table without any Panes
	 * @param propertyGroup the PropertyGroup of the PMEditor
	 * @param helper   The helper object we use in this ElementObject
	 * @param propertiesDiv the Div to return (we add inlay scripts to it)
	 */		
	private void addPropertiesWithoutPanes(PropertyGroupBase propertyGroup, FlipperHelper helper, Div propertiesDiv) {
		// All classifications go into one shared table, in the order given by
		// getRegisteredClassifications. Passing a null pane turns off the unfold logic.
		List panes = propertyGroup.getRegisteredClassifications(variants);
		// Build just one table
		PropertyTable pTable = new PropertyTable(helper);
		//	set it as inlay element to the propertiesDiv
		propertiesDiv.addInlayElement(pTable);
		for (Iterator iterator = panes.iterator(); iterator.hasNext();) {
			String classification = (String) iterator.next();
			List propertiesList = propertyGroup.getAllClassificationProperties(variants, classification);			
			// don't create a classification table if it is empty
			if (propertiesList.size() > 0) {
				// fill the table with the properties
				addPropertyElements(variants, pTable, propertiesList, null);
			}			
		}		
	}
	
	/**
	 * Add Script that prints the errors of the properties that wasn't set/read from
	 * the errorData variable
	 * 
	 * @param propertiesDiv the Div to return (we add inlay scripts to it)
	 */		
	private void  addErrors(Div propertiesDiv) {
		//If errorData wasn't set return 
		if (errorData == null) {
			return;
		}
		Iterator iterator = errorData.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			String msg = (String)errorData.get(key);
			// The key is turned into an element id with Validation.getValidationId, and the
			// message is escaped because it is embedded in a quoted script string. The key is not
			// escaped, and a null message is inserted as the text "null".
			propertiesDiv.addInlayElement(new InlayScript(
					"setValidationErrorMessage(" +
					"document.getElementById('" + Validation.getValidationId(key) + "')" + 
					", '" + escapeJs(msg) + "');"));
		}
		
	}

	// escapes a text for use inside a single-quoted JavaScript string
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		// Backslashes are escaped first; otherwise the backslashes added for quotes and line
		// breaks would be doubled again.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}

	/*the PFTagDiv renders the pane with the Properties*/
	private class PFTagDiv extends Div {
		public PFTagDiv(Helper helper) {
			super(helper);
			// adding the style sheets that the Property Form needs
			String adv_properties_css = helper.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getACTPrivateContext(), "adv_properties.css");
			String properties_css = helper.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getACTPrivateContext(), "Properties.css");
			String monitoring_css = helper.getStaticResourceManager().getStyleSheetUrl(FlipperStaticResourceManager.getPrivateContext(), "monitoring.css");
			addInlayElement(addCSS2Header(adv_properties_css));			
			addInlayElement(addCSS2Header(properties_css));	
			addInlayElement(addCSS2Header(monitoring_css));	
			
			// adding the javascript that the Property Form needs
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "form.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "include.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "dynamic.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "style.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "pane.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "panel.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "folding.js"));
			
			// This embeds the validation functions that the error scripts from addErrors call.
			Validation validation = new Validation(helper, "tempParam");
			addInlayElement(validation);			

		}
		/**
		 * Creates the script that adds the style sheet to the page header
		 */	
		private InlayScript addCSS2Header(String cssUrl) {
			// Internet Explorer gets document.createStyleSheet. Other browsers append a link
			// element to the head's innerHTML. The URL is inserted as it is, with no escaping.
			InlayScript creat_css = new InlayScript(
			           "if (navigator.appName.indexOf(\"Explorer\") >= 0)" +
			           " { document.createStyleSheet(\"" + cssUrl +
			               "\"); }" +
			           " else { document.getElementsByTagName(\"head\")[0].innerHTML += '<link rel=\"stylesheet\" type=\"text/css\" href=\"" +
			               cssUrl + "\" />'; }");
			return creat_css;
		}
		
		/**
		 * Script file tags and the collected script are placed before this div inside a span, so
		 * they load before its content.
		 */
		public String toString() {
			Span span = new Span();
			Collection scriptFiles = this.getScriptFiles();
			assert(scriptFiles != null);
			for (Iterator iterator = scriptFiles.iterator(); iterator.hasNext();) {
				ScriptFile scriptFile = new ScriptFile((String) iterator.next());
				span.addInlayElement(scriptFile);
			}
			String script = getScript();		
			// An empty collected script adds no script element.
			if (script.length() > 0)  // process code only if it does exist
			{
				span.addInlayElement(new InlayScript(script));
			}				
			span.addInlayElement(this);	
			return span.getOuterHtml();
		}			
	}

	public int doEndTag() throws JspException {		
		return super.doEndTag();
	}
	void prepareHelperForAdd(FlipperHelper helper) {		
		// Variants are handed over as a String array, so every element of the set must be a String
		// or toArray throws ArrayStoreException.
		helper.setParameter("variants", variants.toArray(new String[0]));
		helper.setParameterValue("operation", "add");
		helper.setParameterValue("itemtype", className);
		helper.setParameterValue("propertyformstate", "add");		
		helper.setParameterValues(data);
	}
	
	
	void prepareHelperForEdit(FlipperHelper helper) {
		helper.setParameter("variants", variants.toArray(new String[0]));
		helper.setParameterValue("operation", "save");
		helper.setParameterValue("itemtype", className);
		// Unlike add, the form state carries the command string exactly as given, with its
		// original case.
		helper.setParameterValue("propertyformstate", command);
		helper.setParameterValues(data);		
	}
	
	void prepareHelperForView(FlipperHelper helper) {		
		helper.setParameter("variants", variants.toArray(new String[0]));
		helper.setParameterValue("itemtype", className);
		helper.setParameterValue("propertyformstate", command);	
		// to be notified in Description of property that it is in View mode
		helper.setParameterValue("operation", command);
		helper.setParameterValues(data);
	}	
	
	/**
	 * View makes every property read-only. Add allows immutable properties to be set even when
	 * they are not editable. Edit, and any other command, makes a property read-only when it is
	 * not editable or is immutable.
	 */
	private boolean isPropertyReadOnly(PropertyBase pb) {
		if (VIEW_COMMAND.equalsIgnoreCase(command)) {
			return true;
		}
		// immutable properties can still be set when adding
		if (pb.isImmutable() && ADD_COMMAND.equalsIgnoreCase(command)) {
			return false;
		}
		return !pb.isEditable() || pb.isImmutable();
	}
	
	// adds the viewable properties to the table; returns whether any property was added

	private boolean addPropertyElements(Set variants, PropertyTable pTable, List propList, BoxPane pane) {
		boolean oneVisibleProperty = false;
		for (Iterator iter=propList.iterator(); iter.hasNext();) {
			PropertyBase pb = (PropertyBase)iter.next();
			
			//	display only the viewable properties
			if (pb.isViewable()) {
				pTable.addRow3(pb, isPropertyReadOnly(pb));
				oneVisibleProperty = true;
			}
			// unfold the pane if it holds a required property
			if (pane != null) {
				if (displayPanes && pane.getCollapsible()) {
					if (pb instanceof Property){
						if (((Property) pb).isRequired()) {
							pane.setIsCollapsed(false);
						}			
					}  else {
						if (pb instanceof PropertyGroupBase){
							checkUnfoldForPropertyGroup((PropertyGroupBase)pb, variants, pane);
						}
					}
				}
			}
		}
		return oneVisibleProperty;
	}

	// The function checks if main group of property has one property like 'required'
	// and if so unfold the PropertyGroup
	private void checkUnfoldForPropertyGroup(PropertyGroupBase propertyGroup, Set variants, BoxPane pane) {
		// The search is depth-first and stops at the first required property found at this level;
		// nested groups that turn up before it are still searched.
		List allProps = propertyGroup.getAllProperties(variants);
		for (Iterator iter = allProps.iterator(); iter.hasNext();) {
			PropertyBase pb = (PropertyBase) iter.next();
			if ((pb instanceof Property) && ((Property) pb).isRequired()) {
				pane.setIsCollapsed(false);
				break;
			}
			if (pb instanceof PropertyGroupBase)
				checkUnfoldForPropertyGroup((PropertyGroupBase)pb, variants, pane);
		}
	}
	
	protected void addHelpStuff(PropertyGroupBase propertyGroup, FlipperHelper helper, PFTagDiv div) {
		if (propertyGroup != null) {
			String helpContext = propertyGroup.getHelpContext();
			String helpTopic = propertyGroup.getHelpTopic();	
			// A help link is added only when both the help context and the help topic are
			// non-empty.
			if ((helpContext!=null) && (helpContext.length()>0) &&
				(helpTopic!=null) && (helpTopic.length()>0)) {
					div.addInlayElement(new MercuryHelpTagWrapper(helper, helpContext, helpTopic));
			}
		}
	}
	private void createTopButtonBar(Div propertiesDiv, Helper helper) {
		ButtonBar topButtonBar = new ButtonBar(helper);
		topButtonBar.setId("propertyformtopbuttonbar");
		propertiesDiv.addInlayElement(topButtonBar);

		//	create the button to display the description window
		ObjectButton descriptionButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_HELP);
		// A null form id is passed as it is to the description toggle script.
		descriptionButton.setOnClick(Description.getToggleScript(getFormID()));

		topButtonBar.addRightButton(descriptionButton);		
	}

}
