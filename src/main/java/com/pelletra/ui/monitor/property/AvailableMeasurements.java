/*
 * Builds the measurement-choice part of a property form in its constructor: a drop-down of
 * performance objects fetched from the server, then an instance check list and a counter check
 * list for the selected object. One connection map is built from the request's connection
 * properties and shared by both server calls. It gains the selected object before the second call.
 * Changing the drop-down runs a script that shows the busy indicator and loads XML from the
 * PerformanceCounterHandler servlet with command changemeasurement, passing the listed form field
 * names.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.PerformanceCounterHandler;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This class displays the measurement methods available for the UCF. It
 * displays a drop-down of the object types available, and also displays a list
 * of the instances and counters associated with the selected object type
 * 
 */
public class AvailableMeasurements extends AttributeValueTable {
	
	/**
	 * Drop-down whose request parameter is selectPerfObject; the second half of the constructor
	 * reads that same parameter to decide which object's counters to load.
	 */
	private Select _selectObjects = null;

	protected Table.Cell _selectCell = null;

	/**
	 * Holds the instance table first and is then reassigned to the counter table, so after
	 * construction it refers only to the counter table.
	 */
	private CheckListItemTable _checkListCounterTable = null;

	/**
	 * Constructor.
	 * 
	 * @param helper
	 *            the helper object.
	 * @param prop
	 *            the property object.
	 */
	public AvailableMeasurements(Helper helper, Property prop, boolean readOnly) {
		super(helper);
    	String name = prop.getName();

    	// If the request has no value for this property, the property default is written back into
    	// the request so later reads see it; a null default leaves the parameter unset.
    	String value = helper.getParameterValue(name);
    	if( value == null ) {
    		value = prop.getDefault();
    		if( value != null ) {
    			helper.setParameterValue(name, value);
    		}
    	}

		_selectObjects = new Select(helper, "selectPerfObject", 1, false);

		List serverConnList = PerformanceCounterHandler
				.getPropertyNames(helper);
		HashMap params = PerformanceCounterHandler.setConnectionPropertiesInMap(
				serverConnList, helper);
		
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();

		String command = helper.getParameterValue("command");

		StringSet variants =  new StringSet(helper.getParameterValues("variants"));
		String[] variantStrArray = variants.toStringArray();

		// With no connection property names the drop-down is neither filled nor added and no error
		// is shown, but the counter lookup below still runs if selectPerfObject is already set.
		if (serverConnList.size() > 0) {
			params.put("variants", variantStrArray);
			params.put("monitorType", helper.getParameterValue("itemtype"));
						
			SSUIConnectionProperties uiProps = new SSUIConnectionProperties(params);
			uiProps.addToHashMap(params);
			
			
			ESRtn rtn = sses.getAvailablePerformanceObjects(params);
			
			if (rtn.isOkay()) {
				String[] objects  = (String[])rtn.getValue();
				
				for (int i = 0; i < objects.length; i++) {
					
					// For the two getcounters commands only the first returned object is written
					// to selectPerfObject, replacing any earlier choice; objects {Processor,
					// Memory} make Processor the selection, and its counters are then loaded
					// below.
					if (("getcounters".equals(command) || 
							("getcountersfromdialog".equals(command)))
						 && (i == 0))
						helper.setParameterValue("selectPerfObject", objects[i]);
					_selectObjects.addOption(objects[i]);
				}
				addOuterRow2(UCFResourcesManager.getInstance().getString(
						"PERFORMANCE_OBJECTS_TITLE_ID", "SiteScopeSubSystem"),
						_selectObjects);
				List formParams = PerformanceCounterHandler.getPropertyNames(helper);
				formParams.add("selectPerfObject");
				formParams.add("propertyformstate");
				params.put("itemtype", helper.getParameterValue("itemtype"));
				params.put("variants", helper.getParameterValues("variants"));
				// The map, now holding connection values, item type, variants, template flag and
				// command, becomes the query string of the servlet URL used by the change script.
				params.put("command", "changemeasurement");
				params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
				String url = WebAppConst.getServletURI("PerformanceCounterHandler");
				url = URL.appendParametersToURL(url, params);
				_selectObjects.setOnChange(new StringBuffer().append(JavaScript.endStatement(BusyIndication.getBusyScript(true))).append(XmlJavaScriptReturn.getLoadXmlScript(
								URL.appendParametersToURL(url, params),
								formParams)).toString());

			}
			else {
				Div error = new Div(helper, "No performance objects available for selected server.");
				addInlayElement(error);
			}
		}
		
		
		// now populate the 2nd and 3rd tables...
		String selectValue = helper.getParameterValue("selectPerfObject");
		if (selectValue != null) {
			String[] availCounters = null;
			String[] availInstances = null;
			
			params.put("counterObject", selectValue);
			ESRtn rtn = sses.getAvailablePerformanceCounters(params);
			if (rtn.isOkay()) {
				HashMap rtnMessage = (HashMap)rtn.getValue(); 
				Object objCounters = rtnMessage.get("availableCountersDisplayNames");
				Object objInstances = rtnMessage.get("availableInstancesDisplayNames");
				// Both arrays are taken only when both entries are string arrays, so availCounters
				// is non-null exactly when availInstances is, which lets the checks below use
				// availInstances without a null test.
				if(objCounters instanceof String[] && objInstances instanceof String[]) {
					availCounters = (String[])rtnMessage.get("availableCountersDisplayNames");
					availInstances = (String[])rtnMessage.get("availableInstancesDisplayNames");	
				}
				if (availCounters != null && availCounters.length > 0) {
					// The readOnly argument is overwritten here: a non-empty counter list makes
					// the instance table editable unless the placeholder case below applies.
					readOnly = false;
					Arrays.sort(availCounters);
					
					// Only the first entry is tested; a reply of {} or {""} becomes one
					// placeholder row and makes the instance table read-only. Sorting happens
					// after this substitution.
					if (availInstances.length == 0 || availInstances[0].equals("")) {
						availInstances = new String[1];
						availInstances[0] = "No instances currently available";
						readOnly = true;
					}
					
					Arrays.sort(availInstances);
					_checkListCounterTable = new CheckListItemTable(helper,
							"InstanceTable", 7, readOnly, availInstances,
							"instancecol", false);

					_checkListCounterTable
							.setAttribute(
									"style",
									"width: 100%; height: 100px; overflow: auto;border: 1px solid #485464;margin: 3px auto;");

					addOuterRow2(UCFResourcesManager.getInstance()
							.getString("PERFORMANCE_INSTANCES_TITLE_ID",
									"SiteScopeSubSystem"), _checkListCounterTable);

					// The counter table is always built editable, whatever readOnly was.
					_checkListCounterTable = new CheckListItemTable(helper,
							"CounterTable", 7, false, availCounters,
							"countercol", false);

					_checkListCounterTable
							.setAttribute(
									"style",
									"width: 100%; height: 100px; overflow: auto;border: 1px solid #485464;margin: 3px auto;");

					addOuterRow2(UCFResourcesManager.getInstance().getString(
							"PERFORMANCE_COUNTERS_TITLE_ID",
							"SiteScopeSubSystem"), _checkListCounterTable);

				}
				else {
					// Reached when the reply lacks string arrays or has no counters; a failed
					// server call below shows the same message.
					Div error = new Div(helper, "No counters or instances available for selected server.");
					addInlayElement(error);
				}
			}else {
				Div error = new Div(helper, "No counters or instances available for selected server.");
				addInlayElement(error);
			}
		}
	}
}
