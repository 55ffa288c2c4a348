/*
 * Extends the group menu for health nodes. On a null command it adds authorization expressions for
 * enabling and then disabling health logging under the update operation, and it then always
 * continues with the group menu rules.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;

import java.util.HashMap;
import java.util.Map;

public class HealthMenuHandler extends GroupMenuHandler {   

    /** Creates a new instance of HealthMenuHandler */
    public HealthMenuHandler() {
    }

    public void setMenuExpression(Helper helper, TreeNode node, String command,
            StringBuffer expression) throws Exception {
        if (command == null) {
        	// The one map is reused: the second put replaces the first value, so each call sees a
        	// single entry, enable first and disable second.
        	Map loggingCommands = new HashMap();
        	loggingCommands.put(SSOperation.OPERATION_UPDATE, "enablehealthlogging");
        	createAuthorizationExpressions(helper, node, loggingCommands, expression);
        	loggingCommands.put(SSOperation.OPERATION_UPDATE, "disablehealthlogging");
        	createAuthorizationExpressions(helper, node, loggingCommands, expression);
        }
        super.setMenuExpression(helper, node, command, expression);
    }
}
