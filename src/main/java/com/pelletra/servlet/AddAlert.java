/*
 * Servlet that walks a user through adding a template alert in three requests, selected by the
 * "operation" parameter. With no operation it lists alert types for the selected node; with
 * "create" it builds a property form for the chosen type, offering the enclosing configuration
 * template's variables; with "add" it sends the request's parameters to the enterprise server to
 * create the alert. Each step first checks that the user may update the parent item; a denial
 * reports an error and returns before any main content is written. The steps pass state forward
 * through helper parameters such as "operation" and "SELECT_parentID".
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.CategoryTreeContext;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.SelectAlert;
import com.pelletra.util.Command;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * Title: Add Alert Servlet
 * </p>
 * <p>
 * Description: Adds an alert
 * </p>
 */
public class AddAlert extends FreshwaterHttpServlet {
	
	public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		FlipperHelper helper = new FlipperHelper(req, res);
		AbsolutePane content = new AbsolutePane(helper, null, AbsolutePane.PFT_CENTER);
		String operation = helper.getParameterValue("operation");
		
		// First step: the parent is the command's node, because "SELECT_parentID" has not been set
		// yet.
		if ((operation == null) || (operation.length() == 0)) {
			if (!isOperationAllowed(helper)) {
				return;
			}			
			getAlertType(helper, content);
		} 
		else if (operation.equals("create")) {
			if (!isOperationAllowed(helper, helper.getParameterValue("SELECT_parentID"))) {
				return;
			}
			getAlertProperties(helper, content);
		} 
		else if (operation.equals("add")) {
			if (!isOperationAllowed(helper, helper.getParameterValue("SELECT_parentID"))) {
				return;
			}
			addAlert(helper, content);
		} 
		else {
			// An unknown operation still writes the page, carrying only this message.
			content.addInlayElement("Invalid 'operation' parameter found in request");
		}
		
