package com.pelletra.core;

import com.pelletra.api.directory.DirectoryServicesException;
import com.pelletra.api.directory.DirectoryServicesFilterUtils;
import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.subsystems.common.Operation;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class FlipperTreeDataSourceBase extends TreeDataSource

{
  /**
   * The user token that is used by this tree data source.
   */
  protected UserTokenWrapper userTokenWrapper;

  /**
   * The generic enterprise api used by the TreeDataSource
   */
  protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();

  /**
   * Logger of this class.
   */
  protected static Log logger = LogFactory.getEasyLog(FlipperTreeDataSourceBase.class);

  /**
   * Filter for this FlipperTreeDataSource.
   *
   * @see #getFilter
   */
  protected String filter;

  /**
   * Whether the tree is flat.
   */
  protected boolean flat;

  /**
   * Constructor.  
   * 
   * @param filter the filter to apply to the tree.
   * @param flat true to make the tree a flat tree.
   * @param userTokenWrapper user token.
   * @param wrapWithCustomer true to add the user's customer to the filter.
   */
  public FlipperTreeDataSourceBase (String filter, boolean flat, UserTokenWrapper userTokenWrapper, boolean wrapWithCustomer)
  {
    super();

    assert filter != null : "FlipperTreeDataSource constructor: null filter";
    this.filter = filter;
    this.flat = flat;
    this.userTokenWrapper = userTokenWrapper;

    // Add the customer (if set) to the filter
    if(wrapWithCustomer)
    {
      // Without a token there is no customer, so the filter stays unwrapped even when wrapping was
      // asked for.
      if (userTokenWrapper != null)
      {
        addCustomerToFilter();
      }
    }
  }

  /**
   * Constructor.  
   * 
   * @param filter the filter to apply to the tree.
   * @param flat true to make the tree a flat tree.
   * @param userTokenWrapper user token.
   */
  public FlipperTreeDataSourceBase (String filter, boolean flat, UserTokenWrapper userTokenWrapper)
  {
    // Wraps with the customer by default.
    this(filter, flat, userTokenWrapper, true);
  }

  /**
   * Wraps the <code>filter</code> member variable with the customer of the userTokenWrapper, if one is set.
   */
  protected void addCustomerToFilter()
  {
    // A customer id of -1 means none is set, and the filter is then left as it is.
    int customerId = userTokenWrapper.getCustomerID();
    
    if (customerId != -1)
    {
      String strCustomerId = String.valueOf(customerId);
      filter = DirectoryServicesFilterUtils.wrapWithCustomerFilter(filter, strCustomerId);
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
   * Returns the filter string for this tree.
   *
   * @return the filter string for this tree.
   */
  public String getFilter()
  {
    return filter;
  }

  /**
   * Returns whether this tree is flat.
   *
   * @return true if this tree is flat.
   */
  public boolean isFlat()
  {
    return flat;
  }

  /**
  * <code>id</code> needs to be the id of one of the ancestors of <code>ofId</code> remember
  * that any node is an ancestor of itself.
  * 
  * @param id the id of the potential ancestor to check.
  * @param ofId the id of the item whose ancestry to check.
  * 
  * @return true if the item with id <code>id</code> is an ancestor of the item with id <code>ofId</code>
  * otherwise false.
  */
  public boolean isAncestor(String id, String ofId)
  {
    assert id != null;
    assert ofId != null;

    return gapi.isAncestor(id, ofId);
  }

  /**
   * Returns the user wrapper for this tree.
   *
   * @return UserTokenWrapper for this tree data source.
   */
  public UserTokenWrapper getUserTokenWrapper()
  {
    return userTokenWrapper;
  }

  /**
   * Returns <code>true</code> if the <code>node</code> passed in can be viewed by the user represented
   * by the user token wrapped in this tree data source.
   *
   * @param node node that needs to be checked against the user permission.
   *
   * @return <code>true</code> if the <code>node</code> passed in can be viewed by the user represented
   * by the user token wrapped in this tree data source. If this tree data source is flat
   * the permission is checked by the id of <code>node</code>.
   */
  protected boolean isPermissionToView(TreeNode node)
  {
	// In a flat tree the node has no ancestor chain, so the check is made by id alone.
	if (flat)  //flat trees are checked by id only
	{
		return userTokenWrapper.getAuthorizationManager().isOperationAllowed(node.getID(), Operation.OPERATION_VIEW);
	}
    return userTokenWrapper.getAuthorizationManager().isOperationAllowed(node, Operation.OPERATION_VIEW);
  }

  /**
   * Clears every property of the node that is neither externable for its type nor in <code>params</code>.
   * Returns null if the externable properties cannot be found.
   */
  private TreeNode setExternalParams(TreeNode treeNode, Collection params) {
    TreeNode rc = null;

    try {
      // Remove additional properties from TreeNode
      String[] externableProps = ObjectPropertyManagerUtils.typeToExternableProperties(treeNode.getType());
      // The requested names are kept, plus the type's externable properties.
      Set saveProps = new HashSet(params);

      for (int i = 0; i < externableProps.length; i++ ) {
    	saveProps.add(externableProps[i]);        
      }

      Map properties = treeNode.getProperties();

      if (properties != null) {
        // Iterates over a copy of the keys because setProperty changes the property map during the
        // loop.
        Set keys = new HashSet(properties.keySet());

        for (Iterator iterator = keys.iterator(); iterator.hasNext();) {
          String propName = (String)iterator.next();

          if (!saveProps.contains(propName)) {
            // Properties are set to null rather than removed from the map.
            treeNode.setProperty(propName, null);
          }
        }
      }

      rc = treeNode;
    } catch (DirectoryServicesException ex) {
      // Failing to read the externable properties drops the whole node, which the caller receives
      // as null.
      rc = null;
    }
    return rc;
  }
  
  protected TreeNode getNodeNoFilter(String id, boolean allProperties)
  {
	  TreeNode node = null;

	    // A null or empty id means the root of the initial filtered tree rather than one item.
	    if ((id == null) || (id.length() == 0))
	    {
	      // open the initial tree
	      ESRtn rtn = gapi.openInitialFilteredTree(filter);

	      if (rtn.isOkay())
	      {
	    	  // The root returned here does not go through mapName, unlike single items.
	    	  node = (TreeNode) rtn.getValue();
	      }
	     
	    }
	    else
	    {
	      // get the node
	      ESRtn rtn = gapi.getItem(id, allProperties);

	      if (rtn.isOkay())
	      {
	    	  node = (TreeNode) rtn.getValue(); 
	    	  node.setName(mapName(node));
	      }
	    }
	    return node;
  } 
  protected TreeNode getNode(String id, boolean allProperties)
  {
    TreeNode node = getNodeNoFilter(id, allProperties);
    String relativeRootId = gapi.getFlipperRelativeRootId();
    // The relative root is exempt from the view check so that the tree always has a top node; an
    // empty relative root id means there is none, and every node is checked.
    if (relativeRootId.equals("") || node == null || !node.getID().equals(relativeRootId)){
    	if (!isNodeViewable(node))
	    {
	      node = null;
	    }
    }

    return node;
  }

  public boolean isNodeViewable(String id)
  {
    return userTokenWrapper.getAuthorizationManager().isOperationAllowed(id, Operation.OPERATION_VIEW);
  }
  public boolean isNodeViewable(TreeNode node)
  {
	if (node == null){
		return false;
	}
    return userTokenWrapper.getAuthorizationManager().isOperationAllowed(node.getID(), Operation.OPERATION_VIEW);  
  }

  /**
   * Returns <code>true</code> if the item with the <code>id</code> passed in is filtered by the filter
   * of this tree data source.
   * @param id the id of the item that should be checked for filtering.
   * @return <code>true</code> if the item with the id passed in is filtered by this tree data source false otherwise.
   */   
  public boolean isNodeFiltered(String id)
  {
	// If the lookup throws, isFiltered stays false, so the method answers true and the item counts
	// as passing the filter.
	boolean isFiltered = false;
    try
    {
      isFiltered = gapi.isNodeFiltered(id, filter);          
    }
    catch (Throwable th)
    {
      logger.error(new StringBuffer().append("Unable to find if the given id: ").append(id).append(" is filtered").toString());
    }
    // Inverted: the API returns true when the node is filtered out, while this method returns true
    // when it passes.
    if(isFiltered)
    	return false;
    else
    	return true;
  }
  
  
  protected boolean doesNodePassFilter(TreeNode node)
  {
	if (node == null){
		return false;
	}
	boolean isFiltered = false;
    try
    {
      isFiltered = gapi.isNodeFiltered(node, filter);          
    }
    catch (Throwable th)
    {
      logger.error(new StringBuffer().append("Unable to find if the given id: ").append(node.getID()).append(" is filtered").toString());
    }
    if(isFiltered)
    	return false;
    else
    	return true;
  }
  
  public TreeNode getNode(String id, Collection params) {
	    TreeNode node = null;
	    // Without params only the basic properties are fetched; with params all are loaded and
	    // then trimmed down.
	    if ((params == null) || (params.isEmpty()))
	    {
	    	node = getNode(id,false);
	    }
	    else{
	    	node = getNode(id,true);
	    	if(node != null)
	    		node = setExternalParams(node, params);
	    }
	    return node;
	  }
  
/**
 * Returns the node with its ancestors up to the given parent, or null if the node is not
 * viewable or the parent is not one of its ancestors.
 */
public TreeNode getNodeWithAncestors(String parentID, String nodeID){
	try {
		if (parentID == null)
		{
			// A null parent means the tree root.
			parentID = gapi.getRootId();
		}
		if (!isNodeViewable(nodeID))
			return null;
		
		TreeNode unflatRoot = gapi.getItemWithAncestors(nodeID);
		TreeNode ancestor = unflatRoot;
		// loop through all ancestors up to parent node
		while (ancestor != null) {
			String ancestorId = ancestor.getID();
			if (ancestorId.equals(parentID)) {//parent is found.
				// The clone becomes the new top node, holding the real ancestor as its only child.
				TreeNode cloneNode = (TreeNode) ancestor.clone();
				cloneNode.addChildren(ancestor);
				// Compares references rather than contents; this is only true when the target
				// itself is the parent and the two ids are the same string object.
				if (ancestor.getID()==nodeID){  //first time iters (ancestor is target node)
					unflatRoot = cloneNode;  //unflatRoot is the cloned ancestor
				}
				return unflatRoot;
			}

			TreeNode parentNode = ancestor.getParent();
			if (parentNode != null && !isNodeViewable(ancestor)){
				// An ancestor that cannot be viewed is cut down to the one branch leading to the
				// target, so none of its other children are exposed.
				parentNode.deleteChildren(); //keep only the ancestor as child of its parent
				parentNode.addChildren(ancestor);
			}
			// If the walk reaches the top without meeting parentID, null is returned because
			// parentID is not an ancestor.
			ancestor = parentNode;
		}
	} catch (GenericEnterpriseException e) {
	}
	return null;
}
}
