/*
 * Builds the dashboard's top container as a tag-less element whose two children are added in
 * order: an iframe showing the dashboard page, then an add-counter button. The button's click
 * script turns on the busy indication and then loads XML from the dashboard BrowseTreeHandler
 * servlet. The query carries the connection properties, the current request's item type and
 * variants, and the command TestDialog.
 */
package com.pelletra.ui.dashboard;

import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.HashMap;

/**
 * Handles the top container of the dashboard
 * Contains the dashboard iFrame and the add counter button
 */
public class DashboardContent extends NoTag {


	/**
	 * Constructor
	 * @param helper Handles the request
	 */
	public DashboardContent(Helper helper) {

		super(helper);

		DashboardIFrame dash = new DashboardIFrame(helper);
		addInlayElement(dash);

		Button addButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_ADD_COUNTER", "SiteScopeSubSystem"));
		addButton.setId("dashboardButton1");
		// The script is built once, here, from the request values present at construction time.
		addButton.setOnClick(getButtonScript());
		addInlayElement(addButton);
	}



	private String getButtonScript(){



		// The connection properties map is the base of the query; the entries below are added to
		// it.
		HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
		params.put("itemtype", helper.getParameterValue("itemtype"));
		// Uses getParameterValues rather than getParameterValue, so every variants value in the
		// request is forwarded.
		params.put("variants", helper.getParameterValues("variants"));
		params.put("command", "TestDialog");
		String url = WebAppConst.getServletURI("servlethandlers/dashboard/BrowseTreeHandler");

		// The busy script is closed as its own statement so the load script appended after it runs
		// next in the same handler.
		String script = new StringBuffer().
						append(
						JavaScript.endStatement(BusyIndication.getBusyScript(true))).
						append(XmlJavaScriptReturn.getLoadXmlScript( URL.appendParametersToURL(url, params))).toString();

		return script;
	}



}
