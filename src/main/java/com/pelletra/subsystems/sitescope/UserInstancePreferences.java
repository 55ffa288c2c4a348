package com.pelletra.subsystems.sitescope;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.subsystems.common.EnterpriseObject;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.subsystems.common.RemoteRepositoryException;
import com.pelletra.tree.TreeNode;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Represents a user in SiteScope,
 * This type uses the internally stored user preferences
 *
 *
 */
public class UserInstancePreferences extends SSPreference {

    /** Object name of this data type */
	private static final String OBJNAME = "UserInstancePreferences";
    /** Name tag in Jndi, equals value of [prefix] in ldap search base (i.e. ou=[prefix],o=application,o=mercury.application) */
    private static final String JNDI_NAME_TAG = "ssuser";
    /** Name under which group memberships are stored in SiteScope */
    private static final String JNDI_USERGROUPS_NAME = "pusergroups";

    /**
     * Hook Constructor
     */
    protected UserInstancePreferences(String objectTypeName) {
        super(objectTypeName);
    }

	/**
     * Default Constructor
     */
    public UserInstancePreferences() {
        super(OBJNAME);
    }

    /**
     * Map the Flipper groups representations to SiteScope groups.<BR>
     * Groups that cannot be found are ignored.
     *
     * @param properties
     */
    private void mapFlipperGroupsToSiteScopeGroups(Map properties) {
        assert properties != null;
        // The group list is removed and then replaced below, so the repository receives a List of
        // SiteScope ids instead of the original String array.
        String[] groups = (String[])properties.remove(JNDI_USERGROUPS_NAME);
        assert groups != null;
        List userGroups = new LinkedList();
        GenericEnterpriseServerApi gesapi = GenericEnterpriseServerApi.getInstance();
		// The whole filtered tree is loaded once per call, before the loop, so each group lookup
		// is a local findNode rather than a remote query.
		ESRtn esrtn = gesapi.openFilteredTreeAll("(|(ss=*)(g=*)(hlth=*))");
		TreeNode eNode = (TreeNode)esrtn.getValue();
		boolean fullAccess = false;
        for (int i = 0; i < groups.length; i++) {
            TreeNode target = eNode.findNode(groups[i]);
            if (target == null) {
                // The group doesn't exist
                continue; // simply ignore it
            } else if (target.getType().equals("SSSiteScope")) {
                // A SiteScope node grants access to everything, so any groups already collected
                // are discarded and the rest of the array is not examined; an empty list therefore
                // means full access.
                userGroups.clear();
                fullAccess = true;
                break; // user can get access to everything
            } else if (target.getType().equals("SSHealth")) {
                userGroups.add("__Health__");
            } else {
                userGroups.add(target.getProperty("pid")); // in every other case, just map to the pid
            }
        }
        // Stores a List under the key that held a String array, so validateGroups must run before
        // this mapping, never after it.
        if (userGroups.isEmpty() && !fullAccess) {
            throw new IllegalArgumentException("None of the selected groups exists");
        }
        properties.put(JNDI_USERGROUPS_NAME, userGroups);
    }

    public void createOnRemoteRepository(EnterpriseObject parentObject, Map preCreateProperties)
        throws RemoteRepositoryException {
        // Mapping must happen before the superclass call so the repository sees SiteScope group
        // ids.
        mapFlipperGroupsToSiteScopeGroups(preCreateProperties);
        super.createOnRemoteRepository(parentObject, preCreateProperties);
    }

    public void updateOnRemoteRepository(Map preUpdateProperties) throws RemoteRepositoryException {
        mapFlipperGroupsToSiteScopeGroups(preUpdateProperties);
        super.updateOnRemoteRepository(preUpdateProperties);
    }

    /** @see com.pelletra.subsystems.common.EnterpriseObject#getNameTag() */
    public String getNameTag() {
        return JNDI_NAME_TAG;
    }

	public final boolean isTypeValidParent(String typeName) {
		// Users may only be created under the users preferences container.
		return UsersPreferencesContainer.OBJNAME.equals(typeName);
	}

	public final boolean isCascading(Operation operation) {
		return true;
	}
	
	public Map prepareAndValidatePropertiesForUpdate(Map preUpdateProperties) throws IllegalPropertyValueException {
		// Validation reads the raw String array of group names, which is only present before
		// mapFlipperGroupsToSiteScopeGroups replaces it.
		validateGroups(preUpdateProperties);
		return super.prepareAndValidatePropertiesForUpdate(preUpdateProperties);
	}
	
	public Map prepareAndValidatePropertiesForCreation(EnterpriseObject parentObject, Map preCreateProperties) throws IllegalPropertyValueException {
		validateGroups(preCreateProperties);
		return super.prepareAndValidatePropertiesForCreation(parentObject, preCreateProperties);
	}
	
	public boolean isOperationSupported(Operation operation) {
		if (Operation.OPERATION_ADD.equals(operation)) {
			return true;
		}
		if (Operation.OPERATION_REMOVE.equals(operation)) {
			return true;
		}
		if (Operation.OPERATION_VIEW.equals(operation)) {
			return true;
		}
		if (Operation.OPERATION_UPDATE.equals(operation)) {
			return true;
		}
		if (Operation.OPERATION_DISABLE.equals(operation)) {
			return true;
		}
		if (Operation.OPERATION_ENABLE.equals(operation)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Helper method to validate groups selected for a user
	 * @param properties
	 * @throws IllegalPropertyValueException 
	 */
	public static void validateGroups(Map properties) throws IllegalPropertyValueException {
		String[] groups = (String[]) properties.get(JNDI_USERGROUPS_NAME);
		final String ERROR_MSG = "A user must have access permission to one group at least!"; 
		// A missing or empty array fails at once; otherwise at least one non-null, non-empty name
		// is required, so an array such as {"", null} also fails.
		if(groups == null || groups.length == 0)
			throw new IllegalPropertyValueException(ERROR_MSG, "HAS_ERROR");
		else
			for(int i = 0; i< groups.length; i++)
				if(groups[i] != null && !groups[i].equals(""))
					return;
		throw new IllegalPropertyValueException(ERROR_MSG, "HAS_ERROR");
		
	}
}
