/*
 * Changes the container tree's context menu for one node. For any command other than copy, each
 * add entry the user may not perform for that node is switched off, and add-SiteScope is also
 * switched off when the licence check fails. After a copy or cut, paste is enabled where
 * PASTE_EXPRESSION holds. The base handler then adds its own entries last.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.config.ConfigManager;
import com.pelletra.config.RunningStateUtil;
import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;
import com.melsaro.upgrade.monitoring.upgraders.licensing.MonitoringLicensingUpdaterImpl;

public class ContainersMenuHandler extends GenericMenuHandler {
	
    /**
     * A JavaScript condition that is true when the node type is SSEnterprise or MContainer, which
     * limits paste targets to those two types.
     */
    protected static final String PASTE_EXPRESSION = EXPRESSION_TYPE_KEY
																+ "==" + JavaScript.String2JavaScriptString("SSEnterprise") + " || "
																+ EXPRESSION_TYPE_KEY
																+ "==" + JavaScript.String2JavaScriptString("MContainer");
	
	
	/**
	 * @see GenericMenuHandler#setMenuExpression
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
			// A null command counts as not copy, so the permission checks run.
			if (command == null || !command.equals("copy")) {
				UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
				AuthorizationManager authorizationManager = wrapper.getAuthorizationManager();
				
				// Disabled when either the licence check or the authorization check fails, for
				// example when a user may add a SiteScope but the licence is missing.
				if (!canAddSiteScope() || !authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, "SSSiteScope")) {
					// Passes "false" as the command's value for this node id, which turns the add
					// entry off in the menu.
					expression.append(setInstanceCommandExpression(node.getID(), "addsitescope", "false"));
				}
	
				if (!authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, "AAProfile")) {
					expression.append(setInstanceCommandExpression(node.getID(), "addactiveagentprofile", "false"));
				}

				if (!authorizationManager
						.isOperationAllowed(node, Operation.OPERATION_ADD, "ClientMonitorProfile")) {
					expression.append(setInstanceCommandExpression(node.getID(), "addclientmonitorprofile", "false"));
				}

				if (!authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, "RUMEngine")) {
					expression.append(setInstanceCommandExpression(node.getID(), "addrumengine", "false"));
				}

				if (!authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, "MContainer")) {
					expression.append(setInstanceCommandExpression(node.getID(), "addcontainer", "false"));
				}
				if (!authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, "TemplateContainer")) {
					expression.append(setInstanceCommandExpression(node.getID(), "addtemplatecontainer", "false"));
				}

			}
			
			// set the expression so appropriate nodes support paste command when copied
	        if ((command != null)	&& ((command.equals("copy")) || (command.equals("cut")))) {
	            // Applied by type expression rather than by node id, so it holds for every node
	            // that matches.
	            expression.append(setGeneralCommandExpression("paste",PASTE_EXPRESSION));
	        }
			
			// Called after this class's entries, so base expressions are appended after these.
			super.setMenuExpression(helper, node, command, expression);
	}
	
	@SuppressWarnings("deprecation")
	private boolean canAddSiteScope() {
	    // Outside Topaz or TMS mode no licence is checked, so add-SiteScope stays allowed.
	    boolean canAddSiteScope = true;
	    
	    if (ConfigManager.getInstance().isTopaz() || RunningStateUtil.isTMS()){
	        MonitoringLicensingUpdaterImpl licenseImpl = new MonitoringLicensingUpdaterImpl();		
	        if(licenseImpl != null){
    			// The SAM licence decides the result only when Topaz or TMS mode is on.
    			canAddSiteScope = licenseImpl.isSamLicensed(); 
	        }	        
	    }
		return canAddSiteScope;
	}

}
