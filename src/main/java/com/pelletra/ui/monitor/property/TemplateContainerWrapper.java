package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.ConfiguratorBrowsableTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.StringSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Convenience wrapper around TemplateContainer TreeNode
 * This is used mainly to filter template variables and
 * template monitors with configuratorXSLFile properties
 */
public class TemplateContainerWrapper {
	static PropertyManager pManager = PropertyManager
			.getInstance();

	private TreeNode[] configuratorMonitors;

	private String[] configuratorMonitorTypes;

	private TreeNode[] templateVariables;

	private TreeNode templateContainer;

	private TreeNode pasteTarget;

	private Helper helper; // access to context

	private static final String CONFIGURATOR_XSL_FILE = "configuratorXSLFile";

	/**
	 * The order matters: the configurator monitor types depend on the same children scan as the
	 * monitors, and both must be set before any getter is used.
	 */
	public TemplateContainerWrapper(TreeNode containerNode, TreeNode pasteTarget,
			Helper helper) {
		templateContainer = containerNode;
		this.pasteTarget = pasteTarget;
		this.helper = helper;
		setTemplateVariables();
		setConfiguratorMonitors();
		setConfiguratorMonitorTypes();
	}

	/**
	 * Invokes ES API to retrieve template variables
	 */
	private void setTemplateVariables() {
		// The ES call is expected to return an ArrayList of TreeNode; any other value type fails
		// at the cast.
		ESRtn rtn = GenericEnterpriseServerApi.getInstance()
				.getTemplateVars(templateContainer.getID());
		ArrayList templateVarList = (ArrayList) rtn.getValue();
		templateVariables = (TreeNode[]) templateVarList.toArray(new TreeNode[0]);
	}

	/**
	 * Finds the template monitors of the container that have a
	 * configurator XSL file
	 * 
	 */
	private void setConfiguratorMonitors() {
		ArrayList result = new ArrayList();
		Collection children = templateContainer.getChildren();
		Iterator iter = children.iterator();
		while (iter.hasNext()) {
			TreeNode child = (TreeNode) iter.next();

			if ("TemplateMonitor".equals(child.getType())) {
				// Assumes getProperty returns a non-null string for every template monitor; a null
				// would throw here.
				String xslFile = child.getProperty(CONFIGURATOR_XSL_FILE);
				if (xslFile.length() > 0)
					result.add(child);
			}

		}

		configuratorMonitors = new TreeNode[result.size()];
		result.toArray(configuratorMonitors);

	}

	/**
	 * Collects the distinct "pclass" values of configurator monitors, so two monitors of the same
	 * type give one entry and HashMap order is not preserved.
	 */
	private void setConfiguratorMonitorTypes() {
		Collection children = templateContainer.getChildren();
		Iterator iter = children.iterator();
		HashMap seenTypes = new HashMap();
		while (iter.hasNext()) {
			TreeNode child = (TreeNode) iter.next();

			if ("TemplateMonitor".equals(child.getType())) {
				String xslFile = child.getProperty(CONFIGURATOR_XSL_FILE);
				if (xslFile.length() > 0) {
					String type = child.getProperty("pclass");
					seenTypes.put(type, type);
				}
			}

		}
		configuratorMonitorTypes = (String[]) seenTypes.keySet().toArray(
				new String[seenTypes.size()]);

	}

	public TreeNode[] getConfiguratorMonitors() {
		return configuratorMonitors;
	}

	public String[] getConfiguratorMonitorTypes() {
		return configuratorMonitorTypes;
	}

	public TreeNode getTemplateContainer() {
		return templateContainer;
	}


	public TreeNode[] getTemplateVariables() {
		return templateVariables;
	}

	/**
	 * 
	 * @return true if there is at least one monitor type with a configurator tab
	 */
	public boolean isConfiguratorTemplate() {
		return configuratorMonitorTypes != null
				&& configuratorMonitorTypes.length > 0;
	}


