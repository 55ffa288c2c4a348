/*
 * Enterprise object type "SSObjCategories" whose authorization checks always resolve to the
 * caller's own customer resource, found by the customer ID in the user token; it accepts every
 * operation except viewing and cascades only removals.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class SSObjCategories extends EnterpriseObject {

	static final String OBJNAME = "SSObjCategories";

	

  	public SSObjCategories()
  	{
	    super(OBJNAME);
  	} // END OF CONSTRUCTOR




	public String getNameTag()
	{
		return "ocats";
	}



	/**
	 * The test is negated, so view is the one operation refused and all others are accepted.
	 */
	public boolean isOperationSupported( Operation operation )
	{
		return ( Operation.OPERATION_VIEW != operation );
	}


	/**
	 * Only removal reaches child objects.
	 */
	public boolean isCascading( Operation operation )
	{
		return ( Operation.OPERATION_REMOVE == operation );
	}




	public AuthorizationQueryData getAuthorizationQueryData( Operation operation ) throws EnterpriseObjectException
	{
		int topazId = getUserTokenWrapper().getCustomerID();

		Customer customer = Customer.getCustomer( topazId );

		return new AuthorizationQueryDataBean( customer, operation );
	}


} // END OF CLASS
