package com.pelletra.core;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.config.ConfigManager;
import com.pelletra.event.AddEvent;
import com.pelletra.event.DeleteEvent;
import com.pelletra.event.Event;
import com.pelletra.event.UpdateEvent;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Data source that keeps two cached trees: cacheAfterFilter holds every node passing the filter
 * plus its ancestors, and cacheAfterTAS holds the subset the user may view, filled in lazily as
 * children are requested.
 */
public class HierarchicalFlipperTreeDataSource extends FlipperTreeDataSourceBase
{
    // cacheAfterTAS is rooted at relativeRootId when one is configured
    private TreeNode cacheAfterTAS;
    private TreeNode cacheAfterFilter;

    public HierarchicalFlipperTreeDataSource(String filter, UserTokenWrapper userTokenWrapper, boolean wrapWithCustomer)
    {
        super(filter, false, userTokenWrapper, wrapWithCustomer);

        construct();
    }

    public HierarchicalFlipperTreeDataSource(String filter, UserTokenWrapper userTokenWrapper)
    {
        super(filter, false, userTokenWrapper);
        construct();
    }

    /**
     * The tree must be built before the event queue pointer is set, so that events queued during
     * the build are not skipped as already handled.
     */
    private void construct() 
    {
        buildHierarchical();

        initializeEventQueuePointer();
    }

    public TreeNode getCacheAfterFilter()
    {
        return cacheAfterFilter;
    }

    protected void setCacheAfterFilter(TreeNode node)
    {
        cacheAfterFilter = node;
    }

    protected void buildHierarchical()
    {
        // The root comes from findNode(null), which clones cacheAfterFilter and resets
        // cacheAfterTAS; buildHierarchicalChildren may then replace cacheAfterFilter with the
        // ancestor tree.
        cacheAfterFilter = getNode(null, false);
        buildHierarchicalChildren(cacheAfterFilter.getID());
    }

    /**
     * A null id first sets cacheAfterTAS to a clone of the filter cache, or of the relative root
     * inside it, and returns a clone of the whole filter cache; later null ids (a dependent tree
     * whose root was deleted) keep the TAS cache the main tree loaded. Any other id is looked up in
     * the TAS cache first, then in the filter cache; one in neither gives null. Callers always get
     * a clone, so edits to the result never reach either cache.
     */
    protected TreeNode findNode(String id) 
    {

        if (id == null) 
        {
            String relativeRootID = ConfigManager.getInstance().getProperty("relativeRootId");
            TreeNode cacheAfterFilterForCacheAfterTAS = null;
            if (relativeRootID == null || relativeRootID.equals("")) 
            {
                cacheAfterFilterForCacheAfterTAS = cacheAfterFilter;
            } 
            else 
            {
                // The configured relative root id is first resolved against the current root id,
                // so the same setting can be used under different roots.
                relativeRootID = gapi.getRelativeId(relativeRootID,cacheAfterFilter.getID());
                cacheAfterFilterForCacheAfterTAS = cacheAfterFilter.findNode(relativeRootID);
                assert cacheAfterFilterForCacheAfterTAS != null;
            }

            if (cacheAfterTAS == null)
            {
                cacheAfterTAS = (TreeNode)cacheAfterFilterForCacheAfterTAS.clone();
            }
            return (TreeNode)cacheAfterFilter.clone();
        }

        TreeNode node = null;
        if (getCacheAfterTAS() != null) 
        {
            node = getCacheAfterTAS().findNode(id);
        }

        if (node == null) 
        {
            // if the node isn't in the TAS cache then check the complete cache afterfilter
            node = cacheAfterFilter.findNode(id);
        }
        return node == null ? null : (TreeNode)node.clone();

    }


    public TreeNode getNode(String id) 
    {
    	TreeNode node = findNode(id);

    	if (!isNodeViewable(node)) 
    	{
    		node = null;
    	}

    	return node;
    }

    public TreeNode getNode(String id,TreeNode startingParent) 
    {
        // We don't need to ever go to the enterprise here.
        return getNode(id);
    }

    // children in terms of the filter - so if a child does not meeta filter and no ancestor of the child 
    // meetas filter, the entire tree is filtered out. this means that means if all of the children fall under one
    // parent - only that parent will show under this node - as opposed to the flat tree datasource, where 
    // all of the nodes (even leaves) will be visible.

