/*
 * Lets a user disable a SiteScope group through a two-step dialog exchange, with the actual
 * operation supplied by subclasses. actionShowDisableGroupForm finds the item's SiteScope node and
 * loads its connection and item properties into the helper. It then returns script that shows a
 * property form in "dialogContainer"; the form posts back the id and a MethodName of
 * GROUP_DISABLE_METHOD. actionDisableGroup reads the subclass-named properties, loads the item's
 * ancestor tree, runs execute on the located node and reports the outcome.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.FormDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AdvancedFreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class DisableGroupHandlerBase extends
		AdvancedFreshwaterHttpServlet {
	
	
    static PropertyManager _pmanager = PropertyManager.getInstance();
    
    static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
    
    public static String COMMAND_STRING = "disableGroup"; 

    /**
     * Matches the suffix of actionShowDisableGroupForm, just as GROUP_DISABLE_METHOD matches the
     * suffix of actionDisableGroup.
     */
    protected static String GROUP_DISABLE_DIALOG_METHOD = "ShowDisableGroupForm";

    private final static String PROPERTY_FORM_ID = "DialogbasePropertyForm";
    
    public static String GROUP_DISABLE_METHOD = "DisableGroup";

    public void actionDisableGroup(ServletHelper helper) throws IOException, Exception { 

        java.util.List errors = new ArrayList();

        java.util.List successes = new ArrayList();        

        String itemId = helper.getRequest().getParameter("id");
        
    	HashMap properties = new HashMap();
        // A value is copied only if the subclass lists its name and the helper reports it as
        // present; with names {"a","b"} and only "a" present, the map holds just "a".
        String[] propNames = getDisablePropNames();
        for( int i = 0; i < propNames.length; i++ )
            if( helper.getParameter( propNames[i] ) != null )
                properties.put(propNames[i], helper.getRequest().getParameter(propNames[i]));

        String operationCaption = getOperationCapture();

        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

        // The item together with its hierarchy, which the error text below refers to: the stage
        // reaches the SiteScope through the group's ancestors.
        ESRtn rtn = gapi.getItemAncestors(itemId);
    	
        // On failure the error is logged and the method returns before execute runs.
        if (rtn.isError()) {
            String msg = operationCaption + " Failed - couldn't get selected node's hierarchy. " + rtn.toString();
            logger.error(msg);
            errors.add(new Text(msg));            
            return;
        }
        
        // The lookup's value is a tree; findNode picks the selected group out of it, so execute
        // receives the node taken from that hierarchy.
        TreeNode groupNode = ((TreeNode)rtn.getValue()).findNode(itemId); 

        // The subclass's ESRtn alone decides whether the operation counts as failed or successful.
        rtn = execute(groupNode, properties);
        
        if( rtn.isError() ) {
            String msg = operationCaption + "failed - " + rtn.toString();
            logger.error(msg);
            errors.add(new Text(msg));
        } else {
            successes.add(new Text(operationCaption + " ended successfully"));
        }

        // With the caption "Disable Group" and a failed execute, infoMsg becomes "Disable Group:
        // Failed".
        String infoMsg = (errors.size() > 0) ? (operationCaption + ": Failed") : (operationCaption + ": Success");

        reportResults(helper, 
        		xrtn, 
        		COMMAND_STRING, 
        		infoMsg, 
        		errors, 
        		successes, 
        		false, //this is not a multiple selection action
        		true, 
        		true); 
    }    
    
    public void actionShowDisableGroupForm(ServletHelper helper) throws IOException, Exception {
        XmlJavaScriptReturn rtn = new XmlJavaScriptReturn();

        try {
        	String itemId = helper.getRequest().getParameter("id");
            TreeNode item = getItem(helper, COMMAND_STRING, null, itemId);
            List errors = new ArrayList();        	
        	// getSiteScope is given the errors list; a null node ends the method without writing a
        	// dialog.
        	TreeNode ssnode = getSiteScope(helper, COMMAND_STRING, errors, item);  
            if (ssnode == null) {
                return;
            }
            
            SSUIConnectionProperties ssuiConnectionProperties = new SSUIConnectionProperties(ssnode);
            // Merge order matters: connection values come first, item properties overwrite any
            // same keys, and the fixed keys below overwrite both.
            HashMap props = ssuiConnectionProperties.toUIHashMap();
            props.putAll(item.getProperties());
            props.put("id", itemId);
            props.put("SELECT_SSID", itemId);
            props.put("form_submitter", this.getClass().getName());       
            props.put("SELECT_ID", item.getID());
            props.put("operation", "disableMonitor");
            props.put("propertyformstate", "disableMonitor");
            helper.setParameterValues(props);
            
            PropertyGroup propHolder = getDisablePaneProps();
            // The form posts to the servlet the subclass names and shows the pane properties that
            // the subclass supplies.
            PropertyForm elem = PropertyFormFactory.getPropertyForm(helper,
                    WebAppConst.getServletURI(getDisableServletName()),
                    propHolder,
                    PROPERTY_FORM_ID);

            // These hidden fields make the submit carry the method name and the id that
            // actionDisableGroup reads from the request.
            elem.addHiddenParameter("MethodName", GROUP_DISABLE_METHOD);
        	elem.addHiddenParameter("id", itemId);
            
            FormDialog dialog = new FormDialog(helper, item.getName() + " - " + getDisableFormTitle());
            
            dialog.setAttribute("style",  "width: 800px;");
            
            dialog.addInlayElement(elem); 

            for (Iterator it = elem.getCenterButtons().iterator(); it.hasNext();)
                dialog.addButton((Button)it.next());
                    	
            // The reply is one script string: a busy indicator, then the dialog placed into
            // "dialogContainer".
            rtn.appendScript(BusyIndication.getBusyScript(true));
            rtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
            helper.getWriter().print(rtn.toString());
        }
        catch (Exception ex) {
            // Any failure while building the dialog is only logged, and no reply is written.
            logger.error("Error retrieving dialog", ex);
            return;
        }
    }

    /**
     * Performs the operation on the node located by actionDisableGroup, using the collected
     * properties; an error return marks the operation failed.
     */
    protected abstract ESRtn execute(TreeNode groupNode, HashMap properties);

    protected abstract String [] getDisablePropNames();

    protected abstract String getDisableFormTitle();

    protected abstract String getDisableServletName();

    protected abstract PropertyGroup getDisablePaneProps();

    protected abstract String getOperationCapture();

}
