/*
 * Supplies the base menu rules for template tree nodes and is extended by the group, monitor and
 * variable menu handlers. A "copy_single" menu gets a paste rule accepting SiteScope, health,
 * template container or group targets. Any other menu reads the user's authorization manager from
 * the helper and disables the add and paste commands when the user may not update the node. It
 * then hands over to GenericMenuHandler, so the generic rules are appended after these.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

public class TemplateMenuHandler extends GenericMenuHandler {

   public TemplateMenuHandler() {
   }

   public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer commandExpression)
    	throws Exception {
      if (menuType != null && menuType.equals("copy_single")) {
          StringBuffer pasteExpression = new StringBuffer();
          pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
             .append(JavaScript.String2JavaScriptString("SSSiteScope")).append(" || ");
          pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
             .append(JavaScript.String2JavaScriptString("SSHealth")).append(" || ");
          pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
             .append(JavaScript.String2JavaScriptString("TemplateContainer")).append(" || ");
          pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
             .append(JavaScript.String2JavaScriptString("SSGroup"));
          // The condition is registered as the general, not per-instance, expression for paste.
          commandExpression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
     }
     else {
          // The helper must carry a UserTokenWrapper under this key, because the update check
          // below depends on it.
          UserTokenWrapper tokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
	       AuthorizationManager authorizationManager = tokenWrapper.getAuthorizationManager();
	       boolean edit_allowed = authorizationManager.isOperationAllowed(node, Operation.OPERATION_UPDATE);

          // These per-node entries are appended before the super call, so they come ahead of
          // whatever GenericMenuHandler adds; edit and delete are not touched here.
          if(!edit_allowed){
             commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltvariable", "false"));
             commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltgroup", "false"));
             commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltmonitor", "false"));
             commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltalert", "false"));
             commandExpression.append(setInstanceCommandExpression(node.getID(), "paste", "false"));
          }

          // This runs for both permitted and denied users.
          super.setMenuExpression(helper, node, menuType, commandExpression);
	   }
    }
}
