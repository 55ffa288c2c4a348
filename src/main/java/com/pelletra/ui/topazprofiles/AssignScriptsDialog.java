/*
 * Builds a dialog for choosing which monitors of a profile run on one host. The inner form loads
 * the profile node named by "activeid" and preselects the monitors already mapped to the host in
 * "SELECT_HOST_NAME". It lists the profile's child monitors in a dual list named "plocationlist".
 * The Assign button shows a busy indicator and posts that list, with the host name and profile id,
 * to the update-agent-scripts servlet operation; Close hides the dialog. The dialog and its form
 * read the same helper parameters, so these must be set before construction.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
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
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.topazprofiles.activeagent.ActiveAgentProfileServlet;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ScriptMonitorApi;
import com.melsaro.topaz.admincenter.common.BaseScriptApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;
import com.melsaro.topaz.tmc.bizprocess.scriptrepository.ScriptContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AssignScriptsDialog extends Dialog
{
    /**
     * Returned by getDialogId for every instance of the dialog.
     */
    public static String DIALOG_ID = "AssignScriptsDialogId";

    protected AssignScriptsDialog(Helper helper) throws Exception
    {
        super(helper);
        
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        String hostDisplayName = helper.getParameterValue("SELECT_DISPLAY_NAME");
        String hostName = helper.getParameterValue("SELECT_HOST_NAME");
              
        // The host's display name is placed into the localized title using the locale from the
        // user token wrapper.
        String title = UCFResourcesManager.getInstance().getFormattedString("ASSIGN_MONITORS_DIALIG_TITLE", new String[] {hostDisplayName}, "BPM_CMSubSystem", wrapper.getLocale());        
        setTitle(title);

        addInlayElement(new AssignScriptsForm(helper));     
        
        Button assign = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("ASSIGN_BUTTON", "BPM_CMSubSystem"));
        
        String selectedId =  helper.getParameterValue("activeid");
        Map paramsMap = new HashMap();
        paramsMap.put("SELECT_HOST_NAME", hostName);
        paramsMap.put("id", selectedId);        
        // The URL carries the host name and profile id; the chosen monitors travel separately as
        // the "plocationlist" form field named in formParams.
        String url = URL.appendParametersToURL(WebAppConst.getServletURI(ActiveAgentProfileServlet.OPERATION_UPDATE_AGENT_SCRIPTS), paramsMap);
        List formParams = new ArrayList(); 
        formParams.add("plocationlist");
        // The busy script is ended as a statement of its own, so the XML load script can follow it
        // in the same onClick handler.
        StringBuffer sctiptStr = new StringBuffer(JavaScript.endStatement(BusyIndication.getBusyScript(true)));
        sctiptStr.append(XmlJavaScriptReturn.getLoadXmlScript(url, AssignScriptsForm.FORM_ID, formParams));
        assign.setOnClick(sctiptStr.toString());
        addCenterButton(assign);

        Button cancel = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("CLOSE_BUTTON", "BPM_CMSubSystem"));
        // Close only runs the dialog's hide script and submits nothing.
        cancel.setOnClick(getShowScript(getId(), false));
        addCenterButton(cancel);
    }
    
	protected String getDialogId()
    {
        return DIALOG_ID;
    }
	
	private class AssignScriptsForm extends Form
	{
		public static final String FORM_ID = "AssignScriptForm";
		private static final String DUAL_LIST_NAME = "scriptsDualList";
		
		public AssignScriptsForm(Helper helper) throws Exception
		{		
			super(helper);

			setId(FORM_ID);
			
			String hostName = helper.getParameterValue("SELECT_HOST_NAME");			
            String isPrivatePopStr = helper.getParameterValue("IS_PRIVATE_POP");
            // A missing "IS_PRIVATE_POP" counts as false; Boolean.valueOf treats only "true" (in
            // any case) as true, so "yes" gives false.
            boolean isPrivatePop = isPrivatePopStr==null?false:Boolean.valueOf(isPrivatePopStr).booleanValue();
            String selectedId = helper.getParameterValue("activeid");
            UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            TreeNode profileNode =  getProfileNode(selectedId, wrapper);            
            
            // The map is keyed by host name, and the value for this host is cast to ArrayList.
            // When the host has an entry, its monitor IDs are stored as the helper's
            // "plocationlist" parameter, the same name the dual list is built with.
            Map hostMonitorsMap = AAProfile.profileToHostsMonitorsMap(profileNode);
            List monitorsList = (ArrayList)hostMonitorsMap.get(hostName);
            if (monitorsList != null)
                helper.setParameter("plocationlist", (String []) monitorsList.toArray(new String[monitorsList.size()]));
            
            // Public scripts are filtered out for non-private pops of TMS active agent profiles.
            boolean removePublicScripts = isPrivatePop==false && profileNode.getType().equals("AAProfile") && ConfigManager.getInstance().getTopazAppName().equals("TMS");
            // The script API is created only when filtering is on, and the loop below calls it
            // only under that same condition.
            BaseScriptApi baseScriptApi = null;
            if (removePublicScripts){            	
            	TACClientsContext tacClientsContext = (TACClientsContext) helper.getParameter("topaz.client.context");
    			baseScriptApi = ScriptMonitorApi.getScriptMonitorApi(tacClientsContext);
    			
            }

			// The dual list's field name must match the "plocationlist" form parameter that the
			// Assign button submits.
			DualList monitorsDualList = new DualList(helper, "plocationlist", 20,
					UCFResourcesManager.getInstance().getString("MONITORS_AVAILABLE", "BPM_CMSubSystem"),
					UCFResourcesManager.getInstance().getString("MONITORS_ASSIGNED", "BPM_CMSubSystem"),
					true);

			Collection monitors = profileNode.getChildren();
			Iterator iterator = monitors.iterator();
			while (iterator.hasNext()){
				TreeNode monitorNode = (TreeNode) iterator.next();
				// Skip script monitors whose repository script has status 4.
				if( removePublicScripts && monitorNode.getType().equals("ActiveAgentScriptMonitor")){
					ScriptContext scriptContext = baseScriptApi.getRepositoryScript(monitorNode.getName());
		 			if (scriptContext.getStatus()==4){
						continue;
					}
				}
							
				// Each label formats the monitor name together with its localized type name. The
				// option value is the monitor node ID, so the submitted list holds IDs, not names.
				String moniorLabel = UCFResourcesManager.getInstance().getFormattedString("MONITOR_LABEL",
				new Object[] { monitorNode.getName() ,UCFResourcesManager.getInstance().getString(monitorNode.getType(), "BPM_CMSubSystem") }, "BPM_CMSubSystem", wrapper.getLocale());

				monitorsDualList.addOption(moniorLabel, monitorNode.getID());
			}			
			
			addInlayElement(monitorsDualList);	
		}
		
		/**
		 * Loads the profile node using the user's token wrapper; any failure is rethrown as
		 * PropertyElementException naming the requested ID, with the cause attached.
		 */
		private TreeNode getProfileNode(String selectedItem, UserTokenWrapper wrapper) throws PropertyElementException
    	{    		
    		TreeNode node = null;    		
    		
    		try
        	{
        		node = GenericEnterpriseServerApi.getInstance().getObject(selectedItem, true, wrapper);
        	}
        	catch(Exception e)
        	{
        		throw new PropertyElementException("Failed getting node " + selectedItem + " from DS", e);
        	}
    		
    		return node;    		
    	}       
	}	
}
