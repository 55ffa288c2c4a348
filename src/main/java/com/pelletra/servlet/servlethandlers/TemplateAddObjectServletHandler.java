/*
 * Add handler for objects placed inside a configuration template or solution configuration
 * template rather than under a SiteScope. Both the show and before-action paths find the single
 * enclosing template through getTemplateNode, which throws when neither kind or both kinds are
 * found. The show path also publishes the template's variables wrapped in %% markers and flags the
 * form as a template object.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * AddObject servlet handler for objects inside a template.
 *
 */
public class TemplateAddObjectServletHandler extends SitescopeAddServletHandlerBase 
{

    /**
     * Function sets necessary parameters from parent to helper
     * for jsp
     * @param 	helper
     * 			Helper interface
     * @param 	parent
     * 			Tree node
     * @throws IllegalPropertyValueException 
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException
    {        
    	TreeNode templateNode = getTemplateNode(parent);
    	// The variable list is published only when the lookup succeeds, but the template flag is
    	// set either way; a variable named host becomes the entry "%%host%%".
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
    	helper.setParameter("SELECT_isTemplateObj", "true");
    }
    
    /**
     * Items inside a template have no SiteScope above them: the submit needs the template only.
     */
    public void setPropertiesBeforeAction(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException
    {
    	// Called only for its exception: the result is discarded, so the submit stops unless the
    	// parent sits inside exactly one kind of template.
    	getTemplateNode(parent);
    }
    
    /**
     * Both template kinds are searched among the ancestors and exactly one must be found. Neither
     * gives GENERAL_ERROR_TEMPLATE_NOT_FOUND and both give
     * GENERAL_ERROR_SOLUTION_TEMPLATE_AND_TEMPLATE, each formatted with the localized node type
     * and name and without a command prefix.
     */
    protected static TreeNode getTemplateNode(TreeNode node) throws IllegalPropertyValueException
    {
        TreeNode ret_template;
        
        TreeNode solutionTemplateNode = node.findAncestorByType("SolutionConfigurationTemplate");
        TreeNode templateNode = node.findAncestorByType("ConfigurationTemplate");
    	String errorMessage = null;            
    	
    	if(solutionTemplateNode==null){
    		if(templateNode==null){
    			errorMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("GENERAL_ERROR_TEMPLATE_NOT_FOUND"), new String[]{UCFResourcesManager.getInstance().getString(node.getType()), node.getName()});
    			throw new IllegalPropertyValueException(errorMessage, "HAS_ERROR");
    		}
    		else{
    			ret_template = templateNode;
    		}
    	}
    	else{
    		if(templateNode == null)
    			ret_template = solutionTemplateNode;
    		else{
    			errorMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("GENERAL_ERROR_SOLUTION_TEMPLATE_AND_TEMPLATE"), new String[]{UCFResourcesManager.getInstance().getString(node.getType()), node.getName()});
    			throw new IllegalPropertyValueException(errorMessage, "HAS_ERROR");
    		}
    	}
        
        
        return ret_template;
    }
    
    public String getTitle()
    {
    	// The title is the ADDTEMPLATE_MENU string from the SiteScopeSubSystem resources.
    	return UCFResourcesManager.getInstance().getString("ADDTEMPLATE_MENU", "SiteScopeSubSystem");
    }

}
