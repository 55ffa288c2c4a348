/*
 * Applies menu rules for template variable nodes. A "copy" menu adds nothing, and nodes outside a
 * solution configuration template get the TemplateMenuHandler rules. Nodes inside one have only
 * edit and delete disabled.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;

public class TemplateVariableMenuHandler extends TemplateMenuHandler {


    public void setMenuExpression(Helper helper, TreeNode node, String menuType, StringBuffer commandExpression)
       throws Exception {
      
        if (menuType != null && menuType.equals("copy")) {
            // impossible situation tree variable is not visible in solution
        }
        else {
            if (node.findAncestorByType("SolutionConfigurationTemplate") == null){
               super.setMenuExpression(helper, node, menuType, commandExpression);
            }
            else {
                // Inside a solution template, the add and paste commands are left as the defaults
                // set them.
                commandExpression.append(setInstanceCommandExpression(node.getID(), "edit", "false"));
                commandExpression.append(setInstanceCommandExpression(node.getID(), "delete", "false"));
            }
        }           
    }
}
