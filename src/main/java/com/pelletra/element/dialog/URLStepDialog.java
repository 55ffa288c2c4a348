package com.pelletra.element.dialog;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Div;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.Preformatted;
import com.pelletra.element.SimplePane;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.ui.SiteScopeHTMLPopupURLGenerator;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.URLStepData;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Dialog for editing one step of a URL sequence; everything it shows comes from the "URLStepData"
 * session object, so that object must be in the session before the dialog is built.
 */
public class URLStepDialog extends ModalDialog
{
	private SimplePane editorPane;

	public static final String FORM_NAME = "urlstepform";
	protected static PropertyManager _pmanager = PropertyManager.getInstance();



	/**
	 * The save script and the step form both read "URLStepData" from the session and call
	 * getHelperData() on it without a null check, so a missing session object fails here even
	 * though the block further down checks for null.
	 */
	public URLStepDialog(Helper helper)
	{

		super(helper, UCFResourcesManager.getInstance().getString("URLSequenceMonitor"));

		String urlHeader = "";
		String htmlContent = "";

		// need to add the js files here so they are included in the head of the html page.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"shared.js"));
		// Script files are registered before any content so they end up in the page head, ahead of
		// the inline onclick handlers that call their functions.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"utils.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"table.js")); // needed for table functions
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"urlwizard.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
				"validation.js"));

		String title = UCFResourcesManager.getInstance().getString("URLSEQUENCE_HTML_SOURCE");
		// folding pane for html source data
		FoldingPane htmlSourceDataFolding = new FoldingPane(helper, title, true);

		editorPane = new SimplePane(helper, UCFResourcesManager.getInstance().getString(""), Pane.PFT_CENTER);
		editorPane.setAttribute("style", "width: 100%; height: 600px; overflow: auto;");

		// The form is built before the null check on the session data below, and it reads that
		// data through getURLStepProperties.
		URLStepDialog.URLStepForm form = new URLStepDialog.URLStepForm((ServletHelper)helper);
		editorPane.addInlayElement(form);

		Button saveButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_OK"));
		// Building the save script writes the step data back to the session as a side effect, so
		// this call belongs after the form is built and before the page is rendered.
		String savescript = getSaveScript();
		saveButton.setOnClick(savescript);
		editorPane.addCenterButton(saveButton);

		Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
		cancelButton.setOnClick("window.close()");
		editorPane.addCenterButton(cancelButton);

		URLStepData data = (URLStepData)helper.getSessionParameter("URLStepData");
		// if there's no data in the session then we won't display anything.
		if (data != null)
		{
			HashMap props = data.getHelperData();
			// "stepNum" must be present: the equals call below throws on null, and the value is
			// also used to build the per-step keys.
			String stepNum = (String)props.get("stepNum");

			Button showHTMLButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, "Show Page");
			showHTMLButton.setOnClick(getShowHTMLScript("cachedPage", "SSpage"));

			Button showSourceButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, "Show Source");
			showSourceButton.setOnClick(getShowHTMLScript("cachedSource", "SSsource"));

			// if we are on step one then disable the show page and show source buttons
			if (stepNum.equals("1"))
			{
				showHTMLButton.setAttribute("disabled", Boolean.toString(true));
				showSourceButton.setAttribute("disabled", Boolean.toString(true));
			}

			editorPane.addCenterButton(showHTMLButton);
			editorPane.addCenterButton(showSourceButton);

			// get the propertyData from the data object so the forms can be populated
			HashMap urlProps = data.getStepDataForStep(stepNum);
			if (urlProps != null)
			{
				// The step's saved values become the request parameters, so the property controls
				// are filled in from them rather than from the incoming request.
				helper.setParameters(urlProps);
				// Per-step values are keyed by name plus step number, for example "header3" and
				// "content3" for step 3.
				urlHeader = (String)urlProps.get("header" + stepNum);
				htmlContent = (String)urlProps.get("content" + stepNum);
				String originalHTML = (String)urlProps.get("originalContent" + stepNum);
				// cache the full html content in session so it can be used for the webscope 'show html'
				// behavior
				this.helper.setSessionParameter("cachedPage", originalHTML);
				// The source view wraps the content in a pre block so the popup shows the markup
				// as text instead of rendering it.
				this.helper.setSessionParameter("cachedSource", "<pre>\n" + escapeHtml(htmlContent) + "\n</pre>");
			}


			// the data returned should be the html source, display it in the source view pane
			Preformatted header = new Preformatted(urlHeader);
			Preformatted content = new Preformatted(htmlContent);

			htmlSourceDataFolding.addInlayElement(header);
			htmlSourceDataFolding.addInlayElement(content);
			editorPane.addInlayElement(htmlSourceDataFolding);
		}

		addInlayElement(editorPane);

	}

	/**
	 * Collects the properties classified as "Step N" for the current step, for example "Step 2".
	 * The matching step data is copied into the helper's parameters first so the controls pick up
	 * the saved values.
	 */
	public PropertyGroup getURLStepProperties(Helper helper)
	{
		// Throws if the session holds no "URLStepData".
		URLStepData data = (URLStepData)helper.getSessionParameter("URLStepData");
		HashMap helperProps = data.getHelperData();
		String stepNum = (String)helperProps.get("stepNum");
		HashMap urlProps = data.getStepDataForStep(stepNum);
		if (urlProps != null)
		{
			helper.setParameters(urlProps);
		}
		PropertyGroupBase pg = _pmanager.getProperties("URLSequenceMonitor");

		PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
		StringSet variants = new StringSet(helper.getParameterValues("variants"));
		List props = pg.getAllClassificationProperties(variants, "Step " + stepNum);
		for (int i = 0; i < props.size(); i++)
		{
			PropertyBase pb = (PropertyBase)props.get(i);
			propHolder.addProperty(pb);
		}
		return propHolder;
	}

	public String getDialogId()
	{
		return "urlstepdialog";
	}

	/**
	 * Builds the OK handler. It appends all form values to a "savestep" request for the step
	 * handler servlet and has the opener load it through delayLoadXml, then closes this window.
	 */
	private String getSaveScript()
	{
		StringBuffer script = new StringBuffer();
		HashMap params;

		params = new SSUIConnectionProperties(this.helper).toUIHashMap();

		URLStepData data = (URLStepData)helper.getSessionParameter("URLStepData");
		HashMap helperProps = data.getHelperData();
		String tablecommand = (String)helperProps.get("tablecommand");
		String completedStep = (String)helperProps.get("completedStepNum");
		String stepNum = (String)helperProps.get("stepNum");

		// put the table command on param list
		if (tablecommand != null)
		{
			params.put("tablecommand", tablecommand);
		}

		// add the parent id, item type, variants and form state
		{
			params.put("SELECT_parentID", helperProps.get("SELECT_parentID"));
			params.put("itemtype", helperProps.get("itemtype"));
			params.put("variants", helperProps.get("variants"));
			params.put("propertyformstate", helperProps.get("propertyformstate"));
		}

		// get the url to post to
		String url = WebAppConst.getServletURI("URLSeqStepHandler");

		params.put("command", "savestep");
		params.put("stepNum", stepNum);
		params.put("completedStepNum", completedStep);
		// This puts back the same value that was just read, then stores the data in the session
		// again.
		helperProps.put("completedStepNum", completedStep);

		data.setHelperData(helperProps);
		helper.setSessionParameter("URLStepData", data);

		String urlstring = URL.appendParametersToURL(url, params);

		// The script runs in the opener because this window is closed straight after. The form is
		// looked up by FORM_NAME, which is why URLStepForm uses that value as its id.
		JavaScript.appendScript(script, "window.opener."
				+ JavaScript.getFunctionCall("delayLoadXml",
						JavaScript.getFunctionCall("appendAllFormValuesToUrl",
								JavaScript.String2JavaScriptString(urlstring),
								JavaScript.getFunctionCall("document.getElementById",
										JavaScript.String2JavaScriptString(URLStepDialog.FORM_NAME))),
						"4"));

		JavaScript.appendScript(script, "window.close()");

		return script.toString();
	}

	/**
	 * Returns a script that opens a popup from the opener window for the session entry named by
	 * id; title is used as the window name. If the URL is malformed, the result is an empty
	 * string, so the button does nothing.
	 */
	private String getShowHTMLScript(String id, String title)
	{

		SiteScopeHTMLPopupURLGenerator urlMaker = new SiteScopeHTMLPopupURLGenerator(helper, id);
		urlMaker.initProperties();
		String result = "";
		try
		{
			result = "var w=window.opener"
					+ ".open('" + urlMaker.getURL() + "','" + title
					+ "','"
					+ "toolbar=no," + "scrollbars=1');" + "w.focus();";
		}
		catch (MalformedURLException ex)
		{
		}
		return result;
	}

	private static String escapeHtml(String s)
	{
		if (s == null)
		{
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++)
		{
			char c = s.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private class URLStepForm extends Form
	{
		/**
		 * getURLStepProperties is called on the outer dialog instance. That dialog's constructor
		 * is still running at this point, so only fields it has already set are usable.
		 */
		private URLStepForm(ServletHelper helper)
		{

			super(helper);

			setName(FORM_NAME);
			setId(FORM_NAME);
			setAction(WebAppConst.getServletURI("URLSeqStepHandler"));
			setAttribute("width", "100%");
			setAttribute("height", "400px");
			setAttribute("style", "overflow: auto;");

			PropertyGroup props = getURLStepProperties(helper);
			renderProperties(props);

		}

		/**
		 * Renders the property elements for the given property group and, below them,
		 * an empty container for the auxiliary properties.
		 * 
		 * @param props the property group to render, or null to render nothing.
		 */
		protected void renderProperties(PropertyGroupBase props)
		{
			if (props == null)
			{
				return;
			}

			addClassifications(props);

			// add the auxiliary properties at the bottom.
			Div auxProps = new Div(helper);
			auxProps.setId("auxiliaryproperties");
			addInlayElement(auxProps);
		}

		/**
		 * Adds classification elements and properties to URLStepForm form.
		 * 
		 * @param props property group base instance
		 */
		protected void addClassifications(PropertyGroupBase props)
		{
			// The same variants parameter filters both which classifications are shown and which
			// properties each one holds.
			final StringSet variants = new StringSet(helper.getParameterValues("variants"));

			List classifications = props.getRegisteredClassifications(variants);

			// This flag is handed to addPropertyElements but is never read there.
			boolean firstClassification = true;
			for (Iterator iterator = classifications.iterator(); iterator.hasNext();)
			{
				String classification = (String)iterator.next();

				DialogPane pane = new DialogPane(helper);
				pane.setId(classification);

				addPropertyElements(props, variants, classification, firstClassification, pane);
				firstClassification = false;
			}
		}

		/**
		 * Adds property controls for a single classification.
		 * 
		 * @param props property group base instance
		 * @param variants list of variants
		 * @param classification name of the classification
		 * @param firstClassification flag if classification is first or not
		 * @param pane parent dialog pane
		 */
		protected void addPropertyElements(PropertyGroupBase props, StringSet variants, String classification,
				boolean firstClassification,
				DialogPane pane)
		{
			// A classification with no properties adds neither a pane nor a table.
			List propList = props.getAllClassificationProperties(variants, classification);

			Iterator iter = propList.iterator();
			if (iter.hasNext())
			{
				addInlayElement(pane);

				PropertyTable pTable = addPropertiesTable(pane);

				for (; iter.hasNext();)
				{
					PropertyBase pb = (PropertyBase)iter.next();

					pTable.addRow3(pb, false);
				}
			}
		}

		/**
		 * Creates a PropertyTable and adds it to the given pane.
		 * 
		 * @param pane the dialog pane that holds the table.
		 * @return the new property table.
		 */
		protected PropertyTable addPropertiesTable(DialogPane pane)
		{
			PropertyTable pTable = new PropertyTable(helper);

			pane.addInlayElement(pTable);

			return pTable;
		}
	}
}
