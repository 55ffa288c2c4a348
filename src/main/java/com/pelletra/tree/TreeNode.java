package com.pelletra.tree;

import com.pelletra.event.StatusCategory;
import com.melsaro.monitoring.repository.MonitorsNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

// TODO: Refactor: SelectionCount and Status concept should be 'attached as visual information' (java component ?)

public class TreeNode implements MonitorsNode, Cloneable {

    /**
     * Property key used by markIndividualSelection; its value is the text "true" or "false" and is
     * removed when marking is cleared.
     */
    public static final String SELECTION_MARK = "IndividualSelectionTemporaryMark";
    
    TreeNodeDataObject dataObject = null;
    
    /**
     * isDescendent, findNode and the other id lookups compare this with equals, so it must not be
     * null.
     */
    private String id    = "";        //location on tree
    private boolean isOpen = false;
	protected boolean hasChildren = false;

	protected TreeNode parent = null;	
	protected Vector childNodes = null;
	
	private transient StatusCategory statusCategory = StatusCategory.UNKNOWN;
	private transient String statusString = null;
	private transient boolean hasDependencies = false;

	// this is the current selection in the react ui.  The selection itself will
	// be lost on reload, it is here mainly to allow us to display partially selected
	// when a user select some children under a node, but not the entire node

	// TODO: I think I need a proper interface to replace 'setSelection', 
	//   something like : addToSelection, removeFromSelection
	private transient int selection = NOT_SELECTED; // NOT_SELECTED, PARTIALLY_SELECTED, or SELECTED
	/**
	 * Keyed by descendant id; holds statuses for descendants that are not yet attached as
	 * children.
	 */
	private transient HashMap descendentStatuses = new HashMap();

    public static final int NOT_SELECTED = 0;
	public static final int SELECTED = 1;
	public static final int PARTIALLY_SELECTED = 2;
	
	public TreeNode(String type ) 
	{
		this(type, new HashMap());
	}
	
	public Object clone()
	{	
		return new TreeNode(this, false/*no children*/, true/*copy properties*/);
	}

	public TreeNode(String type, Map properties )
	{
		dataObject = new DefaultDataObject(type, this);
		dataObject.initializeDataObject(type, "", "", "", properties, this);
		childNodes = new Vector();	
	}
	
	/**
	 * Replaces the data object of this node.
	 */
	public void setDataObject( TreeNodeDataObject dataObject )
	{
		this.dataObject = dataObject;
	}
	
	public TreeNodeDataObject getDataObject()
	{
		return dataObject;
	}

	public TreeNode(TreeNode node, boolean copyChildren, boolean copyProperties )
	{
		dataObject = new DefaultDataObject(node.getType(), this);
		
		// Without copyProperties the copy starts with an empty property map, and its selection,
		// open state and status are not copied either.
		HashMap props = new HashMap();
		if ( copyProperties == true )
		{
			props.putAll(node.getDataObject().getProperties());
		}
		dataObject.initializeDataObject( 	node.getDataObject().getType(), 
											node.getDataObject().getUniqueName(), 
											node.getDataObject().getPresentationName(), 
											node.getDataObject().getNameResourceId(), 
											props, 
											this );
		
		id = node.id;
		hasChildren = node.hasChildren;
		hasDependencies = node.hasDependencies;

		childNodes = new Vector();	
		
		if ( copyChildren == true )
		{
			Iterator iterator =  node.getChildrenConst().iterator() ;		
			while (iterator.hasNext())
			{
				TreeNode n = (TreeNode)iterator.next();
				// add clones again, so each copied child and its whole subtree become fresh nodes
				// under this copy.
				add(n);
			}
		}
	}
	
	public TreeNode add()
	{
		TreeNode result = new TreeNode(dataObject.getType());
		return add( result );
	}
	
	public TreeNode add(String type, HashMap properties) {
		TreeNode result = new TreeNode(type, properties);	

		return add( result );
		
	}

	public TreeNode add(TreeNode node)
	{
		// Stores a deep copy of the node, not the given instance; use the returned node for
		// further changes.
		TreeNode ret = new TreeNode(node, true, true);
		childNodes.add(ret);
		ret.parent = this;
		hasChildren = true;
		// A new child takes the parent's selection unless the parent is partially selected.
		ret.updateSelectionFromParent();
		return ret;
	}
	
	public int findInsertionNode( TreeNode newNode, Comparator comparator )
	{
		// Children must already be ordered by this comparator for the binary search to be
		// meaningful.
		int i = Collections.binarySearch( childNodes, newNode, comparator);
		if ( i >= 0 )
		{
			// insert after all children that compare equal
			do
			{
				if ( comparator.compare(newNode,childNodes.get(i))!=0)
				{
					break;
				}
				i++;
			}
			while ( i != childNodes.size()); 
		}
		else
		{
			// binarySearch returns -(insertionPoint+1) on a miss; for -3 this gives index 2.
			i = -(i+1);
		}
		
		return i;
	}
	
