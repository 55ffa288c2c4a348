/*
 * Builds a modal dialog for choosing performance counters and measurements. The constructor copies
 * the request parameters into the dialog's helper and loads shared scripts. It then places a
 * CounterForm and OK/Cancel buttons in a scrolling pane. CounterForm picks a property group based
 * on the SELECT_isTemplateObj and itemtype parameters, then renders each property as a table row.
 * The button scripts send the form's values to PerformanceCounterHandler through the opener
 * window, with the command saveperfcounters or cancelperfcounters, and then close the popup.
 */
package com.pelletra.element.dialog;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.BaseCounterHandler;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * A modal dialog for selecting performance counters.
 */
public class PerformanceCounterDialog extends ModalDialog
{
	protected String CounterPropertyFormClass = "CounterPropertyForm";
	private SimplePane editorPane;
	public static final String FORM_NAME = "counterform";
	/**
	 * Shared by all instances; getProperties looks up item-type properties through it.
	 */
	protected static PropertyManager _pmanager = PropertyManager.getInstance();


	//--------------------------------------------------------
	public PerformanceCounterDialog(Helper helper)
	{
		super(helper, UCFResourcesManager.getInstance().getString(""));

		// Copies every parameter of the passed helper into this.helper, which getButtonScript and
		// getTemplateCounterProperties read.
		Enumeration e = helper.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			Object value = helper.getParameter(name);
			this.helper.setParameter(name, value);
		}

		// Client-side scripts loaded from the private static-resource context.
		addScriptFile(helper.getStaticResourceManager().
			getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
		addScriptFile(helper.getStaticResourceManager().
			getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
		addScriptFile(helper.getStaticResourceManager().
			getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "table.js"));
		addScriptFile(helper.getStaticResourceManager().
			getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));

		editorPane = new SimplePane(helper, UCFResourcesManager.getInstance().getString(""), Pane.PFT_CENTER);
		editorPane.setClass("pane");
		editorPane.setAttribute("style", "width: 100%; height: 500px; overflow: auto;");

		// The form gets the id counterform, which the button scripts look up.
		CounterForm form = new CounterForm(helper);
		helper.setParameterValue("propertyformstate", "browsable");
		editorPane.addInlayElement(form);

		Button saveButton = new Button(
			helper,
			Button.BUTTON_TYPE_BUTTON,
			UCFResourcesManager.getInstance().getString("BUTTON_OK"));
		// Both buttons use the same script and differ only in the command parameter.
		saveButton.setOnClick(getButtonScript("saveperfcounters"));
		editorPane.addCenterButton(saveButton);

		Button cancelButton = new Button(
			helper,
			Button.BUTTON_TYPE_BUTTON,
			UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
		cancelButton.setOnClick(getButtonScript("cancelperfcounters"));
		editorPane.addCenterButton(cancelButton);

		addInlayElement(editorPane);
	}


	/**
	 * Creates a group holding the performance counter and measurements properties.
	 *
	 * @return the property group
	 */
	public PropertyGroup getCounterProperties()
	{
		// Plain counter selection: the counter object property followed by measurements.
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		propHolder.addProperty(getPerformanceProp());
		propHolder.addProperty(getMeasurementsProp());

		return propHolder;
	}

    /**
     * Used for UnixSystemMonitor templates: a server list property comes before the counter and
     * measurements properties.
     */
    public PropertyGroup getServerListAndTemplateCounterProperties()
    {
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        propHolder.addProperty(getUnixServerProp());
        propHolder.addProperty(getPerformanceProp());
        propHolder.addProperty(getMeasurementsProp());

        return propHolder;
    }

	/**
	 * Template variant: the connection properties, each with its counter button, then the counter
	 * and measurements properties.
	 */
	public PropertyGroup getTemplateCounterProperties()
	{
		PropertyGroup propHolder = getConnectionProperties(helper);
		propHolder.addProperty(getPerformanceProp());
		propHolder.addProperty(getMeasurementsProp());

		return propHolder;
	}


	/**
	 * Keeps only properties whose ssconnection tag is non-empty, in their given order, each
	 * followed by its own counter button. For properties A (tagged), B (untagged) and C (tagged),
	 * the group is A, button, C, button.
	 */
	public PropertyGroup getConnectionProperties(Helper helper)
	{
		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		// get list of 'generic' properties to use
		List props = getProperties(helper);

		// Keep the properties tagged as connection properties, each followed by a counter button.
		Iterator iterator = props.iterator();
		while (iterator.hasNext()) {
			Property prop = (Property) iterator.next();
			String ssConnection = prop.getSubSystemTag("ssconnection");
			if (ssConnection != null
				&& ssConnection.length() > 0) {
				propHolder.addProperty(prop);
				propHolder.addProperty(getPerformanceButton());
			}
		}
		return propHolder;
	}

	/**
	 * variants is the set of values of the multivalued variants parameter; the lookup also uses
	 * itemtype.
	 */
	public List getProperties(Helper helper)
	{
		Set variants =
			new StringSet(helper.getParameterValues("variants"));
		String type = helper.getParameterValue("itemtype");
		PropertyGroupBase pg = _pmanager.getProperties(variants, type);
		return pg.getAllProperties(variants);
	}

