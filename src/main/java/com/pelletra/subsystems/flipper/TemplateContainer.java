/*
 * Groups configuration templates and may be placed under either of two enterprise-level parent
 * types. Authorization looks up the container's resource item by customer ID and the tree node's
 * name. The requested operation is passed through unchanged, so unlike ConfigurationTemplate an
 * add is not remapped to an update.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.security.monitoring.api.resources.MonitoringTemplateContainer;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;

public class TemplateContainer extends AbstractContainer
{
	static final String OBJNAME = "TemplateContainer";	
    final String tagName                   = "tmplt";
	
	public TemplateContainer() {
		super(OBJNAME);
	}
	
	public String getNameTag() { return tagName; }
	
    public boolean isTypeValidParent(String type)
    {
		return "SSEnterprise".equals(type) ||
		       "SSSiteScope".equals(type);
    }
    
	public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException{
		
		try {
			int customerId = getUserTokenWrapper().getCustomerID();
			// The container is identified here by its node name. ConfigurationTemplate identifies
			// this same container to its own lookup by the node's RID.
			String containerName = getTreeNode().getName();
			TasResourceItem tasResourceItem  = MonitoringTemplateContainer.getMonitoringTemplateContainer(customerId, containerName);
			return new AuthorizationQueryDataBean(tasResourceItem,operation);
		} catch (Exception e) {
			// Any failure from the token, tree node or resource lookup is wrapped with its cause.
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}
	
    public String getAuthorizationObjectType(){
    	return "MonitoringTemplateContainer";
    }

}