	/**
	 * Converts template variables into UCF Properties and adds them to the property group (passed in as parameter) 
	 * @param props - the property group to be updated 
	 */
	private void getTemplateVariablesAsProperties(PropertyGroup props) {

		// Every template variable becomes a required string property whose widget is chosen from
		// its name, for example a name ending in "PASSWORD" gets a password field.
		for (int i = 0; i < templateVariables.length; i++) {

			TreeNode varNode = templateVariables[i];
			String varName = varNode.getName();
			String defaultValue = (String) varNode.getProperties().get("default");

			StringProperty templVarProp = new StringProperty(varName,
					defaultValue);
			templVarProp.setClassification("main");

			if (varName.equals("SERVER_LIST"))
				templVarProp.setRender("ServerElement");
			else if (varName.equals("SCHEDULE"))
				templVarProp.setRender("MonitorScheduleElement");
			else if (varName.endsWith("PASSWORD"))
				templVarProp.setRender("PasswordElement");
			else
				templVarProp.setRender("MediumStringElement");

			templVarProp.setDescription(varNode.getProperty("pdescription"));
			templVarProp.setIsRequired(true);
			templVarProp.setLabel(varName);
			templVarProp.setDefault(defaultValue);

			// add the property to the group
			props.addProperty(templVarProp);
		}
	}

	/**
	 * Adds the counter button, the hidden XSL file property and the counter tree property
	 * for each configurator monitor of the template
	 * @param props - the property group that will hold the properties
	 */
	private void getConfiguratorMonitorProperties(PropertyGroup props) {
		// Adds "template" to the request variants; as written, the resulting set is never passed
		// on below.
		Set variants = new StringSet(helper.getParameterValues("variants"));
		variants.add("template");

		// Each configurator monitor adds three properties, all classified under its monitor type:
		// a counter button, a hidden XSL file field and a counter tree.
		for (int i = 0; i < configuratorMonitors.length; i++) {
			TreeNode monitorNode = configuratorMonitors[i];
			String xslFile = monitorNode.getProperty(CONFIGURATOR_XSL_FILE);
			String monitorType = monitorNode.getProperty("pclass");

			Property getCountersButton = getBrowsableCounterButton(monitorType);

			// add the property to the group
			props.addProperty(getCountersButton);

			// now add a hidden field for the chosen configurator xsl file
			Property hiddenXSLProperty = getXSLFileHiddenProperty(monitorType, xslFile);

			// add the property to the group
			props.addProperty(hiddenXSLProperty);

			Property browsableCounterElementProperty = getBrowsableCounterTreeElement(monitorType);
			props.addProperty(browsableCounterElementProperty);
		}

	}
	
	/**
	 * The property name "browseCounters_<type>" must match the session key read in
	 * createConfiguratorTemplateForPaste, because "treeContext_" is prepended to it there.
	 */
	public static Property getBrowsableCounterTreeElement(String monitorName) {
		Property browseCounters = new StringProperty("browseCounters" + "_"
				+ monitorName);
		browseCounters.setRender("ConfiguratorBrowsableTreeElement");
		browseCounters
				.setNonDynamicRender("ConfiguratorBrowsableTreeElement");
		browseCounters.setTemplateRender("ConfiguratorBrowsableTreeElement");

		browseCounters.setOrder("LAST");
		browseCounters.setIsRequired(true);
		browseCounters.setClassification(monitorName);
		browseCounters.setDescription("BROWSABLEBASE_COUNTER_DESC_ID");
		browseCounters.setLabel("BROWSABLEBASE_COUNTER_TITLE_ID");
		browseCounters.setHelpLink("BROWSABLEBASE_HELP_ID");

		browseCounters.addSubSystemTag("ssname", "browseCounters");
		browseCounters.addSubSystemTag("ssconversionMethod", "ConvertBrowseCounters");
		return browseCounters;
	}