    // all children + filter + TAS
    //
    public Collection getChildren(String id)
    {
        // The id must already be in the TAS cache, or this throws NullPointerException. Children
        // copied here stay cached, so later calls only clone them.
        TreeNode tasParent = getCacheAfterTAS().findNode(id);


        // Only copy the children from the filter cache if they haven't
        // been loaded into the TAS cache yet.
        if (tasParent.getChildrenCount() == 0)
        {

            TreeNode fullCacheParent = cacheAfterFilter.findNode(id);

            Iterator iterator = fullCacheParent.getChildren().iterator();
            while (iterator.hasNext())
            {
                TreeNode child = (TreeNode)iterator.next();

                if (isPermissionToView(child))
                {
                    tasParent.add((TreeNode)child.clone());
                }
            }

        }

        Collection clonedChildren = new ArrayList();

        Iterator iterator = tasParent.getChildren().iterator();
        while (iterator.hasNext())
        {
            TreeNode child = (TreeNode)iterator.next();

            clonedChildren.add((TreeNode)child.clone());
        }
        
        return clonedChildren;
    }


    public boolean isNodeViewable(String id)
    {
        return (cacheAfterFilter.findNode(id) != null) && super.isNodeViewable(id);
    }

    private void buildHierarchicalChildren(String context) 
    {

        // Asks the enterprise API for every filtered descendant of context, then replaces
        // cacheAfterFilter with the tree of their ancestors. If getChildren fails, or the request
        // returns no entries, the old cache is kept.
        Collection children = new ArrayList();

        ESRtn rtn = gapi.getChildren(context,filter,true);

        if (rtn.isError())
        {
            return;
        }

        children = (Collection)rtn.getValue();
        
        if (children.size() != 0) 
        {
            try {

                ArrayList entryIds = new ArrayList(children.size());
                for (Iterator childrenIterator = children.iterator(); childrenIterator.hasNext();)
                {
                    TreeNode child = (TreeNode) childrenIterator.next();
                    entryIds.add(child.getID());
                }
                
                ESRtn rc = gapi.getItemAncestors(entryIds);
                // On an error the old cache is kept.
                if (rc.isError())
                {
                    logger.error("Error getting item ancestors using getItemAncestors(" + entryIds + "): " + rc.getExceptionMsg());
                    return;
                }
                cacheAfterFilter = (TreeNode)rc.getValue();
            } 
            catch(Exception e) 
            {
                logger.error("Error creating hierarch tree",e);
                e.printStackTrace();
                return;
            }
        }

        String relativeRootID = ConfigManager.getInstance().getProperty("relativeRootId");
        if (relativeRootID != null &&  !relativeRootID.equals(""))
        {
            relativeRootID = gapi.getRelativeId(relativeRootID,cacheAfterFilter.getID());

            TreeNode relativeRoot = cacheAfterFilter.findNode(relativeRootID);
            // A relative root that is missing from the filtered tree is fetched and attached to
            // the cache root, so findNode(null) can still locate it later.
            if (relativeRoot == null)
            {
                try
                {
                    TreeNode node = gapi.getObject(relativeRootID,false,userTokenWrapper);
                    cacheAfterFilter.add(node);
                }
                catch(GenericEnterpriseException e)
                {
                    logger.error("cant add relative root" + relativeRootID, e);
                }
            }

        }
    }


    public synchronized void addObject(AddEvent addEvent) 
    {
        // Each event moves the pointer forward once, so replaying the queue does not apply the
        // same event twice. Synchronized, since the main and Contents trees of a page poll at once
        // and the one that finds the event handled must find the node added.
        if (wasEventHandled(addEvent))
        {
            return;
        }

        // skip nodes that are already cached
        TreeNode originalNewNode = addEvent.getNode();
        TreeNode parentNode = originalNewNode.getParent();

        if (cacheAfterFilter.findNode(originalNewNode.getID()) != null)
        {
            return;
        }

        if (parentNode == null)
        {
            return;
        }

        // add the filtered subtree under its parent
        TreeNode newNode = new TreeNode(originalNewNode,true,true);

        // a node that comes without what passes under it (a server imported with its groups)
        // takes that from the directory
        if (getFilteredNodeTreeRecursive(newNode) || (newNode = getFilteredSubtree(newNode.getID())) != null)
        {
            TreeNode parent = cacheAfterFilter.findNode(parentNode.getID());
            if (parent == null)
            {
                // The parent was left out while nothing under it passed the filter: it comes in
                // now with its other missing ancestors, under the closest one the cache holds.
                try
                {
                    parentNode = gapi.getItemWithAncestors(parentNode.getID());
                }
                catch (GenericEnterpriseException e)
                {
                    logger.error("Error getting the ancestors of " + parentNode.getID(), e);
                    return;
                }
                while (parentNode != null && (parent = cacheAfterFilter.findNode(parentNode.getID())) == null)
                {
                    TreeNode ancestor = new TreeNode(parentNode, false, true);
                    ancestor.add(newNode);
                    newNode = ancestor;
                    parentNode = parentNode.getParent();
                }
                if (parent == null)
                {
                    return;
                }
            }
            parent.add(newNode);

            // we want to push the updated to the gray cache - so we do not have to go to enterprise
            parent=getCacheAfterTAS().findNode(parentNode.getID());

            if (parent!=null)
            {
                if (getTASedNodeTreeRecursive(newNode))
                {
                    parent.add(newNode);

                }
            }
            
        }
    }

