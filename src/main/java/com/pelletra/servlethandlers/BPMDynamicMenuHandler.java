/*
 * Builds the context menu for an active-agent profile node. Unless the command is "copy", it adds
 * authorization checks for the add commands. It then enables start, delete and stop from the
 * profile's running state and the user's run and remove permissions. Last, it passes to the base
 * class, which adds paste on copy or cut.
 */
package com.pelletra.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

public class BPMDynamicMenuHandler extends BPMCMDynamicMenuHandlerBase {
    
    private static String ADD_TYPE = "ActiveAgentScriptMonitor";
    private static String[] ADD_COMMANDS = {"addactiveagentscript","addactiveagentwt", "addactiveagentsingleurl","paste"};

    public BPMDynamicMenuHandler() {
    }
   
    public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
     // A null command also takes this branch.
     if (command == null || !command.equals("copy")) {
            createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
            UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            AuthorizationManager authorizationManager = wrapper.getAuthorizationManager();
            boolean executePermission = authorizationManager.isOperationAllowed(node, Operation.OPERATION_RUN);
            boolean removePermission = authorizationManager.isOperationAllowed(node, Operation.OPERATION_REMOVE);
            
            // The node must carry a "profileStatus" property; only the exact value "running"
            // counts as running.
            String profileStatus = (String)node.getProperties().get("profileStatus");
            boolean profileRunning = profileStatus.equals("running");
            // Start and delete need a stopped profile, while stop needs a running one; for
            // example, a running profile with both permissions enables only stop.
            expression.append(setInstanceCommandExpression(node.getID(), "StartActiveAgentProfile", String.valueOf(!profileRunning && executePermission)));
            expression.append(setInstanceCommandExpression(node.getID(), "delete", String.valueOf(!profileRunning && removePermission)));
            expression.append(setInstanceCommandExpression(node.getID(), "StopActiveAgentProfile", String.valueOf(profileRunning && executePermission)));            
        }
        // Called for every command, so copy gets only the paste rule, while cut gets both the
        // rules above and paste.
        super.setMenuExpression(helper, node, command, expression);
    }
    
}
