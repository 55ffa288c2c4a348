/*
 * Adapts the CRS folder hierarchy to the tree framework by turning CRSFolder objects from a
 * CRSManager into TreeNode instances of type CRSFolder. The manager is fetched once in the
 * constructor and used by both getNode and getChildren. Each node copies the folder's property
 * map, takes the folder id and the NAME property as its name, and is marked expandable when the
 * folder reports children.
 */
package com.pelletra.ui.crs;

import com.pelletra.core.TreeDataSource;
import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.crsadapter.CRSFolder;
import com.pelletra.ui.crsadapter.CRSFolderImpl;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class CRSDataSource extends TreeDataSource
{
	private CRSManager crsManager = null;

	private static Log logger = LogFactory.getEasyLog(CRSFolderImpl.class);

	public CRSDataSource(Helper helper) throws GenericEnterpriseException
	{
		crsManager = CRSUtility.getCRSManager(helper);

	}

	/**
	 * Returns a node for a specific ID, including all theproperties.
	 * @param id the node's ID
	 * @return a {@link TreeNode}
	 */
	public TreeNode getNode(String id)
	{
		// A failed folder lookup is logged and yields null. A failure while checking for children
		// also yields null, discarding the node already built.
		TreeNode newNode = null;
		CRSFolder crsFolderInfo = null;
		Map crsFolderProperties = null;
		try
		{
			crsFolderInfo = crsManager.getFolder(id);
			crsFolderProperties = crsFolderInfo.getProperties();
		}
		catch (GenericEnterpriseException e)
		{
			logger.error(e.getMessage());
			e.printStackTrace();
		}
		if (crsFolderInfo != null)
		{
			newNode = new TreeNode("CRSFolder", crsFolderProperties);
			newNode.setID (id);
			try{
					if (crsFolderInfo.hasChildren(crsFolderProperties))
					{				
							newNode.setHasChildren();
					}
					
				}
				catch(GenericEnterpriseException e)
				{
					logger.error(e.getMessage(),e);
					return null;
				}
			newNode.setName((String)crsFolderProperties.get("NAME"));
		}
		return newNode;
	}

	/**
	 * The extra parameters are ignored.
	 */
	public TreeNode getNode(String id, Collection params)
	{
		return getNode(id);
	}

	/**
	 * Lookup relative to a starting parent is not supported and always returns null.
	 */
	public TreeNode getNode(String id, TreeNode startingParent)
	{
		return null;
	}


	/**
	 * Returns the children of the specified node
	 * @param id the ID of the parent of the returned nodes.
	 * @return a Collection of {@link TreeNode}
	 */
	public Collection getChildren(String id)
	{
		// Children keep the order the manager returns them in.
		ArrayList childrenNodes = new ArrayList();		
		List foldersList = null;
		try{					
			foldersList = crsManager.getChildren(id);
			for (int i = 0; i < foldersList.size(); i++)
			{			
				CRSFolder crsFolderInfo = (CRSFolder)foldersList.get(i);
				Map crsFolderProperties = crsFolderInfo.getProperties();
				String currFolderID = crsFolderInfo.getFolderId();
				TreeNode node = new TreeNode("CRSFolder", crsFolderProperties);
				node.setID (currFolderID);
				if (crsFolderInfo.hasChildren(crsFolderProperties))
				{				
						node.setHasChildren();
				}
				node.setName((String)crsFolderProperties.get("NAME"));

				childrenNodes.add(node);
			}
			return childrenNodes;	
		}
		catch (GenericEnterpriseException ex)
		{
			logger.error(ex.getMessage());		
		}
		// When the manager throws, the caller gets null rather than an empty collection. A failure
		// on any one folder drops every node built so far.
		return null;
	}

	/**
	 * Always answers false, whatever ids are given.
	 */
	public boolean isAncestor(String id, String ofId)
	{
		return false;
	}



}