		outputMainContent(helper, content);
	}
	
	private boolean isOperationAllowed(FlipperHelper helper) throws IOException {
		return isOperationAllowed(helper, Command.getCommandNodeId(helper));
	}
	
	/**
	 * Adding an alert is authorized as an UPDATE of the parent item. On denial the error report is
	 * sent through reportResults, and the caller must stop so that no second response body is
	 * written.
	 */
	private boolean isOperationAllowed(FlipperHelper helper, String id) throws IOException {
		
		UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		
		// Entitlement check: the user must be allowed to update the selected item
		if (!wrapper.getAuthorizationManager().isOperationAllowed(id, Operation.OPERATION_UPDATE)){
			// Report that the user is not authorized
			String message = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");		
			XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
			java.util.List errors = new java.util.ArrayList();
			errors.add(new com.pelletra.element.Text(message));
			reportResults(helper, xrtn,UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"), message, errors, null);
			return false;
		}
		
		return true;
	}
	
	
	/**
	 * Sets the parameters the "create" step reads, including the next operation and the parent id,
	 * then shows the server's alert classes in a folding pane; a missing node id yields only an
	 * error message.
	 */
	void getAlertType(ServletHelper helper, AbsolutePane content) {	
		String selectedItem = Command.getCommandNodeId(helper);
	
		if ((selectedItem != null) && (selectedItem.length() != 0)) {
			helper.setParameterValue("operation", "create");
			helper.setParameterValue("form_submitter", getClass().getName());
			helper.setParameterValue("servletname", WebAppConst.getServletURI("AddAlert"));
			helper.setParameterValue("SELECT_parentID", selectedItem);
			helper.setParameterValue("type", "TemplateAlert");
			helper.setParameterValue("SELECT_isTemplateObj", "true");
	
			List alertList = EnterpriseServerApi.getInstance().getAlertClasses();
	
			// folding control
			FoldingPane pane = new FoldingPane(helper, UCFResourcesManager.getInstance().getString("ALERT_TYPES", "SiteScopeSubSystem"), false);
			pane.addInlayElement(new SelectAlert(helper, alertList));
			content.addInlayElement(pane);
	
			content.setTitle(UCFResourcesManager.getInstance().getString("ADD_ALERT_ID","SiteScopeSubSystem"));
	
		} 
		else {
			content.addInlayElement("Selected item ID parameter not found in request");
		}
	}
	
	void getAlertProperties(ServletHelper helper, AbsolutePane content) {
		
		String alertType = helper.getParameterValue("type");
		String selectedItem = helper.getParameterValue("SELECT_parentID");
	
		if ((alertType == null) || (alertType.length() == 0)) {
			content.addInlayElement("Alert type parameter not found in request");
			return;
		}
	
		if ((selectedItem == null) || (selectedItem.length() == 0)) {
			content.addInlayElement("Selected item ID parameter not found in request");
			return;
		}
	
		// Get the selected nodes ancestor tree
		GenericEnterpriseServerApi genes = GenericEnterpriseServerApi.getInstance();
		// The ancestor chain is needed to find the configuration template above the selected item.
		ESRtn rtn = genes.getItemAncestors(selectedItem);
		
		if (rtn.isError()) {
			content.addInlayElement("Error with add Group - couldn't get selected node's hierarchy");
			content.addInlayBreak();
			content.addInlayElement(new StringBuffer().append("ESRtn: ").append(rtn.toString()).toString());
			
			return;
		}
	
		TreeNode ancestorTree = (TreeNode) rtn.getValue();
		TreeNode item = ancestorTree.findNode(selectedItem);
		if (item == null) {
			content.addInlayElement("Node for selected item ID not found in tree");
			return;
		}
	
		// Find the parent configuration template in the ancestor tree
		TreeNode tmpltnode = item.findAncestorByType("ConfigurationTemplate");
		if (tmpltnode == null) {
			tmpltnode = item.findAncestorByType("SolutionConfigurationTemplate");
			if (tmpltnode == null) {
				content.addInlayElement("Configuration template node for selected item ID not found in tree");
				return;
			}
		}
	
		// Get the variables for the current template
		rtn = GenericEnterpriseServerApi.getInstance().getTemplateVars(tmpltnode.getID());
		// A failed variable lookup is not an error: the form is still built, just without a
		// "TemplateVariableList" parameter.
		if (rtn.isOkay()) {
			//Get the returned variables and add to request as TemplateVariableList property
			ArrayList varNames = new ArrayList();
			ArrayList vars = (ArrayList) rtn.getValue();
			for (int i = 0; i < vars.size(); i++) {
				TreeNode var = (TreeNode) vars.get(i);
				// Wraps each variable name in double percent signs; a variable named "host"
				// becomes "%%host%%".
				varNames.add(MessageFormat.format("%%{0}%%", new String[] { var.getName() }));
			}
			helper.setParameter("TemplateVariableList", varNames);
		}
	
		// Create the form
		helper.setParameterValue("propertyformstate", "add");
		helper.setParameterValue("operation", "add");
		helper.setParameterValue("form_submitter", getClass().getName());
		helper.setParameterValue("SELECT_parentID", selectedItem);
		helper.setParameterValue("itemtype", alertType);
		helper.setParameterValue("SELECT_isTemplateObj", "true");
	
		PropertyForm form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("AddAlert"));
	
		content.setTitle(new StringBuffer().append(UCFResourcesManager.getInstance().getString("ADD_ALERT_ID","SiteScopeSubSystem")).append(": ").append(
				UCFResourcesManager.getInstance().getString(alertType,"SiteScopeSubSystem")).toString());
		
		content.addInlayElement(form);
		// The form's buttons are moved into the page's center button bar.
		Iterator iterator = form.getCenterButtons().iterator();
		while (iterator.hasNext())
			content.addCenterButton((Button) iterator.next());
	
	}
	
	/**
	 * The parent must exist in the session's main tree; otherwise nothing is sent to the server.
	 * The property map holds the request parameters plus the selected category ids under
	 * "objcategory" and the user token, and the server's result is shown as a success or error
	 * message.
	 */
	void addAlert(ServletHelper helper, AbsolutePane content) {
		String type = helper.getParameterValue("itemtype");
		String selectedItem = helper.getParameterValue("SELECT_parentID");
		
		
		MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		TreeNode item = mainTreeContext.getNode(selectedItem);
		
		if (item == null) {
			content.addInlayElement(new StringBuffer().append("Selected item with ID ").append(selectedItem).append(" not found in tree").toString());
			return;
		}
		
		EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
		HashMap properties = helperToMap(helper);
		
		//Set the selected categories (tags)
		CategoryTreeContext categoryTreeContext = (CategoryTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_CATEGORIES);
		String[] selectedCategories = categoryTreeContext.getSelectedCategories();
		properties.put("objcategory", selectedCategories);
		properties.put("com.pelletra.tree.UserTokenWrapper", helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
		
		ESRtn rtn = sses.addTemplateAlert(selectedItem, type, properties);
		if (rtn.isError()) {
			content.addInlayElement("Error with add template alert");
			content.addInlayBreak();
			content.addInlayElement(new StringBuffer().append("ESRtn: ").append(rtn.toString()).toString());
		} 
		else {
			content.addInlayElement("Template Alert Added Successfully");
		}
	}
	
	
	/**
	 * Copies string and string-array parameters unchanged; tree contexts are stored under the
	 * property name derived from their parameter name, and other parameter types are dropped.
	 */
	protected HashMap helperToMap(ServletHelper helper) {
		HashMap props = new HashMap();
	
		for (Enumeration e = helper.getParameterNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			Object value = helper.getParameter(name);
	
			if ((value instanceof String) || (value instanceof String[])) {
				props.put(name, value);
			} 
			else if(value instanceof ObjectDependencyTreeContext) {
				// Dependency trees contribute all selected nodes, not only leaves
				RendererTreeContext treeContext = (RendererTreeContext) value;
				String[] values = treeContext.getSelectedNodeIds();
				props.put(RendererTreeContext.getPropertyName(name), values);
			}
			else if (value instanceof RendererTreeContext) {
				RendererTreeContext treeContext = (RendererTreeContext) value;
				String[] values = treeContext.getSelectedLeafNodeIds();
				props.put(RendererTreeContext.getPropertyName(name), values);
			}
			
		}
		
		return props;
	}
}
