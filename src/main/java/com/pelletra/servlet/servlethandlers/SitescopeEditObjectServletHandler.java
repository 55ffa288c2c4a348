/*
 * Edit-object handler for the SiteScope node itself. On a topaz server, doBeforeAction intercepts
 * the submit of a node that is not yet attached. The show form carries a hidden confirm_property
 * set to "false", and while it stays "false" the handler writes a confirmation dialog script to
 * the response and stops the action. Otherwise doAttach copies the connection fields onto the node
 * in its ancestor tree and calls the enterprise server API to import or re-attach. Any failure
 * inside doBeforeAction is rethrown as a FreshwaterException with code HAS_ERROR.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.config.ConfigManager;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.exception.FreshwaterException;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.SiSConfirmationDialog;
import com.pelletra.ui.form.PropertyForm;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SitescopeEditObjectServletHandler extends SitescopeEditServletHandlerBase{
	private static Log logger = LogFactory.getEasyLog(SitescopeEditObjectServletHandler.class);
	/**
	 * Name of the hidden form parameter that gates attaching; getShowForm seeds it with "false"
	 * and doBeforeAction reads it back.
	 */
	public static String CONFIRM_PROPERTY = "confirm_property";
	
	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException {
		super.setShowHelperProperties(helper,item);

		// Set after the base class has filled the SiteScope connection properties, so this
		// handler's form always ends with the profile flag at "true".
		helper.setParameterValue( "sitescope.profile.enabled", "true" );
	}
	
	
	/**
	 * Returns true to let the edit action continue and false to stop it; non-topaz setups and
	 * already attached nodes pass straight through.
	 */
	public boolean doBeforeAction(ServletHelper helper) throws Exception {
		// this method should only do something when opened in a topaz server
		if(!ConfigManager.getInstance().isTopaz())
			return true;

		// and only when the node isn't attached yet
		try{
			boolean isAttached = SiteScopeHandlerUtilities.isAttached(helper, EditObject.COMMAND_STRING);
			// For an unattached node, a confirm_property of exactly "false" shows the dialog and
			// returns false, while null or any other value goes to doAttach, whose true result
			// lets the action proceed.
			if (isAttached)
				return true;
			else{
				// if not confirmed and not attached then create a confirm dialog and exit.
				if("false".equals(helper.getParameter(CONFIRM_PROPERTY))){
					createConfirmationMessage(helper);
					return false;
				}else{
					return doAttach(helper);
				}
			}
		}catch(Exception e){
			// Every failure, including exceptions from doAttach, is wrapped with the command and
			// "SSSiteScope" prefix, so the caller sees one HAS_ERROR exception that keeps only the
			// original message.
			String msg = EditObject.COMMAND_STRING + ": " + "SSSiteScope" + ": " + e.getMessage();
			throw new FreshwaterException(msg, "HAS_ERROR");
		}
		
	}

	public PropertyForm getShowForm(ServletHelper helper) throws IllegalPropertyValueException {
		PropertyForm propertyForm = super.getShowForm(helper);
		// Every form starts with the gate at "false", so the first submit of an unattached node
		// shows the confirmation dialog instead of attaching.
		propertyForm.addHiddenParameter(CONFIRM_PROPERTY, "false");
		return propertyForm;
	}

	
	/**
	 * creates a sitescope confirmation dialog
	 * @param helper
	 */
	private void createConfirmationMessage(ServletHelper helper) {
		try {
			String displayName = FreshwaterHttpServlet.getDisplayName("SSSiteScope");
			// isIframe is true only when the divmode parameter is set to "off".
			boolean isIframe = helper.isParameterSet("divmode", "off");

			String id= "propertyform";
			String name="propertyform";
			// The map hands the display name, frame mode and form id and name to
			// SiSConfirmationDialog, which is opened at 400 by 200.
			Map params = new HashMap();
			params.put("diplayName", displayName);
			params.put("isIframe", Boolean.toString(isIframe));
			params.put("formId", id);
			params.put("formName", name);
			// first, get the confirm message
			String confirmationDialog = ModalDialog.openDialogByType(SiSConfirmationDialog.class.getName(), params, 400, 200);
			
			// The dialog script is wrapped in an XmlJavaScriptReturn and printed directly, and
			// doBeforeAction then returns false so the action adds nothing else for this request.
			XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
			xrtn.appendScript(confirmationDialog);
			// and write it to the response
			helper.getWriter().print(xrtn.toString());
		} catch (Exception e) {
			// Errors are only logged, so doBeforeAction still returns false even when nothing was
			// written to the response.
			logger.error("couldn't create confirmation message");
		}
	}
	
	/**
	 * This method will set the properties to the sitescope node after the edit form is submitted
	 * @param helper
	 * @return
	 * @throws Exception
	 */
	private boolean doAttach(ServletHelper helper) throws Exception {
		// getAncestorTree adds a message to errors when it fails; here a null tree simply becomes
		// a generic exception.
		List errors = new ArrayList();
		TreeNode ancestorTree;
		String selectedId = SiteScopeHandlerUtilities.getSelectedId(helper, EditObject.COMMAND_STRING);
		ancestorTree = getAncestorTree(helper, EditObject.COMMAND_STRING, errors, selectedId);
		if(ancestorTree == null) {
			logger.info("couldn't create ancestorTree");
			throw new Exception("cannot attach sitescope- general error");
		}
		
		// The item is resolved from the same tree, and below only its attachedState property is
		// read.
		TreeNode item = EditObject.getItem(helper, EditObject.COMMAND_STRING, ancestorTree, selectedId);
		if(item == null) {
			logger.info("couldn't create TreeNode");
			throw new Exception("cannot attach sitescope- general error");
		}
		
		// copy the connection data from the form onto the selected node
		
		TreeNode tempNode = ancestorTree.findNode(selectedId);
		// The form values are written onto the node inside ancestorTree, so the tree passed to the
		// API carries the edited login, password, port and admin server; if the node is not found,
		// this step is skipped silently.
		if (tempNode != null){
			tempNode.setProperty("ssLogin", (String)helper.getParameter("ssLogin"));
			tempNode.setProperty("ssPassword", (String)helper.getParameter("ssPassword"));
			tempNode.setProperty("port", (String)helper.getParameter("port"));
			tempNode.setProperty("ptopazAdminServer", (String)helper.getParameter("ptopazAdminServer"));
		}
		
		String sAttachedState = item.getProperty("attachedState");
		String sOperation = (String)helper.getParameter("operation");
		UserTokenWrapper userToken = (UserTokenWrapper)helper.getParameter(UserTokenWrapper.class.getName()); 
		
		ESRtn rtn = null;
		EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
		// With attachedState "nodata" and operation "save", the configuration is imported. With
		// "nodata" and any other operation, rtn stays null and the "API error" exception follows.
		// Any other state, including null, re-attaches through editAttachSiteScope.
		if("nodata".equals(sAttachedState)){
			// the node has no data yet, so import its configuration on save
			if("save".equals(sOperation))
				rtn = eapi.importSiteScopeConfiguration(userToken, selectedId, ancestorTree, SiteScopeHandlerUtilities.helperToMap(helper));
		}else{
			// otherwise attach the node again
			rtn = eapi.editAttachSiteScope(userToken, ancestorTree, selectedId, SiteScopeHandlerUtilities.helperToMap(helper));
		}
			
		if(rtn == null)
			throw new Exception("cannot attach sitescope- API error");
		 
		// The server's error text becomes the exception message, which doBeforeAction then
		// prefixes.
		if (rtn.isError())
			throw new Exception(rtn.errorMsg());

		return true;
	}
	
	/**
	 * Asks the generic API for the ancestors of selectedId. On error it appends a localized text
	 * prefixed with the command to errors and returns null; on success it returns the value cast
	 * to TreeNode.
	 */
	protected static TreeNode getAncestorTree(ServletHelper helper, String command, List errors, String selectedId)
    {
        TreeNode displayTree = null;

		GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
        ESRtn rtn = gapi.getItemAncestors(selectedId);
        if(rtn.isError()){
			String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_NO_GET_NODE_HIERARCHY");
			errors.add(new Text(command + " " + MessageFormat.format(format, new String[]{selectedId})));
        }else{
        	displayTree = (TreeNode)rtn.getValue();
        }
        return displayTree;
    }
    
}
