/*
 * Applies menu rules for template monitor nodes on top of TemplateMenuHandler. A "copy" menu gets
 * a paste rule accepting template group, configuration template or solution configuration template
 * targets. Otherwise, nodes outside a solution configuration template get the parent's
 * authorization-based rules. Nodes inside one get alert adding, edit, delete and paste disabled
 * without consulting permissions.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

public class TemplateMonitorMenuHandler extends TemplateMenuHandler {

   public TemplateMonitorMenuHandler() {
   }

   public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer commandExpression)
          throws Exception {
       if (menuType != null && menuType.equals("copy")) {
           StringBuffer pasteExpression = new StringBuffer();
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("TemplateGroup")).append(" || ");
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("ConfigurationTemplate")).append(" || ");
           pasteExpression.append(GenericMenuHandler.EXPRESSION_TYPE_KEY).append("==")
              .append(JavaScript.String2JavaScriptString("SolutionConfigurationTemplate"));
           commandExpression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
        }
        else {
    	     // A null result means there is no solution configuration template above this node.
    	     if (node.findAncestorByType("SolutionConfigurationTemplate") == null){
	            super.setMenuExpression(helper, node, menuType, commandExpression);
    	     }
       	  else {
	            // Unlike the group handler, alert adding is the only add command disabled here.
	            commandExpression.append(setInstanceCommandExpression(node.getID(), "addconfigtmpltalert", "false"));
	            commandExpression.append(setInstanceCommandExpression(node.getID(), "edit", "false"));
	            commandExpression.append(setInstanceCommandExpression(node.getID(), "delete", "false"));
	            commandExpression.append(setInstanceCommandExpression(node.getID(), "paste", "false"));
	        }
       }
    }
}
