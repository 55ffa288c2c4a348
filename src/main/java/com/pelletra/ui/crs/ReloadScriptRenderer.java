/*
 * Renders the CRS script version property of a monitor on its property form. The constructor
 * branches on form mode: the aux view gets only a text input, the add mode gets nothing, and the
 * other modes look up the monitor's CRS script id and version through the script API. It then
 * checks through CRSManager whether that script exists in CRS. In edit mode it builds a version
 * select, a hidden input for the chosen version and, outside view mode, a reload checkbox. The
 * checkbox and select are wired to the client function editScriptVersionChanged. getReadOnlyValue
 * returns the stored version as plain text on the contents tab and the whole span elsewhere.
 */
package com.pelletra.ui.crs;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSScript;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class ReloadScriptRenderer extends Span implements PropertyElement
{
	/**
	 * Used as both the name and the id of the hidden input, which receives the chosen version
	 * through editScriptVersionChanged.
	 */
	public static final String SELECTED_SCRIPT_VERSION = "selectedScriptVersion";
	private static Log logger;
	private String crsScriptVersion = null;
	private String crsScriptId = null;
	private boolean isContentTab = false;

	public ReloadScriptRenderer(Helper helper, Property prop, boolean readOnly) throws Exception
	{
		super(helper);
		// For example, a property named "crsVersion" gives the span id "crsVersion_id".
		setId(new StringBuffer().append(prop.getName()).append("_id").toString());
		
		if(PropertyForm.isViewAux(helper))
		{
			addInlayElement(new TextInput(helper, "crsscriptversion"));
			return;
		}
		
		if (PropertyForm.isAdd(helper))
		{
			return;
		}
		
		
		String activeRightProp = (String)helper.getParameter("activerighttop");
		// True only when activerighttop equals "contents". The isEmpty check comes first, so a
		// missing value yields false without calling equals on null.
		isContentTab = !StringUtils.isEmpty(activeRightProp) && activeRightProp.equals("contents");

		// getting the monitor object
		String monitorId = Command.getCommandNodeId(helper);
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		TreeNode monitorNode = GenericEnterpriseServerApi.getInstance().getObject(monitorId, false, userTokenWrapper);
		// The script id is looked up by the monitor node's name and its parent node's name.
		crsScriptId = getScriptApi().getCrsScriptId(monitorNode.getName(),monitorNode.getParent().getName());		
		// Without a script id, nothing is rendered and crsScriptVersion stays null, so the
		// contents tab shows empty text.
		if (StringUtils.isEmpty(crsScriptId))
		{
			String missingId = UCFResourcesManager.getInstance().getString("NO_SCRIPT_ID");
			logger.error(missingId);
			return;
		}
		crsScriptVersion = getScriptApi().getCrsScriptVersion(monitorNode.getName(),monitorNode.getParent().getName());
		
		boolean isScriptExistInCrs = true;
		CRSManager crsManager = null;
		try
		{
			crsManager = CRSUtility.getCRSManager(helper);
			isScriptExistInCrs = crsManager.isScriptExistingInCrs(crsScriptId);
			if(!isScriptExistInCrs)
			{
				logger.info("The script with Id " + crsScriptId+" doesn't exist in Cenral Repository");
				// Cleared so that getReadOnlyValue shows empty text for a script that is absent
				// from CRS.
				crsScriptVersion = null;
				return;
			}
		} 
		catch (Exception e)
		{
			// A failure while checking CRS renders the error text in place of the controls.
			// crsScriptVersion keeps the value read just before.
			logger.error("Error in getting CRS manager", e);
			String errText = UCFResourcesManager.getInstance().getString("ERROR_CONNECTING_TO_CRS");
			addInlayElement(new Text(errText));
			return;
		}
		
		if (PropertyForm.isEdit(helper))
		{
			if (StringUtils.isEmpty(crsScriptVersion))
			{
				logger.info(UCFResourcesManager.getInstance().getString("NO_SCRIPT_VERSION_ASSOCIATED"));
			}
			
			String reloadCbxLabel = UCFResourcesManager.getInstance().getString("RELOAD_LABEL");
			CheckBoxInput reloadCbx = null;
			
			CRSScript crsScript = crsManager.getScript(crsScriptId);
			Select versionSelect = new CRSScriptVersionSelect(helper, crsScript, readOnly);
			if (crsScriptVersion==null || crsScriptVersion.equals(""))
			{
				
			}
			else
			{
				// When the monitor has a stored version, the select is preset to the latest CRS
				// version of the script, not to the stored one.
				String latestScriptVersion = crsManager.getLatestScriptVersion(crsScriptId);
				versionSelect.setSelected(latestScriptVersion);
			}
			// Set read-only after construction, whatever readOnly was passed to the select.
			versionSelect.setReadOnly(true);
			HiddenInput selectedScriptVersion = new HiddenInput(helper, SELECTED_SCRIPT_VERSION, "");
			selectedScriptVersion.setId(selectedScriptVersion.getName());
			String selectScript = "";
			
			// In view mode only the select and the hidden input are added, with no checkbox or
			// change handler.
			if(!PropertyForm.isView(helper))
			{
				reloadCbx = new CheckBoxInput(helper,"reloadCbx",reloadCbxLabel,readOnly);
				reloadCbx.setId(reloadCbx.getName());

				// One call is used for both the select's change and the checkbox's click. It
				// passes the ids of the checkbox, the select and the hidden input.
				selectScript = JavaScript.getFunctionCall(
						"editScriptVersionChanged",
						JavaScript.String2JavaScriptString(reloadCbx.getId()),
						JavaScript.String2JavaScriptString(versionSelect.getId()),
						JavaScript.String2JavaScriptString(selectedScriptVersion.getId()));
				versionSelect.setOnChange(selectScript);
				reloadCbx.addOnClick(selectScript, true, false);
				addInlayElement(reloadCbx);
				addInlaySpacer();
			}
			
			addInlayElement(versionSelect);
			addInlayElement(selectedScriptVersion);
			setClass("span");
		}
		
	}

	public Element getReadOnlyValue()
	{
		if(isContentTab)
		{
			if (this.crsScriptVersion == null) 
			{
				return new Text("");
			}
			else 
			{
				return new Text(this.crsScriptVersion);
			}
		}
		else
			return this;
	}

	public String getValidationId()
	{
		return null;
	}

	public boolean initValidation(Helper helper, Property prop)
	{
		return false;
	}
	
	public void setValidationId(String name)
	{
		
	}

	/**
	 * Fetches the client context from the "topaz.client.context" parameter on each call and builds
	 * the script monitor API from it.
	 */
	private BaseScriptApi getScriptApi()
	{
		TACClientsContext tacClientsContext = (TACClientsContext)helper.getParameter("topaz.client.context");		
		return ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
	}
	
	static 
	{
		// Runs when the class loads, so logger is set before any constructor uses it.
		logger = LogFactory.getEasyLog(com.pelletra.ui.crs.ReloadScriptRenderer.class);
	}
}
