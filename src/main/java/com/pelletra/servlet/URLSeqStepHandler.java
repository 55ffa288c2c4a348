/*
 * Answers the URL step wizard's requests by dispatching on the "command" parameter: "savestep",
 * "addstep", "editstep" or "deletestep". Every branch works on the URLStepData object kept in the
 * session under "URLStepData" and then builds one XmlJavaScriptReturn of outer-HTML replacements
 * and scripts, printed to the response. The add and edit branches call getAPIStepData, which
 * flattens connection properties, the listed extra request properties and each step's stored
 * config into one map for EnterpriseServerApi. getUIDisplayProps then turns the server's answer
 * into UI keys suffixed with the step number. Unless an API error returns early, the response ends
 * with the script from getBusyScript(false).
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.SSObjectUtils;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.URLStepData;
import com.pelletra.util.StringSet;
import com.pelletra.util.TextUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Only doGet is defined here. Each branch casts the "URLStepData" session attribute and uses it,
 * so that attribute must already be in the session before any command arrives.
 */
public class URLSeqStepHandler extends FreshwaterHttpServlet
{

	/**
	 * PropertyManager singleton, looked up once per servlet instance. It resolves PropertyBase
	 * definitions by variants, item type and property name when form fields are re-rendered.
	 */
	PropertyManager _pmanager = PropertyManager.getInstance();

	/**
	 * Property names that getAPIStepData reads from the current request rather than from the
	 * stored step data. Their order here is the order in which they are copied.
	 */
	public static List msAdvacePropertiesNeededFOrIndividualStep = new ArrayList(8);
	/**
	 * The eight names are added first, and then the field is replaced by an unmodifiable view, so
	 * any later add or remove on this list throws UnsupportedOperationException.
	 */
	static
	{
		msAdvacePropertiesNeededFOrIndividualStep.add("puseNtlmVTWO");
		msAdvacePropertiesNeededFOrIndividualStep.add("pproxy");
		msAdvacePropertiesNeededFOrIndividualStep.add("pproxyusername");
		msAdvacePropertiesNeededFOrIndividualStep.add("pproxypassword");
		msAdvacePropertiesNeededFOrIndividualStep.add("pproxyUseNtlmVTWO");
		msAdvacePropertiesNeededFOrIndividualStep.add("pHTTPVersion10");
		msAdvacePropertiesNeededFOrIndividualStep.add("psslAcceptAllUntrustedCerts");
		msAdvacePropertiesNeededFOrIndividualStep.add("psslAcceptInvalidCerts");

		msAdvacePropertiesNeededFOrIndividualStep = Collections.unmodifiableList(msAdvacePropertiesNeededFOrIndividualStep);
	}

	/**
	 * Appends all eight names, in order, to the caller's list, which must be mutable. Nothing is
	 * de-duplicated, so calling this twice on the same list adds each name twice.
	 */
	public static void addAdvancedPropertiesNeededForIndividualStep(List listToAddTo)
	{
		for (int i = 0; i < msAdvacePropertiesNeededFOrIndividualStep.size(); i ++)
			listToAddTo.add(msAdvacePropertiesNeededFOrIndividualStep.get(i));
	}