	public static Property getBrowsableCounterButton(String monitorName) {
		Property getCountersButton = new StringProperty(
				"getCountersFromTemplatePaste" + "_" + monitorName);
		getCountersButton.setRender("ConfiguratorBrowsableCounterButton");
		getCountersButton.setOrder("LAST");
		getCountersButton.setIsRequired(true);
		getCountersButton.setClassification(monitorName);
		return getCountersButton;
	}

	/**
	 * The name "configuratorXSLFile_<type>" must match the keys that getVariableNames produces and
	 * that replaceTemplateVariablesWithPropertyNames renames.
	 */
	public static Property getXSLFileHiddenProperty(String monitorName, String xslFile) {
		Property xslHiddenProperty = new StringProperty(CONFIGURATOR_XSL_FILE
				+ "_" + monitorName);
		xslHiddenProperty.setRender("HiddenInputElement");
		xslHiddenProperty.setOrder("LAST");
		xslHiddenProperty.setClassification(monitorName);
		xslHiddenProperty.setDefault(xslFile);
		return xslHiddenProperty;
	}

	/**
	 * Constructs a property form to be displayed to the user prior to pasting the template
	 */
	public PropertyForm getPrePasteForm(ServletHelper helper) {

		PropertyGroup props = new PropertyGroup("TemplateVariable", null);
		props.setComponentName("untyped");

		// iterate through the variables and transform their values
		// into properties
		getTemplateVariablesAsProperties(props);
		
		// iterate through the configurator monitors and add the properties
		getConfiguratorMonitorProperties(props);
		
		// These request parameters place the form in edit, multi-select mode, and it submits to
		// the paste servlet with the "pastetemplate" command.
		helper.setParameter("propertyformstate", "edit");
		helper.setParameter("itemtype", "TemplateVariable");
		helper.setParameter("propertyFormMultiSelect", "on");
		helper.setParameter("command", "pastetemplate");
		String action = WebAppConst
				.getServletURI("PasteObject");

		PropertyForm form = PropertyFormFactory.getPropertyForm(helper,
				action, props);
		return form;

	}

	public String getId() {
		return templateContainer.getID();

	}
	
	/**
	 * The XSL file names come first, then the template variable names, for example
	 * ["configuratorXSLFile_X", "HOST"].
	 */
	public String[] getVariableNames(){
		ArrayList names = new ArrayList();
		
		for (int i = 0; i < configuratorMonitorTypes.length; i++) {
			names.add(CONFIGURATOR_XSL_FILE + "_"
					+ configuratorMonitorTypes[i]);
		}
		for (int i = 0; i < templateVariables.length; i++) {
			names.add(templateVariables[i].getName());
		}
		
		return (String[]) names.toArray(new String[names.size()]);
	}

	// These patterns matches System and Regular Template Variable Names respectively.
	// They have exactly 1 group, which is the variable name.
	private static final Pattern SYSTEM_VARIABLE_PATTERN =  Pattern.compile("\\$\\$([a-zA-Z0-9_]+)\\$\\$");
	/**
	 * For example "%%HOST%%" yields "HOST", while "x%%HOST%%" yields nothing because matches()
	 * requires the whole value to match.
	 */
	private static final Pattern REGULAR_VARIABLE_PATTERN = Pattern.compile("\\%\\%([a-zA-Z0-9_]+)\\%\\%");
	private static final int VARIABLE_NAME_GROUP = 1;
	
