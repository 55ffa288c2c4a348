package com.pelletra.subsystems.sitescope;

import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.Operation;

/**
 * Container for all SiteScope users preferences in this <code>SiteScopeInstance</code>
 */
public class UsersPreferencesContainer extends EnterpriseObject {
	/** Object name of this data type */
	static final String OBJNAME = "UsersPreferencesContainer";

	/** Name tag in Jndi, equals value of [prefix] in ldap search base (i.e. ou=[prefix],o=application,o=mercury.application) */
	static final String JNDI_NAME_TAG = "ssusers";

	/**
	 * Default Constructor
	 */
	public UsersPreferencesContainer() {
		super(OBJNAME);
	}

	/**
	 * @see com.pelletra.subsystems.common.EnterpriseObject#getAuthorizationObjectType()
	 */
	public String getAuthorizationObjectType() {
		return OBJNAME;
	}

	public String getNameTag() {
		return JNDI_NAME_TAG;
	}

	public boolean isTypeValidParent(String typeName) {
		// The container may only sit under a parent of type "PreferenceContainer".
		return "PreferenceContainer".equals(typeName);
	}

	public final boolean isCascading(Operation operation) {
		return false;
	}

	/**
	 * Container operations only allow view and update
	 */
	public final boolean isOperationSupported(Operation candidate) {
		// Add and remove are not offered here, so the container itself is never created or deleted
		// through this type.
		return candidate.equals(Operation.OPERATION_VIEW) || candidate.equals(Operation.OPERATION_UPDATE);
	}

}
