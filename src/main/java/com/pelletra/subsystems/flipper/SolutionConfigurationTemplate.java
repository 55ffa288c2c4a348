package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.security.monitoring.api.resources.SolutionSets;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class SolutionConfigurationTemplate extends AbstractContainer
{
	static final String OBJNAME = "SolutionConfigurationTemplate";	
    final String tagName                   = "sctmplt";
	
	public SolutionConfigurationTemplate() {
		super(OBJNAME);
	}
	
	public String getNameTag() { return tagName; }
	
	public boolean isTypeValidChild(String type)
	{
		if (!TemplateVariable.OBJNAME.equals(type) &&
			!"TemplateGroup".equals(type) &&
		    !"TemplateMonitor".equals(type) &&
		    !"TemplateAlert".equals(type)) {
			return false;
		} else {
		    return true;
		}
	}
	
    public boolean isTypeValidParent(String type)
    {
		return SolutionTemplateContainer.OBJNAME.equals(type);
    }

    public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException
    {
    	try 
    	{
    		// Only the customer ID feeds the lookup, so for one customer every solution template
    		// yields the same query for a given operation kind.
    		int customerId = getUserTokenWrapper().getCustomerID();
    		TasResourceItem tasResourceItem =null;
    		AuthorizationQueryDataBean queryDataBean = null;
    		//viewing is authorized at the customer level
    		if(operation.equals(Operation.OPERATION_VIEW)){
    			Customer customer = Customer.getCustomer(customerId);
    			queryDataBean = new AuthorizationQueryDataBean(customer,operation);
    		}
    		else{
    			/*
    			 * Any other operation is queried as an update on the solution sets resource item.
    			 */
    			tasResourceItem = SolutionSets.getSolutionSets(customerId);
    			// The requested operation is discarded here, so add and any other non-view
    			// operation resolve to one identical update query.
    			queryDataBean = new AuthorizationQueryDataBean(tasResourceItem,Operation.OPERATION_UPDATE);
    		}
    		return queryDataBean;
    	} catch (Exception e) {
			// Failures from the token, customer or solution sets lookups all surface as
			// EnterpriseObjectException with the original cause kept.
			throw new EnterpriseObjectException("unable to get AuthorizationQueryData ", e);
		}
	}
	
    public String getAuthorizationObjectType(){
    	return "MonitoringTemplate";
    }

}