	/**
	 * Renames the template variable keys in the given parameters to the property names
	 * of the configurator monitor of the given type, and adds its remaining properties.
	 * @param params The parameters to be updated
	 * @param monitorType The monitor type of the configurator monitor
	 */
	public void replaceTemplateVariablesWithPropertyNames(HashMap params, String monitorType){
		
		// Replace the configuration parameter
		TreeNode configuratorMonitor = getConfiguratorMonitorOfType(monitorType);
		
		// There's no template monitor of the given type
		if(configuratorMonitor == null)
			return;
		
		// The hidden XSL field name is mapped back to the monitor's own configuratorXSLFile
		// property.
		HashMap variableNameToPropertyName = new HashMap();
		variableNameToPropertyName.put(CONFIGURATOR_XSL_FILE + "_" + monitorType, "configuratorXSLFile"); 				 
		
		Map monitorProps = configuratorMonitor.getProperties();
		Iterator iterator = monitorProps.keySet().iterator();
		// First go through the monitor properties to see which ones hold references to template vars
		while ( iterator.hasNext() ) {
			String propName = (String)iterator.next();
			Object propValue = monitorProps.get(propName);
			if(propValue instanceof String) {
				String propString = (String)propValue;
				
				String varName = getTemplateVarFromProperty(propString);
								
				// found a Property that holds a TemplateVariable
				if(varName!=null)
					variableNameToPropertyName.put(varName, propName);
			}
		}
		
		// The keys are renamed before the leftovers are added, so the leftover step sees the final
		// property names.
		replaceMapKeys(params, variableNameToPropertyName);		
		
		addMonitorPropertiesWithoutTemplateVariables(variableNameToPropertyName, monitorProps, params);
		
	}

	/** Monitors will be initialized with property values regardless of whether they are template variables or not.
	 * @param variableNameToPropertyName The Map if replaced template variables.
	 * @param monitorProps The properties of the monitor type.
	 * @param params The final properties we want populated per monitor.
	 */
	private void addMonitorPropertiesWithoutTemplateVariables(
			HashMap variableNameToPropertyName, Map monitorProps, HashMap params) {
		// Properties filled from template variables are skipped even when params has no value for
		// them.
		Collection replacedKeys = variableNameToPropertyName.values(); // a collection of id's we don't want to pay attention to.
		Iterator monitorPropsKeysIterator = monitorProps.keySet().iterator();
		while (monitorPropsKeysIterator.hasNext()) {
			Object monitorPropKey = monitorPropsKeysIterator.next();
			// Keys that were processed already are ignored
			if(replacedKeys.contains(monitorPropKey))
				continue;
			// Keys that already have a value in the params are kept
			if(params.get(monitorPropKey) != null)
				continue;
			
			// Add the "leftover" to the params
			Object monitorPropValue = monitorProps.get(monitorPropKey);
			// Only entries whose key and value are both strings are copied; array-valued
			// properties are left out.
			if((monitorPropKey instanceof String) && (monitorPropValue instanceof String)){
				params.put(monitorPropKey, monitorPropValue);
			}
		}
	}

	/**
	 * Retrieves the template variable name from the property.
	 * If the property is of the form "$$sometext$$" or "%%sometext%%" sometext is returned.
	 * @param propString The property's value
	 * @return The variable name, or null if the value is not of either form
	 */
	private String getTemplateVarFromProperty(String propString) {
		String varName=null;
		Matcher systemVariableMatcher = SYSTEM_VARIABLE_PATTERN.matcher(propString);
		Matcher regularVariableMatcher = REGULAR_VARIABLE_PATTERN.matcher(propString);
		if(systemVariableMatcher.matches()){
			varName = systemVariableMatcher.group(VARIABLE_NAME_GROUP);
		}else if(regularVariableMatcher.matches()){
			varName = regularVariableMatcher.group(VARIABLE_NAME_GROUP);
		}
		return varName;
	}

	/**
	 * Renames map keys that appear in the rename map with the new name.
	 * @param replaceInMap The map w/ whose key's we want to work
	 * @param oldNameToNewName A Map whose key are old key names, and the corresponding 
	 * value is the new key name. The new names must not collide with additional key names in any case.
	 */
	private void replaceMapKeys(HashMap replaceInMap, HashMap oldNameToNewName) {
		// The renamed entries are staged in a second map because putting into replaceInMap while
		// iterating its key set would throw ConcurrentModificationException.
		HashMap toReplace = new HashMap(); // Name -> Val maps we wish to put in.
		Iterator iterator = replaceInMap.keySet().iterator();
		// First collect the entries whose keys are to be renamed
		while ( iterator.hasNext() ) {
			String varName = (String)iterator.next();
			String propName = (String) oldNameToNewName.get(varName);
			if(propName!=null){
				Object varValue = replaceInMap.get(varName);
				// Note that new name MUST not collide with additional keys.
				toReplace.put(propName, varValue);
				// Remove old entry - Iterator allows this.
				iterator.remove();
			}
		}
		// Now move old key-value pairs to the new keys. (Iterators don't allow putting into map)
		iterator = toReplace.keySet().iterator();
		while(iterator.hasNext()){
			Object key = iterator.next();
			Object value =  toReplace.get(key);
			replaceInMap.put(key, value);
		}
		
	}

