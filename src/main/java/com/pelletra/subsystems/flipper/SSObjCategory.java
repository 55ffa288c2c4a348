/*
 * Enterprise object type "SSObjCategory" whose authorization target depends on the operation: a
 * view is checked against the caller's customer resource, and any other operation against that
 * customer's monitoring category resource. Both are looked up by the customer ID taken from the
 * user token.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.security.monitoring.api.resources.MonitoringCategory;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

/**
 * This is the enterprise objects category object.
 */

public class SSObjCategory extends EnterpriseObject {

	static final String OBJNAME = "SSObjCategory";
	

  	public SSObjCategory()
  	{
	    super(OBJNAME);
  	} // END OF CONSTRUCTOR



	public String getNameTag()
	{
		return "objcategory";
	}
	
	
	public static final String CATEGORIES_KEY = "objcategory";


	public AuthorizationQueryData getAuthorizationQueryData( Operation operation ) throws EnterpriseObjectException
	{
  		try
  		{
	  		int topazId = getUserTokenWrapper().getCustomerID();

			TasResourceItem tasResourceItem = null;
			// Declared with the shared supertype so that either the Customer or the
			// MonitoringCategory result can be handed to the same bean.
			FullyQualifiedResourceId securityResourceId;
			
			// viewing is authorized on the customer, other operations on the category resource
			if (operation.equals(Operation.OPERATION_VIEW)){
				securityResourceId = Customer.getCustomer( topazId );
			}else{
	  			securityResourceId = MonitoringCategory.getMonitoringCategory(topazId);
			}

	  		return new AuthorizationQueryDataBean( securityResourceId, operation );
  		}
  		catch ( Exception e )
  		{
  			throw new EnterpriseObjectException( "unable to get AuthorizationQueryData ", e );
  		}
	}

	/**
	 * @see EnterpriseObject#getAuthorizationObjectType()
	 */
	public String getAuthorizationObjectType()
	{
		// Names the same resource kind that non-view operations are authorized against.
		return "MonitoringCategory";
	}


	public boolean isSetOwner()
	{
		return false;
	}

} // END OF CLASS
