/*
 * Menu handler for template alerts. For the copy command it appends a paste command that is
 * enabled only for TemplateGroup, TemplateMonitor, ConfigurationTemplate or
 * SolutionConfigurationTemplate nodes. Any other command, including null, goes unchanged to
 * TemplateMenuHandler.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

public class TemplateAlertMenuHandler extends TemplateMenuHandler
{
    
    public void setMenuExpression( Helper helper, TreeNode node, String command, StringBuffer expression ) throws Exception
    {
		if(command!=null && command.equals("copy"))
        {
            // PASTE should be enabled for object types:
            // TemplateGroup
            // TemplateMonitor
            // ConfigurationTemplate
            // SolutionConfigurationTemplate
            
            StringBuffer pasteExpression = new StringBuffer();
           
            // TemplateGroup
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("TemplateGroup"));
            
            // TemplateMonitor
            pasteExpression.append(" || ");
            // Each type is quoted by String2JavaScriptString and joined with " || ", so the
            // finished condition reads KEY=="TemplateGroup" || KEY=="TemplateMonitor" || and so
            // on, with KEY being EXPRESSION_TYPE_KEY.
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("TemplateMonitor"));
            
            // ConfigurationTemplate
            pasteExpression.append(" || ");
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("ConfigurationTemplate"));
            
            // SolutionConfigurationTemplate
            pasteExpression.append(" || ");
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("SolutionConfigurationTemplate"));
            
            expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
        }
        else
            super.setMenuExpression(helper, node, command, expression);

    }

}
