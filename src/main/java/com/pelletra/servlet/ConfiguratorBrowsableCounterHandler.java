/*
 * Serves counter browsing for a configurator, either opening a dialog that holds a browsable
 * counter form or re-rendering the counter selection element from the counters picked in the tree.
 * The session "pastedtemplate" template container is read by most methods, and the first
 * configurator monitor's "pclass" property sets the property type in the update and property
 * lookups. Selected counters come from the tree context as a map of node ID to a path string built
 * from parent names and the node name. Each handled request writes a script reply that clears the
 * busy indicator, including the error path of the dialog.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.ConfiguratorBrowsableTreeContext;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.FormDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.property.DynamicCounterData;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.TemplateContainerWrapper;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ConfiguratorBrowsableCounterHandler extends BrowsableCounterHandler {

	public ConfiguratorBrowsableCounterHandler() {
		// Inherited form class name, passed to PropertyFormFactory when the dialog form is built.
		CounterPropertyFormClass = "ConfiguratorBrowsablePropertyForm";
	}


	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		FlipperHelper helper = new FlipperHelper(req, res);
		String command = helper.getParameterValue("command");
		String operation = helper.getParameterValue("operation");
		List errors = new ArrayList();
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		
		// Only the two counter commands without operation "update" open the dialog; any other
		// command, or "update" with any command, takes this short path, e.g. command
		// "configuratorgetcounters" with operation "update" updates the element.
		if ((!("configuratorgetcounters".equals(command) || "configuratorgetcountersfromdialog".equals(command))) || "update".equals(operation)) {
			if ("update".equals(operation)) {
				updateBrowsableTreeElement(helper, rtn);
			}
			rtn.appendScript(BusyIndication.getBusyScript(false));
			PrintWriter out = res.getWriter();
			out.print(rtn.toString());
			return;
		}
		// Errors are collected but never written out here, so a failed dialog build only clears
		// the busy indicator.
		popupCountersDialog(helper, errors, rtn);
	}
	
	/** 
	 *This method replaces the browsable counter tree element with the current selection
	 */
	protected void updateBrowsableTreeElement(FlipperHelper helper, XmlJavaScriptReturn rtn) {

		// Only the node ID keys are used below; the path values are ignored here.
		HashMap selectedMap = getSelectedCounters(helper);
		
		TemplateContainerWrapper configuratorTemplateContainer = (TemplateContainerWrapper) helper.getSessionParameter("pastedtemplate");
		//We need to get the counterSelectionsProp from the first configurator monitor
		PropertyBase counterSelectionsProp = TemplateContainerWrapper.getBrowsableCounterTreeElement(configuratorTemplateContainer.getConfiguratorMonitors()[0].getProperty("pclass"));
		// The dialog side sets the flag back to false in getBrowsableProperties, so it is set here
		// before rendering the read-only element.
		counterSelectionsProp.setImmutable(true);
		// The array follows HashMap iteration order, not the order in which counters were
		// selected.
		String[] values = new String[selectedMap.size()];
		Set set = selectedMap.keySet();
		Iterator iter = set.iterator();
		int i = 0;
		while (iter.hasNext()) {
			String key = (String) iter.next();
			values[i++] = key;
		}
		// The IDs are stored as request parameter values under the property's name before the
		// element is built from the same helper.
		helper.setParameterValues(counterSelectionsProp.getName(), values);
		Element elem = (Element) PropertyElementFactory.propertyElementFactory(helper, counterSelectionsProp, true);
		// The rendered element replaces the existing one's outer HTML on the client.
		rtn.appendReplaceOuterHtml(elem);	 	
	}
	
		/**
		 * Returns an empty map when no tree context is stored under the derived name. For each
		 * selected leaf, the parent list is joined from its last entry to its first with no
		 * separator and the node name is appended, e.g. list ["B", "A"] and name "c" give "ABc",
		 * stored under the node's ID.
		 */
		public HashMap getSelectedCounters(ServletHelper helper) {
		String configuratorBrowseCounters = getBrowseCountersTreeContextName(helper);
		HashMap treeMap = new HashMap();
		ConfiguratorBrowsableTreeContext treeContext = (ConfiguratorBrowsableTreeContext) helper.getParameter(configuratorBrowseCounters);
		if (treeContext != null) {
            Collection coll = treeContext.getSelectedLeafNodes();
            Iterator iter = coll.iterator();
            while (iter.hasNext()) {
                TreeNode node = (TreeNode)iter.next();
                String childName = node.getName();
                String id = node.getID();
                String parentName = "";
                //Now go through and get parents
				List list = EnterpriseServerApi.getParentNodeList(node);
				for (int i = list.size()-1; i >= 0; i--) {
					parentName = parentName + list.get(i);
				}
				String parentStr = parentName + childName; 
				treeMap.put(id, parentStr);
            }
		}
		return treeMap;
	}

	/**
	 * Both names derive from "configuratorType", e.g. "x" gives property name "browseCounters_x",
	 * and the tree context ID is built from that same string.
	 */
	private String getBrowseCountersTreeContextName(ServletHelper helper) {
		return RendererTreeContext.getTreeContextId("browseCounters_" + helper.getParameterValue("configuratorType"));		
	}

	private String getBrowseCountersPropertyName(ServletHelper helper) {
		return "browseCounters_" + helper.getParameterValue("configuratorType");		
	}
	
	/**
	 * The "variants" request values select which properties the manager returns for the first
	 * monitor's type.
	 */
	public List getProperties(Helper helper) {
		Set variants=new StringSet(helper.getParameterValues("variants"));
		TemplateContainerWrapper configuratorTemplateContainer = (TemplateContainerWrapper) helper.getSessionParameter("pastedtemplate");
		String type = configuratorTemplateContainer.getConfiguratorMonitors()[0].getProperty("pclass");
		PropertyGroupBase pg = _pmanager.getProperties(variants, type);
		return pg.getAllProperties(variants);
	}
	
    /**
     * Copies the template's variable names into a new list in their original order.
     */
    public static List getPropertyNames(Helper helper) {
		TemplateContainerWrapper configuratorTemplateContainer = (TemplateContainerWrapper) helper.getSessionParameter("pastedtemplate");
    	String[] templateVariableNames = configuratorTemplateContainer.getVariableNames();
    	List names = new ArrayList();
    	for (int i = 0; i < templateVariableNames.length; i++) {
			names.add(templateVariableNames[i]);
		}
    	
        return names;
    }

	/**
	 * Collects connection properties, selection IDs and form state into one map, pushes them into
	 * the helper as parameters, then builds the form that posts back to this handler.
	 */
	protected Element getBrowsablePropertyForm(ServletHelper helper, List errors, com.pelletra.tree.TreeNode item) {
		TreeNode ssnode = getSiteScope(helper, COMMAND_STRING, errors, item);
		PropertyGroup browseProps = null;

		// A null result is not checked by popupCountersDialog, which then throws, logs the error
		// and clears the busy indicator.
		if (ssnode == null) {
			return null;
		}

		HashMap props = new SSUIConnectionProperties(ssnode).toUIHashMap();


		props.put("SELECT_SSID", ssnode.getID());
		props.put("form_submitter", this.getClass().getName());
		props.put("SELECT_ID", item.getID());


		props.put("operation", "browsable");
		props.put("propertyformstate", "browsableConfigurator");
		props.put("form_submitter", this.getClass().getName());
        // The parent ID is only sent for nodes that have a parent.
        TreeNode parent = item.getParent();
        if(parent != null) {
            props.put("SELECT_parentID", parent.getID());
        }
        
		HashMap selectedMap = getSelectedCounters(helper);

		String[] values = DynamicCounterData.convertCounterMapToStringIdArray(selectedMap);

		//Here we need also to set the current selected counters

		if (values != null && values.length > 0) {
			props.put(getBrowseCountersPropertyName(helper), values);
		}
		
		// Must run before getBrowsableProperties and the form factory, which read from the same
		// helper.
		helper.setParameterValues(props);

		browseProps = getBrowsableProperties(helper);
		return PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("ConfiguratorBrowsableCounterHandler"),
		        browseProps,
		        CounterPropertyFormClass);
	}

	/**
	 * Builds one property per configurator monitor type and marks each mutable so the counters can
	 * be chosen in the dialog.
	 */
	public PropertyGroup getBrowsableProperties(Helper helper) {
		TemplateContainerWrapper configuratorTemplateContainer = (TemplateContainerWrapper) helper.getSessionParameter("pastedtemplate");
		String[] monitorTypes = configuratorTemplateContainer.getConfiguratorMonitorTypes();
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		for (int i = 0; i < monitorTypes.length; i++) {
			Property prop = TemplateContainerWrapper.getBrowsableCounterTreeElement(monitorTypes[i]);
			prop.setImmutable(false);
			propHolder.addProperty(prop);
		}

		return propHolder;

	}


