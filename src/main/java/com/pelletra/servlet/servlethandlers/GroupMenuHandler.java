/*
 * Builds the client-side menu expressions for SiteScope group nodes. For "copy" it writes only a
 * paste rule naming the node types a copied group may be pasted onto. For any other command, null
 * included, it adds authorization expressions for creating child groups, monitors, reports and
 * alerts, then lets the SiteScope base handler append its own rules.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

/**
 * A menu handler for sitescope groups. <br>
 * adds the creation of new subnodes to the menu.
 */
public class GroupMenuHandler extends SiteScopeMenuHandlerBase {
    
    private static String[] ADD_GROUP_COMMAND = { "addgroup" };

    private static String[] ADD_MONITOR_COMMAND = { "addmonitor" };
    
    private static String[] ADD_REPORT_COMMAND = { "addreport" };

    private static String[] ADD_ALERT_COMMAND = { "addalert" };
    
    /** Creates a new instance of GroupMenuHandler */
    public GroupMenuHandler() {
    }

    public void setMenuExpression(Helper helper, TreeNode node, String command,
            StringBuffer expression) throws Exception {
        // The null check sends a null command to the add branch instead of failing on equals.
        if (command != null && command.equals("copy")) {
            StringBuffer pasteExpression = new StringBuffer();
            // Each clause compares EXPRESSION_TYPE_KEY with a quoted type name, joined by " || "
            // with nothing after the last. Paste is therefore allowed onto a group, a SiteScope, a
            // template group or a configuration template.
            pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(
                    JavaScript.String2JavaScriptString("SSGroup")).append(" || ");
            pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(
                    JavaScript.String2JavaScriptString("SSSiteScope")).append(
                    " || ");
            pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(
                    JavaScript.String2JavaScriptString("TemplateGroup")).append(" || ");
            pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(
                    JavaScript.String2JavaScriptString("ConfigurationTemplate"));
            expression.append(setGeneralCommandExpression("paste",
                    pasteExpression.toString()));
        } else {
            createAddAuthorizationExpressions(helper, node, "SSGroup",
                    ADD_GROUP_COMMAND, expression);

            createAddAuthorizationExpressions(helper, node, "SSMonitor",
                    ADD_MONITOR_COMMAND, expression);
            
            createAddAuthorizationExpressions(helper, node, "SSReport",
            		ADD_REPORT_COMMAND, expression);

			createAddAuthorizationExpressions(helper, node, "SSAlert",
                    ADD_ALERT_COMMAND, expression);
             
            // Only this branch calls the base handler; the copy branch ends with just the paste
            // rule.
            super.setMenuExpression(helper, node, command, expression);
        }
    }
}