	/**
	 * "command" must be present. With assertions disabled, a null command throws
	 * NullPointerException at the first equals. An unrecognised command matches no branch and gets
	 * only the busy script.
	 */
	protected void doGet(HttpServletRequest req, HttpServletResponse res)
			throws ServletException, IOException
	{

		FlipperHelper helper = new FlipperHelper(req, res);
		String command = helper.getParameterValue("command");
		assert(command != null);

		XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();
		// The writer is taken once. Both the normal path and the early error returns print the
		// same rtn through it.
		PrintWriter out = res.getWriter();

		// if the command variable has "savestep" in it, then we want to save the current step and bring up the next step
		if (command.equals("savestep"))
		{
			URLStepData data = (URLStepData) helper.getSessionParameter("URLStepData");
			HashMap props = data.getHelperData();

			String completedStepNum = data.getNumberOfCompletedSteps(); // indicates the number of the highest completed step, in case they go back

			// Throws NumberFormatException if the stored count is not a plain integer.
			int iCompletedStep = Integer.parseInt(completedStepNum);

			String stepAddedOrEdited = (String) props.get("stepNum"); // indicates which dialog has just finished
			int iStepAddedOrEdited = Integer.parseInt(stepAddedOrEdited);

			// For example, saving step "3" yields nextStepNum "4".
			String nextStepNum = Integer.toString(iStepAddedOrEdited + 1); // in order to display then next step after saving the current.

			// Keeps the larger of the two numbers as the high-water mark. With completed 2 and
			// saved step 3 it becomes "3". With completed 5 and a re-saved step 3 it stays "5", so
			// going back to an earlier step never lowers it.
			if (iCompletedStep < iStepAddedOrEdited)
			{
				helper.setParameterValue("completedStepNum", stepAddedOrEdited);
			}
			else
			{
				helper.setParameterValue("completedStepNum", completedStepNum);
			}

			// Records the following step number in the session data, not the number of the step
			// just saved.
			data.setValue("stepNum", nextStepNum);

			// The submitted dialog fields are stored as the config of the step just edited
			// (stepAddedOrEdited), not of nextStepNum.
			data.setStepConfigDataForStep(stepAddedOrEdited, helper);

			// Variants and itemtype select which property definitions the element factory renders.
			StringSet variants = new StringSet(helper.getParameterValues("variants"));
			String className = helper.getParameterValue("itemtype");

			// Built after completedStepNum was set on the helper above, so this line must stay
			// after that step.
			PropertyBase completedStepNumProp = _pmanager.getPropertyBaseByName(variants, className, "completedStepNum");
			Element completedStepNumElem = (Element) PropertyElementFactory.propertyElementFactory(helper, completedStepNumProp, false);
			rtn.appendReplaceOuterHtml(completedStepNumElem);

			PropertyBase completedStepProp = _pmanager.getPropertyBaseByName(variants, className, "completedURLSteps");
			Element completedStepElem = (Element) PropertyElementFactory.propertyElementFactory(helper, completedStepProp, false);
			rtn.appendReplaceOuterHtml(completedStepElem.getId(), completedStepElem, false);

			rtn.appendScript("window.close()");

			PropertyBase resumeProp = _pmanager.getPropertyBaseByName(variants, className, "presumeStep");
			Element resumeelem = (Element) PropertyElementFactory.propertyElementFactory(helper, resumeProp, false);
			rtn.appendReplaceOuterHtml(resumeelem);

			// Copies stored threshold values into the helper. This must run before the three
			// threshold elements below are built from the helper.
			setHelperWithThresholdProps(props, helper);

			// The "error", "warning" and "good" fields are replaced by element id, one after
			// another, reusing the same two variables.
			PropertyBase thresholdProp = _pmanager.getPropertyBaseByName(variants, className, "error");
			Element thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
			rtn.appendReplaceOuterHtml(thresholdElem.getId(), thresholdElem, false);

			thresholdProp = _pmanager.getPropertyBaseByName(variants, className, "warning");
			thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
			rtn.appendReplaceOuterHtml(thresholdElem.getId(), thresholdElem, false);

			thresholdProp = _pmanager.getPropertyBaseByName(variants, className, "good");
			thresholdElem = (Element) PropertyElementFactory.propertyElementFactory(helper, thresholdProp, false);
			rtn.appendReplaceOuterHtml(thresholdElem.getId(), thresholdElem, false);
		}

		else if (command.equals("addstep")) 
		{
			HashMap apiProps = null;

			URLStepData data = (URLStepData) helper.getSessionParameter("URLStepData");

			// The step number to add comes from the session data, not from the request.
			String stepToAdd = data.getNextStepForAdd();
			int iStepToAdd = Integer.parseInt(stepToAdd);
			data.setValue("stepNum", iStepToAdd+"");

			// Copies each threshold parameter from the request into the session data. The runtime
			// type decides between a single value (String) and several (String[]); absent
			// parameters and other types are skipped.
			for (Iterator iterator = WebAppConst.THRESHOLD_PARAMS.iterator(); iterator.hasNext();) 
			{
				String thresholdParam = (String) iterator.next();
				Object object = helper.getParameter(thresholdParam);
				if(object instanceof String) {
					data.setValue(thresholdParam, helper.getParameterValue(thresholdParam));
				} else if (object instanceof String[]) {
					data.setValues(thresholdParam, helper.getParameterValues(thresholdParam));
				}
			}

			// Steps above 1 ask the server for the data of steps 1 to stepToAdd. Steps with no
			// stored config are skipped inside getAPIStepData.
			if (data != null && iStepToAdd > 1) // if == 1 then we dont need to query server. 
			{
				ESRtn esRtn = getAPIStepData(helper, stepToAdd);
				// On failure, only the error dialog script is printed, and the busy script at the
				// end is not appended.
				if (esRtn.isError()) {
					displayError(helper, esRtn, rtn);
					out.print(rtn.toString());
					return;
				}
				apiProps = (HashMap) esRtn.getValue();
			}

			// Stays null when adding step 1, so no UI data is stored for that step.
			if (apiProps != null)
			{
				HashMap uiprops = getUIDisplayProps(stepToAdd, apiProps);
				data.setStepUIDataForStep(stepToAdd, uiprops);
			}

			// notice we do not update the form, we just want to pop open the dialog.
			rtn.appendScript(ModalDialog.openDialogByType("URLSTEP_DIALOG_TYPE", null, 900, 625, false));

		} 

		else if (command.equals("editstep")) 
		{
			HashMap apiProps = null;

			URLStepData data = (URLStepData) helper.getSessionParameter("URLStepData");
			HashMap props = data.getHelperData();

			// The step is resolved in this order: the request's "stepNum", then "stepNum" in the
			// session helper data, then the request's "completedStepNum".
			String currentStepNum = helper.getParameterValue("stepNum");

			if (currentStepNum == null)
			{
				currentStepNum = (String) props.get("stepNum");
				if (currentStepNum == null)
				{
					//this should be the initial call, set step to max completed step.
					currentStepNum = helper.getParameterValue("completedStepNum");
				}
			}

			// Throws NumberFormatException if all three sources were null or are not numeric.
			int iCurrentStep = Integer.parseInt(currentStepNum); 
			String prevStepNum = Integer.toString(iCurrentStep - 1); // the previous step's result provides the data for the edited step

			if (data != null)
			{
				// prevStepNum is "0" only when editing step 1. For example, editing step 3 queries
				// the server with "2".
				if (!prevStepNum.equals("0"))
				{
					ESRtn esRtn = getAPIStepData(helper, prevStepNum);
					if (esRtn.isError())
					{
						displayError(helper, esRtn, rtn);
						out.print(rtn.toString());
						return;
					}
					apiProps = (HashMap) esRtn.getValue();
				}
				else
				{
					//we are editing step 1, we already have the URL
					HashMap step1Data = data.getStepDataForStep("1");
					// For a url-type step 1, preference1 is copied into urlData1 of the map
					// returned for step 1.
					String type = (String) step1Data.get("preferenceType1");
					String reference = (String) step1Data.get("preference1");
					if (type != null && type.equals("url"))
					{
						step1Data.put("urlData1", reference);
					}
				}

				// Records the step being edited as the session's current step.
				data.setValue("stepNum", currentStepNum);
			}
			// Non-null only when the edited step is above 1 and the server call succeeded.
			if (apiProps != null)
			{
				HashMap uiprops = new HashMap();
				HashMap currentStepProps = data.getStepDataForStep(currentStepNum);
				// The key carries the step number, for example "preferenceType3" for step 3.
				String urlReferenceType = (String) currentStepProps.get(new StringBuffer().append("preferenceType").append(currentStepNum).toString());
				uiprops = getUIDisplayProps(currentStepNum, apiProps);
				//add the url/form to the UIProps
				if (urlReferenceType != null && urlReferenceType.equals("url"))
				{
					// For url-type steps, the stored URL is added as "urlData<n>" when it is
					// non-empty, because getUIDisplayProps never produces that key.
					String urlReference = (String) currentStepProps.get(new StringBuffer().append("preference").append(currentStepNum).toString());
					if (urlReference != null && urlReference.length() > 0)
					{
						uiprops.put(new StringBuffer().append("urlData").append(currentStepNum).toString(), urlReference);
					}
				}

				data.setStepUIDataForStep(currentStepNum, uiprops);
			}
			// Same dialog type and size as addstep, but the last argument is true here where
			// addstep passes false.
			rtn.appendScript(ModalDialog.openDialogByType("URLSTEP_DIALOG_TYPE", null, 900, 625, true));

		}

		else if (command.equals("deletestep"))
		{
			// The step to delete comes from the request's "selectedStep", not from the session
			// data.
			String stepNum = helper.getParameterValue("selectedStep");
			URLStepData data = (URLStepData) helper.getSessionParameter("URLStepData");

			int numOfSteps = Integer.parseInt(stepNum);

			// Deleting step 4, for example, sets both completedStepNum and stepNum to "3". These
			// are set before the elements below are built from the helper.
			String previousStepNum = Integer.toString(numOfSteps - 1);

			helper.setParameterValue("completedStepNum",previousStepNum);
			helper.setParameterValue("stepNum",previousStepNum);

			data.removeStep(stepNum);

			StringSet variants = new StringSet(helper.getParameterValues("variants"));
			String className = helper.getParameterValue("itemtype");

			PropertyBase completedStepNumProp = _pmanager.getPropertyBaseByName(variants, className, "completedStepNum");
			Element completedStepNumElem = (Element) PropertyElementFactory.propertyElementFactory(helper, completedStepNumProp, false);
			rtn.appendReplaceOuterHtml(completedStepNumElem);

			PropertyBase completedStepProp = _pmanager.getPropertyBaseByName(variants, className, "completedURLSteps");
			Element completedStepElem = (Element) PropertyElementFactory.propertyElementFactory(helper, completedStepProp, false);
			rtn.appendReplaceOuterHtml(completedStepElem.getId(), completedStepElem, false);

			PropertyBase resumeProp = _pmanager.getPropertyBaseByName(variants, className, "presumeStep");
			Element resumeelem = (Element) PropertyElementFactory.propertyElementFactory(helper, resumeProp, false);
			rtn.appendReplaceOuterHtml(resumeelem);
		}

		// Reached by every command, including unrecognised ones, except the early error returns
		// above.
		rtn.appendScript(BusyIndication.getBusyScript(false));
		out.print(rtn.toString());

	}