//Since this is on a dialog, we need to create the dialog
	protected void popupCountersDialog(FlipperHelper helper, List errors, XmlJavaScriptReturn rtn) {
		try {
			FormDialog dialog = new FormDialog(helper,
			                                   UCFResourcesManager.getInstance().getString("BrowsableCounterHandler.BROWSALBLE_DIALOG_TITLE"));

        
	        // The "activeid" value is copied into "id" before the selected ID is resolved from the
	        // helper.
	        helper.setParameterValue("id", helper.getParameterValue("activeid"));

	        String selectedId = getSelectedId(helper, COMMAND_STRING);
		    TreeNode item = getItem(helper, COMMAND_STRING, null, selectedId);

			PropertyForm form = (PropertyForm)getBrowsablePropertyForm(helper, errors, item);

			// The hidden field carries "configuratorType" into the next request, so the same tree
			// context and property names are derived there.
			form.addHiddenParameter("configuratorType", helper.getParameterValue("configuratorType"));
	        dialog.addInlayElement(form);

	        // The form's center buttons are moved onto the dialog itself.
	        Iterator iterator = form.getCenterButtons().iterator();
	        while( iterator.hasNext() ) {
	            dialog.addButton( (Button)iterator.next() );
	        }
			
			rtn.appendScript(BusyIndication.getBusyScript(false));
			// The dialog is written into the "dialogContainer" element's inner HTML.
			rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
			helper.getWriter().print(rtn.toString());
		} catch (Exception e) {
			logger.error("Error retrieving dialog", e);
			try {
				XmlJavaScriptReturn errRtn = new XmlJavaScriptReturn();
				errRtn.appendScript(BusyIndication.getBusyScript(false));
				helper.getWriter().print(errRtn.toString());
			} catch (Exception e2) {
				logger.error("Error writing response", e2);
			}
		}
	}

	


}
