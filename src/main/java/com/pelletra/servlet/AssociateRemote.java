/*
 * Handles an association flow for a remote item placed under a selected node of the session's main
 * tree. A GET with command "associateremote" and no operation checks add permission and renders a
 * property form prefilled from that node. Operation "next" checks the node again against the
 * ancestor hierarchy from the server API. It then collects request, session-user and category
 * data, queries free profiles and renders the same form. Operation "add" or "save" repeats that
 * check, builds the association properties and writes a progress-dialog script straight to the
 * response writer. Both forms post to the "Import" servlet URI, and the helper must already hold
 * the main and category tree contexts.
 */
package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.sitescope.ISiteScopeManager;
import com.pelletra.api.sitescope.SSConnectionProperties;
import com.pelletra.api.sitescope.SiteScopeManagerFactory;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.CategoryTreeContext;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.ObjectDependencyTreeContext;
import com.pelletra.core.RendererTreeContext;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;
import com.melsaro.topaz.admincenter.common.TACApiException;
import com.melsaro.topaz.webinfra.session.SessionUserDataImpl;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class AssociateRemote extends FreshwaterHttpServlet {
	/**
	 * Static, so it is shared by every request to this servlet; here it is only used for
	 * getItemAncestors.
	 */
	static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    /**
     * Dispatches on the "operation" request parameter.
     *
     * @param req request.
     * @param res response.
     * @throws javax.servlet.ServletException ServletException.
     * @throws java.io.IOException            IOException.
     */
    protected void doGet(HttpServletRequest req, HttpServletResponse res)
    throws ServletException, IOException {
        // The helper wraps this request/response pair, and content is the default page body that
        // outputMainContent writes at the end unless a branch returns first.
        FlipperHelper helper = new FlipperHelper(req,res);
        AbsolutePane content = new AbsolutePane(helper, "AssociateRemote");

        String operation = req.getParameter("operation");
        // With no operation, only command "associateremote" adds anything; any other command, or
        // none, outputs the empty "AssociateRemote" pane.
        if(operation == null || operation.length() == 0) {
            String command = req.getParameter("command");
            if("associateremote".equals(command)) {
                boolean authorized = isAuthorized(helper);
                if(!authorized) {
                    // The pane is replaced by one built with the failure string, so only the
                    // not-authorized message is rendered, and the return skips the form.
                    content = new AbsolutePane(helper, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"));
                    String message =  UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
                    content.addInlayElement(message);
                    outputMainContent(helper, content);
                    return;
                }
                associateTMSSiteScope(helper, content);
            }
        } else {
            // "add" and "save" share one path; associateRemote prints its own script to the
            // writer, so the return keeps outputMainContent from running after it.
            if (operation.equals("add") || operation.equals("save")){
            	String command = req.getParameter("command");
                try {
					associateRemote(req, res, command, operation);
				} catch (GenericEnterpriseException tacEx) {
						// Checked exceptions from the server API are wrapped so doGet keeps the
						// ServletException/IOException signature.
						throw new ServletException(tacEx);
				}
                return;
            } else if(operation.equals("next")) {
            	try {
					chooseRemoteProfiles(content, req, res);
				} catch (TACApiException tacEx) {
					throw new ServletException(tacEx);
				}
            } else {
               // Any other non-empty operation, for example "delete", ends in an unchecked
               // exception instead of a page.
               throw new IllegalArgumentException("Unexpected operation");
            }
        }
        outputMainContent(helper, content);
    }
    /**
     * Checks the node named by SELECT_parentID twice: first in the session's main tree, then in
     * the ancestor tree returned by the server. From there on it uses the server's copy of the
     * node. Each failure prints a progress-dialog script with ID "0", the error flag and 100
     * percent, then returns without adding to content. On success it adds a property form to
     * content.
     */
    void chooseRemoteProfiles(AbsolutePane content,HttpServletRequest req, HttpServletResponse res) 
    		throws IOException, TACApiException{
    	PrintWriter out = res.getWriter();
    	 FlipperHelper helper = new FlipperHelper(req, res);
    	  XmlJavaScriptReturn result = new XmlJavaScriptReturn();
          TreeNode item;
          ESRtn rtn;
          String selectedItem = req.getParameter("SELECT_parentID");
          if(selectedItem != null && selectedItem.length() != 0) {
        	  MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter(
        			  "maintree" );
        	  item = mainTreeContext.getNode(selectedItem);
        	  if (item == null) {
        		  String msg = "Selected item with ID " + selectedItem + " not found in tree";
                  result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                          100f, msg, true));
                  out.print(result.toString());
                  return;
        	  }
                // The main-tree lookup is only a presence check; item is then replaced by the
                // matching node of the server-side ancestor tree, whose data feeds
                // SSConnectionProperties and the variants lookup.
                rtn = gapi.getItemAncestors(selectedItem);
                if(rtn.isError()) {
                	String msg = "Error with import - couldn't get selected node's hierarchy. " + rtn.toString();
                    result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                            100f, msg, true));
                    out.print(result.toString());
                    return;
                }
                TreeNode ancestorTree = (TreeNode)rtn.getValue();
                item = ancestorTree.findNode(selectedItem);
                if (item == null) {
                	String msg = "Selected item not found in hierarchy.";
                	result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                            100f, msg, true));
                    out.print(result.toString());
                    return;
                }
                // Only String-valued helper parameters are copied; arrays and tree contexts are
                // left out, and categories and the user token are added by name below.
                HashMap properties = new HashMap();
                Enumeration parameters = helper.getParameterNames();
                while(parameters.hasMoreElements()) {
                	String parameter = (String)parameters.nextElement();
                	Object value = helper.getParameter(parameter);
                	if(value instanceof String)
                		properties.put(parameter, value);
                }
                
                // If the session has user settings, their user name and password go into the map
                // under fixed keys; otherwise neither key is added.
                implantUserDetails(req,properties);
                //add select category nodes
                CategoryTreeContext categoryTreeContext = (CategoryTreeContext)helper
					.getParameter(WebAppConst.VALUE_TREE_ID_CATEGORIES);
                // Assumes a category tree context is stored in the helper under the categories
                // tree ID.
                String[]  selectedCategories = categoryTreeContext.getSelectedCategories();
                // put the array in the properties
				properties.put("objcategory", selectedCategories);
                properties.put("com.pelletra.tree.UserTokenWrapper", 
                		helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
                //get list of free profiles; the map carries the user name & password from session
                ISiteScopeManager manager = null;
                // Any exception while building the connection is reported as a progress-dialog
                // error and ends the method before the free-profile query.
                try {
					manager = SiteScopeManagerFactory.createSiteScopeManager(new SSConnectionProperties(item));
				} catch (Exception ex) {
					String msg = "Cannot initialize a connection. " + rtn.toString();
					 result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
		                        100f, msg, true));
		              out.print(result.toString());
		              return;
				}
                // The query receives the whole properties map, including request strings,
                // categories, user token and session credentials.
                manager.siteScopeGetFreeProfiles(properties);
                
    	    	content.setTitle(UCFResourcesManager.getInstance().getString(
    	    			"CHOOSE_REMOTE_PROFILE_TITLE_SITESCOPE"));
                // The node's variants for item type "SSTMSSiteScope" are passed as a String array.
                // Together with operation, itemtype and propertyformstate "add", they tell
                // PropertyFormFactory which add form to build.
                StringSet variants = VariantsManager.getInstance().getVariants(item,
    					"SSTMSSiteScope");
    			helper.setParameter("variants", variants.toStringArray());
    			helper.setParameter("operation", "SSTMSSiteScope");
    	    	// form_submitter names this servlet class, and SELECT_parentID carries the node ID
    	    	// forward so the next submission can find the same node.
    	    	helper.setParameter("form_submitter", this.getClass().getName());
    	    	helper.setParameter("SELECT_parentID", selectedItem);
    	    	helper.setParameter("itemtype", "SSTMSSiteScope");
    	    	helper.setParameterValue("propertyformstate", "add");
    			Form form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("Import"));
    			content.addInlayElement(form);
    	    	return ;
    	    }
          String msg = "Selected item ID parameter not found in request.";
          result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                  100f, msg, true));
          out.print(result.toString());
    }
    /**
     * Builds the first form of the flow from the session tree alone, with no server call. Unlike
     * chooseRemoteProfiles, it also copies all of the node's own properties into the helper, so
     * the form opens prefilled. Each failure adds only a plain text line to content.
     */
    void associateTMSSiteScope(Helper helper, AbsolutePane content) {
    	content.setTitle(UCFResourcesManager.getInstance().getString(
    			"ATTACH_OBJECT_TITLE_TMS_SITESCOPE"));
    	String selectedItem = Command.getCommandNodeId(helper);
        if(selectedItem != null && selectedItem.length() != 0) {
        	TreeNode item;
        	MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter(
        			"maintree");
        	// A missing main tree in the helper is reported as text instead of failing on the
        	// lookup below.
        	if (mainTreeContext == null) {
        		content.addInlayElement("Unable to get tree from session");
        		return;
        	}
        	item = mainTreeContext.getNode(selectedItem);
            if (item == null) {
            	content.addInlayElement("Node for selected item ID not found in tree");
    			return;
            }
            StringSet variants = VariantsManager.getInstance().getVariants(item,
        			"SSTMSSiteScope");
			helper.setParameter("variants", variants.toStringArray());
        	helper.setParameter("operation", "SSTMSSiteScope");
	    	helper.setParameter("form_submitter", this.getClass().getName());
	    	helper.setParameter("SELECT_parentID", selectedItem);
	    	helper.setParameter("itemtype", "SSTMSSiteScope");
	    	helper.setParameterValue("propertyformstate", "add");
	    	// Called after the fixed keys, so the node's properties are set last.
	    	helper.setParameters(item.getProperties());
			Form form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("Import"));
			content.addInlayElement(form);
        	return;
        }
        content.addInlayElement("Selected item ID parameter not found in request");
    }
    /**
     * Runs the same two-step node check as chooseRemoteProfiles and reports failures the same way.
     * It then gathers String parameters, the session user token, selected categories, session
     * credentials and the node's host, port and name into one map. Finally it prints a single
     * progress-dialog script to the writer.
     */
    private void associateRemote(HttpServletRequest req, HttpServletResponse res,String command, String operation)
    throws IOException, GenericEnterpriseException {
    	PrintWriter out = res.getWriter();
    	 FlipperHelper helper = new FlipperHelper(req, res);
        XmlJavaScriptReturn result = new XmlJavaScriptReturn();
        TreeNode item;
        ESRtn rtn;
        boolean bUpdate = true;
        String selectedItem = req.getParameter("SELECT_parentID");
        if(selectedItem != null && selectedItem.length() != 0) {
        	 MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter(
           		   "maintree" );
              item = mainTreeContext.getNode(selectedItem);
              if (item == null) {
            	  String msg = "Selected item with ID " + selectedItem + " not found in tree";
                    result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                            100f, msg, true));
                    out.print(result.toString());
                    return;
              }

              rtn = gapi.getItemAncestors(selectedItem);
              if(rtn.isError()) {
            	  	String msg = "Error with import - couldn't get selected node's hierarchy. " + rtn.toString();
                    result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                            100f, msg, true));
                    out.print(result.toString());
                    return;

              }
              TreeNode ancestorTree = (TreeNode)rtn.getValue();
              item = ancestorTree.findNode(selectedItem);
              if (item == null) {
            	  String msg = "Selected item not found in hierarchy.";
            	  result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                          100f, msg, true));
                  out.print(result.toString());
                  return;
              }
	            HashMap properties = new HashMap();
	            Enumeration parameters = helper.getParameterNames();
	            while(parameters.hasMoreElements()) {
	            	String parameter = (String)parameters.nextElement();
	            	Object value = helper.getParameter(parameter);
	            	if(value instanceof String)
	            		properties.put(parameter, value);
	            }
	            // Here the user token is read from session scope via getSessionParameter, whereas
	            // chooseRemoteProfiles reads it with getParameter.
	            UserTokenWrapper userToken = (UserTokenWrapper)helper.getSessionParameter(
	            		"com.pelletra.tree.UserTokenWrapper");
	            //add select category nodes
	            CategoryTreeContext categoryTreeContext = (CategoryTreeContext)helper
					.getParameter(WebAppConst.VALUE_TREE_ID_CATEGORIES);
	            String[]  selectedCategories = categoryTreeContext.getSelectedCategories();
	            // put the array in the properties
				properties.put("objcategory", selectedCategories);

	            properties.put("com.pelletra.tree.UserTokenWrapper", userToken);
	            implantUserDetails(req,properties);
	            // Adds connection details taken from the server's copy of the node, not from the
	            // request.
	            implantSiteScopeDetails(item, properties);
	            HashMap propertyValues = helperToMap(helper);
                // itemProperties starts as a copy of the node's properties, and putAll lets helper
                // values win on equal keys: a node host "a" with request host "b" ends as "b".
                HashMap itemProperties = new HashMap(item.getProperties());
                itemProperties.putAll(propertyValues);
                HashMap catInfo = new HashMap();
            	catInfo.put("objcategory",
            				propertyValues.get("objcategory"));
              	// The progress script uses rtn's value as the dialog message ID. It shows either
              	// rtn's error message at 100 percent, or an unfinished "Initializing..." state at
              	// 0 percent.
              	String messageId = (String)rtn.getValue();
            	if(rtn.isError()) {
            		result.appendScript(ProgressDialog.getUpdateProgressScript(messageId, true,
                            100f, rtn.errorMsg(), true));
            	} else {
            		result.appendScript(ProgressDialog.getUpdateProgressScript(messageId, false,
                            0, "Initializing...", false));
            	}
	            out.print(result.toString());
	            return;
        }
        // Reached only when SELECT_parentID is null or empty.
        String msg = "Selected item ID parameter not found in request.";
        result.appendScript(ProgressDialog.getUpdateProgressScript("0", true,
                100f, msg, true));
        out.print(result.toString());
    }
   
    /**
     * Asks the user token's authorization manager whether OPERATION_ADD for type "SSSiteScope" is
     * allowed on the command's node; this differs from the "SSTMSSiteScope" type used to build the
     * forms.
     */
    private boolean isAuthorized(ServletHelper helper)
    {
        String selectedItem = Command.getCommandNodeId(helper);
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter(
          		  "com.pelletra.tree.UserTokenWrapper");
        return wrapper.getAuthorizationManager().isOperationAllowed(selectedItem,
            		Operation.OPERATION_ADD,
            		"SSSiteScope");
    }
    
    private void implantUserDetails(HttpServletRequest req, HashMap props) {
        // getSession() on the servlet API returns the current session or creates one, so a new
        // session simply has no "user_settings" attribute and nothing is added.
        HttpSession session = req.getSession();
        SessionUserDataImpl userSettings = (SessionUserDataImpl)session.getAttribute("user_settings");
        if(userSettings != null) {
        	String name = userSettings.getUserName();
        	String password = userSettings.getUserPasswd();
            props.put("userNameInSession", name);
            props.put("userPassInSession", password);
        }
    }
    /**
     * Copies host and port from the node's properties and its name as "pname", and marks the map
     * with associate = "yes"; a missing property is stored as a null value.
     */
    private void implantSiteScopeDetails(TreeNode item, HashMap properties ) {
    	String host = item.getProperty("host");
    	String port = item.getProperty("port");
    	String name = item.getName();
    	properties.put("host", host);
    	properties.put("port", port);
    	properties.put("associate", "yes");
    	properties.put("pname", name);
    }
    /* The helperToMap method creates hashmap containing the data in the
     * helper. String and String[] params are copied as they are.
     * ObjectDependencyTreeContext params contribute their selected nodes,
     * other RendererTreeContext params their selected leaf node ids.
     * All the other objects are ignored.
     * */
    protected HashMap helperToMap(ServletHelper helper) {
        HashMap props = new HashMap();
        Enumeration e = helper.getParameterNames();
        while(e.hasMoreElements()) {
            String name = (String)e.nextElement();
            Object value = helper.getParameter(name);
            // Both single values and String arrays, such as multi-select fields, are copied as
            // they are.
            if(value instanceof String || value instanceof String[]) {
                props.put(name,value);
            } else {
            	// Dependency trees are tested first and cast to RendererTreeContext, so they
            	// contribute their selected nodes; the else keeps them out of the leaf-ID branch
            	// below.
            	if(value instanceof ObjectDependencyTreeContext) {
                    RendererTreeContext treeContext = (RendererTreeContext)value;
                    Collection values = treeContext.getSelectedNodes();
                    props.put(RendererTreeContext.getPropertyName(name),values);
            	} else {
            		if (value instanceof RendererTreeContext) {
            			// if the renderer tree is contained in a dependency tree
            			// we will not try to get it data because it is already handled.
	                    RendererTreeContext treeContext = (RendererTreeContext)value;
	                    // Plain renderer trees contribute only the IDs of selected leaf nodes,
	                    // stored under the key that getPropertyName derives from the parameter
	                    // name.
	                    String[] values = treeContext.getSelectedLeafNodeIds();
	                    props.put(RendererTreeContext.getPropertyName(name),values);
                    
                    }
                }
            }
        }
        return props;
    }
}
