/*
 * Alert menu expressions. On "copy", paste is enabled only for destinations of six listed
 * template, SiteScope and group types, or for types ending in "Monitor". Every other command goes
 * to the base handler.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.JavaScript;

public class AlertMenuHandler extends SiteScopeMenuHandlerBase {

public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
		if(command != null && command.equals("copy")){
			StringBuffer pasteExpression = new StringBuffer();
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("TemplateGroup")).append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("TemplateMonitor")).append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("ConfigurationTemplate")).append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SolutionConfigurationTemplate")).append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSSiteScope")).append(" || ");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append("==").append(JavaScript.String2JavaScriptString("SSGroup")).append(" || ");
			// The JavaScript check compares where "Monitor" first appears with length minus 7. For
			// example, "CpuMonitor" (10 characters) gives indexOf 3 and 10-7 = 3, so it matches.
			pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf('Monitor')==").append(EXPRESSION_TYPE_KEY).append(".length-7");
			expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
			
		}
		else{
			super.setMenuExpression(helper, node, command,expression);
		}
	}

}
