package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class FlipperTreeDataSource extends FlipperTreeDataSourceBase

{
  /**
   * Constructor.  
   * 
   * @param filter the filter to apply to the tree.
   * @param flat true to make the tree a flat tree.
   * @param userTokenWrapper user token.
   * @param wrapWithCustomer true to add the user's customer to the filter.
   */
  public FlipperTreeDataSource (String filter, boolean flat, UserTokenWrapper userTokenWrapper, boolean wrapWithCustomer)
  {
    super(filter, flat, userTokenWrapper, wrapWithCustomer);
  }

  /**
   * Constructor.  
   * 
   * @param filter the filter to apply to the tree.
   * @param flat true to make the tree a flat tree.
   * @param userTokenWrapper user token.
   */
  public FlipperTreeDataSource (String filter, boolean flat, UserTokenWrapper userTokenWrapper)
  {
    super(filter, flat, userTokenWrapper);
  }

  /**
   * Resolves the node through getNode(id, false), so an unviewable node comes back as null unless
   * it is the relative root.
   */
  public TreeNode getNode(String id)
  {
    return getNode(id, false);
  }
  /**
   * Skips the viewability check on purpose; the root is returned whenever the item can be loaded,
   * and an empty or null id opens the initial filtered tree.
   */
  protected TreeNode getRootNodeByFilter (String id){
	  return getNodeNoFilter(id, false);
  }
  /**
	 * This method return the node by id as child in the starting parent.
	 * @param id
	 * @param startingParent 
	 * @return null if one of the ancestors is filtered.
	 */
  public TreeNode getNode(String id, TreeNode startingParent)
    {
	    TreeNode item = null;
	    String parentID = startingParent.getID();
	    try 
	    {
	    	// Walks up from the target until it reaches startingParent's id, leaving item as the
	    	// copy of startingParent that carries the ancestor chain down to the target.
	    	item = gapi.getItemWithAncestors(id);
	    	while (item != null && ! item.getID().equals(parentID))
	    	{
	    		item = item.getParent();
	    	}
	    }
	    catch (GenericEnterpriseException ex)
	    {
	    	logger.error("error in getting node", ex);
	    	return null;
	    }
	    // Holds only when startingParent really is an ancestor of id; if not, the walk runs past
	    // the top and the next line dereferences null.
	    assert item != null;
	    
	    TreeNode parent = item;
	    // Each node in the ancestor chain has exactly one child, the next step towards the target,
	    // so child 0 is always the path.
	    TreeNode treeNode = parent.getIthChild(0); //i.e. the first child of parent   
	    while (treeNode != null)
	    {
	    	//find treeNode by id inside the starting parent node children
	    	String nodeID = treeNode.getID(); 
	    	// Reuses the node already present in the displayed tree so that the tree is not
	    	// rebuilt for levels that are already loaded.
	    	TreeNode tmpNode = startingParent.findNode(nodeID);
	    	if (tmpNode == null)
	    	{
	    		// The level has not been loaded yet, so the filtered and permitted children of the
	    		// current parent are attached once; a node hidden there makes the lookup below
	    		// fail and return null.
	    		Collection children = getChildren(parentID); //all filtered children by TAS
	    		for (Iterator iterator = children.iterator(); iterator.hasNext();)
				{
					TreeNode tn = (TreeNode)iterator.next();
					startingParent.addWithoutClone(tn);
				}
	    		//after adding all the children again need to findNode again.
				startingParent = startingParent.findNode(nodeID); 
				if (startingParent == null)
				{	// cannot find the node that is supposed to be there.
					return null;
				}
	    	}
	    	else
	    	{
	    		startingParent = tmpNode;
	    	}
	    	// Moves one level deeper; the loop ends when the chain reaches the target, which has
	    	// no child, and the matching node in startingParent's tree is returned.
	    	parentID = nodeID; 
	    	treeNode = treeNode.getIthChild(0); 
	    }		
    	return startingParent;
    }
  
  public Collection getChildren(String context)
  {
	  // Children the user may not view are removed; for a server storage group that is not
	  // viewable, its nearest viewable descendants are added instead.
	Collection children = new ArrayList(); // empty
	// Held apart and added only after the loop, because adding to children while iterating it
	// would break the iterator.
	Collection viewableDescendants = new LinkedList();
	
	ESRtn rtn = gapi.getChildren(context, filter, flat);
	TreeNode parentWithAncestors = null;
	try
	{
		parentWithAncestors = gapi.getObject(context, false, userTokenWrapper);
	}
	catch(GenericEnterpriseException ex)
	{
		// A failed lookup is only logged; parentWithAncestors stays null, so an empty list is
		// returned.
		logger.error(new StringBuffer().append("Unable to find  ").append(context).append(" item in the Directory Service. Children will not be displayed.").toString());
	}
	if (!rtn.isError() && parentWithAncestors!=null)
	{	
		children = (Collection) rtn.getValue();
		for (Iterator iterator = children.iterator(); iterator.hasNext();)
		{
			TreeNode node = (TreeNode) iterator.next();			
			node.setName(mapName(node));
			
			// Attaching each child under the parent gives it an ancestor chain, which the
			// permission check may use when the tree is not flat.
			parentWithAncestors.addWithoutClone(node);
			
			if (!isPermissionToView(node))
			{				
				iterator.remove();
				// Only a server storage group that cannot be viewed is searched for viewable
				// descendants; other unviewable types just vanish together with their subtrees.
				if ("SSGroup".equals(node.getType())){
					getViewableSSGroups(node, viewableDescendants);	
				}
			}
		}
		children.addAll(viewableDescendants);
	}	
	return children;
  }
  /**
   * Collects the nearest viewable descendants of a node that is not viewable.
   * @param parentNode
   * @param toFill
   */
  private void getViewableSSGroups(TreeNode parentNode, Collection toFill)
  {
		// Recurses through groups and server storages only, stopping on each branch at the first
		// node the user may view, so a viewable node is never followed by its own viewable
		// children.
		ESRtn rtn = gapi.getChildren(parentNode.getID(), "(|(ss=*)(g=*))", flat);
		if (!rtn.isError())
		{
			Collection children = (Collection) rtn.getValue();
			for (Iterator iterator = children.iterator(); iterator.hasNext();)
			{
				TreeNode node = (TreeNode) iterator.next();			
				node.setName(mapName(node));
				
				parentNode.addWithoutClone(node);
				
				if (!isPermissionToView(node))
				{				
					getViewableSSGroups(node, toFill);	
				}
				else{
					toFill.add(node);
				}
			}
		}
  }
  private String mapName(TreeNode node)
  {		
	  	String nameResourceId = node.getNameResourceId();
		
		if (nameResourceId != null && nameResourceId.length() > 0)
			return UCFResourcesManager.getInstance().getString(nameResourceId);
		else
			return node.getName(); 
 
  }
  
  /**
   * Returns <code>true</code> if the item with the <code>id</code> passed in is both filtered by the filter
   * of this tree data source and can be viewed.
   * <p/>Note that an item may be allowed to be viewed but if it is not viewable by this tree data source then
   * <code>false</code> may be returned.
   * @param id the id of the item whose viewability should be checked for.
   * @return <code>true</code> if the item with the <code>id</code> passed in is both filtered by the filter
   * of this tree data source and can be viewed than false otherwise.
   */
  public boolean isNodeViewable(String id)
  {
    // Both conditions must hold; isNodeFiltered returns true when the item is not excluded by the
    // filter.
    return isNodeFiltered(id) && super.isNodeViewable(id);
  }

  public boolean isNodeViewable(TreeNode node)
  {
    return doesNodePassFilter(node) && super.isNodeViewable(node);  
  }  
}
