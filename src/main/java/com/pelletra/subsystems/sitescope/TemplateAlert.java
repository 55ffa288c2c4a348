/*
 * Describes an alert inside a configuration template. It is a leaf object that may sit only under
 * a TemplateGroup or TemplateMonitor, it keeps its alert class in pclass, and it exposes pname and
 * pclass as externable properties. On creation, pname is filled from pclass when it is blank. On
 * update, a dependency collection is turned into IDs before the properties are filtered by the
 * alert class.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.EnterpriseObjectUtils;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class TemplateAlert
    extends TemplateBase
{

	static final String OBJNAME="TemplateAlert";
	static final String tagName = "alt";
	public static final String ALERT_TYPE_PROPRTY = "pclass";

  /**
   * set of properties that are externable.
   */
  static final String[] externableProperties =
    new String[]{"pname","pclass"};


  /**
   * Constructor for TemplateAlert
   */
  public TemplateAlert()
  {
    super(OBJNAME);
  }

  /**
   * Stores the alert class under pclass, and prepareAndValidatePropertiesForUpdate later reads it
   * to choose the property set.
   */
  public TemplateAlert(String alerttype)
  {
    super(OBJNAME);
    getProperties().put(ALERT_TYPE_PROPRTY, alerttype);
  }



	public String getNameTag()
	{
			return tagName;
	}

	public String[] getExternableProperties()
	{
		return externableProperties;
	}

	public boolean isTypeValidChild(String type)
	{
		return false;
	}

	public boolean isTypeValidParent(String type)
	{
		return "TemplateGroup".equals(type) || "TemplateMonitor".equals(type);
	}

       /**
	 * prepare and validate properties for creation
     **/
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject obj, Map properties)
			throws IllegalPropertyValueException
	{
        // Filters by this object's type with no variants. If the result has a null or empty pname,
        // it takes the pclass value, e.g. pclass "Email" with no pname yields pname "Email".
        Map filteredProps = EnterpriseObjectUtils.getESProps(null, getType(), properties);

        // take the class property as pname if it was not specified.
        if(filteredProps.get("pname") == null ||
           ((String)filteredProps.get("pname")).length() == 0)
        {
            filteredProps.put("pname",
                              filteredProps.get(ALERT_TYPE_PROPRTY));
        }
        
		return filteredProps;
	}



	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties)
			throws IllegalPropertyValueException, EnterpriseObjectException
	{
		// The class is read from this object's own properties, not from the update map.
		String type = (String) getProperties().get(ALERT_TYPE_PROPRTY);

		// handle object dependency list
		Object objDep =
			preUpdateProperties.get("objectDependencyTree");

		// Replaces a collection of TreeNode dependents in the caller's map with an array of their
		// IDs, in iteration order. Any other value is left as it is.
		if ((objDep != null) && (objDep instanceof Collection))
		{
			Collection objectDependency = (Collection) objDep;
			String[] resolveDepnds = new String[objectDependency.size()];
			int i = 0;
			for (Iterator itor = objectDependency.iterator(); itor.hasNext(); )
			{
				TreeNode dependentNode = (TreeNode) itor.next();
				String depId = dependentNode.getID();
				resolveDepnds[i] = depId;
				i++;
			}

			preUpdateProperties.put("objectDependencyTree", resolveDepnds);
		}

		return EnterpriseObjectUtils.getESProps(null, type, preUpdateProperties);
	}

   
    public void createOnRemoteRepository(EnterpriseObject parentNode, Map properties)
    throws RemoteRepositoryException
	{
        super.createOnRemoteRepository(parentNode, properties, false);
	}
    
    public boolean isSetOwner(){
        return false;
    }
}
