/*
 * Customizes the view of a profile node. On the properties tab, it sets the node type and name and
 * adds transactions for the "activeid" parameter. For AAProfile nodes it also adds the ordered
 * script list. It shows an agents tab, rendered by AgentsTabContent, for ClientMonitorProfile and
 * AAProfile nodes, and reports no tab as an iframe.
 */
package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.ActiveAgentEnterpriseServerApi;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.topazprofiles.AgentsTabContent;
import com.pelletra.ui.topazprofiles.TopazProfileHelper;

/**
 * ProfileViewServletHandler extends the ViewServletHandlerBase
 */
public class ProfileViewServletHandler extends ViewServletHandlerBase {

	/**
	 * Add profile name to helper
	 * @see com.pelletra.servlet.handlers.ViewServletHandlerBase#setShowHelperProperties(Helper, String, TreeNode)
	 */
	public void setShowHelperProperties(Helper helper, String tabName, TreeNode item) throws Exception {
		super.setShowHelperProperties(helper, tabName, item);
		if (tabName.equals("properties")) {
			helper.setParameterValue("itemtype", item.getType());
			helper.setParameterValue("profileName", item.getName());
			try {
                UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
				// Any failure from here on is wrapped in one exception, with the original kept as
				// its cause.
				TopazProfileHelper.addTransactions(helper, helper.getParameterValue("activeid"),wrapper);	
				if(item.getType().equals("AAProfile")){
				    addScriptOrderToHelper(helper,item.getID(),wrapper);
				}
			} catch (Exception e) {
				throw new Exception("Error at setting bpm & cm view properties", e);
			}
		}
	}

    /**
     * Sets "scriptOrder" to the profile's scripts in order. When there are none, it holds a single
     * localized "NO_SCRIPTS_TO_ORDER" text instead, so the list shown is never empty.
     */
    private static void addScriptOrderToHelper(Helper helper, String selectedItem,UserTokenWrapper userToken) throws Exception{
		String[] scripts=ActiveAgentEnterpriseServerApi.getInstance().getScriptsInOrder(selectedItem,userToken);
		if(scripts.length==0){
		    String[] tempArr = {UCFResourcesManager.getInstance().getString("NO_SCRIPTS_TO_ORDER")};
		    helper.setParameterValues("scriptOrder", tempArr);
		} else{
		    helper.setParameter("scriptOrder", scripts);
		}    
    }
	
    public boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception {
    	// The agents tab is forced visible only for these two types; other tabs and types follow
    	// the base class.
    	if (tabName.equals("agents") && ("ClientMonitorProfile".equals(nodeType) || "AAProfile".equals(nodeType))) {
    		return true;
    	}
    	return super.isTabVisible(helper, tabName, nodeType);
    }
    
    public Element getViewContent(Helper helper, String tabName) throws Exception {
    	if (tabName.equals("agents")) {
    		return new	AgentsTabContent(helper);
    	}
    	return super.getViewContent(helper, tabName);
    }
    
    /**
     * Every tab, including those handled by the base class, is reported as not an iframe.
     */
    public boolean isIFrame(Helper helper, String tabName) throws Exception{
        return false;
    }

}
