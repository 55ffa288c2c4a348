/*
 * Serves the NT counter property UI through XmlJavaScriptReturn responses. doGet routes on
 * "command" and "operation": getting counters pops up the counter dialog, an update refreshes the
 * counter tree element, add/edit changes the dynamic counter table, and delete removes a counter,
 * with the BaseCounterHandler helpers doing that work. The other methods supply the NT-specific
 * pieces: rebuilt threshold elements, the counter ids chosen in the NT counter dialog tree, and
 * the property groups that define the dialog's fields.
 */
package com.pelletra.servlet;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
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

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This servlet handles queries and updates of NT counter properties.
 */
public class NTCounterHandler extends BaseCounterHandler {

	protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		FlipperHelper helper = new FlipperHelper(req, res);

		String command = helper.getParameterValue("command");
		String operation = helper.getParameterValue("operation");

		List errors = new ArrayList();
		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

		// A request with operation "update" never opens the dialog. For example, command
		// "getcounters" with operation "update" falls through to the update branch.
		if (("getcounters".equals(command) || "getcountersfromdialog".equals(command)) && !"update".equals(operation))	{
			// clicked a counter browse button, popup a dialog window
			popupCountersDialog(helper, errors, rtn, "NTCounterHandler", "countersDialog");
			// This path and the add/edit path below return early, so the busy-indicator script and
			// the print at the end of doGet are skipped for them.
			return;
		}
		else if ("update".equals(operation))
		{
			updateCounterTreeElement(helper, rtn, "pcounters");
		}
		else if ("addcounter".equals(command) || "editcounter".equals(command)) {
			addOrEditCounterPatternInDynamicCounterTable(helper, errors, rtn, "NTCounterHandler", "countersDialog");
            return;
		}
		else if ("deletecounter".equals(command)) {
            deleteCounter(helper, rtn);
		}

        // The busy indicator is switched off and the response printed only for update, delete, or
        // a command that matched no branch; an unmatched command sends just this script.
        rtn.appendScript(BusyIndication.getBusyScript(false));
		PrintWriter out = res.getWriter();
        out.print(rtn.toString());
    }

    /**
     * Rebuilds the error, warning and good threshold elements of NTCounterBase for the given
     * variants, and replaces each one in the page by its element id.
     */
    public void updateThresholdsWithCounters(FlipperHelper helper,StringSet variants, XmlJavaScriptReturn rtn)  {
        PropertyBase thresholdProp = _pmanager.getPropertyBaseByName(variants, "NTCounterBase", "error");
        Element thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
		rtn.appendReplaceOuterHtml(thresholdElem.getId(), thresholdElem, false);

		thresholdProp = _pmanager.getPropertyBaseByName(variants, "NTCounterBase", "warning");
        thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
		rtn.appendReplaceOuterHtml(thresholdElem.getId(), thresholdElem, false);

		thresholdProp = _pmanager.getPropertyBaseByName(variants, "NTCounterBase", "good");
        thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
		rtn.appendReplaceOuterHtml( thresholdElem.getId(), thresholdElem, false);
    }

	/**
	 * Scans every request parameter for a RendererTreeContext stored under the NT counter dialog
	 * tree id, and collects the ids of its selected leaf nodes. Each id is both key and value, so
	 * the map works as a set: duplicate ids collapse, and an empty map is returned when no such
	 * tree context is present.
	 */
	public HashMap getSelectedCounters(ServletHelper helper) {
		Enumeration e = helper.getParameterNames();
		HashMap treeMap = new HashMap();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			Object value = helper.getParameter(name);
			if (value instanceof RendererTreeContext) {
				RendererTreeContext treeContext = (RendererTreeContext) value;
				if (WebAppConst.VALUE_TREE_ID_NTCOUNTER_DIALOG.equals(name)) {
					Collection coll = treeContext.getSelectedLeafNodes();
					Iterator iter = coll.iterator();
					while (iter.hasNext()) {
						TreeNode node = (TreeNode) iter.next();
						String id = node.getID();
						treeMap.put(id, id);
					}
				}
			}
		}
		return treeMap;
	}

    /**
     * Creates a new "main" string property named getCountersFromDialog that is rendered with
     * NTCounterButton.
     */
    private Property getNTCounterButton() {
        StringProperty ntCounterButton = new StringProperty();
        ntCounterButton.setClassification("main");
        ntCounterButton.setName("getCountersFromDialog");
		ntCounterButton.setRender("NTCounterButton");
        return ntCounterButton;
    }

    /**
     * Returns a group with the single "countersDialog" property, rendered as the NT counter tree.
     * Its subsystem tags map it to "_counters" and convert a comma-delimited string into a string
     * array.
     */
    public PropertyGroup getCounterProperties(Helper helper) {
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        Property ntCounters = new StringProperty("countersDialog");
		ntCounters.setRender("NTCounterTreeElement");
		ntCounters.setClassification("main");
		ntCounters.setDescription("BROWSABLEBASE_COUNTER_DESC_ID");
		ntCounters.setLabel("BROWSABLEBASE_COUNTER_TITLE_ID");
		ntCounters.setHelpLink("BROWSABLEBASE_HELP_ID");
		ntCounters.addSubSystemTag("ssname", "_counters");
		ntCounters.addSubSystemTag("ssconversionMethod", "CommaDelimitedToStringArray");

        propHolder.addProperty(ntCounters);
        return propHolder;
    }

	/**
	 * Keeps only the properties from getProperties that have a non-empty "ssconnection" tag. Each
	 * kept property is followed by its own new counter button, so two connection properties
	 * produce two buttons.
	 */
	public PropertyGroup getCounterTemplateProperties(Helper helper) {
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		String command = helper.getParameterValue("command");

		// the Counter Browser button opens the counter drill down dialog
		List props = getProperties(helper);

		Iterator iterator = props.iterator();
		while(iterator.hasNext()) {
			Property prop = (Property)iterator.next();
			String ssConnection = prop.getSubSystemTag("ssconnection");

			// only properties that have an SS connection associated with them (e.g. host) are added
			if(ssConnection == null || ssConnection.length() <= 0) {
				continue;
			}
			propHolder.addProperty(prop);

			// add the special NTCounter version of a browse button which will open up the dialog;
			propHolder.addProperty(getNTCounterButton());
		}

        // Only for the "getcountersfromdialog" command is the countersDialog tree property
        // appended, after all the connection properties and buttons.
        if ("getcountersfromdialog".equals(command)) {
            PropertyGroup propGroup = getCounterProperties(helper);
            propHolder.addProperty(propGroup.getPropertyBase("countersDialog"));
		}
		return propHolder;
	}

}
