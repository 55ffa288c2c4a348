/*
 * Menu handler for the template container. For the copy command it enables paste only for
 * ConfigurationTemplate and SolutionConfigurationTemplate nodes. For any other command it adds
 * authorization-based expressions for adding and importing templates and then delegates to
 * SiteScopeMenuHandlerBase. After either branch, the base class is called once more with the same
 * arguments.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.subsystems.sitescope.SSOperation;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

import java.util.HashMap;
import java.util.Map;

/**
 * Menu handler for the template container.
 *
 */
public class TemplateContainerMenuHandler extends SiteScopeMenuHandlerBase 
{
	/**
	 * The type and command names passed to createAddAuthorizationExpressions, which tie the
	 * addtemplate entry to adding a ConfigurationTemplate.
	 */
	private static String ADD_TYPE = "ConfigurationTemplate";
	private static String[] ADD_COMMANDS = {"addtemplate"};
	/**
	 * Maps SSOperation.OPERATION_ADD to the importtemplate command; it is built once in the static
	 * block and shared by all instances.
	 */
	private static Map IMPORT_EXPORT_COMMANDS;
	    
    static
    {
    	IMPORT_EXPORT_COMMANDS = new HashMap();
    	IMPORT_EXPORT_COMMANDS.put(SSOperation.OPERATION_ADD, "importtemplate");
    }

	
	public void setMenuExpression( Helper helper, TreeNode node, String command,  StringBuffer expression) throws Exception
    {		
		if(command!=null && command.equals("copy"))
        {
            // PASTE should be enabled for object types:
            // ConfigurationTemplate
            // SolutionConfigurationTemplate

            StringBuffer pasteExpression = new StringBuffer();

            // ConfigurationTemplate
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("ConfigurationTemplate"));

            // SolutionConfigurationTemplate
            pasteExpression.append(" || ");
            // Joined with " || " into one JavaScript condition that is true for either template
            // type.
            pasteExpression.append(EXPRESSION_TYPE_KEY + "==" + JavaScript.String2JavaScriptString("SolutionConfigurationTemplate"));

           // PASTE
            expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
        }
        else
        {
	        // In this branch the base method runs here and again after the if, so its output is
	        // appended to expression twice.
	        createAddAuthorizationExpressions(helper, node, ADD_TYPE, ADD_COMMANDS, expression);
	        createAuthorizationExpressions(helper, node, IMPORT_EXPORT_COMMANDS, expression);
	        super.setMenuExpression( helper, node, command, expression);
        }
        
        super.setMenuExpression(helper, node, command, expression);
    } 
}
