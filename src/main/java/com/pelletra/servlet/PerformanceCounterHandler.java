package com.pelletra.servlet;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.PerformanceCounterDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.property.DynamicCounterData;
import com.pelletra.ui.monitor.property.MeasurementsElement;
import com.pelletra.ui.monitor.property.PerformanceElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet behind the performance counter dialog: each "command" request value selects a branch,
 * and every branch answers with a script built in an XmlJavaScriptReturn.
 */
public class PerformanceCounterHandler extends FreshwaterHttpServlet {
	
	/**
	 * This class serves as a main way to bring up and modify the performance
	 * dialog.
	 */
    
	protected final static String COMMAND_STRING = 
		UCFResourcesManager.getInstance().getString("BrowsableCounterHandler.BROWSALBLE_DIALOG_TITLE", 
													"SiteScopeSubSystem");
	/**
	 * Shared by every request this servlet handles, since it is a static field.
	 */
	protected static PropertyManager _pmanager = PropertyManager.getInstance();
	
	/**
	 * Name of the form class handed to PropertyFormFactory when the counter form is built.
	 */
	protected String CounterPropertyFormClass = "CounterPropertyForm";
	
	/**
	 * Returns the names of the properties of the item type that carry an
	 * "ssconnection" subsystem tag
	 * @param helper extracts parameters from request
	 * @return a list of property names
	 */
	static public List getPropertyNames(Helper helper) {
		// Stays empty when no property of the item type has a non-empty "ssconnection" tag, and
		// then no request parameter is copied into the connection map.
		List list = new ArrayList();
		Set variants = new StringSet(helper.getParameterValues("variants"));
		String type = helper.getParameterValue("itemtype");
		PropertyGroupBase pg = _pmanager.getProperties(variants, type);
		List props = pg.getAllProperties(variants);
				
		for (Iterator iterator = props.iterator(); iterator.hasNext();) {
			Property prop = (Property)iterator.next();
			String ssConnection = prop.getSubSystemTag("ssconnection");
			if (ssConnection != null && ssConnection.length() > 0) {
				list.add(prop.getName());
			}
		}
		return list;
	}

	/**
	 * Request values for the named properties override the connection defaults only when they are
	 * non-empty. The SELECT_ fields are then always written over host, account, port, login,
	 * password, version and ssl, even when the request sends null for them.
	 */
	public static HashMap setConnectionPropertiesInMap(List connectionPropertyList, Helper helper) {
		HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
		if(connectionPropertyList.size() > 0) {
			for(Iterator iter = connectionPropertyList.iterator();iter.hasNext();) {
				String propName = (String)iter.next();
				String propVal = helper.getParameterValue(propName);
				if(propVal != null && propVal.length() > 0) {
					params.put(propName, propVal);
				}
			}
		}
		// These keys are written after the loop, so they win over any listed property that has the
		// same name.
		params.put("host", helper.getParameterValue("SELECT_SSHost"));
		params.put("ssAccount", helper.getParameterValue("SELECT_SSAcount"));
		params.put("port", helper.getParameterValue("SELECT_SSPort"));
		params.put("ssLogin", helper.getParameterValue("SELECT_SSLogin"));
		params.put("ssPassword", helper.getParameterValue("SELECT_SSPassword"));
		params.put("ssVersion", helper.getParameterValue("SELECT_SSVersion"));
		params.put("ssl", helper.getParameterValue("SELECT_SS_SSL"));
		return params;
	}