	public TreeNode insertWithoutClone( TreeNode treeNode, int loc )
	{
		TreeNode ret = treeNode;
		childNodes.insertElementAt( ret, loc );
		treeNode.parent = this;
		hasChildren = true;
		treeNode.updateSelectionFromParent();
		return ret;
	}

	public TreeNode insert( TreeNode node, int loc )
	{
		TreeNode ret = new TreeNode(node, true, true);
		childNodes.insertElementAt( ret, loc );
		ret.parent = this;
		hasChildren = true;
		ret.updateSelectionFromParent();
		return ret;
	}
	
	public void debugInsert(  String thisMsg, int loc )
	{
		
		Iterator iter = childNodes.iterator();
		
		System.out.println( thisMsg + loc );
		
		int i =0;
		while ( iter.hasNext() )
		{
			TreeNode tn = (TreeNode)iter.next();
			if ( i == loc )
			{
				System.out.println( "--->" + tn.getName() );
			}
			else
			{
				System.out.println( "    " + tn.getName() );
			}
			i++;
		}
	}
	
	/**
	 * Unlike add and insert, the node keeps its own selection, and it is not removed from a
	 * previous parent's child list.
	 */
	public void addWithoutClone(TreeNode node) {

		childNodes.add(node);
		node.parent = this;
		hasChildren = true;
	}

	public String getType() {
		return dataObject.getType();
	}
	public void setType(String type) {
        dataObject.setType(type);
	}

	public String getName() {
		return dataObject.getPresentationName();	
	}
	public void setName(String name) {
	    dataObject.setPresentationName(name);
	}
	
	public String getNameResourceId() {
		return dataObject.getNameResourceId();
	}
	public void setNameResourceId(String name) {
		// A null name is ignored instead of clearing the current value.
		if(name != null) //only set if not null
			dataObject.setNameResourceId(name);
	}

	
	public String getID() {
		return id;
	}
	public void setID(String id) {
		this.id = id;
	}
	public String getRID( )
	{
		return dataObject.getUniqueName();
	}
	public void setRID(String rid) {
		dataObject.setUniqueName(rid);
	}
	
	public void setOpen() {
		isOpen = true; 
	}

	public List setOpenedRecursive()
	{
		List modifiedNodes = new ArrayList();

		if (!isOpen)
		{
			isOpen = true;
			modifiedNodes.add(this);
		}

		// Opens this node before its children, so the returned list runs top-down, in pre-order.
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext() ;)
		{
			TreeNode child = (TreeNode)iterator.next();
			modifiedNodes.addAll(child.setOpenedRecursive());
		}
		
