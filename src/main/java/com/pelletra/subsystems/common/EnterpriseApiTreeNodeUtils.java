/*
 * Produces tree nodes whose data objects are EnterpriseObjects. Each public method first obtains a
 * TreeNode: it is fetched from the enterprise server, built from a type and properties, or cloned
 * with its ancestor chain. It then runs the same conversion on that node. The conversion starts
 * from the node's root and replaces the data object of each visited node with one built by
 * EnterpriseObject's factory. Failures during conversion reach callers as
 * EnterpriseObjectRunTimeException.
 */
package com.pelletra.subsystems.common;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.tree.TraverserEvent;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeTraverserVisitor;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.tree.UserTokenWrapper;

import java.util.HashMap;

public class EnterpriseApiTreeNodeUtils
{
	public static TreeNode getEnterpriseObjectTreeNodeFromId( String id, boolean children, UserTokenWrapper userToken )
		throws GenericEnterpriseException
	{
		// The children flag and user token go straight to the server call; conversion then covers
		// whatever tree that call returned.
		TreeNode treeNode = GenericEnterpriseServerApi.getInstance().getObject( id, children, userToken );
		return plainTreeNodeToEnterpriseTreeNode( treeNode );
	}

	public static TreeNode createEnterpriseObjectTreeNode( String type, HashMap properties )
		throws EnterpriseObjectRunTimeException
	{
		TreeNode returnNode = new TreeNode( type, properties );
		plainTreeNodeToEnterpriseTreeNode( returnNode );
		return returnNode;
	}

	public static TreeNode createEnterpriseObjectTreeNode( String type )
		throws EnterpriseObjectRunTimeException
	{
		TreeNode returnNode = new TreeNode( type );
		plainTreeNodeToEnterpriseTreeNode( returnNode );
		return returnNode;
	}

	public static TreeNode createEnterpriseObjectTreeNode( 
			TreeNode node, 
			boolean copyChildren, 
			boolean copyProperties)
		throws EnterpriseObjectRunTimeException
	{
		TreeNode returnNode = TreeNodeUtil.cloneWithAncestorsHierarchy(node,copyChildren, copyProperties);
		plainTreeNodeToEnterpriseTreeNode( returnNode );
		return returnNode;
	}

	private static TreeNode plainTreeNodeToEnterpriseTreeNode( TreeNode node )
		throws EnterpriseObjectRunTimeException
	{
		// Traversal starts at the root, not at the node itself, so ancestors attached by cloning
		// are converted as well.
		TreeNode root = node.getRoot();
		try
		{
			class EnterpriseObjectTreeNodeCreatorVisitor
				implements TreeNodeTraverserVisitor
			{
				public void processTraverserEvent( TraverserEvent event ) throws Exception
				{
					TreeNode node = event.getTreeNode();
					// The factory reads type, RID, name and properties from the node itself, so a
					// node that has never had a data object is rejected instead of being
					// converted.
					if(node.getDataObject()  == null) {
						throw new IllegalStateException( 
								"SmartTreeNodeCreatorVisitor received TreeNode with null dataObject");
					}
					EnterpriseObject obj = EnterpriseObject.createEnterpriseObject( 
														PropertyManager.getInstance(), 
														node);			
					// The plain data object is replaced in place, and the EnterpriseObject keeps a
					// reference back to this node as its hierarchy node.
					node.setDataObject( obj );
				}
			}

			TreeNodeUtil.traverseTree( root, new EnterpriseObjectTreeNodeCreatorVisitor() );
		}
		catch ( Exception e )
		{
			// This helper always throws, so the return below is reached only when the traversal
			// succeeded.
			exceptionToEnterpriseObjectRuntimeException( e );
		}
		return node;
	}

	private static void exceptionToEnterpriseObjectRuntimeException( Exception e )
		throws EnterpriseObjectRunTimeException
	{
		// An existing EnterpriseObjectRunTimeException is rethrown unchanged; any other exception,
		// such as the IllegalStateException above, is wrapped with a generic message.
		if( (e instanceof EnterpriseObjectRunTimeException) )
		{
			throw (EnterpriseObjectRunTimeException) e;
		}
		else
		{
			throw new EnterpriseObjectRunTimeException("Internal enterprise error",e);
		}
	}
}
