/*
 * Edit handler for objects inside a template. Showing the form rewrites the threshold parameters,
 * sets itemtype from the pclass property, publishes the enclosing template's variables and flags
 * the form as a template object, without loading any SiteScope connection properties.
 * getTemplateNode requires exactly one template ancestor of the two kinds. getEditTitle builds the
 * page title from the property group's add/edit title and adds the pclass display name when pclass
 * is set.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * EditObject servlet handler for objects inside a template.
 *
 */
public class TemplateEditObjectServletHandler extends SitescopeEditServletHandlerBase 
{
	/**
	 * Static API handle fetched once at class load and also used by subclasses through
	 * setTemplateVariables.
	 */
	protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
    {        
		
        // This replaces the base show path, so no SiteScope ancestor is looked up or required for
        // template items.
        fixSitescopeThresholds(helper);
        helper.setParameterValue("itemtype", item.getProperty("pclass"));
        
        setTemplateVariables(helper, item);

        // marks the object as a template object for the jsp
        helper.setParameter("SELECT_isTemplateObj", "true");
    }
    
    /**
     * getTemplateNode throws before any query is made, and a failed getTemplateVars leaves
     * TemplateVariableList unset; a variable named port becomes "%%port%%".
     */
    protected void setTemplateVariables(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException{
    	// get the template node
    	TreeNode templateNode = getTemplateNode(helper, EditObject.COMMAND_STRING, item);
    	ESRtn rtn = gapi.getTemplateVars(templateNode.getID());
    	if(rtn.isOkay()){
    		ArrayList varNames = new ArrayList();
    		ArrayList vars = (ArrayList)rtn.getValue();
    		for(int i = 0 ; i<vars.size() ; i++){
        		TreeNode var = (TreeNode)vars.get(i);
        		varNames.add("%%" + var.getName() + "%%");
        	}
    		helper.setParameter("TemplateVariableList", varNames);
    	}
    }
    
    /**
     * Same exactly-one-template rule as the add handler, but the message is prefixed with the
     * command and ": ".
     */
    protected TreeNode getTemplateNode(ServletHelper helper, String command, TreeNode node) throws IllegalPropertyValueException
    {
        TreeNode ret_template;
        
        TreeNode solutionTemplateNode = node.findAncestorByType("SolutionConfigurationTemplate");
        TreeNode templateNode = node.findAncestorByType("ConfigurationTemplate");
    	
    	if(solutionTemplateNode==null){
    		if(templateNode==null){
				String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_TEMPLATE_NOT_FOUND");
    			throw new IllegalPropertyValueException(command + ": " + MessageFormat.format(format, new String[]{UCFResourcesManager.getInstance().getString(node.getType()), node.getName()}), "HAS_ERROR");
    		}
    		else{
    			ret_template = templateNode;
    		}
    	}
    	else{
    		if(templateNode == null)
    			ret_template = solutionTemplateNode;
    		else{
				String format = UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SOLUTION_TEMPLATE_AND_TEMPLATE");
    			throw new IllegalPropertyValueException(command + ": " + MessageFormat.format(format, new String[]{UCFResourcesManager.getInstance().getString(node.getType()), node.getName()}), "HAS_ERROR");
    		}
    	}
        
        
        return ret_template;
    }
    
    /**
     * With pclass set, EDIT_TITLE_ID_WITHOUT_NAME_WITH_TYPE is formatted with two arguments: the
     * localized add/edit title and the localized pclass. Without pclass,
     * EDIT_TITLE_ID_WITHOUT_NAME gets only the first argument, and the node name is passed
     * separately to getTitleText.
     */
    public Text getEditTitle(TreeNode node, StringSet variants)
    {
    	
		String pclass = node.getProperty("pclass");
		String editTitle = null;
		
        String[] params = null; 
    	if(pclass!=null)
    	{
            // Get the display name of the class
            String className = UCFResourcesManager.getInstance().getString(pclass);
            editTitle = UCFResourcesManager.getInstance().getString("EDIT_TITLE_ID_WITHOUT_NAME_WITH_TYPE");
            // The property group is looked up by variants and node type, not by pclass.
            PropertyGroupBase pg = PropertyManager.getInstance().getProperties(variants, node.getType());
    		params = new String[] {UCFResourcesManager.getInstance().getString(pg.getAddEditTitle(variants)), className};
    	}
        else
        {
            editTitle = UCFResourcesManager.getInstance().getString("EDIT_TITLE_ID_WITHOUT_NAME");
            PropertyGroupBase pg = PropertyManager.getInstance().getProperties(variants, node.getType());
            params = new String[] {UCFResourcesManager.getInstance().getString(pg.getAddEditTitle(variants))};
        }
        
        String displayedDataTypeLabel = MessageFormat.format(editTitle, params);
        String displayedDataName = node.getName();
        
        return ViewServletHandlerBase.getTitleText(displayedDataTypeLabel, displayedDataName);
    }

}