	/**
	 * When appMsg is non-empty, errorMsg becomes the dialog title and appMsg the body. Otherwise
	 * the title is "Error" and errorMsg is the body.
	 */
	private void displayError(FlipperHelper helper, ESRtn esRtn, XmlJavaScriptReturn rtn) {
		String message = esRtn.errorMsg();
		String appMsg = esRtn.appMsg();

		String title;
		String errorMessage;
		if (appMsg != null && appMsg.length() > 0) {
			title = message;
			errorMessage = appMsg;
		} else { // defaults
			title = "Error";
			errorMessage = message;
		}

		rtn.appendScript(ModalMessageDialog.getShowErrorDialogFunction(helper, title, errorMessage, ModalDialog.MEDIUM_DIALOG_SIZE));
	}

	/**
	 * For each name in THRESHOLD_PARAMS, copies the value in props into the helper, as a single
	 * value or an array depending on its runtime type. Null values fail both instanceof tests and
	 * are skipped.
	 */
	private void setHelperWithThresholdProps(HashMap props, FlipperHelper helper) {

		for (Iterator iterator = WebAppConst.THRESHOLD_PARAMS.iterator(); iterator.hasNext();) 
		{
			String thresholdParam = (String) iterator.next();
			Object object = props.get(thresholdParam);
			if(object instanceof String) {
				if (object != null) {
					helper.setParameterValue(thresholdParam, (String)object);
				}
			} else if (object instanceof String[]) {
				if (object != null) {
					helper.setParameterValues(thresholdParam, (String[]) object);
				}
			}
		}

	}

