/*
 * Returns the single Solution Sets attribute resource of a customer, and enumeration yields
 * nothing.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class SolutionSetsHelper {
    
    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id)  throws Exception{
        return new TasResourceItem[0];
    }
    
    public static TasResourceItem getInstance(Object[] params) throws Exception {
        // params[0] must be an Integer, not a String as in the SiteScope helpers. The item is an
        // attribute of that Customer, built from the fixed strings SolutionSets and Solution_Sets.
        int customerId = (Integer) params[0];//customer value
        FullyQualifiedResourceId parentId = Customer.getCustomer(customerId);
        TasResourceItem ret = TasResourceItem.attribute(parentId,
                                                        "SolutionSets", "Solution_Sets");
        return ret;
    }

}
