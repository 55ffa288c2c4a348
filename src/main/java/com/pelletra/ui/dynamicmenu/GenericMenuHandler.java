package com.pelletra.ui.dynamicmenu;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.Helper;
import com.pelletra.security.AuthorizationManager;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.JavaScript;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Represent the the most generic object that manages the javascript content that dynamically disables/enables the menu items
 * of a user defined object.
 * Every subclass of this class is free to define its own rules.
 *
 */
public class GenericMenuHandler implements DynamicMenuHandler
{
	
	protected final static String EXPRESSION_TYPE_KEY = JavaScript.String2JavaScriptString("{type}"); 
	protected final static String EXPRESSION_ID_KEY =  JavaScript.String2JavaScriptString("{id}");
	/**
	 * Commands whose menu items are disabled when the mapped operation is not allowed: update
	 * disables "edit", remove disables "delete".
	 */
	private static Map commandOperationMap = new HashMap();
	static
	{
		commandOperationMap.put(Operation.OPERATION_UPDATE, "edit");
		commandOperationMap.put(Operation.OPERATION_REMOVE, "delete");
	}


	public void setMenuExpression(Helper helper, TreeNode node, String command, StringBuffer expression) throws Exception
	{

		//check for paste
		if(command != null && command.equals("copy")){
			
			TreeNode parent = node.getParent();
			// A node without a loaded parent is fetched again with its ancestors to find the
			// parent.
			if(parent == null){
				parent = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(node.getID()).getParent();
			}
			StringBuffer pasteExpression = new StringBuffer();
			// Builds a client-side test such as {type}.indexOf("group") > -1, where the {type}
			// placeholder is a quoted literal for the client script to fill in.
			pasteExpression.append(EXPRESSION_TYPE_KEY).append(".indexOf(").append(JavaScript.String2JavaScriptString(parent.getType())).append(") > -1");
			
			expression.append(setGeneralCommandExpression("paste", pasteExpression.toString()));
		}

		// create expressions for update/remove operations
		else{
			createAuthorizationExpressions(helper, node, commandOperationMap, expression);
		}
	}


	/**
	 * Sets expression of a general command for the associated commands of all instances handled by this handler
	 */
	protected String setGeneralCommandExpression(String command, String expression)
	{
		// Both the command and the expression are passed as quoted JavaScript strings, so the
		// client evaluates the expression text itself.
		return JavaScript.endStatement( JavaScript.getFunctionCall("setGeneralCommand", JavaScript.String2JavaScriptString(command), JavaScript.String2JavaScriptString(expression)));
	}


	/**
	 * Sets expression for a specific command for an instance handled by this handler
	 * @param instanceID InstanceID
	 */
	protected String setInstanceCommandExpression(String instanceID, String command, String expression)
	{
		return JavaScript.endStatement( JavaScript.getFunctionCall("setInstanceCommand", JavaScript.String2JavaScriptString(instanceID), JavaScript.String2JavaScriptString(command), JavaScript.String2JavaScriptString(expression)));
	}


	/**
	 * Creates authorization expression for a specific commands mapped to specific operations
	 * @param helper Handles the request
	 * @param node The tree node on which the authorization is checked
	 * @param commandOperation Map containing commands and the operations with which they are checked,
	 * If <code>null</code> no operations are checked and no expressions are added to the <code>expressionBuffer</code>
	 * @param expressionBuffer Buffer containing the authorization expressions
	 */
	protected void createAuthorizationExpressions(Helper helper, TreeNode node, Map commandOperation, StringBuffer expressionBuffer) throws Exception
	{
		// get authorization manager
		UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		AuthorizationManager authorizationManager = wrapper.getAuthorizationManager();

		if(commandOperation != null){

			// get the commands that should be disable for this node
			Set commandOperationSet = commandOperation.entrySet();
			Iterator iterator = commandOperationSet.iterator();
			while(iterator.hasNext()){
				Map.Entry entry = (Map.Entry)iterator.next();
				// Only denied operations produce output, disabling the mapped command for this
				// node's id; allowed ones add nothing.
				if(!authorizationManager.isOperationAllowed(node, (Operation)entry.getKey())){
					expressionBuffer.append(setInstanceCommandExpression(node.getID(), (String)entry.getValue(), "false"));
				}
			}
		}
	}


	/**
	 * Creates add authorization expression for a specific commands (different add instance)
	 * @param helper Handles the request
	 * @param node The tree node on which the authorization is checked
	 * @param addType Type of item to add, If <code>null</code> no operations are checked and no expressions are added to the <code>expressionBuffer</code>
	 * @param addCommands Commands that should be disabled for the specific add, must not be <code>null</code> when <code>addType</code> is set
	 * @param expressionBuffer Buffer containing the authorization expressions
	 */
	protected void createAddAuthorizationExpressions(Helper helper, TreeNode node, String addType, String[] addCommands, StringBuffer expressionBuffer) throws Exception
	{
		// get authorization manager
		UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		AuthorizationManager authorizationManager = wrapper.getAuthorizationManager();

		if(addType != null){

			assert(addCommands != null);
			
			// add is not allowed
			if(!authorizationManager.isOperationAllowed(node, Operation.OPERATION_ADD, addType)){
				for(int i=0; i<addCommands.length; i++){
					expressionBuffer.append(setInstanceCommandExpression(node.getID(), addCommands[i], "false"));
				}
			}
		}
	}
	
}
