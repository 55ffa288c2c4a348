/*
 * Builds the context menu for a client monitor profile node. Unless the command is "copy", it adds
 * authorization checks for the add commands and sets StartClientMonitorProfile, delete and
 * StopClientMonitorProfile from the profile state and permissions. It then delegates to the base
 * class for paste.
 */
package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class CMDynamicMenuHandler extends BPMCMDynamicMenuHandlerBase {
    
    private static String ADD_TYPE = "ActiveAgentScriptMonitor";
    private static String[] ADD_COMMANDS = {"addactiveagentscript","addactiveagentwt", "addactiveagentsingleurl","paste"};

    public CMDynamicMenuHandler() {
    }
   
    public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
     // A null command also takes this branch.
     if (command == null || !command.equals("copy")) {
            createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
            UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            AuthorizationManager authorizationManager = wrapper.getAuthorizationManager();
            boolean executePermission = authorizationManager.isOperationAllowed(node, Operation.OPERATION_RUN);
            boolean removePermission = authorizationManager.isOperationAllowed(node, Operation.OPERATION_REMOVE);
            
            // A "profileStatus" property is required on the node; any value other than "running"
            // counts as stopped.
            String profileStatus = (String)node.getProperties().get("profileStatus");
            boolean profileRunning = profileStatus.equals("running");
            // For a stopped profile whose user may run but not remove it, start is true while
            // delete and stop are false.
            expression.append(setInstanceCommandExpression(node.getID(), "StartClientMonitorProfile", String.valueOf(!profileRunning && executePermission)));
            expression.append(setInstanceCommandExpression(node.getID(), "delete", String.valueOf(!profileRunning && removePermission)));
            expression.append(setInstanceCommandExpression(node.getID(), "StopClientMonitorProfile", String.valueOf(profileRunning && executePermission)));            
        }
        // Always reached, so the paste rule for copy and cut is added after the rules above.
        super.setMenuExpression(helper, node, command, expression);
    }
    
}
