/*
 * Stand-in for the hosting platform's audit log (com.melsaro.topaz.admincenter.api.auditlog.AuditLog):
 * entries go to the java.util.logging logger "topaz.audit".
 */
package com.melsaro.topaz.admincenter.api.auditlog;

import java.util.logging.Logger;

import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class AuditLog {

	public static final class ConfigurationOperationContext {

		private final String name;

		private ConfigurationOperationContext(String name) {
			this.name = name;
		}

		public String toString() {
			return name;
		}
	}

	public static final ConfigurationOperationContext CONTEXT_PROFILE = new ConfigurationOperationContext("Profile");
	public static final ConfigurationOperationContext CONTEXT_CM_PROFILE = new ConfigurationOperationContext("Client Monitor Profile");
	public static final ConfigurationOperationContext CONTEXT_SITESCOPE = new ConfigurationOperationContext("SiteScope");
	public static final ConfigurationOperationContext CONTEXT_RUM = new ConfigurationOperationContext("RUM");
	public static final ConfigurationOperationContext CONTEXT_CUSTOMER_PACKAGE = new ConfigurationOperationContext("Customer Package");
	public static final ConfigurationOperationContext CONTEXT_DELETE = new ConfigurationOperationContext("Delete");

	public static final Integer OPERATION_CREATE = Integer.valueOf(1);
	public static final Integer OPERATION_CHANGE = Integer.valueOf(2);
	public static final Integer OPERATION_DELETE = Integer.valueOf(3);

	private static final Logger log = Logger.getLogger("topaz.audit");

	public static void auditConfigurationOperation(ConfigurationOperationContext context, Integer operation, String objectName,
			String description, TACClientsContext clientContext) {
		String user = clientContext == null ? "-" : clientContext.getCustomerName() + "/" + clientContext.getUserID();
		log.info(context + " " + (OPERATION_CREATE.equals(operation) ? "create" : OPERATION_CHANGE.equals(operation) ? "change" : "delete")
				+ " '" + objectName + "' by " + user + ": " + description);
	}
}