	/**
	 * Builds one flat map describing steps 1 to stepNumToGet, makes a single EnterpriseServerApi
	 * call and returns its ESRtn unchanged. Callers check isError before casting the value to
	 * HashMap.
	 */
	private ESRtn getAPIStepData(FlipperHelper helper, String stepNumToGet) 
	{
		HashMap monProperties = new HashMap(); // to pass up

		URLStepData urlStepData = (URLStepData) helper.getSessionParameter("URLStepData");
		// first we initialise the api props
		// grab the helper properties to pass in our generic threshold properties
		HashMap props = urlStepData.getHelperData();

		// Throws NumberFormatException for a non-numeric step. This value bounds the loop below.
		int numOfSteps = Integer.parseInt(stepNumToGet);

		//take the general props from the helper
		monProperties = new SSUIConnectionProperties(props).toHashMap();
		monProperties.put("variants", props.get("variants"));
		monProperties.put("monitorType", props.get("itemtype"));
		monProperties.put("groupid", props.get("SELECT_parentID"));
		// Both stepNum and completedStepNum are set to the requested step.
		monProperties.put("stepNum", stepNumToGet);
		monProperties.put("completedStepNum", stepNumToGet);

		//addtional properties that are not in the stored properties object
		for(int i = 0; i < msAdvacePropertiesNeededFOrIndividualStep.size(); i++)
		{
			String properyName = (String)msAdvacePropertiesNeededFOrIndividualStep.get(i);
			monProperties.put(properyName, helper.getParameter(properyName));
		}
		String propName  = "";
		String propVal = "";
		// Walks steps 1 to n inclusive. Each key gets the step number appended, for example step 2
		// gives "preference2" and "pencoding2". Steps with no stored config are skipped.
		for (int i = 1; i <= numOfSteps; i++) 
		{
			// get the properties for each step
			HashMap oneStepProps = urlStepData.getStepConfigData(Integer.toString(i));

			//props has the values from helper, oneStepProps from the step data hash
			if (oneStepProps != null) 
			{
				propName = new StringBuffer().append("preferenceType").append(i).toString();
				String refType = (String)oneStepProps.get(propName);

				if (refType != null)
				{
					monProperties.put(new StringBuffer().append("preferenceType").append(i).toString(), refType);
					// put the stored reference value into the API, do not use the UI value

					if (refType.equals("url")) 
					{
						propVal = (String)oneStepProps.get(new StringBuffer().append("preference").append(i).toString());
						propVal = TextUtils.addProtocolIfMissing(propVal);
						monProperties.put(new StringBuffer().append("ppostData").append(i).toString(),removeFormPostData((String)oneStepProps.get(new StringBuffer().append("ppostData").append(i).toString())));// for url, we want to ignore the form data
					}
					else if (refType.equals("form")) 
					{
						propVal = (String)oneStepProps.get(new StringBuffer().append("preference").append(i).toString());
						if (propVal != null && propVal.length() > 0)
							monProperties.put(new StringBuffer().append("formData").append(i).toString(), propVal);
						String postVal = (String)oneStepProps.get(new StringBuffer().append("ppostData").append(i).toString());
						if (postVal != null && postVal.length() > 0)
							monProperties.put(new StringBuffer().append("ppostData").append(i).toString(), postVal);
					}
					else 
					{
						// Any other reference type keeps the raw preference but has its post data
						// stripped, as url steps do.
						propVal = (String)oneStepProps.get(new StringBuffer().append("preference").append(i).toString());
						monProperties.put(new StringBuffer().append("ppostData").append(i).toString(),removeFormPostData((String)oneStepProps.get(new StringBuffer().append("ppostData").append(i).toString())));

					}

				}
				// The preference is also written into the helper parameters, not only into the map
				// sent to the server.
				if (propVal != null)
				{
					monProperties.put(new StringBuffer().append("preference").append(i).toString(), propVal);
					helper.setParameterValue(new StringBuffer().append("preference").append(i).toString(), propVal); //needed to transform the data for the form. 
				}

				// These per-step keys are copied as stored. A key missing from the step's config
				// is put with a null value.
				monProperties.put(new StringBuffer().append("pencoding").append(i).toString(), oneStepProps.get(new StringBuffer().append("pencoding").append(i).toString()));
				monProperties.put(new StringBuffer().append("pcontent").append(i).toString(), oneStepProps.get(new StringBuffer().append("pcontent").append(i).toString()));
				monProperties.put(new StringBuffer().append("perrorContent").append(i).toString(), oneStepProps.get(new StringBuffer().append("perrorContent").append(i).toString()));
				monProperties.put(new StringBuffer().append("pusername").append(i).toString(), oneStepProps.get(new StringBuffer().append("pusername").append(i).toString()));
				monProperties.put(new StringBuffer().append("ppassword").append(i).toString(), oneStepProps.get(new StringBuffer().append("ppassword").append(i).toString()));

				monProperties.put(new StringBuffer().append("pdomain").append(i).toString(), oneStepProps.get(new StringBuffer().append("pdomain").append(i).toString()));
				monProperties.put(new StringBuffer().append("pwhenToAuthenticate").append(i).toString(), oneStepProps.get(new StringBuffer().append("pwhenToAuthenticate").append(i).toString()));
				monProperties.put(new StringBuffer().append("pstepDelay").append(i).toString(), oneStepProps.get(new StringBuffer().append("pstepDelay").append(i).toString()));
				monProperties.put(new StringBuffer().append("pstepName").append(i).toString(), oneStepProps.get(new StringBuffer().append("pstepName").append(i).toString()));
				monProperties.put(new StringBuffer().append("pUrlClientCert").append(i).toString(), oneStepProps.get(new StringBuffer().append("pUrlClientCert").append(i).toString()));
				monProperties.put(new StringBuffer().append("pUrlClientCertPassword").append(i).toString(), oneStepProps.get(new StringBuffer().append("pUrlClientCertPassword").append(i).toString()));

			}
		}


		EnterpriseServerApi es = EnterpriseServerApi.getInstance();
		ESRtn esRtn;

		esRtn = es.getURLSeqStepData(monProperties);
		return (esRtn);
	}

