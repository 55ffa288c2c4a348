/*
 * Builds the client-side menu command expression for template group nodes by appending to the
 * caller's buffer. A "copy" menu gets a paste rule that accepts only template group, configuration
 * template or solution configuration template targets. Other menus use the TemplateMenuHandler
 * rules, unless the node sits under a solution configuration template. In that case the add, edit,
 * delete and paste commands are switched off for the node without any permission check.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

public class TemplateGroupMenuHandler extends TemplateMenuHandler {

   public TemplateGroupMenuHandler() {
   }

   public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer commandExpression)
           	throws Exception {
       // A null menuType falls through to the else branch instead of failing on equals.
       if (menuType != null && menuType.equals("copy")) {
           StringBuffer pasteExpression = new StringBuffer();
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("TemplateGroup")).append(" || ");
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("ConfigurationTemplate")).append(" || ");
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("SolutionConfigurationTemplate"));
           // The three type tests are joined with || into one JavaScript condition, each type name
           // quoted by String2JavaScriptString, and registered as the general condition for paste.
           commandExpression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
      }
      else {
    	  // A null ancestor means the node is outside any solution configuration template, so the
    	  // parent's permission-based rules apply; inside one, the seven commands below are
    	  // disabled for this node id instead.
    	  if (node.findAncestorByType("SolutionConfigurationTemplate") == null){
	          super.setMenuExpression(helper, node, menuType, commandExpression);
	     }
	     else {
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltvariable", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltgroup", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltmonitor", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltalert", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "edit", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "delete", "false"));
	         commandExpression.append(setInstanceCommandExpression(node.getID(), "paste", "false"));
	     }
      }
   }
}
