package com.pelletra.servlet;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.CategoryTreeContext;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.FoldingPane;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.servlethandlers.TemplateMonitorEditObjectServletHandler;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.ui.monitor.SelectMonitorByAlphabet;
import com.pelletra.ui.monitor.SelectMonitorByType;
import com.pelletra.ui.monitor.SelectMonitorEms;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AddMonitor extends FreshwaterHttpServlet {

	/**
	 * Resolved once, when the class loads.
	 */
	public static final String COMMAND_STRING = UCFResourcesManager.getInstance()
	.getString("AddObject.OPERATION_ADD");

    // maintain reference to GenericEnterpriseServerApi
    GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

    protected EnterpriseServerApi eapi = EnterpriseServerApi.getInstance();
    
    /**
     * 
     * @param req
     * @param res
     * @throws ServletException
     * @throws IOException
     * @see com.pelletra.servlet.FreshwaterHttpServlet#doGet(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse)
     */
    public void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {

        FlipperHelper helper = new FlipperHelper(req, res);

        AbsolutePane content = new AbsolutePane(helper, null, AbsolutePane.PFT_CENTER);

        String operation = req.getParameter("operation");
        
        if (operation == null) {
        	// Authorization is checked only on this first step. The create and add steps rely on
        	// the parameters this step puts in the form.
        	if (!isOperationAllowed(helper)) {
        		// reportResults has already written the error output, so this returns without
        		// calling outputMainContent.
        		return;
        	}
            // This is the first time we've been called - output list
            // of monitor types
            getMonitorType(helper, content);
        }
        else if ("create".equals(operation)) {
            getMonitorProperties(helper, content);
        }
        else if ("add".equals(operation)) {
            addMonitor(helper, content);
        }
        else {
            content.addInlayElement("Invalid 'operation' parameter found in request");
        }
        
        // Reached for every operation value, including the invalid one, so an error message is
        // still shown inside the page.
        outputMainContent(helper, content);
    }
    
    /**
     * Determines if the operation is allowed - if not, then add error message to
     * page.
     * @param helper
     * @return true if operation is allowed
     * @throws IOException
     */
    private boolean isOperationAllowed(FlipperHelper helper) throws IOException {
    	String id = Command.getCommandNodeId(helper);
    	 // maintain reference to usertoken wrapper
    	UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
    	// Adding a monitor is checked as an update operation on the selected node.
    	if (wrapper.getAuthorizationManager().isOperationAllowed(id, Operation.OPERATION_UPDATE)) {
    		return true;
    	} 
    	
        // Operation not allowed - tell user
        String message = UCFResourcesManager.getInstance().getString("NOT_AUTHORIZED");
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        List errors = new ArrayList<Text>();
        errors.add(new Text(message));
        
        reportResults(helper, xrtn, UCFResourcesManager.getInstance().getString("ERROR_OPERATION_FAILED"), message, errors, null);
		return false;
    }
    
    /**
     * Display list of available template monitor types
     * @param helper
     * @param content
     */
    void getMonitorType(ServletHelper helper, AbsolutePane content) {

        // Get selected only item ID parameter
        String selectedItem = Command.getCommandNodeId(helper);
        
        if (selectedItem == null || selectedItem.length() == 0) {
            content.addInlayElement("Selected item ID parameter not found in request");
            return;
        }

        // Call helper method to output stuff for the next form
        HashMap props = new HashMap();
        // The next submit comes back with operation=create, and SELECT_parentID and type are
        // carried into getMonitorProperties.
        props.put("operation", "create");
        props.put("form_submitter", this.getClass().getName());
        props.put("servletname", WebAppConst.getServletURI("AddMonitor"));
        props.put("SELECT_parentID", selectedItem);
        props.put("type", "TemplateMonitor");
        helper.setParameters(props);
        
        // getVariants also stores the variants on the helper. If the node lookup fails, its error
        // message is added to content and the page is still built.
        StringSet variants = getVariants(helper, selectedItem, content);
        
        // The monitor classes offered depend on the variants, which always include TEMPLATES.
        List typesList = eapi.getMonitorClassesForAdd(variants);
        
        // Filter the list by what the user has available
        ESRtn rtn = eapi.getMonitorTypesList(new SSUIConnectionProperties(helper));
        if (rtn.isOkay()) {
        	// Retain only the monitors that are in the return value
        	Vector availableMons = (Vector)rtn.getValue();
        	// The list is narrowed only when the type lookup succeeds. If it fails, every class
        	// returned for the variants is offered.
        	typesList.retainAll(availableMons);
        }
        
        FoldingPane pane = new FoldingPane(helper, UCFResourcesManager.getInstance().getString(
                "AddObject.MONITOR_TYPES_ALPHABETICALLY_ID", "SiteScopeSubSystem"), false);
        pane.addInlayElement(new SelectMonitorByAlphabet(helper, typesList));
        content.addInlayElement(pane);

        pane = new FoldingPane(helper, UCFResourcesManager.getInstance().getString(
                "AddObject.MONITOR_TYPES_BY_CATEGORY_ID", "SiteScopeSubSystem"), true);
        pane.addInlayElement(new SelectMonitorByType(helper, typesList));
        content.addInlayElement(pane);

        SelectMonitorEms emsType = new SelectMonitorEms(helper, typesList);
        // The EMS pane is shown only when at least one listed type falls into it.
        if (!emsType.getInlayElements().isEmpty()) {
        	pane = new FoldingPane(helper, UCFResourcesManager.getInstance().getString(
                "AddObject.MONITOR_TYPES_EMS_TITLE", "SiteScopeSubSystem"), true);
        	pane.addInlayElement(emsType);
        	content.addInlayElement(pane);
        }
        
        content.setTitle(UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID", "SiteScopeSubSystem"));
    }

    /**
     * Display list of properties for add of selected monitor type
     * @param helper
     * @param content
     */
    void getMonitorProperties(ServletHelper helper, AbsolutePane content) {

        // Get "type" parameter (monitor type)
        String monitorType = helper.getParameterValue("type");
        if (monitorType == null || monitorType.length() == 0) {
            content.addInlayElement("Monitor type parameter not found in request");
            return;
        }

        // Get the selected item ID
        String selectedItem = helper.getParameterValue("SELECT_parentID");
        if (selectedItem == null || selectedItem.length() == 0) {
            content.addInlayElement("Selected item ID parameter not found in request");
            return;
        }
        
        TreeNode item = getAncestors(selectedItem, content);
        if (item == null) {
            // error message already added by getAncestors
            return;
        }
        
        HashMap props = new HashMap();
        
        // Retrieve the monitor template variables so they can be displayed in the form
        TreeNode tmpltnode = item.findAncestorByType("ConfigurationTemplate");
        // Falls back to a solution template ancestor. If there is neither, no form is built.
        if (tmpltnode == null) {
        	tmpltnode = item.findAncestorByType("SolutionConfigurationTemplate");
        	if (tmpltnode == null) {
            	content.addInlayElement("Configuration template node for selected item ID not found in tree");
            	return;
        	}
        }
        
        ESRtn rtn = gapi.getTemplateVars(tmpltnode.getID());
        // If the template variables cannot be read, the form is shown without a
        // TemplateVariableList.
        if (rtn.isOkay()) {
        	ArrayList varNames = new ArrayList();
        	ArrayList vars = (ArrayList)rtn.getValue();
        	for (int i = 0; i < vars.size(); i++) {
        		TreeNode var = (TreeNode)vars.get(i);
        		// MessageFormat treats % as plain text, so each variable name gets double percent
        		// signs on both sides. For example, a variable named host is listed as %%host%%.
        		varNames.add(MessageFormat.format("%%{0}%%", new String[] {var.getName()}));
        	}
        	props.put("TemplateVariableList", varNames);
        }
        
        // getAncestors runs again here for the same ID. It succeeded just above, so its error path
        // is not expected.
        StringSet variants = getVariants(helper, selectedItem, content);
        
        // Call form output helper method
        
        props.put("operation", "add");
        props.put("propertyformstate", "add");
        props.put("form_submitter", this.getClass().getName());
        props.put("SELECT_parentID", selectedItem);
        props.put("itemtype", monitorType);
        props.put("variants", variants.toStringArray());
        props.put("SELECT_isTemplateObj", "true");
        props.put("templateType", "TemplateMonitor");
        helper.setParameters(props);
        
        content.setTitle(new StringBuffer().append(UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID", "SiteScopeSubSystem"))
        		.append(": ").append(UCFResourcesManager.getInstance().getString(monitorType, "SiteScopeSubSystem")).toString());
		
        PropertyForm form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("AddMonitor"));
        // Keeps the variants in the submitted form so the add request still carries them.
        form.addHiddenParameter("variants");
        // The form's center buttons are moved onto the page, so they sit with the page's own
        // buttons rather than inside the form.
        Iterator iterator = form.getCenterButtons().iterator();
        while (iterator.hasNext()) {
        	content.addCenterButton((Button)iterator.next());
        }
        content.addInlayElement(form);
    }
    
    
    /**
     * Returns the "Node" corresponding to the "selectedItem" param
     * @param selectedItem NodeId of selected "Node"
     * @param content
     * @return the node, or null if it could not be found
     */
    private TreeNode getAncestors(String selectedItem, AbsolutePane content) {
        // Get hierarchy for selected item...
        ESRtn rtn = gapi.getItemAncestors(selectedItem);
        if (rtn.isError()) {
            content.addInlayElement("Error with add monitor - couldn't get selected node's hierarchy");
            content.addInlayBreak();
            // The raw result text is shown on the page so the failure can be traced.
            content.addInlayElement(new StringBuffer().append("ESRtn: ").append(rtn.toString()).toString());
            return null;
        }

        TreeNode ancestorTree = (TreeNode)rtn.getValue();
        // The returned hierarchy can hold more than the selected node, so the node is looked up
        // again by its ID.
        TreeNode item = ancestorTree.findNode(selectedItem);
        if (item == null) {
            content.addInlayElement("Node for selected item ID not found in tree");
            return null;
        }
        
        return item;
    }
    
    /**
     * Determines the variants for the selected item (plus "TEMPLATES") and
     * stores them in the helper's "variants" parameter.
     * @param helper
     * @param selectedItem
     * @param content
     * @return the variants
     */
    private StringSet getVariants(ServletHelper helper, String selectedItem, AbsolutePane content) {
    	// item can be null here. That null is passed on to VariantsManager as is.
    	TreeNode item = getAncestors(selectedItem, content);
        // maintain reference to usertoken wrapper
    	UserTokenWrapper wrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
        StringSet variants = VariantsManager.getInstance().getVariants(item, Operation.OPERATION_UPDATE, wrapper);
        // TEMPLATES is always added, whatever the node's own variants are.
        variants.add("TEMPLATES");
        helper.setParameter("variants", variants.toStringArray());
        return variants;
    }
    
    /**
     * Add "Template Monitor" to tree.
     * @param helper
     * @param content
     */
    void addMonitor(ServletHelper helper, AbsolutePane content) {
        
        // Get the monitor type
        String type = helper.getParameterValue("itemtype");
        
        // Get selected item ID
        String selectedItem = helper.getParameterValue("SELECT_parentID");
        
        // Get selected item
        MainTreeContext mainTreeContext = (MainTreeContext)(helper.getParameter("maintree"));
        // This step uses the session's main tree, not the ancestors lookup, so the node must
        // already be loaded there.
        TreeNode item = mainTreeContext.getNode(selectedItem);
        
        if (item == null) {
            content.addInlayElement(new StringBuffer().append("Selected item with ID ")
            		.append(selectedItem).append(" not found in tree").toString());
            return;
        }
        
        // Okay, call over to the ESApi stuff...
        EnterpriseServerApi sses = EnterpriseServerApi.getInstance();
        
        // Before calling, get all of the monitor template properties from the calling client
        HashMap properties = new HashMap(TemplateMonitorEditObjectServletHandler.convertMonitorTemplateProps(helper));

        // Set in selected category list
        CategoryTreeContext categoryTreeContext = (CategoryTreeContext)helper.getParameter(WebAppConst.VALUE_TREE_ID_CATEGORIES);
        String[] selectedCategories = categoryTreeContext.getSelectedCategories();
        // The categories come from the category tree's selection at submit time, not from the form
        // fields.
        properties.put("objcategory", selectedCategories);
        
        // Add usertokenwrapper
        properties.put("com.pelletra.tree.UserTokenWrapper", helper.getParameter("com.pelletra.tree.UserTokenWrapper"));

        ESRtn rtn = sses.addTemplateMonitor(selectedItem, type, properties);
        if (rtn.isError()) {
            content.addInlayElement("Error Adding Template Monitor");
            content.addInlayBreak();
            content.addInlayElement(new StringBuffer().append("ESRtn: ").append(rtn.toString()).toString());
        }
        else {
            content.addInlayElement("Template Monitor Added Successfully");
        }
        content.setTitle(UCFResourcesManager.getInstance().getString("ADD_MONITOR_ID", "SiteScopeSubSystem"));
    }
}
