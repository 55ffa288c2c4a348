/*
 * Builds a dialog for choosing the hosts a monitor runs on. It loads the monitor with its
 * ancestors, so its parent profile is known. It decides from the profile type and the "TMS"
 * variant whether hosts are labelled by location name. It then fills a "plocationlist" dual list
 * with the profile's available hosts, preselecting the monitor's stored hosts. Available hosts
 * come from the active agent profile API for "AAProfile" parents when the configured app name is
 * "TMS", and from the client monitor profile API otherwise. Assign shows a busy indicator and
 * posts the list with the monitor id to the update-monitor-agents operation; Close hides the
 * dialog.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.Dialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.DualList;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.api.monitors.clientmonitor.ClientMonitorProfileApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssignedHostsDialog extends Dialog
{
    public static String DIALOG_ID = "AssignHostsDialogId";
	private static GenericEnterpriseServerApi gesa = GenericEnterpriseServerApi.getInstance();

    protected AssignedHostsDialog(Helper helper) throws Exception
    {
        super(helper);
        
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        String monitorId = helper.getParameterValue("id");
		// The tree from getItemWithAncestors must be searched with findNode to reach the monitor;
		// the node found there has the parent that the profile lookup below needs.
		TreeNode monitorNode = gesa.getItemWithAncestors(monitorId);
		monitorNode = monitorNode.findNode(monitorId);
		String monitorName = monitorNode.getName();
		Set variants = VariantsManager.getInstance().getVariants(monitorNode);
		TreeNode profileNode = monitorNode.getParent();
		
		
		// Location display is keyed on the monitor's variants, while the form's host source below
		// checks the configured application name instead.
		boolean displayLocationName =  profileNode.getType().equals("AAProfile") && variants.contains("TMS");
		// The title key follows the display mode, so the title speaks of locations or of hosts to
		// match the list labels.
		String titleKey = displayLocationName?"ASSIGN_HOSTS_DIALIG_TITLE_TMS":"ASSIGN_HOSTS_DIALIG_TITLE_TOPAZ";
		setTitle(UCFResourcesManager.getInstance().getFormattedString(titleKey, new String[] {monitorName}, "BPM_CMSubSystem", wrapper.getLocale()));

		addInlayElement(new AssignHostsForm(helper, monitorNode, displayLocationName));   
               
        Button assign = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("ASSIGN_BUTTON", "BPM_CMSubSystem"));
        
        Map paramsMap = new HashMap();
        paramsMap.put("id", monitorId);        
        // Only the monitor id goes into the URL; the chosen hosts arrive as the "plocationlist"
        // form field.
        String url = URL.appendParametersToURL(WebAppConst.getServletURI(ActiveAgentProfileServlet.OPERATION_UPDATE_MONITOR_AGENTS), paramsMap);
        List formParams = new ArrayList(); 
        formParams.add("plocationlist");
        StringBuffer sctiptStr = new StringBuffer(JavaScript.endStatement(BusyIndication.getBusyScript(true)));
        sctiptStr.append(XmlJavaScriptReturn.getLoadXmlScript(url, AssignHostsForm.FORM_ID, formParams));
        assign.setOnClick(sctiptStr.toString());
        addCenterButton(assign);

        Button cancel = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("CLOSE_BUTTON", "BPM_CMSubSystem"));
        cancel.setOnClick(getShowScript(getId(), false));
        addCenterButton(cancel);
    }
    
	protected String getDialogId()
    {
        return DIALOG_ID;
    }
	
	private class AssignHostsForm extends Form
	{
		public static final String FORM_ID = "AssignHostsForm";
		private static final String DUAL_LIST_NAME = "hostsDualList";
		
		public AssignHostsForm(Helper helper, TreeNode monitorNode, boolean displayLocationName) throws Exception
		{		
			super(helper);
			
			setId(FORM_ID);
			UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
			TreeNode profileNode = monitorNode.getParent();
			// When the monitor has stored hosts, they are set as the helper parameter with the
			// same name as the dual list below.
			String[] monitorHosts = monitorNode.getPropertyArray("plocationlist");
			ScriptProfileHostBean[] avilableHosts = null;
			
			//For TMS active agent profiles, script monitors whose repository status is not 3 get only private pops
			if (profileNode.getType().equals("AAProfile") && ConfigManager.getInstance().getTopazAppName().equals("TMS")){
				
				boolean onlyPrivatePops = false;
				// Only script monitors consult the repository; any other monitor type in such a
				// profile keeps every available host.
				if (monitorNode.getType().equals("ActiveAgentScriptMonitor")){
					TACClientsContext tacClientsContext = (TACClientsContext) helper.getParameter("topaz.client.context");
					BaseScriptApi baseScriptApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
					ScriptContext scriptContext = baseScriptApi.getRepositoryScript(monitorNode.getName());
					onlyPrivatePops = (scriptContext.getStatus() != 3);
				}
				
				avilableHosts = ActiveAgentProfileApi.getProfileApi((TACClientsContext)wrapper.getUserToken()).getAvailableHosts(profileNode.getName());
				// Filtering keeps the original order; for example, A (private), B and C (private)
				// leave A and C.
				if (onlyPrivatePops){
					List privatePopsList = new ArrayList();
					for (int i = 0; i < avilableHosts.length; i++) {
						if (avilableHosts[i].isPrivatePop()){
							privatePopsList.add(avilableHosts[i]);
						}
					}
					avilableHosts = (ScriptProfileHostBean[]) privatePopsList.toArray(new ScriptProfileHostBean[privatePopsList.size()]);
				}
				
			}else{
				avilableHosts = ClientMonitorProfileApi.getProfileApi((TACClientsContext)wrapper.getUserToken()).getAvailableHosts(profileNode.getName());
			}
				
			if (monitorHosts != null)
                helper.setParameter("plocationlist", monitorHosts);
			String availKey = displayLocationName?"LOCATIONS_AVAILABLE":"HOSTS_AVAILABLE";
			String assignKey = displayLocationName?"LOCATIONS_ASSIGNED":"HOSTS_ASSIGNED";
			DualList monitorsDualList = new DualList(helper, "plocationlist", 20,
					UCFResourcesManager.getInstance().getString(availKey, "BPM_CMSubSystem"),
					UCFResourcesManager.getInstance().getString(assignKey, "BPM_CMSubSystem"),
					true);
			// Labels follow the display mode, but option values are always host names, so the
			// submitted list holds host names even when locations are shown.
			for (int i = 0; i < avilableHosts.length; i++) {
				String displayName = displayLocationName?avilableHosts[i].getLocationName():avilableHosts[i].getHostName();
				monitorsDualList.addOption(displayName, avilableHosts[i].getHostName());
			}	
			
			addInlayElement(monitorsDualList);
		}
			
	}
}