	protected void doGet(HttpServletRequest req, HttpServletResponse res)
	throws ServletException, IOException {

		// The select-object value is trimmed before any branch reads it, so every command sees
		// "selectPerfObject" without leading or trailing blanks.
		FlipperHelper helper = new FlipperHelper(req,res);
		String monitorType = helper.getParameterValue("itemtype");
		fixSelectObjectValue(helper);
		// A request without an item type gets no response body at all, not even the busy script.
		if (monitorType == null) {
			return;
		}
		String command = helper.getParameterValue("command");
		String operation = helper.getParameterValue("operation");
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		
		// A "getcounters" request with operation "update" matches no branch and only gets the busy
		// script back.
		if("getcounters".equals(command) && !"update".equals(operation)) {	
			/**
			 * This check is for the initial loading of the perfdialog.  A "getcounters"
			 * request with the "update" operation does not open the dialog and only
			 * gets the busy script back.
			 */
			popupCountersDialog(helper,rtn,"COUNTER_DIALOG_TYPE",800,525);
			// Returns early because popupCountersDialog writes the response itself; going on would
			// print the busy script after it as a second output.
			return;
		} else if ("getcountersfromdialog".equals(command)) {
			/**
			 * this code is for updating the dialog after counters are selected in
			 * the tree view.  This has the ability to replace the current
			 * performance counters with new performance counters.
			 */
			updatePerformanceElement(helper,rtn);
			updateMeasurementsElement(helper, rtn);
		} else if ("saveperfcounters".equals(command)) {
			/**
			 * this code is for the button to save the new selected counters
			 * in the main dialog.
			 */
			PropertyBase prop = null;
			 // Template editing works on the session's "masterMeasurements" pattern set and
			 // redraws "counterPatterns". Editing an object redraws "pperfmonmsmtsprop".
			 if(helper.isParameterTrue("SELECT_isTemplateObj")) {
			 //if editing the template.
				String newCounterPattern = helper.getParameterValue("newCounterName");
				String counterPattern = helper.getParameterValue("selectedValue");
				// Read without a null check, so in template mode the session must already hold
				// this TreeSet.
				TreeSet measurementValues =
						(TreeSet) helper.getParameter("masterMeasurements");
				// if editing, and the counter was changes, remove original value
				// and add the new
				if(counterPattern != null 
						&& measurementValues.contains(counterPattern)) {
						// Rename keeps the set ordered and free of duplicates. For example, with
						// {a, b} and selectedValue "a" renamed to "c", the set becomes {b, c}.
						measurementValues.remove(counterPattern);
						measurementValues.add(newCounterPattern);
				}
				// if a new counter was added
				if(counterPattern == null
						&& newCounterPattern != null) {
						measurementValues.add(newCounterPattern);
				}
					
				helper.setSessionParameter("masterMeasurements",measurementValues);
				prop = _pmanager.getPropertyBaseByName(variants, monitorType, "counterPatterns");
			} else {
				prop = _pmanager.getPropertyBaseByName(variants, monitorType, "pperfmonmsmtsprop");
			}
			
			// The new element takes the place of the old one by id, so the id it renders must
			// match the one on the page.
			Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, prop, false);
			rtn.appendReplaceOuterHtml(elem.getId(), elem, false);
			
			// Add the Dynamic Threshold Boxes
			updateDynamicThresholds(helper,rtn, variants);
		} else if ("addcounter".equals(command) || "editcounter".equals(command)) {
			/**
			 * this code is for popping up the dialog from the plus and edit boxes
			 * beneath the table in the perfdialog */
			popupCountersDialog(helper,rtn,"COUNTERPATTERN_DIALOG_TYPE",400,200);
			// Returns early for the same reason as the "getcounters" branch.
			return;
		} else if("deletecounter".equals(command)) {
			/**
			 * this code is for removing an entry from the performance
			 * counter table
			 */
			TreeSet measurementValues = 
				(TreeSet)helper.getParameter("masterMeasurements");
			String selectedValue = helper.getParameterValue("selectedValue");
			// An empty or missing set is stored as null in the session, not as an empty set.
			if(measurementValues != null
					&& measurementValues.size() > 0) {
				if (measurementValues.contains(selectedValue)) {
					measurementValues.remove(selectedValue);
				}
				helper.setSessionParameter("masterMeasurements",measurementValues);
			} else {
				helper.setSessionParameter("masterMeasurements",null);
			}
			
			if(helper.isParameterTrue("SELECT_isTemplateObj")) {
				PropertyBase prop = _pmanager.getPropertyBaseByName(variants, monitorType, "counterPatterns");
				Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, 
						prop, false);
				rtn.appendReplaceOuterHtml(
						elem.getId(), elem, false);
				
			}
			// The measurements table and the thresholds are redrawn in both template and object
			// mode. Only the pattern list is redrawn in template mode alone.
			updateMeasurementsElement(helper, rtn);				
			// Add the Dynamic Threshold Boxes
			updateDynamicThresholds(helper,rtn, variants);
		} else if ("changemeasurement".equals(command)) {
			/**
			 * This code is for getting the Performance Counters when the Measurement
			 * Data Type drop down is changed.
			 */
			Property performance = PerformanceCounterDialog.getPerformanceProp();
			Element performanceelem = new PerformanceElement(helper,performance, false);
			// Only the inner HTML is replaced here, unlike the other branches, which replace the
			// whole element.
			rtn.appendReplaceInnerHtml(
					performanceelem.getId(),
					performanceelem,
					true);

		} else if ("addMeasurement".equals(command)) {
			/**
			 * this code is for updating the measurements table after the Add button
			 * is pressed in the measurements dialog.
			 */
			updateMeasurementsElement(helper, rtn);
		} else if ("cancelperfcounters".equals(command)) {
			/**
			 * the data in the measurement table needs to be put back to its
			 * original state prior to editing/deleting
			 */
			TreeSet masterMeasurements = cancelMeasurementData(helper);
			// Replaces the session set with the saved "pperfmonmsmtsprop" values, which drops any
			// unsaved adds, edits and deletes.
			helper.setSessionParameter("masterMeasurements",masterMeasurements);	
		}
		   
		// Every branch that does not return early ends with this script to turn off the busy
		// indicator.
		rtn.appendScript(BusyIndication.getBusyScript(false));
				
		PrintWriter out = res.getWriter();
		out.print(rtn.toString());
	}

	/**
	 * this resets the measurements table to its original state
	 * @param helper	Helper to pull properties from request
	 * @return the measurements saved in the table
	 */
	private TreeSet cancelMeasurementData(Helper helper) {
		// An absent or empty saved array yields an empty set, never null. Because it is a TreeSet,
		// duplicate values collapse into one.
		TreeSet masterMeasurements = new TreeSet();
		String[] savedTableMeasurements = 
			(String[])helper.getParameter("pperfmonmsmtsprop");
		if(savedTableMeasurements != null
				&& savedTableMeasurements.length > 0) {
				for(int i=0;i<savedTableMeasurements.length;i++) {
					masterMeasurements.add(savedTableMeasurements[i]);
				}
			}
		return masterMeasurements;
	}

	/**
	 * Updates measurement table
	 * @param helper	Helper to pull properties from request
	 * @param rtn	Javascript return object
	 * @return the given Javascript return object
	 */
	private XmlJavaScriptReturn updateMeasurementsElement(FlipperHelper helper, XmlJavaScriptReturn rtn) {
		Property measurementsProp = PerformanceCounterDialog.getMeasurementsProp();
		Element measurementsElem = new MeasurementsElement(helper,measurementsProp, false);
		rtn.appendReplaceOuterHtml(
				measurementsElem.getId(),
				measurementsElem,
				false);
		return rtn;
	}
	
	/**
	 * Updates Performance Counter tree
	 * @param helper	Helper to pull properties from request
	 * @param rtn	Javascript return object
	 * @return the given Javascript return object
	 */
	private XmlJavaScriptReturn updatePerformanceElement(FlipperHelper helper, XmlJavaScriptReturn rtn) {
		Property perfProp = PerformanceCounterDialog.getPerformanceProp();
		// Update performance counters
		Element perfElem = new PerformanceElement(helper,perfProp, false);
		rtn.appendReplaceOuterHtml(
				perfElem.getId(),
				perfElem,
				false); 
		return rtn;
	}

	/**
	 * Would open up select objects dialog
	 * @param helper	Helper to pull properties from request
	 * @param rtn	Javascript return object
	 * @param dialogType	type of the dialog to open
	 * @param dialogWidth	width of dialog to open
	 * @param dialogHeight	height of dialog to open
	 */
	protected void popupCountersDialog(FlipperHelper helper,XmlJavaScriptReturn rtn,
			String dialogType,int dialogWidth,int dialogHeight) {
		try {
			// The dialog takes its id from "activeid" in the request.
			helper.setParameterValue("id", helper.getParameterValue("activeid"));
			List serverConnList = getPropertyNames(helper);
			HashMap params = setConnectionPropertiesInMap(serverConnList,helper);
			String machineOther = helper.getParameterValue("machineOther");
			// A non-empty "machineOther" overrides "pmachine".
			if (machineOther != null && machineOther.length() > 0) {
				helper.setParameterValue("pmachine", helper.getParameterValue("machineOther"));
			}
			String machine = helper.getParameterValue("pmachine");
			// Outside template mode, an empty machine (but not a null one) falls back to the
			// default SiteScope host.
			if(!helper.isParameterTrue("SELECT_isTemplateObj")   //if its not template dialog
			        && machine != null && machine.length() == 0) { 
				machine = helper.getParameterValue("SELECT_SSHost");	//if the server field is empty, set it to the default host field value
			}
			params.put("pmachine", machine);
			params.put("variants", helper.getParameterValues("variants"));
			
			String selectedValue = helper.getParameterValue("selectedValue");
			
			if(selectedValue != null && selectedValue.length() > 0) {
				params.put("selectedValue", selectedValue);
			}
			
			
			// These entries tell the dialog which servlet and which save and cancel commands to
			// call back with.
			params.put("PARAM_CALLING_SERVLET", "PerformanceCounterHandler");
			params.put("command", helper.getParameterValue("command"));
			params.put("itemtype", helper.getParameterValue("itemtype"));
			params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
			
			params.put("selectPerfObject", helper.getParameterValue("selectPerfObject"));
			params.put("COMMAND_SAVE_COUNTER", "saveperfcounters");
			params.put("COMMAND_CANCEL_EDIT_COUNTER", "cancelperfcounters");
			BaseCounterHandler.setThresholdsInMap(params, helper);
			rtn.appendScript(ModalDialog.openDialogByType(
					dialogType,
					params,
					dialogWidth,
					dialogHeight,
					false));
			// Writes the response directly, and the doGet branches that call this method return at
			// once afterwards. Any exception is only logged, so the client then gets an empty
			// response.
			helper.getWriter().print(rtn.toString());
		} catch (Exception e) {
			logger.error("Error retrieving dialog", e);
		}
	}
	
	/**
	 * Takes all of the counters from the counter tab and puts them in a hashMap
	 * @param helper	Servlet request helper
	 * @return a hashmap of all the counter options
	 */
	public HashMap getSelectedCounters(ServletHelper helper) {
		Enumeration e = helper.getParameterNames();
		HashMap treeMap = new HashMap();
		while(e.hasMoreElements()){
			String name = (String)e.nextElement();
			Object value = helper.getParameter(name);
			
			// Only the selected leaves of the counter dialog tree are collected. The map uses each
			// id as both key and value, so it acts as a set of node ids.
			if (value instanceof RendererTreeContext) {
				RendererTreeContext treeContext = (RendererTreeContext)value;
				if(WebAppConst.VALUE_TREE_ID_NTCOUNTER_DIALOG.equals(name)) {
					Collection coll = treeContext.getSelectedLeafNodes();
					Iterator iter = coll.iterator();
					while(iter.hasNext()) {
						TreeNode node = (TreeNode)iter.next();
						String id = node.getID();
						treeMap.put(id,id);
					}
				}
			}
		}
		return treeMap;
	}
	
	/**
	 * this is a button property that brings up the dialog to select
	 * performance counters
	 * @return the button property
	 */
	private Property getPerformanceCounterButton() {
		StringProperty ntCounterButton = new StringProperty();
		ntCounterButton.setClassification("main");
		ntCounterButton.setName("getCountersFromDialog");
		ntCounterButton.setRender("PerformanceCounterButton");
		return ntCounterButton;
	}
	
	/**
	 * this gets the definition of the performanceCounterDialog
	 * @param helper	Servlet request helper
	 * @return	PropertyGroup that has a property named "counterObjectDialog".
	 */
	public PropertyGroup getCounterProperties(Helper helper) {
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		Property perfCounters = new StringProperty("counterObjectDialog");
		perfCounters.setRender("PerformanceElement");
		perfCounters.setClassification("main");
		perfCounters.addSubSystemTag("ssname", "counterObject");
		propHolder.addProperty(perfCounters);
		return propHolder;
	}
	
	/**
	 * Returns a PropertyGroup of one Property which is the long text edit box
	 * @return	PropertyGroup holding a string property for counter properties
	 */
	protected PropertyGroup getCounterPatternProperty() {
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		StringProperty counterEdit = new StringProperty();
		counterEdit.setClassification("main");
		counterEdit.setLabel(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME",
				"SiteScopeSubSystem"));
		counterEdit.setDescription(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME_DESC",
				"SiteScopeSubSystem"));
		counterEdit.setName("newCounterName");
		counterEdit.setRender("LongStringElement");
		propHolder.addProperty(counterEdit);
		return propHolder;
	}
	
	/**
	 * Returns a list of properties
	 * @param helper	Servlet request helper
	 * @return all properties of the item type for the requested variants
	 */
	public List getProperties(Helper helper) {
		Set variants = new StringSet(helper.getParameterValues("variants"));
		String type = helper.getParameterValue("itemtype");
		PropertyGroupBase pg = _pmanager.getProperties(variants, type);
		return pg.getAllProperties(variants);
	}
	
	
	/**
	 * Builds the browsable counter form for the item, or returns null when no
	 * SiteScope node is found for it
	 */
	protected Element getCounterPropertyForm(ServletHelper helper, List errors, TreeNode item,
			String servletHandler, String propertyName) {

		String command = helper.getParameterValue("command");
		// ssnode is checked for null before it is used.
		TreeNode ssnode = getSiteScope(helper, COMMAND_STRING, errors, item);
		PropertyGroup counterProps = null;
		if (ssnode == null) {
			return null;
		}
		HashMap props = new SSUIConnectionProperties(ssnode).toUIHashMap();
		props.put("SELECT_SSID",ssnode.getID());
		// "form_submitter" is put twice with the same value. The second put changes nothing.
		props.put("form_submitter",getClass().getName());
		props.put("SELECT_ID",item.getID());
		props.put("operation","browsable");
		props.put("propertyformstate","browsable");
		props.put("form_submitter",getClass().getName());
		// item must have a parent, or this line throws.
		props.put("SELECT_parentID",item.getParent().getID());
		if(helper.isParameterTrue("SELECT_isTemplateObj")) { //if editing the template.
			// In template mode, add and edit show the single pattern text box; other template
			// commands show the connection fields.
			if ("addcounter".equals(command) || "editcounter".equals(command)) {
				counterProps = getCounterPatternProperty();
				
			} else {
				counterProps = getCounterTemplateProperties(helper);
			}	
		} else { 			//if editing an object
			counterProps = getCounterProperties(helper);
		}
		HashMap selectedMap = getSelectedCounters(helper);
		String[] values = DynamicCounterData.convertCounterMapToStringIdArray(selectedMap);
		// Selected tree counters are passed under propertyName only when at least one is selected.
		if(values != null && values.length > 0) {
			props.put(propertyName,values);			
		}
		helper.setParameterValues(props);
		return PropertyFormFactory.getPropertyForm(helper,WebAppConst.getServletURI(servletHandler),counterProps, CounterPropertyFormClass);
	}
	
	/**
	 * Returns a PropertyGroup from the counterTemplateDialog
	 * @param helper	Servlet request helper
	 * @return	PropertyGroup with the connection properties, a counter button for each,
	 * and the counter dialog property when counters come from the dialog
	 */
	public PropertyGroup getCounterTemplateProperties(Helper helper) {
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		String command = helper.getParameterValue("command");
		List props = getProperties(helper);
		
		for (Iterator iterator = props.iterator(); iterator.hasNext();) {
			Property prop = (Property)iterator.next();
			String ssConnection = prop.getSubSystemTag("ssconnection");
			// Each connection property is followed by its own counter button, so a type with n
			// such properties adds 2n entries.
			if (ssConnection != null && ssConnection.length() > 0) {
				propHolder.addProperty(prop);
				propHolder.addProperty(getPerformanceCounterButton());
			}
		}
		
		if("getcountersfromdialog".equals(command)) {
			PropertyGroup propGroup = getCounterProperties(helper);
			propHolder.addProperty(propGroup.getPropertyBase("counterObjectDialog"));
		}
		
		return propHolder;
	}	
	
	
	/**
	 * Leaves the parameter alone when it is null or already trimmed. For example, " Memory " is
	 * stored back as "Memory".
	 */
	public static void fixSelectObjectValue(Helper helper) {
		String selectedObject = helper.getParameterValue("selectPerfObject");
		if (selectedObject == null) {
			return;
		}
		String trimmedSelectObject = selectedObject.trim();
		if (selectedObject.equals(trimmedSelectObject)) {
			return;
		}
		selectedObject = trimmedSelectObject;
		helper.setParameterValue("selectPerfObject", selectedObject);
	}		
	
	/**
	 * Restores the error, warning and good threshold settings to their default values
	 * @param helper Creates XML
	 * @param rtn Javascript object
	 * @param variants for instantiating the property
	 */
	private void updateDynamicThresholds(Helper helper,XmlJavaScriptReturn rtn, Set variants) {
		String monitorType = helper.getParameterValue("itemtype");
		PropertyBase thresholdProp = _pmanager.getPropertyBaseByName(variants, monitorType, "error");
		// Each threshold is set to its default instance before it is rendered, so the error,
		// warning and good boxes show defaults after the counters change. Each lookup result is
		// used without a null check.
		thresholdProp.setDefaultInstance(true);
		Element thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp ,false);
		rtn.appendReplaceOuterHtml(
				thresholdElem.getId(),
				thresholdElem,
				false);
		thresholdProp = _pmanager.getPropertyBaseByName(variants, monitorType, "warning");
		thresholdProp.setDefaultInstance(true);
		thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp ,false);
		rtn.appendReplaceOuterHtml(
				thresholdElem.getId(),
				thresholdElem,
				false);
		thresholdProp = _pmanager.getPropertyBaseByName(variants, monitorType, "good");
		thresholdProp.setDefaultInstance(true);
		thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp ,false);
		rtn.appendReplaceOuterHtml(
				thresholdElem.getId(),
				thresholdElem,
				false);
		
	}
	
}
