/*
 * Represents a group within a configuration template. It may sit under a ConfigurationTemplate, a
 * SolutionConfigurationTemplate or another TemplateGroup, so groups can nest. Its name,
 * description and dependency properties are externable.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;

import java.util.Map;

public class TemplateGroup
    extends TemplateBase
{
	static final String OBJNAME = "TemplateGroup";
	final String tagName = "gt";
	public static final String FRAMEWORK_NAME = "pname";

  /**
   * set of properties that are externable.
   */
  static final String[] externableProperties =
    new String[]{FRAMEWORK_NAME, "pdescription", "pdependsOn", "pdependsCondition"};


	public String getNameTag()
	{
			return tagName;
	}


	public TemplateGroup()
	{
			super(OBJNAME);
	}


	public boolean isTypeValidParent(String type)
	{
		return ("ConfigurationTemplate".equals(type))
					|| ("SolutionConfigurationTemplate".equals(type))
					|| (OBJNAME.equals(type));
	}

  /**
	 * prepare and validate properties for creation
  **/
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject obj, Map properties)
			throws IllegalPropertyValueException
	{
       // Filters the given properties by this object's type, with no variants.
       return EnterpriseObjectUtils.getESProps(null, getType(), properties);
	}

    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties)
    throws RemoteRepositoryException
	{
        super.createOnRemoteRepository(parentNode, properties, false);
	}
    
    /**
     * Returns null for any destination, so no copied node is produced.
     */
    public TreeNode copyOnRemoteDevice(EnterpriseObject destinationParent) throws RemoteRepositoryException{
        return null;
    }
}