	/**
	 * Retrieves the template monitor that has a configurator of the given monitor type.
	 * @param monitorType The monitor type of the template monitor.
	 * @return The desired template monitor node.
	 */
	private TreeNode getConfiguratorMonitorOfType(String monitorType) {
		for (int i = 0; i < configuratorMonitors.length; i++) {
			// Returns the first monitor of the type; a monitor without "pclass" would throw here.
			if(configuratorMonitors[i].getProperty("pclass").equals(monitorType))
				return configuratorMonitors[i];
		}
		return null;
	}

	/**
	 * Clones and prepares the template for pasting into the destination tree
	 * 
	 * @return the cloned template
	 */
	public TreeNode createConfiguratorTemplateForPaste() {
		GenericEnterpriseServerApi genericEnterpriseServerApi = GenericEnterpriseServerApi
				.getInstance();
		TreeNode templateToBePasted = null;
		try {
			templateToBePasted = genericEnterpriseServerApi
					.cloneTreeNodeRecursive(templateContainer,
							GenericEnterpriseServerApi.LEVEL_INFINITE);
		} catch (GenericEnterpriseException e) {
			// When cloning fails the exception is only printed, templateToBePasted stays null, and
			// the findNode call below then throws.
			e.printStackTrace();
		}
		ConfiguratorBrowsableTreeContext[] treeContexts = new ConfiguratorBrowsableTreeContext[configuratorMonitors.length];
		for (int i = 0; i < configuratorMonitors.length; i++) {

			// get the contextual information associated with the monitor being processed				
			// get the currently selected counters from the browsable counters tree
			treeContexts[i] = (ConfiguratorBrowsableTreeContext) helper
					.getSessionParameter("treeContext_browseCounters" + "_"
							+ configuratorMonitors[i].getProperty("pclass"));
			HashMap selectedNodesAndCounters = treeContexts[i]
					.getSelectedNodesAndConfiguratorCounters();
			TreeNode configuratorMonitor = configuratorMonitors[i];
			TreeNode monitorParent = templateToBePasted
					.findNode(configuratorMonitors[i].getParent().getID());

			// a clone of the original template monitor is made for each selected node
			TreeNode templateMonitor;
			
			boolean countersAdded = false;
			for (Iterator it = selectedNodesAndCounters.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				String id = (String) entry.getKey();
				String[] counters = (String[]) entry.getValue();
				if (id != null && counters!=null && counters.length > 0) {
					String name = treeContexts[i].getNode(id).getProperty(
							"monitorName");
					if (name == null || name.length() == 0) {
						name = treeContexts[i].getNode(id).getName();
					}

					// clone the original template monitor
					templateMonitor = (TreeNode) configuratorMonitor.clone();
					// give the clone a new id and set its name and counters
					templateMonitor.setID("uniqueid_" + id);
					templateMonitor.setProperty("pname", name);
					// clear the configurator xsl file so that the pasted monitor will display the form view instead
					// of the configurator
					templateMonitor.setProperty(CONFIGURATOR_XSL_FILE, null);
					templateMonitor.setPropertyArray("browseCounters", counters);
					countersAdded = true;
					// add the cloned template monitor under the parent of the original template monitor
					monitorParent.insert(templateMonitor,0);
				}
				
			}
				
			// the original monitor is deleted from the template copy once counters were added
			if (countersAdded)
				templateToBePasted.deleteChild(configuratorMonitor.getID());
		}
		return templateToBePasted;

	}

	
}