	/**
	 * Maps the server's answer to UI keys suffixed with the step number. With nextStepNum "3",
	 * links become "linkData3" and forms "formData3". The link, form, frame and meta strings are
	 * split into arrays by splitStepInfo and stored only when non-empty.
	 */
	private HashMap getUIDisplayProps(String nextStepNum, HashMap apiProps) {
		HashMap props = new HashMap();

		//links
		String links = (String) apiProps.get("links");
		if (links != null && links.length() > 0) {
			String[] linkArray = SSObjectUtils.splitStepInfo(links);
			props.put(new StringBuffer().append("linkData").append(nextStepNum).toString(), linkArray);
		}

		//form
		String forms = (String) apiProps.get("forms");
		if (forms != null && forms.length() > 0) {
			String[] formArray = SSObjectUtils.splitStepInfo(forms);
			props.put(new StringBuffer().append("formData").append(nextStepNum).toString(), formArray);
		}

		//formPostData
		String formData = (String) apiProps.get(new StringBuffer().append("_postData").append(nextStepNum).toString());
		String formattedData = formatPostData(formData);
		if (formData != null && formData.length() > 0) {
			props.put(new StringBuffer().append("ppostData").append(nextStepNum).toString(), formattedData);
		}

		//frames
		String frames = (String) apiProps.get("frames");
		if (frames != null && frames.length() > 0) {
			String[] frameArray = SSObjectUtils.splitStepInfo(frames);
			props.put(new StringBuffer().append("frameData").append(nextStepNum).toString(), frameArray);
		}

		//refresh
		String metas = (String) apiProps.get("metas");
		if (metas != null && metas.length() > 0) {
			String[] metasArray = SSObjectUtils.splitStepInfo(metas);
			props.put(new StringBuffer().append("refreshData").append(nextStepNum).toString(), metasArray);
		}

		//content
		String htmlContent = (String) apiProps.get("content");
		// "originalContent<n>" keeps the unescaped content. "content<n>" and "header<n>" hold
		// HTML-escaped copies and are stored even when null.
		props.put(new StringBuffer().append("originalContent").append(nextStepNum).toString(), htmlContent);
		if (htmlContent != null) {
			htmlContent = TextUtils.escapeHTML(htmlContent);
		}

		String urlHeader = (String) apiProps.get("header");
		if (urlHeader != null) {
			urlHeader = TextUtils.escapeHTML(urlHeader);
		}
		props.put(new StringBuffer().append("header").append(nextStepNum).toString(), urlHeader);
		props.put(new StringBuffer().append("content").append(nextStepNum).toString(), htmlContent);
		return props;
	}

