/*
 * Contract for creating placeholder CMDB objects, each linked to an existing object given by one
 * ID string or a list of IDs.
 */
package com.pelletra.api.cmdbcreation;

import com.pelletra.subsystems.common.GenericEnterpriseException;

import java.util.ArrayList;

public interface CmdbDummyObjectsCreator {
	static public final String KEYS_DATA_PARAM = "keysDataParam"; 
    public void createDummyObjects(String relateToObject) throws GenericEnterpriseException;
    public void createDummyObjects(ArrayList relateToObjects) throws GenericEnterpriseException;
}