    /**
     * The node with its descendants that pass the filter and their ancestors, as the directory
     * holds them; null when none passes.
     */
    private TreeNode getFilteredSubtree(String id)
    {
        ESRtn rtn = gapi.getChildren(id, filter, true);
        if (rtn.isError() || ((Collection) rtn.getValue()).isEmpty())
        {
            return null;
        }
        ArrayList entryIds = new ArrayList();
        for (Iterator children = ((Collection) rtn.getValue()).iterator(); children.hasNext();)
        {
            entryIds.add(((TreeNode) children.next()).getID());
        }
        rtn = gapi.getItemAncestors(entryIds);
        return rtn.isError() ? null : ((TreeNode) rtn.getValue()).findNode(id);
    }

    private boolean wasEventHandled(Event event)
    {
        // The event counts as handled when its queue index is below the pointer. For example, with
        // the pointer at 5, events 0 to 4 are ignored.
        int dsPointerIndex = getEventPointer().getIndex();
        int eventIndex = getEventQueue().getEventIndex(event);

        // if event ds pointer is after current index 
        // - then the event was already handled
        if (dsPointerIndex > eventIndex)
        {
            return true;
        }

        // event was not handled - update eventptr and return false.
        else
        {
            getEventPointer().offsetIndex(1);
            return false;
        }
    }

    /**
     * Removes children whose whole subtree fails the filter. A node is kept if any descendant
     * passes, or if it passes itself.
     */
    private boolean getFilteredNodeTreeRecursive(TreeNode node)
    {
        boolean oneChildPassFilter = false;

        for (Iterator children=node.getChildren().iterator(); children.hasNext();)
        {
            TreeNode child = (TreeNode) children.next();

            // recursively check children for filter pass
            if (!getFilteredNodeTreeRecursive(child))
            {
                // no children pass filter - delete the node
                node.deleteChild(child);
            }
            else
                oneChildPassFilter = true;
        }

        return oneChildPassFilter || doesNodePassFilter(node);
    }

    /**
     * Same pruning as the filter pass, but tests viewability, so ancestors of a viewable node are
     * kept even when they are not viewable themselves.
     */
    private boolean getTASedNodeTreeRecursive(TreeNode node)
    {
        boolean oneChildPassTAS = false;
        
        for (Iterator children=node.getChildren().iterator(); children.hasNext();)
        {
            TreeNode child = (TreeNode) children.next();
            // recursively check children for TAS pass
            if (!getTASedNodeTreeRecursive(child))
            {
                // no children pass TAS - delete the node
                node.deleteChild(child);
            }
            else
                oneChildPassTAS = true;
        }
        return oneChildPassTAS || isNodeViewable(node);
    }

    public void updateObject(UpdateEvent updateEvent,String id) 
    {
        if (wasEventHandled(updateEvent))  
        {
            return;
        }

        // Nodes outside the filter cache are ignored, and the TAS copy is updated only when it is
        // also loaded.
        TreeNode node = cacheAfterFilter.findNode(id);
        if (node != null)
        {
            String updatedName = updateEvent.getName();
            node.setName(updatedName);

            updateEvent.updateProperties(node);

            // repeat for TAS - we want to push it down to client
            node = getCacheAfterTAS().findNode(id);
            if (node != null)
            {
                node.setName(updatedName);
                updateEvent.updateProperties(node);
            }       
        }
    }

    public void deleteObject(DeleteEvent event,String id) 
    {
        if (wasEventHandled(event)) 
        {
            return;
        }

        deleteObject(id, cacheAfterFilter);
        deleteObject(id, getCacheAfterTAS());
    }

    /**
     * The node is removed through its parent, so the cache root itself cannot be deleted this way.
     */
    private void deleteObject(String id, TreeNode cache)
    {
        TreeNode node = cache.findNode(id);
        if (node != null)
        {
            TreeNode parent = node.getParent();
            parent.deleteChild(id);
        }
    }

    public boolean isCached()
    {
        return true;
    }

    protected TreeNode getCacheAfterTAS()
    {
        return cacheAfterTAS;
    }

    protected void setCacheAfterTAS(TreeNode node)
    {
        cacheAfterTAS = node;
    }
}
