/*
 * Builds authorization resource items for Opal, which hangs off a customer as one named attribute
 * rather than as a list of instances. getInstances returns an empty array, so Opal items are
 * reached only through getInstance, which wraps any lookup failure in a logged Exception.
 */
package com.melsaro.security.monitoring.businesslogic.resources;

import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.security.authorization.vo.FullyQualifiedResourceId;
import com.melsaro.topaz.security.authorization.engine.support.TasResourceItem;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

public class OpalHelper {
    private static Log logger = LogFactory.getEasyLog(OpalHelper.class);

    public static TasResourceItem[] getInstances(FullyQualifiedResourceId Id) throws Exception {

        return new TasResourceItem[0];
    }

    public static TasResourceItem getInstance(Object[] params) throws Exception {

        // params[0] must be an Integer customer id. Any other type throws ClassCastException here,
        // before the try block, so that failure is neither logged nor wrapped.
        int customerId = ((Integer) params[ 0 ]).intValue();

        try {
            FullyQualifiedResourceId customer = Customer.getCustomer(customerId);
            return TasResourceItem.attribute(customer, "Opal", "Opal");
        }
        catch (Exception e) {
            logger.debug("Could not find Opal with customer id=" + customerId, e);
            throw new Exception("Could not find Opal with customer id="+customerId, e);
        }
    }
}
