/*
 * Builds the agents tab as a form holding a single property editor. The form finds the node named
 * by the "activeid" request value in the main tree context, then finds it again inside the
 * ancestor tree loaded through the enterprise server API. Update variants plus "AGENTS_TAB" then
 * select the "host_profile_config" property from that node type's property group. The property
 * factory turns that property into the element added to the form, and problem text is collected in
 * a div with id "generalerror".
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.variants.VariantsManager;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.form.Form;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.util.StringSet;

public class AgentsTabContent extends NoTag
{
	private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
    public AgentsTabContent(Helper helper) 
    {
        super(helper);
        addInlayElement(new AgentsTabForm(helper));  
    }
    
    private class AgentsTabForm extends Form
    {
        public AgentsTabForm(Helper helper)
        {
            super(helper);
            
            setId("propertyform");
          
            TreeNode selectedNode = null;
            MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
            
            // The "maintree" parameter must hold a MainTreeContext; "SELECT_ID" is published from
            // the node found there before any server call is made.
            selectedNode = mainTreeContext.getNode(helper.getParameterValue("activeid"));           
            helper.setParameter("SELECT_ID", selectedNode.getID());
            
            Div errorDiv = new Div(helper);
            errorDiv.setId("generalerror");
    		
    		if (selectedNode == null)
    		{
    			errorDiv.addInlayElement("Error: context node not found in tree");
    		}
    		
    		ESRtn rtn = gapi.getItemAncestors(selectedNode.getID());
            if (rtn.isError())
            {  
            	errorDiv.addInlayElement("Error with viewing object - couldn't get selected node's hierarchy");
            	errorDiv.addInlayBreak();            	
            	errorDiv.addInlayElement("ESRtn: " + rtn.toString());
            }

            // The selected node is looked up by ID inside the returned ancestor tree, so every
            // later step works on that copy rather than on the node from the main tree context.
            TreeNode ancestorTree = (TreeNode) rtn.getValue();
            
            selectedNode = ancestorTree.findNode(selectedNode.getID());
            
    		if (selectedNode == null)
    		{
    			errorDiv.addInlayElement("Node for selected item ID not found in tree");            			
    		}	

    		
            TreeNode item = selectedNode;

            StringSet variants = VariantsManager.getInstance().getVariants(item, Operation.OPERATION_UPDATE);
            
            // The extra "AGENTS_TAB" variant reaches both the helper's "variants" parameter and
            // the property lookup below.
            variants.add("AGENTS_TAB");

    		helper.setParameter("variants", variants.toStringArray());
    		helper.setParameterValue("profileName", item.getName());
    		
    		String nodetype = item.getType();
    			
    		PropertyGroup props = (PropertyGroup)PropertyManager.getInstance().getProperties(variants, nodetype);
            // Only the "host_profile_config" property is rendered; the factory picks the
            // PropertyElement implementation, which is cast to Element so it can be added to the
            // form.
            Property prop = props.getProperty(variants, "host_profile_config");
            PropertyElement propertyElement = PropertyElementFactory.propertyElementFactory(helper, prop);
    		
            addInlayElement((Element)propertyElement);
        }
    }
 
}