		return modifiedNodes;
	}

	public void setClosed() {
		isOpen = false;
	}

	public List setClosedRecursive()
	{
		List modifiedNodes = new ArrayList();

		// Closes the children first, so the returned list runs bottom-up, leaves before ancestors.
		for (Iterator iterator = getChildren().iterator(); iterator.hasNext() ;)
		{
			TreeNode child = (TreeNode)iterator.next();
			modifiedNodes.addAll(child.setClosedRecursive());
		}
		
		if (isOpen)
		{
			isOpen = false;
			modifiedNodes.add(this);
		}

		return modifiedNodes;
	}

	public boolean isOpen() {
		return isOpen;
	}
	public boolean isVisible()
	{
		// check if any of our ancestors have been collapsed.
        TreeNode parent = getParent();
        // Only ancestors are checked; this node's own open state does not affect whether it is
        // visible.
        while (parent != null)
        {
            if (parent.isClosed()) return false;
            parent = parent.getParent();
        }
        
		return true;
	}
	public boolean isClosed() {
		return !isOpen;
	}
	public void setHasChildren() {
		hasChildren = true;
	}
	public boolean hasChildren() {
		return hasChildren;
	}
	public int getChildrenCount() {
		return childNodes == null ? 0 : childNodes.size();
	}

	// return a collection instead of a Vector so that we don't get cast exceptions
	// when implementors of TreeNode store our childNodes in some other Collection
	// class
	public Collection getChildren() {
		// Returns a fresh copy, so callers can change the tree while iterating over it.
		return (childNodes == null) ? new ArrayList() : new ArrayList(childNodes);
	}
	
	// return a collection instead of a Vector so that we don't get cast exceptions
	// when implementors of TreeNode store our childNodes in some other Collection
	// class
	// return an unmodifiable collection when done for efficency since we dont
	// expect any code to change the collection
	public Collection getChildrenConst() {
		// A live read-only view; changing the child list while iterating over it makes the
		// iterator fail.
		return (childNodes == null) ? 
				Collections.EMPTY_LIST : 
				Collections.unmodifiableList(childNodes);
	}
	
	/**
	 * 
	 * @param onlyIfOpen set to true if we're only interested in open nodes,
	 *        false if you need all of them
	 *        
	 * @return returns all descendents of this node.
	 */
	public Collection getDescendents(boolean onlyIfOpen)
	{
		List descendents = new ArrayList();

		// With onlyIfOpen, a closed node contributes nothing, so a closed node's whole subtree is
		// left out. Results are in pre-order.
		if (onlyIfOpen && isOpen() || !onlyIfOpen && hasChildren())
		{
			Iterator iterator = getChildren().iterator();
			while (iterator.hasNext())
			{
				final TreeNode child = (TreeNode)iterator.next();
				descendents.add(child);
				descendents.addAll(child.getDescendents(onlyIfOpen));
			}
		}
		
		return descendents;
	}
	

	/**
	 * Get all selected descendents
	 */
	public Collection getSelectedDescendents()
	{
		
		List list = new ArrayList();
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			
			// Partially selected nodes are skipped, but their subtrees are still searched.
			if (child.getSelection() == TreeNode.SELECTED)
				list.add(child);
				
			list.addAll(child.getSelectedDescendents());
		}	
		
		return list;
	}
	
	/** Get all selected types */
	public Set getSelectedTypes()
	{
		return getTypes(true);
	}

	/** Get all types */
	public Set getTypes()
	{
		return getTypes(false);
	}
	
	private Set getTypes(boolean selectedOnly)
	{
		HashSet types			= new HashSet();
		
		if ((!selectedOnly) || (this.getSelection() == TreeNode.SELECTED))
		{
			String type = this.getType();
			types.add(type);
		}
		
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			types.addAll(child.getTypes(selectedOnly));
		}	
		
		return types;
	}	
	
	public Collection getSelectedNodesByTypes(Set types) {

		ArrayList list = new ArrayList();
		if ((this.getSelection() == TreeNode.SELECTED) && (types.contains(getType())))
		{
			list.add(this);
		}
		
		// iterate through my kids and find all nodes from [types]
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			list.addAll(child.getSelectedNodesByTypes(types));
		}
		
		return list;
	}
	
	/**
	 * Get this node and all descendents that are selected
	 */
	public Collection getSelectedNodes()
	{
		ArrayList list = new ArrayList();
		
		if (this.getSelection() == TreeNode.SELECTED)
			list.add(this);

		// iterate through my kids and collect their selected nodes
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			
			list.addAll(child.getSelectedNodes());
		}
		
		return list;
	}
	
	public TreeNode getIthChild(int i) {
		// Returns null for any index out of range instead of throwing.
		if ((i >= 0) && (childNodes != null) && (i < childNodes.size()))
			return (TreeNode)childNodes.elementAt(i);
		return null;
	}
	public TreeNode getParent() {
		return parent;
	}
	
	public int getSelection()
	{
		return selection;
	}
	
	/**
	 * Returns every node whose selection changed; a node whose value is already the requested one
	 * is not listed.
	 */
	protected Collection setSelection( final int selection, boolean updateChildren, boolean updateParent) {
		final int oldSelection = getSelection();

		List modifiedNodes = new ArrayList();
		
		if (oldSelection != selection)
		{
			this.selection = selection;
			modifiedNodes.add(this);
		}
		
		if (updateChildren)
		{
			for (Iterator iterator = getChildren().iterator(); iterator.hasNext();)
			{
				TreeNode childNode = (TreeNode)iterator.next();
				
				// Children are always updated, but with this node collapsed their changes are left
				// out of the returned list.
				final Collection childModifiedNodes = childNode.updateSelectionFromParent();
				if (isOpen())  // don't indicate that collapsed nodes were updated.
				{
					modifiedNodes.addAll(childModifiedNodes);
				}
			}
		}
		
		if (updateParent && (parent != null))
		{
			// Parent changes are reported even when this node is collapsed.
			modifiedNodes.addAll(parent.updateSelectionFromChildren());
		}
		
		return modifiedNodes;
	}


	/**
	 * This will recursively update all descendents...also will update all ancestors
	 */
	public Collection setSelection(boolean selected) {
		return setSelection(selected ? SELECTED : NOT_SELECTED, true, true);
	}
	
	/**
	 * this does not propagate the selection to any other nodes.
	 * Mix this select within a collection
	 * of calles to setIndividualSelectionRecursive or setIndividualSelection.  And then
	 * call markIndividualSelection with true.  Then continue setting your individual
	 * selection as you need to and call markIndividualSelection(false) to unmark.
	 * 
	 * The reason propogation is not desired is because you want to override the users previous
	 * selections which will implcitly happen with setIndividualSelectionRecursive(true), and
	 * then you may want to add or deselectionn 1 item.  Future behavior might be better supplied
	 * by having a temp selection react ui collection separate from user selections so that you
	 * wouldnt have to worry about a user jumping in and messing with your selection.
	 */
	public Collection setIndividualSelection(boolean selected) {
		return setSelection(selected ? SELECTED : NOT_SELECTED, false, false);
	}
	
	// similar to setIndividualSelection but this propagates the selection down to all children
	// but not up to ancestors.  Children ARE propagated to even if the children
	// are selected individually before
	public Collection setIndividualSelectionRecursive(boolean selected) {
		// Overrides the children's earlier individual selections but leaves ancestors stale.
		return setSelection(selected ? SELECTED : NOT_SELECTED, true, false);
	}
	
	
	
	/**
	 * this will mark self and any children that have a seleciton of SELECTED so that
	 * it is easier to see which nodes have been selected past or present.  It is much faster
	 * to just walk down the tree vs having to get the collection of selected nodes by type and
	 * it implicitly walking up the tree to do a select.
	 * 
	 * So if doing any type of large prop into large you should mark your leaves with markIndividualSelection(true)
	 * and then unmark with markIndividualSelection(false) and then use isIndividualSelectionMarked to get
	 * select nodes.
	 * 
	 * @param mark		set to true to set the mark attribute, 
	 * 					set to false to remove the mark attribute
	 *                  This should always be called with false to remove the data when done.
	 *
	 * @return boolean
	 */
	public boolean markIndividualSelection(boolean mark)
	{
		boolean childMarked = false;
		
		for ( Iterator iterator = childNodes.iterator(); iterator.hasNext();)
		{
			TreeNode child = (TreeNode)iterator.next();
			// The non-short-circuit | makes every child get visited and marked even after one
			// child has already reported a mark.
			childMarked = child.markIndividualSelection(mark) | childMarked;
		}		
		
		// A node counts as marked if it or any descendant is SELECTED, so ancestors of selected
		// leaves are marked too.
		boolean marked = childMarked || (this.getSelection() == TreeNode.SELECTED);
		
		if ( mark )
			setProperty( SELECTION_MARK, Boolean.toString(marked) );
		else
			setProperty( SELECTION_MARK, null );
		
		return marked;
	}
	
	/**
	 * Use this to see what you previous set with markIndividualSelection().
	 * 
	 * @return
	 */
	public boolean isIndividualSelectionMarked()
	{
		final String marked = getProperty(SELECTION_MARK);
		
		return ((marked != null) && marked.equals(Boolean.toString(true)));
	}
	
	//return the nodes with status changed. It includes itself if node status changes
	//and it includes its parent if this node is the last one with its prev status
	public Collection setStatus( StatusCategory statusCategory, final String statusString )
	{
		final StatusCategory oldStatusCategory 	= getStatusCategory();
		final String 	   oldStatusString 		= getStatusString();
		
		List modifiedNodes = new ArrayList();

		// A category change also asks the parent to recompute, so the change can ripple up to the
		// root; a change in the string alone reports only this node.
		if ( oldStatusCategory != statusCategory )
		{
			this.statusCategory = statusCategory;
			modifiedNodes.add(this);
			if (parent != null)
				modifiedNodes.addAll(parent.updateStatusFromDescendents());
		}
		else if (  ( statusString == null && oldStatusString != null ) 
				 ||( statusString != null && !statusString.equals(oldStatusString) ))
		{
			modifiedNodes.add(this);
		}
		
		// The string is stored even when nothing is reported as modified.
		this.statusString = statusString;
		
		
		return modifiedNodes;
	}
	
	public Collection setDescendentStatus(String id, StatusCategory statusCategory, String statusString)
	{
		final StatusData oldStatusData = (StatusData)descendentStatuses.get(id);
		
		List modifiedNodes = new ArrayList();
		
		if ((oldStatusData == null) ||
			(statusCategory != oldStatusData.getStatusCategory()) ||
			(statusString != oldStatusData.getStatusString()))
		{
			descendentStatuses.put(id, new StatusData(statusCategory, statusString));

			modifiedNodes.addAll(updateStatusFromDescendents());
		}
		
		return modifiedNodes;
	}
	

	/** Return a copy of our descedent's status */
	public HashMap getDescendentStatuses() {
		return new HashMap(descendentStatuses);
	}

	/** This will push the specified status down to the descendent recursively.	 *
	 */
	public void pushDescendentStatus(final String id,
										final TreeNode descendentNode) {
		assert id != null;
		assert descendentNode != null;
		
		// Does nothing unless the target is a strict descendant; the stored status for id is kept
		// in that case.
		if (!this.isDescendent(descendentNode))
			return;
		
		final StatusData statusData = (StatusData)descendentStatuses.get(id);
		assert statusData != null;
		
		final StatusCategory statusCategory 	= statusData.getStatusCategory();
		final String 		statusString 		= statusData.getStatusString();
		
		// The entry is taken off this node and handed one level down: to the node itself if the id
		// matches, otherwise into that node's own descendent statuses.
		descendentStatuses.remove(id);
		
		if (descendentNode.getID().equals(id))
			descendentNode.setStatus(statusCategory, statusString);
		else
			descendentNode.setDescendentStatus(id, statusCategory, statusString);
	}
	
	/** A tree is descendent of another if the tree parent is referred by another parent */
	public boolean isDescendent( final TreeNode descendentNode )
	{
		assert descendentNode != null;
		
		// A node is never its own descendant.
		if (descendentNode == this)
			return false;
		
		TreeNode ancestor = descendentNode;
		while (true)
		{
			if (ancestor.getParent() == null)
				break;
			
			ancestor = ancestor.getParent();
			
			if (ancestor == this)
				return true;
		}		
		
		return false;
	}	
	
	public StatusCategory getStatusCategory() {
		return statusCategory;
	}
	
	public String getStatusString() {
		return statusString;
	}
	
	
	public Collection updateStatusFromDescendents() {
		
		// One counter per category; the category's toInt() value is the index, so every category
		// must map below STATUS_COUNT.
		int[] count = new int[StatusCategory.STATUS_COUNT.toInt()];
		
		if (descendentStatuses != null)
		{
			Iterator iterator = descendentStatuses.values().iterator();
			while (iterator.hasNext())
			{
				StatusData statusData = (StatusData)iterator.next();
				final StatusCategory childStatusCategory = statusData.getStatusCategory();
				count[childStatusCategory.toInt()]++;
			}
		}

		// A node with no children becomes UNKNOWN even when descendent statuses were counted
		// above; those counts only matter once children exist.
		if (getChildrenCount() == 0)
			return setStatus( StatusCategory.UNKNOWN, null );

	
		for (Iterator iterator = getChildren().iterator();iterator.hasNext(); )
		{
			TreeNode child = (TreeNode)iterator.next();
			final StatusCategory childStatusCategory = child.getStatusCategory();
			count[childStatusCategory.toInt()]++;
		}

		// Precedence is ERROR, then WARNING, GOOD, UNKNOWN, RUNNING; the first category with any
		// count wins. For example, counts of 0 errors, 2 warnings and 5 good give WARNING.
		if (count[StatusCategory.ERROR.toInt()] > 0)
		{
			if (statusCategory != StatusCategory.ERROR)  // only if status isn't already at this setting
				return setStatus(StatusCategory.ERROR, null);
		}
		else if (count[StatusCategory.WARNING.toInt()] > 0)
		{
			if (statusCategory != StatusCategory.WARNING)  // only if status isn't already at this setting
				return setStatus(StatusCategory.WARNING, null);
		}
		else if (count[StatusCategory.GOOD.toInt()] > 0)
		{
			if (statusCategory != StatusCategory.GOOD)  // only if status isn't already at this setting
				return setStatus(StatusCategory.GOOD, null);
		}
		else if (count[StatusCategory.UNKNOWN.toInt()] > 0)
		{
			if (statusCategory != StatusCategory.UNKNOWN)  // only if status isn't already at this setting
				return setStatus(StatusCategory.UNKNOWN, null);
		}
		else if (count[StatusCategory.RUNNING.toInt()] > 0)
		{
			if (statusCategory != StatusCategory.RUNNING)  // only if status isn't already at this setting
				return setStatus(StatusCategory.RUNNING, null);
		}
		else
		{
	        // Reached only when no counted category is ERROR, WARNING, GOOD, UNKNOWN or RUNNING,
	        // and it always calls setStatus, which reports nothing if the status is already
	        // DISABLED.
	        return setStatus(StatusCategory.DISABLED, null);
		}

		// means we didn't do any real update.  this is here so setStatus will always return
		// a collection with the 1st entry being any node needing status update
        return new ArrayList();
	}

	public Collection updateSelectionFromParent()
	{
		// Needs a parent; calling this on a root fails the assertion or throws a
		// NullPointerException.
		assert parent != null;
		
		final int parentSelection = parent.getSelection();

		if (parentSelection == SELECTED)
			return setSelection(SELECTED, true, false);
		else if (parentSelection == NOT_SELECTED)
			return setSelection(NOT_SELECTED, true, false);
			
		return new ArrayList();
	}

	public Collection updateSelectionFromChildren()
	{
		assert childNodes != null;
		
		int count[] = new int[3];
		for (int i = 0, size = childNodes.size(); i < size; i++)
			count[((TreeNode)childNodes.get(i)).getSelection()]++;
		
		// With no children both count checks pass with 0 == 0, so an unselected childless node
		// becomes SELECTED.
		if ((selection != SELECTED) && (count[SELECTED] == childNodes.size()))
			return setSelection(SELECTED, false, true);
		else if ((selection != NOT_SELECTED) && (count[NOT_SELECTED] == childNodes.size()))
			return setSelection(NOT_SELECTED, false, true);
		else if (selection != PARTIALLY_SELECTED)
			return setSelection(PARTIALLY_SELECTED, false, true);
					
		return new ArrayList();
	}

	

	public TreeNode cloneAncestorTree(boolean cloneProps)
	{
		TreeNode result;
		
		result = new TreeNode( this, false, cloneProps );
		
		// The returned value is the copied root, not the copy of this node.
		TreeNode parent = getParent();
		while(parent != null) { 
			TreeNode copy = new TreeNode(parent, false, cloneProps);
			// Each ancestor copy gets only one child, the path down to this node, so the result is
			// a single chain from a copy of the root down to a copy of this node.
			copy.addWithoutClone(result);
			result = copy;
			parent = parent.getParent();
		}
		
		return result;
		
	}
	// This does a recursive clone
	// (See clone, that only clones one level...)
	public TreeNode cloneDecendentTree(boolean cloneProps)
	{
		TreeNode ret;
		
		// Copying children already recurses through add, so the copy is complete here.
		ret = new TreeNode(this, true, cloneProps);
		
		// recurse through the children
		for (Iterator iterator = getChildren().iterator();iterator.hasNext(); )	{
			TreeNode child = (TreeNode)iterator.next();
			// The returned copies are discarded, so this loop does not change the result.
			child.cloneDecendentTree(cloneProps);
		}
		
		return ret;
		
	}
	
	public TreeNode findNode(String ID) {	
        
        // Depth-first search that checks this node first, then each child subtree in order; the
        // first match wins.
        if (this.id.equals(ID)) 
			return this;
		
		TreeNode foundNode = null;
		
		Iterator iterator = this.getChildrenConst().iterator();
		//walk over all the kids, going depth first...
		while (iterator.hasNext()) {
			TreeNode child = (TreeNode)iterator.next();
			foundNode = child.findNode(ID);			
			if (foundNode != null)
				break;				
		}
		
		return foundNode;
	}

	public TreeNode getClosestAncestor (final String nodeId)
	{
		int pos = -1;
		String id = nodeId;
		
		// try removing id's one at a time and searching ancestors
		// so we minimize children searches
		do
		{			
			// Drops everything up to and including the last comma found. For "a,b,c" the searches
			// are for "a,b,c", then "b,c", then "c".
			id = id.substring(pos+1, id.length());  //remove the first tree level
			TreeNode node = findNode(id);
			if (node != null)
			{
				return node;
			}
			pos = id.indexOf(',');			
		} while (pos != -1);
		
		return null;
	}

	
	//this returns the first child, does NOT go down a level
	public TreeNode findChildNode(String nodeID) {
		Iterator iterator = getChildrenConst().iterator();
		while (iterator.hasNext()) {
			TreeNode child = (TreeNode)iterator.next();
			if (child.id.equals(nodeID)) 
				return child;				
		}		
		return null;		
	}
	public TreeNode findChildNodeByRID(String type, String nodeRID) {
		
		TreeNode node;
		Iterator iterator = getChildrenConst().iterator();
		while (iterator.hasNext()) {
			node = (TreeNode)iterator.next();
			
			if ( node.dataObject.getType().equals( type ) && 
				 node.dataObject.getUniqueName().equals( nodeRID )) 
			{
			    return node;
			}		   
		}		
		return null;		
	}
	
	//this returns the first ancestor of this type. The closest parent (so goes up the list of ancestors)
	public TreeNode findAncestorByType(String findtype) {
		
		//check me
		if ( dataObject.getType().equals(findtype))
			return this; //found it, so return

		if ( parent != null )
		{
			return parent.findAncestorByType( findtype );
		}
		
		return null;
	}
	
	//this returns the first ancestor with this id. The closest parent (so goes up the list of ancestors)
	public TreeNode findAncestorByID(String findID) 
	{
		
		//check me
		if ( id.equals(findID))
			return this; //found it, so return

		if ( parent != null )
		{
			return parent.findAncestorByID( findID );
		}
		
		return null;
	}

	
	//this adds this node and the descendents of this type to the given list
	public void findDescendentsByType(String findtype, ArrayList descendents)
	{
		HashSet findtypes = new HashSet();
		findtypes.add(findtype);
		
		descendents.addAll(this.getDescendents(findtypes));
	}	
	
	//this returns this node and the descendents of these types
	public Collection getDescendentsByTypes(Set types)
	{
		return getDescendents(types);
	}		

	private Collection getDescendents(Set types) {
		
		List descendents = new LinkedList();
		
		//check me...
		String type = this.getType();
		if ((type != null) && (types.contains(type)))
			descendents.add(this);
		
		Iterator iterator = getChildren().iterator();
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			
			descendents.addAll(child.getDescendents(types));
		}		
		
		return descendents;
	}

	/**
	 * @param types
	 */
	public void deleteDescendentsByTypes(Set types) {
	
		// Iterates over a copy of the child list, so removing children while looping is allowed.
		Iterator iterator = getChildren().iterator();
		
		while (iterator.hasNext())
		{
			final TreeNode child = (TreeNode)iterator.next();
			
			child.deleteDescendentsByTypes(types);
			
			final String type = child.getType();
			if ((type != null) && (types.contains(type)))
				deleteChild(child.getID());
		}		
	}

	public String getTypeForID(String id) {
		
			TreeNode node = findNode(id);
			if (node == null)
				return "";
			
			return node.getType();
		}
		
	
	public void replaceChildren(TreeNode newNode)
	{
		replaceChildren(newNode.getChildren());
	}
	


	
	/*
	 * Replace children without the overhead of cloning the children nodes.
	 * Instead it assumes once the node IS inserted that it is no longer referenced
	 * by the previous tree.
	 */
	public void replaceChildren(Collection newChildNodes) {
		
		if ( childNodes != null )
		{
			childNodes.clear();
		}

		for (Iterator iterator = newChildNodes.iterator();iterator.hasNext();)			
		{
			TreeNode child = (TreeNode)iterator.next();
			addWithoutClone( child );
		}	
		// childNodes.clear() does not reset the parent field of children removed from this node.
		hasChildren = (childNodes != null && childNodes.size() > 0);
		
		
	}

	/*
	 * Replace children without the overhead of cloning the children nodes.
	 * Instead it assumes once the node IS inserted that it is no longer referenced
	 * by the previous tree.
	 */
	public void replaceChildren(Collection newChildNodes, Comparator comparator) 
	{
		if ( childNodes != null )
		{
			childNodes.clear();
		}

		for (Iterator iterator = newChildNodes.iterator();iterator.hasNext();)			
		{
			TreeNode tn = (TreeNode)iterator.next();
			int loc = findInsertionNode( tn, comparator );
			// Each node is placed in sorted position as it arrives, so the input collection need
			// not be sorted.
			insertWithoutClone( tn, loc );
		}	
		hasChildren = (childNodes != null && childNodes.size() > 0);
		
		
	}
	
	//Replace a child with another
	public void replaceChild(TreeNode oldChild, TreeNode newChild)
	{	
		assert childNodes != null;
		
		for (int i = 0; i < childNodes.size(); i++)
		{
			if (childNodes.elementAt(i) == oldChild )
			{
				// Replaces only the first matching slot and does not set newChild's parent or
				// touch oldChild.
				childNodes.setElementAt(newChild, i);
				break;
			}
		}	
	}	
	
	/*
	 * Add children without the overhead of cloning the children nodes.
	 * Instead it assumes once the node IS inserted that it is no longer referenced
	 * by the previous tree.
	 */
	public void addChildren(TreeNode newNode) {
		
		Collection children = newNode.getChildren();
		Iterator iterator = children.iterator();
		while ( iterator.hasNext() )
		{
			TreeNode temp = (TreeNode)iterator.next();
			addWithoutClone(temp);
		}
	
		// Added children keep their own selection; the selection of this node is not recomputed.
		hasChildren = (childNodes != null && childNodes.size() > 0);
	}

	public void deleteChildren() {
		
		if ( childNodes != null )
		{
			childNodes.clear();
		}
		hasChildren = false;
		// Cleared children keep their parent field.
		isOpen = false;
	}

	public void deleteChild(TreeNode childToDelete) 
	{
		// Uses equals, so the first child equal to the argument is removed; its parent field stays
		// set.
		boolean deleted = childNodes.remove(childToDelete);		
		// Deleting the last child also closes this node.
		if (deleted && childNodes.size() == 0)
		{
			hasChildren = false;
			isOpen = false;
		}
	}

	public void deleteChild(String id) {
		Iterator iterator = childNodes.iterator();
		while (iterator.hasNext()) 
		{
			TreeNode child = (TreeNode)iterator.next();
			if (child.id.equals(id)) 
			{
				deleteChild(child);
				return;
			}			
		}		
	}
	// Deletes ith child
	public void deleteChild(int i) {
		// Indexes outside the child list are ignored.
		if (i >= 0 && i < childNodes.size())
			deleteChild((TreeNode)childNodes.get(i));
	}

	/** 
	 * Merge this tree with another tree
	 */
	public void mergeTree(TreeNode tree)
	{
		if (this.getID().equals(tree.getID()))
		{
			Iterator otherChildren = tree.getChildren().iterator();
			while (otherChildren.hasNext())
			{
				TreeNode otherChild = (TreeNode)otherChildren.next();
				
				// findNode searches the whole subtree, so a match may be deeper than a direct
				// child.
				TreeNode myChild = this.findNode(otherChild.getID());
				if (myChild == null)
				{
					// Missing nodes are added as copies; the other tree is not changed.
					this.add(otherChild);
				}
				else
				{
					myChild.mergeTree(otherChild);
				}
			}
		}
		else
		{
			//find the the tree which has my id...
			TreeNode node = this.findNode(tree.getID());
			if (node == null)
				return;
			
			node.mergeTree(tree);
		}
	}
	
	public String getProperty( final String name )
	{
		Object value = dataObject.getProperties().get(name);
		if ( value == null)
		{
			value = "";
		}
		// Values written by setPropertyArray are String arrays, so reading them here fails the
		// assertion or throws ClassCastException.
		assert value instanceof java.lang.String;
		return (String)value;
	}
	
	public String[] getPropertyArray( final String name )
	{
		Object value = dataObject.getProperties().get(name);
		if ( value == null)
		{
			return null;
		}
		else if ( value instanceof java.lang.String )
		{
			return new String[] { (String)value };
		}
		// Anything that is neither a String nor a String array causes a ClassCastException.
		return (String [] )value;
	}
	
	public void setProperty( final String name, final String value )
	{
		assert name != null;
		// A null value removes the key, so setProperty can never store null.
		if ( value == null )
		{
			dataObject.getProperties().remove(name);
		}
		else
		{
			dataObject.getProperties().put(name, value);
		}
	}

	public void setPropertyArray( final String name, final String[] values )
	{
		assert name != null;
		if ( values == null )
		{
			dataObject.getProperties().remove(name);
		}
		else
		{
			dataObject.getProperties().put(name, values);
		}
	}
	public Map getProperties()
	{
		return dataObject.getProperties();
	}
	
	public void addProperties( HashMap properties )
	{
		assert properties != null;
		dataObject.getProperties().putAll(properties);
	}

	public void setProperties( Map properties )
	{
		assert properties != null;
		dataObject.setProperties(properties);
	}
	
	
	public Object getTreeProperty( final String property )
	{
		Object 	value 		= dataObject.getProperties().get(property);
		if ( value == null)
		{
			value = "";
		}
		// Identity comparison: only a missing value replaced by the "" literal above is inherited
		// from the parent; an explicitly stored empty string that is a different instance stops
		// the walk here.
		if ( value == "" && parent != null )
		{
			value = parent.getTreeProperty( property );
		}
		return value;
	}
	
	/**
	 * this will get the combined accumulated properities for this leaf all the way up to the root.
	 * in addtion it will include any default properties for the current node itself.
	 * 
	 * @return
	 */
	public HashMap getTreeProperties()
	{
		HashMap result = new HashMap();
		
		mergeTreeProperties( result, this );
		
		return result;
	}


	private void mergeTreeProperties( HashMap 	result,
							       	  TreeNode		tree )
	{
		if ( tree != null )
		{
			if ( tree.parent != null )
			{
				// Ancestors are merged first so nearer nodes override farther ones on duplicate
				// keys; for example, a child value of "2" replaces a root value of "1".
				mergeTreeProperties( result, tree.parent);
			}
			
			Map 	oProperties = tree.getProperties();
			Set 	keys 		= oProperties.keySet();
			Iterator keyi 		= keys.iterator();
			
			while ( keyi.hasNext())
			{
				final String key 	= (String)keyi.next();
				// Every property value here must be a String; array values cause a
				// ClassCastException.
				final String value 	= (String)oProperties.get(key);
				
				result.put( key, value );
			}
		}
	}
	public TreeNode getTopLevelTreeObject()
	{
		TreeNode currentNode = this;
		while ( currentNode.parent != null ) { currentNode = currentNode.parent; } ;
		return currentNode;
	}


	public int getLevel()
	{
		int level = 0;

		TreeNode currentNode = this;
		while ( currentNode.parent != null ) { currentNode = currentNode.parent; level++;} ;
		
		return level;
	}
	
	public void setDependencies(boolean hasThem)
	{
		this.hasDependencies = hasThem;
	}
	
	public boolean hasDependencies()
	{
		return hasDependencies;
	}
	
	public String toString()  
	{
		StringBuffer out = new StringBuffer();
		printObject(out, 0);
		return out.toString();
	}

	private void printObject(StringBuffer out, int level)
	{
		String offset = printOffset(level);
		out.append(offset+"type: "+dataObject.getType()+", name: "+dataObject.getPresentationName()+
				", id: "+ id +"\n");
		out.append(offset+" isOpen: "+isOpen+ 
						", hasChildren: "+hasChildren()+"\n");
		if(dataObject.getProperties() != null) {
			out.append(offset+"properties: ");
			Set keySet = dataObject.getProperties().keySet();
			Iterator keyi = keySet.iterator();
			
			boolean first = true;
			while(keyi.hasNext())
			{
				String key = (String)keyi.next();
				if(!first) out.append(", ");
				first = false;
				out.append(key).append('=').append(dataObject.getProperties().get(key));
			}
		}
		out.append("\n");
		
		level++;
		Iterator iterator = getChildren().iterator();
		while(iterator.hasNext())
		{
			TreeNode child = (TreeNode)iterator.next();
			child.printObject(out, level);
		}
	}
	
	private static String printOffset(int level)
	{
		StringBuffer x = new StringBuffer();
		for(int i=0; i<level; i++) x.append("   ");
		return new String(x);
	}

	public void removeDescendentStatus(String id)
	{
		descendentStatuses.remove(id);
	}
	
	public Collection getDescendentIDsFromStatuses() {
		return new ArrayList(descendentStatuses.keySet());
	}
	
	/*****************************************************************************************************************************
	** StatusData inner class
	*****************************************************************************************************************************/
	private class StatusData
	{
		private StatusCategory statusCategory = StatusCategory.UNKNOWN;
		private String statusString = null;

		public StatusData(StatusCategory statusCategory, String statusString)
		{
			setStatusCategory(statusCategory);
			setStatusString(statusString);
		}

		public StatusCategory getStatusCategory()
		{
			return statusCategory;
		}

		public void setStatusCategory(StatusCategory statusCategory)
		{
			this.statusCategory = statusCategory;
		}

		public String getStatusString()
		{
			return statusString;
		}

		public void setStatusString(String statusString)
		{
			this.statusString = statusString;
		}
	}

	public void setUserTokenWrapper(UserTokenWrapper authorizationWrapper)
	{
		this.dataObject.setUserTokenWrapper(authorizationWrapper);
		// Goes down through copies of each child list, so the wrapper reaches every descendant.
		Collection children = getChildren();
		Iterator iterator = children.iterator();
		while(iterator.hasNext())
		{
			TreeNode node = (TreeNode)iterator.next();
			node.setUserTokenWrapper(authorizationWrapper);
		}
	}

    public TreeNode getRoot() {
        TreeNode rootNode = this;

        while (rootNode.getParent() != null) {
            rootNode = rootNode.getParent();
        }

        return rootNode;
    }

}
