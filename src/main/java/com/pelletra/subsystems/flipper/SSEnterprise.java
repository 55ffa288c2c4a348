/*
 * Defines the SSEnterprise top-level container. It accepts no parent, allows only viewing and
 * synchronizing, lists four importable child types, and checks authorization against the caller's
 * Customer.
 */
package com.pelletra.subsystems.flipper;

import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.security.AuthorizationQueryDataBean;
import com.pelletra.subsystems.common.EnterpriseObjectException;
import com.pelletra.subsystems.common.Operation;
import com.melsaro.topaz.security.authorization.engine.support.resources.Customer;

 public class SSEnterprise extends AbstractContainer {

   static final String OBJNAME = "SSEnterprise";
   private static final String[] IMPORTED_TYPES =
        {"ClientMonitorProfile",
         "AAProfile",
         "RUMEngine",
         "SSSiteScope"
   };

     public SSEnterprise() {
         super(OBJNAME);
     }

     public String getNameTag() {
         return "e";
     }

    public boolean isTypeValidParent(String type) {
        return false;
    }

    /**
     * Replaces the inherited operation list entirely, so add, update, remove and copy are all
     * rejected.
     */
    public boolean isOperationSupported(Operation operation) {
        return operation == Operation.OPERATION_VIEW
          || operation == Operation.OPERATION_SYNCHRONIZE;
    }

     public AuthorizationQueryData getAuthorizationQueryData(Operation operation) throws EnterpriseObjectException {
       int customerId = getUserTokenWrapper().getCustomerID();
       // The group ID is simply the customer ID, so the Customer lookup uses the same number; for
       // example, customer 42 is checked against Customer 42.
       int groupId = customerId;
       Customer customerAuthObject = Customer.getCustomer(groupId);
       return new AuthorizationQueryDataBean(customerAuthObject, operation);
    }

    public String getAuthorizationObjectType() {
      return Customer.getName();
    }

	public String[] getImportableChildrenTypes() throws Exception {
        return IMPORTED_TYPES;
	}

 }
