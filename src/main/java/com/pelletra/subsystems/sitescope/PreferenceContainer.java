/*
 * Models a preferences container that may sit only under an SSSiteScope node and answers
 * authorization queries about itself. getAuthorizationQueryData builds the authorization resource
 * from the current customer ID and this object's tree node ID. The object must therefore already
 * have a tree node and a user token before it is queried.
 */
package com.pelletra.subsystems.sitescope;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.melsaro.security.monitoring.api.resources.SiteScopePrefrences;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class PreferenceContainer extends EnterpriseObject
{
    static final String OBJNAME = "PreferenceContainer";
    
    public String getNameTag()    
    {
      return "prefs";
    }
    public PreferenceContainer()
    {
      super(OBJNAME);
    }

    /**
     * Null or any type other than SSSiteScope yields false, since equals is called on the literal.
     */
    public boolean isTypeValidParent(String type)
    {
        boolean flag = false;
        if ("SSSiteScope".equals(type))
        {
            flag = true;
        }

        return flag;
    }
    
	//////////////////////////////////////////////////////////////////////////
	// Security api
	//////////////////////////////////////////////////////////////////////////
	
	public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException

		{

			// Any failure while building the resource, such as a missing tree node or user token,
			// is rewrapped as EnterpriseObjectException with the original cause kept.
			try

			{

				TreeNode prefrencesNode = getTreeNode();

				int customerId = getUserTokenWrapper().getCustomerID();

				TasResourceItem tasResourceItem = SiteScopePrefrences.getSiteScopePrefrences(customerId, prefrencesNode.getID());

				return new AuthorizationQueryDataBean(tasResourceItem, operation);

			}

			catch (Exception e)

			{

				throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);

			}

		}

		public String getAuthorizationObjectType()

		{

			return "SiteScopePrefrences";

		}
}
