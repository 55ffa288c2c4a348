package com.pelletra.subsystems.sitescope;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseApiTreeNodeUtils;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.flipper.AbstractContainer;
import com.pelletra.tree.TreeNode;

/**
 * Common base of template objects; authorization is checked against the containing configuration
 * template.
 */
public class TemplateBase
    extends AbstractContainer
{
    /**
     * Constructor for TemplateBase
     * @param objName the object name
     */
    public TemplateBase(String objName)
    {
        super(objName);
    }
    
    
      /**
     * get the authorization query data.
     * @param operation the operation performed on the object.
     */
    public AuthorizationQueryData getAuthorizationQueryData(Operation operation)
    throws EnterpriseObjectException
    {
        TreeNode origNode = null;
		try
		{
		    origNode = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(getTreeNode().getID());
		}
		catch (GenericEnterpriseException e)
		{
            throw new EnterpriseObjectException("Can't find template parent",e);
		}
        
		// Looks for a ConfigurationTemplate first, then a SolutionConfigurationTemplate; if
		// neither is found, template is null and the next check throws NullPointerException.
		TreeNode template = origNode.findAncestorByType("ConfigurationTemplate");

		if (template == null)
		{
			template = origNode.findAncestorByType("SolutionConfigurationTemplate");
		}

		if (template.getParent() == null)
		{
			try
			{
				// we might have natural dependency problems, like in template groups within template groups.
				// so make sure that if we did not get all of the ancestors of the parent, we get it.
                template = GenericEnterpriseServerApi.getInstance().getItemWithAncestors(template.getID());
			}
			catch (GenericEnterpriseException e)
			{
                throw new EnterpriseObjectException("Can't find template parent",e);
			}
		}

		// Wraps a plain node so it carries an EnterpriseObject that can answer the authorization
		// query.
		if (!(template.getDataObject() instanceof EnterpriseObject))
		{
			template = EnterpriseApiTreeNodeUtils.createEnterpriseObjectTreeNode(template, false, true);
		}

		/*identify additional operations*/
		EnterpriseObject configurationTemplate = (EnterpriseObject)template.getDataObject();
		configurationTemplate.setUserTokenWrapper(getUserTokenWrapper());

   		AuthorizationQueryData authorizationQueryData = 		
			configurationTemplate.getAuthorizationQueryData(operation);
		
		// Adding or removing a child counts as an update of the template for authorization. This
		// assumes the returned object is an AuthorizationQueryDataBean.
		if (operation.equals(Operation.OPERATION_REMOVE) || operation.equals(Operation.OPERATION_ADD))
		{
		    ((AuthorizationQueryDataBean)authorizationQueryData).setOperation(Operation.OPERATION_UPDATE);
		}
		
		
		return authorizationQueryData;
    }
    
    public boolean isSetOwner(){
        return false;
    }


}
