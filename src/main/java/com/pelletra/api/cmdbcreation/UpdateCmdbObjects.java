/*
 * Contract for supplying CMDB keys built from a parameter map, plus the type names for dummy CIs
 * and their links; every method may throw GenericEnterpriseException.
 */
package com.pelletra.api.cmdbcreation;

import com.pelletra.subsystems.common.GenericEnterpriseException;

import java.util.ArrayList;
import java.util.HashMap;

public interface UpdateCmdbObjects {
	public ArrayList getKeysForCmdb(HashMap params) throws GenericEnterpriseException;
	public String getCmdbDummyType() throws GenericEnterpriseException;
	/**
	 * Type name used for links to dummy CIs.
	 */
	public String getCmdbDummyLinkType() throws GenericEnterpriseException;
}
