/*
 * Menu handler for RUM domain nodes. On copy, paste is enabled only for targets whose type
 * contains "RUMDomain" and whose id does not contain the id of the domain's RUMEngine ancestor.
 */
package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.dynamicmenu.GenericMenuHandler;
import com.pelletra.util.JavaScript;

/**
 * RUMDomainMenuHandler extends the GenericMenuHandler
 */
public class RUMDomainMenuHandler extends GenericMenuHandler {
	/**
	 * @see com.pelletra.ui.dynamicmenu.GenericMenuHandler#setMenuExpression(Helper, TreeNode, String, StringBuffer)
	 */
	public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception {
		if (command.equals("copy")) {
			StringBuffer pasteExpression = new StringBuffer();
			// The id of this engine ancestor is the one excluded as a paste target below.
			TreeNode domainEngine = GenericEnterpriseServerApi.getInstance().getItemAncestorByType(node, "RUMEngine");
			pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(");
			pasteExpression.append(JavaScript.String2JavaScriptString("RUMDomain")).append(") > -1 && ");
            pasteExpression.append(EXPRESSION_ID_KEY).append(".indexOf(");
			pasteExpression.append(JavaScript.String2JavaScriptString(domainEngine.getID())).append(") == -1");
			expression.append(this.setGeneralCommandExpression("paste", pasteExpression.toString()));
		} else {
			super.setMenuExpression(helper, node, command, expression);
		}
	}
}
