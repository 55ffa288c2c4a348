/*
 * Serves as the default add handler: most hooks do nothing, doBeforeAction always allows the
 * action, and setPropertiesBeforeAction always sets SET_CATEGORY to true. getShowForm is the one
 * real path. It resolves the parent node from the request and works out the variants for the
 * parent, the type and the add operation. It then calls setShowHelperProperties so subclasses can
 * add values, writes the hidden add-state parameters into the helper, and builds a PropertyForm
 * that posts to the AddObject servlet.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.AddObject;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.form.PropertyFormFactory;
import com.pelletra.util.Command;
import com.pelletra.util.StringSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class is responsible to handle Add subType page.
 */
public class AddServletHandlerBase implements AddServletHandler {

    protected GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
 
    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#doBeforeAction(com.pelletra.servlet.ServletHelper)
     */
    public boolean doBeforeAction(ServletHelper helper) throws Exception {
        // Returning true lets the action go ahead; subclasses override this to stop the action,
        // for example after showing a dialog.
        return true;
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#setSubTypeHelperProperties(com.pelletra.servlet.ServletHelper, com.pelletra.tree.TreeNode)
     */
    public void setSubTypeHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#addSubtypePane(com.pelletra.servlet.ServletHelper, com.pelletra.element.AbsolutePane)
     */
    public void addSubtypePane(ServletHelper helper, AbsolutePane content) { 
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#setAdditionalActionProperties(com.pelletra.servlet.ServletHelper, java.util.Map)
     */
    public void setAdditionalActionProperties(ServletHelper helper, Map propertiesMap)
            throws Exception {        	
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#showSubtypesForm()
     */
    public boolean showSubtypesForm() {
		// By default no subtypes form is shown, so addSubtypePane and setSubTypeHelperProperties
		// have no effect here.
		return false;
	}
    
    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#setShowHelperProperties(com.pelletra.servlet.ServletHelper, com.pelletra.tree.TreeNode)
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {        	
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#getShowForm(com.pelletra.servlet.ServletHelper)
     */
    public PropertyForm getShowForm(ServletHelper helper) throws Exception {
    	// Subclasses that do not override this get the parent-resolving form built below.
    	return buildObjectPropertiesForm(helper);
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#setShowHelperProperties(com.pelletra.servlet.ServletHelper)
     */
    public void setShowHelperProperties(ServletHelper helper) throws Exception {        	
    }

    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#setPropertiesBeforeAction(com.pelletra.servlet.ServletHelper, com.pelletra.tree.TreeNode)
     */
    public void setPropertiesBeforeAction(ServletHelper helper, TreeNode parent) throws Exception {
    	//always set the categories
    	helper.setParameterValue("SET_CATEGORY", "true");
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#posteExecute(com.pelletra.servlet.ResultsObject, java.lang.Object[])
     */
    public void posteExecute(ResultsObject resultObject, Object[] result) {
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.servlet.handlers.AddServletHandler#getEditTitle(com.pelletra.tree.TreeNode, com.pelletra.util.StringSet)
     */
    public Text getEditTitle(TreeNode item,StringSet variants) {
        // A null result means this handler supplies no custom edit title.
        return null;
    }

   /**
     * Builds the set of properties served in the form
     * @param helper
     * @return
     */
    private PropertyForm buildObjectPropertiesForm(ServletHelper helper) throws Exception {
        
        // Read before the parent lookup so the same type is used for the variant lookup and for
        // the itemtype and hidden addobject.objecttype values later.
        String type = helper.getParameterValue("addobject.objecttype");

        // get parent
        List errors  = new ArrayList();
        // Throws IllegalPropertyValueException when no parent id can be found, so no form is built
        // and no helper parameters are changed.
        String parentId = getParentId(helper, AddObject.COMMAND_STRING, errors);
        TreeNode parent = FreshwaterHttpServlet.getItem(helper, AddObject.COMMAND_STRING, null, parentId);
        
        UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
	    // Variants depend on the parent, the type to add and the user's token, so the same type
	    // can yield different property sets under different parents or users.
	    StringSet variants = VariantsManager.getInstance().getVariants(parent, type, Operation.OPERATION_ADD,wrapper);
        // Stored as a string array so the hidden "variants" field added to the form later can
        // carry it.
        helper.setParameter("variants",variants.toStringArray());

        //hook for subclasses to set more helper properties before the properties list is displayed
        this.setShowHelperProperties(helper, parent);
        
        // Called after the subclass hook, so the hidden add-state values written there overwrite
        // any values the hook set under the same names.
        return setHiddenParametersForShow(helper, parentId, type);
    }

    /**
     * get parent tree id and check it is not null
     * @return parent tree id, throws exception if not set
     */
	protected String getParentId(ServletHelper helper, String command, List errors) throws Exception {
		// Takes the node id of the current command first; for example, if this is null or "", the
		// SELECT_parentID request value is used instead.
		String parentId = Command.getCommandNodeId(helper);
		if (parentId == null || parentId.length() == 0) {
		    // SELECT_parentID is the value that setHiddenParametersForShow writes into the helper,
		    // so a resubmitted add form still finds its parent.
		    parentId = helper.getParameterValue("SELECT_parentID");
		}
		
		// Both sources are empty or missing, so the request cannot name a parent.
		if (parentId == null || parentId.length() == 0) {
            String errorMessage = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_ID_NOT_IN_REQUEST");
            // The message comes from the resource bundle, and "HAS_ERROR" is passed as the second
            // argument of the exception.
            throw new IllegalPropertyValueException(errorMessage, "HAS_ERROR");
		}
		return parentId;
	}

	/**
     * Sets the values of hidden parameters desired for the property form 
     * @param helper
     * @param parentId
     * @param type
     * @return
     */
    private  PropertyForm setHiddenParametersForShow(ServletHelper helper, String parentId, String type) {
        // hidden parameters
        helper.setParameterValue("operation", "add");
        // getClass() gives the runtime subclass name, so each concrete handler names itself as the
        // submitter.
        helper.setParameterValue("form_submitter", this.getClass().getName());
        helper.setParameterValue("SELECT_parentID", parentId);
        helper.setParameterValue("itemtype", type);
        helper.setParameterValue("propertyformstate", "add");

        // The form posts back to the AddObject servlet, which handles the submitted add.
        PropertyForm form = PropertyFormFactory.getPropertyForm(helper, WebAppConst.getServletURI("AddObject"));
        // Carries the object type, so the submit step knows which type to create.
        form.addHiddenParameter("addobject.objecttype", type);       
        // Tells the receiving servlet to run its SubmitAddForm step.
        form.addHiddenParameter("MethodName", "SubmitAddForm");      
        // Named with no explicit value, unlike the two calls above.
        form.addHiddenParameter("variants");
		//for sshost form
		form.addHiddenParameter("SELECT_SSHost");
		// These SELECT_SS* fields belong to the sshost form, so its connection values are carried
		// through the add form as hidden fields.
		form.addHiddenParameter("SELECT_SSPort");
		form.addHiddenParameter("SELECT_SSAcount");
		form.addHiddenParameter("SELECT_SSLogin");
		form.addHiddenParameter("SELECT_SSPassword");
		form.addHiddenParameter("SELECT_SSVersion");
        form.addHiddenParameter("SELECT_SS_SSL");
        return form;
    }
}
