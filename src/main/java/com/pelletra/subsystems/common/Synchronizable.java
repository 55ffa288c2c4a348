/*
 * Contract for objects that can be validated, synchronized and filled with children imported from
 * a remote repository. The signatures chain together: filterObjects takes the remote list and the
 * directory TreeNode list that the two list methods return, and importObject turns one remote
 * entry into a TreeNode under the parent.
 */
package com.pelletra.subsystems.common;

import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.security.AuthorizationQueryData;
import com.pelletra.tree.TreeNode;

public interface Synchronizable {

	public boolean isValidObject() throws Exception;
	
	public void synchronizeObject() throws Exception;
	
	public String[] getImportableChildrenTypes() throws Exception;
	
	public Object[] getImportListFromRemoteRepository(EnterpriseObject parent) throws Exception; 
	
	public TreeNode[] getObjectsListFromDirectoryServices(EnterpriseObject parentObj,
            DirectoryServices ldapconn) throws Exception;
	
	public Object[] filterObjects(Object[] importedList, TreeNode[] ldapObjects) throws Exception;
	
	public TreeNode importObject(EnterpriseObject parent, Object source) throws Exception;
	
	public AuthorizationQueryData getAuthorizationQueryData(EnterpriseObject parent,Object source,Operation operation) throws Exception;
}