	/**
	 * Removes the retrieved form post data from the given string and returns the *true* form post data.
	 * Lines beginning with "{[" describe selected forms; these are dropped,
	 * all other lines are kept.
	 */
	public static String removeFormPostData(String postData) {
		// Null or empty input returns "". Every kept line, including the last, gets "\r\n"
		// appended. For example, "a=1\r\n{[f]\r\nb=2" gives "a=1\r\nb=2\r\n".
		String temp = "";
		if (postData != null && postData.length() > 0) {
			String[] pd = postData.split("\r\n");
			for (int i = 0; i < pd.length; i++) {
				if (!pd[i].startsWith("{[")) {
					temp += pd[i] + "\r\n";
				}
			}
		}
		return temp;
	}
	
	/**
	 * Keeps only the lines describing selected forms (those beginning with "{[").
	 * @param postData
	 * @return - the selected form lines, each ending with "\r\n"
	 */
	public static String formatPostData(String postData) {
		String temp = "";
		if (postData != null && postData.length() > 0) {
			// Unlike removeFormPostData, this splits on "\n" alone. For example,
			// "x=1\n{[f1]\n{[f2]" gives "{[f1]\r\n{[f2]\r\n", and null or empty input gives "".
			String[] pd = postData.split("\n");
			for (int i = 0; i < pd.length; i++) {
				if (pd[i].startsWith("{[")) {
					temp += pd[i] + "\r\n";
				}
			}
		}
		return temp;
	}
}
