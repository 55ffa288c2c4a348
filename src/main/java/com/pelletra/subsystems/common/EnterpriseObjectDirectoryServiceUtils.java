/*
 * Writes an enterprise object's tree node to directory services. One method does a recursive
 * update through the node's parent, and the other rewrites the node under a new RID by deleting
 * and then re-adding its tree.
 */
package com.pelletra.subsystems.common;

import com.pelletra.api.directory.DSRtn;
import com.pelletra.api.directory.DirectoryServices;
import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.tree.TreeNode;

public class EnterpriseObjectDirectoryServiceUtils
{


	public static void updateObject(TreeNode node, DirectoryServices directoryServices)
		throws  DirectoryServicesException
	{
		// The recursive update is given a parent, so a node without one is first attached under a
		// new empty node.
		TreeNode dummyTreeNode = node.getParent();
		if(dummyTreeNode == null) {
			dummyTreeNode = new TreeNode("");
			dummyTreeNode.addWithoutClone( node );
		}
        DSRtn result = directoryServices.updateDirectoryEntryRecursive(dummyTreeNode);

		// Errors are translated in three ways. A DirectoryServicesException is rethrown as is, any
		// other exception is wrapped with the node name, and an error with no exception becomes a
		// RuntimeException carrying the RID and the error message.
		if(result.isError())
		{
			if(result.isException()) {
				Exception e = result.getException();
				if( (e instanceof DirectoryServicesException) ) {
					throw  (DirectoryServicesException) e;
				}
				else {
					throw new DirectoryServicesException( 
							"Error while updating EnterpriseObject " + node.getName() + " in directory service",e);
				}
			}

			throw new RuntimeException(
				"Updating object " + node.getRID()  + " failed." + result.getErrorMessage());
		}
	}

	public static void rewriteObject(
			TreeNode node, 
			DirectoryServices directoryServices, 
			String newRID )
		throws   DirectoryServicesException
	{
		// The delete uses the node's current ID, so it must happen before the RID changes.
		DSRtn result = directoryServices.deleteTree(node.getID());

		if(result.isError())
		{
			if(result.isException()) {
				throw  (DirectoryServicesException) result.getException();
			}

			throw new RuntimeException(
				"Updating object " + node.getName()  + " failed (error in deletion to DS) " + result.getErrorMessage());
		}


		// After the delete, the node is re-added under its new RID beneath a fresh TreeNode built
		// from its old parent.
		node.setRID( newRID );
		TreeNode dummyParent = new TreeNode(node.getParent(),false,false);
		dummyParent.addWithoutClone(node);
		result = directoryServices.addDirectoryEntryRecursive(dummyParent);
		if(result.isError())
		{
			if(result.isException()) {
				throw  (DirectoryServicesException) result.getException();
			}

			throw new RuntimeException(
				"Updating object " + node.getName()  + " failed (error in addition to DS)" + result.getErrorMessage());
		}
	}

}
