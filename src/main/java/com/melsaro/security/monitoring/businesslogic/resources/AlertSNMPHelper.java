package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

/**
 * Helper class for AlertSNMP.
 * It provides two methods:
 * <br>One for getting the child TasResourceItems of AlertSNMP (getInstances), which has none
 * <br>The second (getInstance) looks up the customer given as the first parameter
 * and creates the TasResourceItem representing AlertSNMP under it.
 */
public class AlertSNMPHelper 
{
	/**
	 * AlertSNMP has no child resources, so this always returns an empty array, never null.
	 */
	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception 
	{
		return new TasResourceItem[0];
		
	}
	public static TasResourceItem getInstance(Object[] params) throws Exception
	{
		// Expects the customer id boxed as an Integer in the first slot; a missing slot throws
		// ArrayIndexOutOfBoundsException.
		int customerId = ((Integer)params[0]).intValue();
      Customer parentId =Customer.getCustomer(customerId);
		return TasResourceItem.attribute(parentId,"AlertSNMP","Alert_SNMP");
	}

}