    /**
     * Server selector named pmachine, defaulting to a single space; in templates it renders as a
     * medium string element.
     */
    private Property getUnixServerProp()
    {
        Property perfCounters = new StringProperty("counterObjectDialog");
        perfCounters.setRender("ServerListElement");
        perfCounters.setTemplateRender("MediumStringElement");
        perfCounters.setDefault(" ");
        perfCounters.setDescription("PDH_MACHINE_DESC_ID");
        perfCounters.setLabel("PDH_MACHINE_TITLE_ID");
        perfCounters.setName("pmachine");
        perfCounters.setClassification("main");
        perfCounters.addSubSystemTag("ssname", "_machine");

        return perfCounters;
    }

    /**
     * Counter object property tagged with ssname counterObject and rendered by PerformanceElement.
     */
    public static Property getPerformanceProp()
	{
		Property perfCounters = new StringProperty("counterObjectDialog");
		perfCounters.setRender("PerformanceElement");
		perfCounters.setClassification("main");

        perfCounters.setDescription("BROWSABLEBASE_COUNTER_DESC_ID");
        perfCounters.addSubSystemTag("ssname", "counterObject");

		return perfCounters;
	}

	/**
	 * A render-only entry that getConnectionProperties places after each connection property.
	 */
	private Property getPerformanceButton()
	{
		StringProperty perfButton = new StringProperty();
		perfButton.setClassification("main");
		perfButton.setName("getCountersFromDialog");
		perfButton.setRender("PerformanceCounterButton");
		return perfButton;
	}

	public static Property getMeasurementsProp()
	{
		Property measurements = new StringProperty("measurements");
		measurements.setRender("MeasurementsElement");
		measurements.setName("measurements");
		measurements.setClassification("main");
		measurements.setDescription("MQSTATUS_SELECTEDMEASUREMENTS_DESC_ID");
		return measurements;
	}

	/**
	 * Returns the fixed id counterdialog.
	 */
	protected String getDialogId()
	{
		return "counterdialog";
	}

	/**
	 * Builds the onclick script in two steps. First it makes a URL to the
	 * PerformanceCounterHandler servlet carrying the connection properties, the command, itemtype,
	 * SELECT_isTemplateObj, any non-empty selectedValue and the thresholds. Then it adds a call on
	 * the opener window that appends all counterform values to that URL and hands the result to
	 * delayLoadXml, followed by window.close().
	 */
	private String getButtonScript(String command)
	{
		StringBuffer script = new StringBuffer();
		HashMap params =
			(new SSUIConnectionProperties(helper)).toUIHashMap();
		String url = WebAppConst.getServletURI("PerformanceCounterHandler");

		params.put("command", command);
		params.put("itemtype", helper.getParameterValue("itemtype"));
		params.put(
			"SELECT_isTemplateObj",
			helper.getParameterValue("SELECT_isTemplateObj"));
		String selectedValue = helper.getParameterValue("selectedValue");
		// An empty or missing selectedValue is left out of the URL.
		if (selectedValue != null
			&& selectedValue.length() > 0) {
			params.put(
				"selectedValue",
				helper.getParameterValue("selectedValue"));
		}
		// Threshold values from the helper are added to the same map before the URL is built.
		BaseCounterHandler.setThresholdsInMap(params, helper);

		String urlstring = URL.appendParametersToURL(url, params);

		// Send the counter form values through the opener window, then close this popup.
		String theForm = JavaScript.getFunctionCall(
			"document.getElementById",
			JavaScript.String2JavaScriptString(FORM_NAME));
		// The call goes through window.opener, so it runs in the page that opened this popup,
		// which stays open after the window.close() appended next.
		JavaScript.appendScript(
			script,
			new StringBuffer().append("window.opener.").append(JavaScript.getFunctionCall(
				"delayLoadXml",
				JavaScript.getFunctionCall(
					"appendAllFormValuesToUrl",
					JavaScript.String2JavaScriptString(urlstring),
					theForm),
				"4")).toString());
		JavaScript.appendScript(script, "window.close()");
		return script.toString();
	}

	private class CounterForm extends Form
	{
		private CounterForm(Helper helper)
		{
			super(helper);
			// The id lets document.getElementById(FORM_NAME) in the button scripts find this form.
			setId(FORM_NAME);

			// handling result for counter objects.
			PropertyGroup props = null;
			// A template whose itemtype is UnixSystemMonitor gets the server list group, any other
			// template gets the connection group, and a non-template gets the plain counter group.
			if (helper.isParameterTrue("SELECT_isTemplateObj")) {
				String type = helper.getParameterValue("itemtype");
				if (type.equals("UnixSystemMonitor")) {
					props = getServerListAndTemplateCounterProperties();
				} else {
					props = getTemplateCounterProperties();
				}
			} else {
				props = getCounterProperties();
			}
			renderProperties(props);
		}

		/**
		 * Does nothing for a null group; counterPane and its table are added only when the group
		 * has at least one property, and each property becomes one row.
		 */
		protected void renderProperties(PropertyGroupBase props)
		{
			if (props == null)
				return;

			List propList = props.getAllProperties();
			Iterator iter = propList.iterator();
			DialogPane pane = new DialogPane(helper);
			pane.setId("counterPane");
			if (iter.hasNext()) {
				addInlayElement(pane);
				PropertyTable pTable = addPropertiesTable(pane);
				while (iter.hasNext()) {
					PropertyBase pb = (PropertyBase) iter.next();
					pTable.addRow3(pb, false);
				}
			}
		}

		protected PropertyTable addPropertiesTable(DialogPane pane)
		{
			PropertyTable pTable = new PropertyTable(helper);
			pane.addInlayElement(pTable);
			return pTable;
		}

	}

}
