/*
 * getInstances reports no children. getInstance looks up the Customer whose id is the Integer in
 * params[0] and returns the AlertRunExe item attached beneath that customer.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class AlertRunExeHelper {
	public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception 
	{
		return new TasResourceItem[0];
		
	}
	public static TasResourceItem getInstance(Object[] params) throws Exception
	{
		int customerId = ((Integer)params[0]).intValue();
      Customer parentId =Customer.getCustomer(customerId);
		return TasResourceItem.attribute(parentId,"AlertRunExe","Alert_RunExe");
	}

}
