package com.pelletra.core;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.event.AddEvent;
import com.pelletra.event.DeleteEvent;
import com.pelletra.event.Event;
import com.pelletra.event.EventQueue;
import com.pelletra.event.EventQueuePointer;
import com.pelletra.event.StatusCategory;
import com.pelletra.event.StatusEvent;
import com.pelletra.event.UpdateEvent;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 *
 * A TreeContext tracks the "context" of a tree -- the tree (which is expanded or
 * collapsed), the tree's instance ID (for synchronization purposes) and other
 * user-specific stuff.
 *
 */
public abstract class TreeContext {
    private static Log logger =  LogFactory.getEasyLog(TreeContext.class);

    /** UI should show checkboxes on tree */
    public static final int FLAG_SHOW_CHECKBOXES = 1;

    /** UI should mark activeID node so it can show it */
     public static final int FLAG_MARK_ACTIVE_NODE = 2;

    /** UI should show root node on tree */
    public static final int FLAG_SHOW_ROOT = 4;

    /** Is the active node set with a single click? If not, require a double click */
    public static final int FLAG_CLICK = 8;

    /** UI should show read-only version of tree */
    public static final int FLAG_READ_ONLY = 16;

    /** UI should show expansion widgets */
    public static final int FLAG_SHOW_EXPANSION = 32;

    /** Use buttons or pop-ups for custom menus */
    public static final int FLAG_DYNAMIC_NAVIGATION = 64;

    /** Tree should be expanded to initially visible depth */
    public static final int FLAG_EXPAND_ALL = 128;

    /** Show only selected nodes */
    public static final int FLAG_SELECTED_ONLY = 256;

    /** Ignore children of selected node */
    public static final int FLAG_INDIVIDUAL_SELECT = 512;

    /** Background update for this tree is enabled */
    public static final int FLAG_BACKGROUND_UPDATES = 1024;

    /** Do not sort the children in the tree */
    public static final int FLAG_UNSORTED = 2048;

    /** Checking a node bubbles select state down to children */
    public static final int FLAG_CHILDREN_SELECT = 4096;

    /** Checking a node makes that the only selected node */
    public static final int FLAG_SINGLE_SELECT = 8192;

    /** Don't use JavaScript-based popup menus for this tree */
    public static final int FLAG_DONT_USE_DYNAMIC_MENU = 16384;


    protected TreeNode root = null;

    private int flags = 0;

    private String clickTarget = null;

    private TreeDataSource dataSource = null;

    private String rootId = null;


    // Pointer of this tree into the event queue for background updates
    private EventQueuePointer eventQueuePointer;

    /**
     * Renewed on background updates, so that commands based on an older
     * instance of the tree can be detected.
     */
    private long instanceId = nextInstanceId++;
    private static EventQueue eventQueue = EventQueue.getInstance();
    private static long nextInstanceId = 0L;


        private Comparator _comparator = null ;
        private static Comparator _typeComparator = null ;
        private String activeId=null;

        public String getActiveId() {
            return activeId;
        }

        public void setActiveId(String activeId) {
            this.activeId = activeId;
        }

        public static Comparator getTypeComparator() {
            if (_typeComparator == null) {
                _typeComparator = new TypeComparator();
            }
            return _typeComparator;
        }


    protected TreeContext() {
    }

    protected TreeContext( TreeNode root, int flags, String clickTarget ) {
        this.root = root;
        this.flags = flags;
        this.clickTarget = clickTarget;
        initializeEventQueuePointer();
    }


    protected TreeContext( TreeDataSource dataSource, String rootId, int flags, String clickTarget ) {
        assert dataSource != null;
        this.dataSource = dataSource;
        this.rootId     = rootId;
        this.flags      = flags;
        this.clickTarget = clickTarget;
    }

/**
 *  If true, the events applied to the tree during an update are also
 *  passed on to the data source.
 */
    protected boolean updateCacheAfterTAS = false;

    protected void setUpdateCacheAfterTAS(boolean b) { updateCacheAfterTAS = b; }

    protected boolean isUpdateCacheAfterTAS() { return updateCacheAfterTAS; }

    protected Comparator getComparator() {
        if (this._comparator == null) {
            this._comparator = new CompositeComparator();
        }
        return this._comparator;
    }


    /**
     *  Be careful with calling this method -- it should only be called to find
     *  additional information about tree nodes.
     */
    public TreeDataSource getDataSource() {
        return dataSource;
    }


    /**
     * Get the root node of this tree. If it hasn't been initialized yet and
     * its data source has been set, this call will initialize it. If the
     * root is being loaded from the datasource, getRoot uses the
     * root's ID. The ID is known because it's passed in to the constructor
     * or set before the root node is first accessed.
     */
    public TreeNode getRoot() {
        // The root is loaded lazily; a failed or empty load returns null and leaves the tree
        // uninitialized, so the next call tries again.
        if ( root == null ) {
            if ( dataSource != null ) {
                try {
                    root = dataSource.getRootNodeByFilter(rootId);
                    if ( root == null ) {
                        return null;
                    }
                }
                catch ( Exception e ) {
                    logger.error("error with getting node", e);
                    return null ;
                }
            }

            // Initialization runs only after the root exists, and the event pointer is set up last
            // so background updates can be dispatched from that point on.
            initialize();

            // in order to allow dispatching of background updates
            initializeEventQueuePointer() ;
        }

        return root;
    }


    /**
     * Get the root node of this tree. As getRoot(). If the tree supports
     * background updates, first give it an opportunity to update itself. See
     * also FLAG_BACKGROUND_UPDATES.
     */
    public TreeNode getUpdatedRoot() {
        TreeNode root = getRoot();
        if ( !isFlagSet( FLAG_BACKGROUND_UPDATES ) )
            return root;

        // The instance ID is renewed before the queued events are applied, so any UI holding the
        // previous ID is answered by handleCommand with only an ENDUPDATE marker.
        instanceId = nextInstanceId++;
        List events = eventQueue.getEvents( eventQueuePointer );
        update( events );

        return root;
    }

    public String getRootId() {
        if ( rootId != null )
            return rootId;

        TreeNode root = getRoot();
        return (root == null) ? null : root.getID();
}

    /**
     * Return the flags of this tree.
     */
    public int getFlags() {
        return flags;
    }

    public String getClickTarget() {
        return clickTarget;
    }

    /**
     * Get the instance ID associated with this tree context.
     */
    public long getInstanceId() {
        return instanceId;
    }

    /**
     * Locate the node with the specified ID in this tree context. If it's not
     * loaded, use the data source to find and retrieve this node.
     */
    public TreeNode getNode( String id ) {
        // The loaded tree is searched first; the data source is asked only for IDs that lie under
        // this tree's root.
        TreeNode node = getRoot().findNode( id );
        if ( node == null && dataSource != null ) {
            try {
                if ( dataSource.isAncestor( getRootId(), id ) ) {
                    node = dataSource.getNode( id );
                }
            }catch ( Exception e ) {
                logger.error("error with getting node", e);
                node = null ;
            }
        }
        return node;
    }


    /**
     * Get the node / nodes indicated by id, checking that the node is ancestored.
     */
    public TreeNode getNode(String id,  Collection params){

        String rootId = getRootId();
        // getRootId may return null when there is no root, and the call then throws a
        // NullPointerException.
        if (rootId.equals(id) || isAncestor(getRootId(), id)) {
            if (dataSource == null) {
                return getRoot().findNode(id);
            } else {
                return dataSource.getNode( id, params);
            }
        }
        return null;
    }




    /**
     * Populate the passed-in node with its children. This is done using the
     * data source, if one is available.
     */
    private void loadChildren( TreeNode parentNode, boolean recursive ) {
        Collection children;
        // Children already loaded are reused rather than fetched again; only an empty node asks
        // the data source.
        if ( parentNode.getChildrenCount() > 0 ) {
            children = parentNode.getChildren();
        }else {
            children = dataSource.getChildren( parentNode.getID() );

            if ( isFlagSet( FLAG_UNSORTED ) ) {
                parentNode.replaceChildren( children );
            } else {
                parentNode.replaceChildren( children, getComparator() );
            }
        }

        if ( recursive ) {
            Iterator iterator = children.iterator();
            while ( iterator.hasNext() ) {
                TreeNode treeNode =  (TreeNode) iterator.next() ;
                loadChildren( treeNode, recursive );
            }
        }
    }

    /**
     * Given a starting point, load children children for the specified node
     * or any of its children (if recursive is true) into this node starting at node identified by ID.
     */
    public Collection loadChildren( String id, boolean recursive, boolean buildParentsHierarchy ) {
        TreeNode node ;
        if (buildParentsHierarchy) {
            // buildParentsHierarchy makes the data source attach the missing path from the root
            // before children are loaded.
            node =  dataSource.getNode(id ,  getRoot());
        } else {
            node = getRoot().findNode( id );
        }
        loadChildren( node, recursive );
        return node.getChildren();
    }


    /**
     * Handle a command sent in by the UI, and generate collection of TreeUpdate
     * objects corresponding to changes to this tree. The updates are one-time
     * notifications; the current state of the tree, and any other data needed
     * to re-render the tree in its entirety is available through other methods.
     * <p>
     * Possible commands include:<br>
     * <ul>
     * <li>expand              - Expand the node
     * <li>expandall           - Recursively expand the node
     * <li>expandselected      - Expand down to all selected descendents
     * <li>collapse            - Collapse the node
     * <li>collapseall         - Recursively collapse the node
     * <li>check               - Select the node
     * <li>checkall            - Recursively select the node
     * <li>uncheck             - uncheck the node
     * <li>uncheckall          - Recursively uncheck the node
     *<p>
     * @param command The command to handle
     * @param nodeId The node that the command applies to
     * @param treeInstanceId The tree instance ID the UI is based on; see TreeContext.getInstanceId()
     * @return the list of <code>TreeUpdate</code>
     */
    final public List handleCommand( String command, String nodeId, long treeInstanceId ) {
        logger.debug("TreeContext.handleCommand: command = " + command + "  nodeId = \"" + nodeId + "\"" );
        List updates = null;
        // A caller built on an older tree instance gets only an ENDUPDATE marker and no command is
        // applied, so commands aimed at node layouts that background updates have since changed
        // are dropped.
        if ( instanceId > treeInstanceId ) {
            // the UI is based on an older instance of the tree;
            // only an update is expected here

            assert "update".equals( command );
            updates = new ArrayList();
            updates.add( new TreeUpdate( null, null, TreeUpdate.ENDUPDATE ) );
            return updates;
        }

        TreeNode root = getRoot() ;
        assert root != null ;

        assert command != null ;
        if (! "update".equals( command ) ) {
            assert nodeId != null;
        }

        if ( "update".equals( command ) ) {
            assert isFlagSet( FLAG_BACKGROUND_UPDATES ) : "tree update called for tree "+ getClass().getName() +
            "without FLAG_BACKGROUND_UPDATE set";
            Collection events = eventQueue.getEvents( eventQueuePointer );
            return update( events );
        }
        else {
            updates = new ArrayList();

        }

        TreeNode node = root.findNode( nodeId );



        assert node != null;
            if ( "expand".equals( command ) ) {
                expand( node, updates);
            } else if ( "expandselected".equals( command ) ) {
                expandSelected(node, updates);
            } else if ( "expandall".equals( command ) ) {
                expandAll(node, updates, nodeId, treeInstanceId);
            } else if ( "collapse".equals( command ) ) {
                collapse(node, updates);

            } else if ( "collapseall".equals( command ) ) {
                collapseAll( node, updates);

            } else if ( "check".equals( command ) ) {
                updates = check(root, node);

            } else if ( "checkall".equals( command ) ) {
                updates = checkAll(node);

            } else if ( "uncheck".equals( command ) ) {
                updates = uncheck(node);

            } else if ( "uncheckall".equals( command ) ) {
                updates = uncheckAll(node);

            }
        return updates;
    }


        /**
     * Select node and all its children.
     */
    private List checkAll(TreeNode node) {
        List updates;
        Collection selectionUpdates = node.setSelection( true );
        updates = getSelectionTreeUpdates( selectionUpdates );
        return updates;
    }


    /**
     * unselect node and all its children.
     */
    private List uncheckAll(TreeNode node) {
        List updates;
        Collection selectionUpdates = node.setSelection( false );
        updates = getSelectionTreeUpdates( selectionUpdates );
        return updates;
    }

    /**
     * unselect clicked node.
     */

    private List uncheck(TreeNode node) {
        Collection selectionUpdates;
        if ( isFlagSet( FLAG_SINGLE_SELECT ) ) {
            selectionUpdates = node.setIndividualSelection( false );
        } else if ( isFlagSet( FLAG_INDIVIDUAL_SELECT ) ) {
            selectionUpdates = node.setIndividualSelection( false );
        } else if ( isFlagSet( FLAG_CHILDREN_SELECT ) ) {
            selectionUpdates = node.setIndividualSelectionRecursive( false );
        } else {
            selectionUpdates = node.setSelection( false );
        }

        return getSelectionTreeUpdates( selectionUpdates );
    }


    /**
     * Check clicked node and unselect everything else, when  single select tree is in use; otherwise check node based on the selection flags of the tree.
     */
    private List check(TreeNode root, TreeNode node) {
        Collection selectionUpdates;
        if ( isFlagSet( FLAG_SINGLE_SELECT ) ) {
            // Single select first clears every node below the root, then selects the clicked node;
            // both sets of changed nodes are reported.
            selectionUpdates = root.setIndividualSelectionRecursive( false );
            selectionUpdates.addAll(node.setIndividualSelection( true ));
        } else if ( isFlagSet( FLAG_INDIVIDUAL_SELECT ) ) {

           selectionUpdates = node.setIndividualSelection( true );

        } else if ( isFlagSet( FLAG_CHILDREN_SELECT ) ) {

            selectionUpdates = node.setIndividualSelectionRecursive(true);

        } else {
            selectionUpdates = node.setSelection(true);
            }

        return getSelectionTreeUpdates( selectionUpdates );
    }

    /**
     * Collapse all the opened nodes in the tree.
     */
    private void collapseAll(TreeNode node, List updates ) {
        List collapsedNodes = node.setClosedRecursive();
        Iterator iterator   = collapsedNodes.iterator();

        while ( iterator.hasNext() ) {
            TreeNode modifiedNode =( TreeNode) iterator.next() ;
            updates.add( new TreeUpdate( modifiedNode.getID(), modifiedNode, TreeUpdate.EXPAND ) );
        }

    }

    /**
     * Collapse clicked node
     */

    private void collapse(TreeNode node, List updates) {
        if ( node.isOpen() ) {
            node.setClosed();
            updates.add( new TreeUpdate( node.getID(), node, TreeUpdate.EXPAND ) );
        }
    }

    /**
     * Recursively expand the node. With a data source, the children are
     * loaded by expanding each level in turn.
     */
    private void expandAll(TreeNode node, List updates, String nodeId, long treeInstanceId) {
        if ( dataSource == null ) {
            List expandedNodes = node.setOpenedRecursive();
            Iterator iterator  = expandedNodes.iterator();
            while ( iterator.hasNext() ) {
                TreeNode modifiedNode = (TreeNode) iterator.next() ;
                updates.add( new TreeUpdate( modifiedNode.getID(), modifiedNode, TreeUpdate.EXPAND ) );
            }
        }else {

            // With a data source, expansion goes level by level through the expand command so
            // children are loaded before the descent; only children marked as having children are
            // recursed into.
            updates.addAll( handleCommand( "expand", nodeId, treeInstanceId ) );
            Collection children = node.getChildren();

            Iterator iterator = children.iterator();
            while ( iterator.hasNext() ) {
               TreeNode child = (TreeNode) iterator.next() ;
                if ( child.hasChildren() ) {
                    updates.addAll( handleCommand( "expandall", child.getID(), treeInstanceId ) );
                }
            }
        }
    }

    /**
     * Load all the selected nodes of the clicked one.
     */
    private void expandSelected(TreeNode node, List updates) {
        Iterator iterator = node.getSelectedNodes().iterator();
        while ( iterator.hasNext() ) {
            TreeNode child = (TreeNode) iterator.next() ;
            updates.addAll( expandToNode( child.getID() ) );
        }
    }

    /**
     * Expand a given node. If it has a datasource, retrieve initial children
     * of the node and push its descendents' statuses into the node
     */

    protected void expand(TreeNode node, List updates) {
        if ( node.isClosed() ) {
            if ( dataSource != null && node.getChildrenCount() == 0 ) {
                Collection children = loadChildren( node.getID(), false, false );
                Iterator iterator = children.iterator();
                while ( iterator.hasNext() ) {
                    TreeNode child = (TreeNode)  iterator.next() ;

                    // Inherit the parent's selection state on load,
                    // unless FLAG_INDIVIDUAL_SELECT or FLAG_SINGLE_SELECT is set
                    if ( !isFlagSet( FLAG_INDIVIDUAL_SELECT ) && ! isFlagSet(FLAG_SINGLE_SELECT) ) {
                        child.updateSelectionFromParent();
                    }

                    // the next bit deselects a child of a selected node when
                    // FLAG_INDIVIDUAL_SELECT or FLAG_SINGLE_SELECT is set
                    if ( ( isFlagSet( FLAG_SINGLE_SELECT ) || isFlagSet( FLAG_INDIVIDUAL_SELECT ) )
                            && node.getSelection() == 1 ) {
                        child.setIndividualSelectionRecursive( false );
                    }
                }

                node.setOpen();
                pushDescendentStatuses( node );
            }

            // A node whose load returns no children is kept closed, so an expand on a leaf has no
            // visible effect beyond the update.
            if ( node.getChildrenCount() == 0 ) {
                node.setClosed();
            }else {
                node.setOpen();
            }

            updates.add( new TreeUpdate( node.getID(), node, TreeUpdate.EXPAND ) );
        }
    }

    /**
     * Check if tree flags are set for this tree or not
     * @return
     * <ul>
     * <li><b>FLAG_SHOW_CHECKBOXES</b> UI should show checkboxes on tree.
     * <li><b>FLAG_MARK_ACTIVE_NODE</b> UI should mark activeID node so it can show it.
     * <li><b>FLAG_CLICK</b> Is the active node set with a single click? If not, require a double click.
     * <li><b>FLAG_READ_ONLY</b> UI should show read-only version of tree.
     * <li><b>FLAG_SHOW_EXPANSION</b> UI should show expansion widgets.
     * <li><b>FLAG_DYNAMIC_NAVIGATION</b> Use buttons or pop-ups for custom menus.
     * <li><b>FLAG_EXPAND_ALL</b> Tree should be expanded to initially visible depth.
     * <li><b>FLAG_SELECTED_ONLY</b> Show only selected nodes.
     * <li><b>FLAG_INDIVIDUAL_SELECT</b> Ignore children of selected node.
     * <li><b>FLAG_BACKGROUND_UPDATES</b> Background update for this tree is enabled.
     * <li><b>FLAG_UNSORTED</b> Do not sort the children in the tree.
     * <li><b>FLAG_CHILDREN_SELECT</b> Checking a node bubbles select state down to children.
     * <li><b>FLAG_SINGLE_SELECT</b> Checking a node makes that the only selected node.
     * <li><b>FLAG_DONT_USE_DYNAMIC_MENU</b> Don't use JavaScript-based popup menus for this tree.
     * </ul>
     *
     */
    public boolean isFlagSet( int flag ) {
        // All bits of the argument must be set, so a combined mask is true only when every flag in
        // it is on.
        return ( flags & flag ) == flag;
    }

    /**
     * Locate the node with the specified ID in this tree context. If
     * visibly is true, this method changes the visible part of the tree to include
     * the node indicated by id.  Otherwise, the nodes on the way are loaded but
     * left closed.  It returns a Collection of TreeUpdate objects signifying changes
     * in the structure of the tree, or null if the node is not in this tree.
     */
    public Collection expandToNode( String id ) {
        return expandToNode( id, true );
    }

    public Collection expandToNode( String id, boolean visibly ) {
        if ( id == null )
            assert id != null : "TreeContext.expandToNode: id = null";

        // Returns null for IDs outside this tree, so callers can tell that apart from an empty
        // update list.
        if ( !isAncestor( getRootId(), id ) || getNode( id ) == null ) {
            return null;
        }

        // get closest node to id which is already in the tree (and possibly
        // already expanded)
        TreeNode node = ( visibly ? getRoot() : getClosestExpandedAncestor( getRoot(), id ) );

        Collection updates = new LinkedList();
        boolean childFound = true;

        // Descends one level per pass toward the target; the loop ends when the target is reached
        // or when no child on the path leads to it.
        while ( childFound && !id.equals( node.getID() ) ) {
            // make sure the node has children
            if ( !node.hasChildren() ) {
                loadChildren( node, false );
            }
            assert node.hasChildren() : "TreeContext.expandToNode: node " + node.getID() + " has no children";

            // go through the chain of commands necessary to get to the
            // node with a given id
            childFound = false;
            // When not visible, the node is expanded only to load its children and is closed
            // again, so no expand updates reach the caller.
            if ( node.isClosed() ) {
                List expandUpdates = handleCommand( "expand", node.getID(), instanceId );
                if ( visibly ) {
                    updates.addAll( expandUpdates );
                }else {
                    node.setClosed();
                }
            }
            Collection children = node.getChildren();
            Iterator iterator = children.iterator();
            while ( iterator.hasNext() ) {
                TreeNode child = (TreeNode) iterator.next() ;
                String childId = child.getID();
                // A child is taken when it is the target or an ancestor of it; only the first
                // match is followed.
                if ( id.equals( childId ) || isAncestor( childId, id ) ) {
                    childFound = true;
                    node = child;
                    break;
                }
            }

        }
        return updates;
    }

    /**
     *  Get all the selected nodes on the tree.
     */
    public Collection getSelectedNodes() {
        TreeNode root = getRoot() ;
        assert root != null;
        Collection selectedDescendents = new LinkedList();
        if ( root.getSelection() == 1 )
            selectedDescendents.add( root );

        selectedDescendents.addAll( root.getSelectedDescendents() );

        // Under individual or single select, selection does not spread to children, so only the
        // nodes marked selected are returned.
        if (  (isFlagSet( FLAG_INDIVIDUAL_SELECT )) ||(isFlagSet( FLAG_SINGLE_SELECT )) ) {
           return selectedDescendents;
        }

        // selected nodes whose children aren't loaded yet are expanded
        // to collect their descendents, then closed again
        LinkedList selectedNodes = new LinkedList(selectedDescendents);
        Iterator iterator = selectedDescendents.iterator();
        while ( iterator.hasNext() ) {
            TreeNode node = (TreeNode) iterator.next() ;
            // Selected nodes with unloaded children are fully expanded to collect their
            // descendents, then closed again so the visible tree is left unchanged.
            if ( node.getSelection() == 1 && node.hasChildren()
            && node.getChildren().size() == 0 ) {
                handleCommand( "expandall", node.getID(), instanceId );
                selectedNodes.addAll( node.getDescendents( false ) );
                node.setClosedRecursive();
            }
        }

        return selectedNodes;
    }


     /**
      * Get all leaf selected nodes
      */
     public Collection getSelectedLeafNodes() {
        Collection selectedLeafNodes = getSelectedNodes();
        // filter collection to only contain leaf nodes, i.e., those without children
        Iterator iterator=selectedLeafNodes.iterator();
        while (iterator.hasNext()) {
              TreeNode tn = (TreeNode) iterator.next();
               if (tn.hasChildren()) {
                            iterator.remove();
                     }
              }

        return selectedLeafNodes;
    }


  /**
   * Return false if the node should not be selectable, true otherwise.
   */
  public boolean isNodeSelectabled( TreeNode tn ) {
    return true;
  }

    /**
     * Called when root is set. Override to provide additional initialization.
     */
    protected void initialize() {
    }

        protected void setFlags(int flags) {
                this.flags = flags ;
        }

        protected void setClickTarget( String clickTarget ) {
                this.clickTarget = clickTarget ;
        }

        protected void setDataSource( TreeDataSource dataSource ) {
                this.dataSource = dataSource ;
                // A new data source drops the current root, so the next getRoot reloads it from
                // the new source.
                this.root = null ;
        }

        /**
         * Set the root node; only allowed before the tree is initialized.
         */
        protected void setRoot( TreeNode root ) {
                assert !isInitialized();
                assert root != null;
                this.root = root;
                rootId = root.getID();
        }

        /**
         * Set the ID of the root node; only allowed before the tree is initialized.
         */
        protected void setRootId( String rootId ) {
                assert !isInitialized();
                this.rootId = rootId ;
        }

        protected void addFlags( int flags ) {
                this.flags |= flags ;
        }

        protected void removeFlags( int flags ) {
                this.flags &= ~flags ;
        }


    public List getFormParams() {
        return null;
    }


    /**
     * Return true if the given node is viewable in this tree, false otherwise.
     * Method is usually called when the datasource finds a node via a
     * globally-unique lookup (e.g. contents -> folder structure); a tree might
     * not display that node if, e.g., the tree were rooted in a folder and the
     * given node were in a different folder.
     */
    public boolean isNodeViewable( String id ) {
        if ( ( rootId != null && rootId.equals( id ) )  ||
                dataSource == null || dataSource.isNodeViewable( id ) ) {

            return true;
        }

        return false;
    }

        protected boolean isInitialized() {
                return root != null;
        }

    /*-----------------------------------------------------------------*
     *
     * Methods dealing with a collection of TreeUpdate objects
     *
     *-----------------------------------------------------------------*/

    private List getSelectionTreeUpdates( Collection updatedNodes ) {
        List updates = new ArrayList( updatedNodes.size() );
        Iterator iterator = updatedNodes.iterator();
        while ( iterator.hasNext() ) {
            TreeNode node = (TreeNode) iterator.next() ;
            // Selection changes on a hidden root produce no UI update.
            if ( node == root && !isFlagSet( FLAG_SHOW_ROOT ) ) {
                continue;
            }else {
                updates.add( new TreeUpdate( node.getID(), node, TreeUpdate.SELECT ) );
            }
        }
        return updates;
    }


    /**
     * Push the node's descendent statuses down to the closest loaded
     * descendents. This one is not recursive and needs to be called after
     * the node's children are loaded.
     */
    private void pushDescendentStatuses( TreeNode node ) {

        Collection children = node.getChildren();
        assert children != null;

        HashMap descendentStatuses = node.getDescendentStatuses();
        Iterator iterator = descendentStatuses.keySet().iterator();
        while ( iterator.hasNext() ) {
            String id = (String) iterator.next() ;
            TreeNode closestNode = getClosestAncestor( node, id );
            node.pushDescendentStatus( id, closestNode );
        }

    }


    /**
     * Update the tree based on the given events (this method is called as part
     * of handling an "update" command).
     */
    private List update( Collection events ) {

        List updates = new ArrayList();

        TreeNode root = getRoot();

        Iterator eventIterator = events.iterator();
        while ( eventIterator.hasNext() ) {
            Event event = (Event) eventIterator.next();
            if ( event == null ) {
                continue;
            }
            String id = event.getId();

            if ( event instanceof StatusEvent ) {
                StatusEvent statusEvent         = (StatusEvent) event;
                StatusCategory statusCategory   = statusEvent.getStatusCategory();
                TreeNode node                   = getClosestAncestor( root, id );
                if ( node == null )
                    continue;


//              Concatenate the status string with the time, if it exists
                String statusString;
                // A time of zero or less means no timestamp, and the plain status string is used.
                if(statusEvent.getTime() > 0){
                    statusString =
                    MessageFormat.format(
                            UCFResourcesManager.getInstance().getString("STATUS_STRING"),
                            new String[]{new Date(statusEvent.getTime()).toString(), statusEvent.getStatusString()});
                }
                else {
                    statusString = statusEvent.getStatusString();
                }

                Collection updatedNodes;
                // A status for the node itself sets its own status; a status for an unloaded
                // descendant is kept on its closest loaded ancestor, keyed by the descendant's ID.
                if ( id.equals( node.getID() ) ) {
                    if ( statusCategory == null ) {
                        // "reset status based on descendents" if the statusCategory is null
                        updatedNodes = node.updateStatusFromDescendents();
                    } else {
                        updatedNodes = node.setStatus( statusCategory, statusString );
                    }
                } else {
                    if ( statusCategory == null ) {
                        // a null status category deletes status, but it must regenerate the
                        // node's status as a whole
                        node.removeDescendentStatus( id );
                        updatedNodes = node.updateStatusFromDescendents();
                    } else {
                        updatedNodes = node.setDescendentStatus( id, statusCategory, statusString );
                    }
                }

                // Status changes on a hidden root still change the root, but produce no UI update.
                if ( node == root && !isFlagSet( FLAG_SHOW_ROOT ) ) {
                    continue;
                }else {
                    Iterator iterator = updatedNodes.iterator();
                    while ( iterator.hasNext() ) {
                        TreeNode updatedNode = (TreeNode)iterator.next() ;
                        updates.add( new TreeUpdate( updatedNode.getID(), updatedNode, TreeUpdate.STATUS ) );
                    }
                }
                continue;
            }else if ( event instanceof AddEvent ) {
                TreeNode parent         = root.findNode( id );
                AddEvent addEvent       = (AddEvent) event;
                TreeNode addedNode      = addEvent.getNode();

                if (isUpdateCacheAfterTAS()) {
                    dataSource.addObject(addEvent);
                }

                // A view leaves out a parent that nothing under it passed the filter; the data
                // source now holds it, so the closest ancestor in this tree takes the child that
                // leads to it.
                for ( String childId = id; parent == null && isUpdateCacheAfterTAS() && dataSource.isCached()
                        && childId.indexOf( ',' ) != -1; ) {
                    String ancestorId = childId.substring( childId.indexOf( ',' ) + 1 );
                    parent = root.findNode( ancestorId );
                    if ( parent != null ) {
                        addedNode = dataSource.getNode( childId );
                        id = ancestorId;
                    }
                    childId = ancestorId;
                }


                // The event is skipped when the parent is not loaded, or when it is marked as
                // having children that are not loaded yet; the added node then appears only once
                // those children are loaded from the data source.
                if ( addedNode == null || parent == null ||
                ( parent.hasChildren() && parent.getChildrenCount() == 0 ) ) {
                    continue;
                }

                // Only the added node itself enters the tree; its children are dropped but the
                // has-children mark is kept, so they load on expand like any other node.
                if ( addedNode.hasChildren() ) {
                    // drop the added node's loaded children,
                    // keeping only the mark that it has children
                    addedNode.replaceChildren( new ArrayList() );
                    addedNode.setHasChildren();
                }

                String addedNodeID      = addedNode.getID();
                // A node already under the parent is not inserted again, so repeated add events
                // for one ID produce a single INSERT.
                if ( !isNodeViewable( addedNodeID ) || parent.findNode( addedNodeID ) != null ) {
                     // the added node is either a duplicate or should be invisible
                     continue;
                }

                insertNodeInfo(parent, updates, addedNode, id);

            }else if ( event instanceof DeleteEvent ) {

                if (isUpdateCacheAfterTAS()) {
                    dataSource.deleteObject( (DeleteEvent) event, id);
                }

                TreeNode node = findExpandedNode( root, id );
                if ( node == null )
                    continue;

                // node is either the deleted node itself or its closest loaded ancestor
                boolean nodeIsInTree = node.getID().equals( id );
                TreeNode ancestor = null;
                if ( nodeIsInTree )
                    ancestor = node.getParent();
                else
                    ancestor = node;

                if (nodeIsInTree) {
                    // Deleting the root clears the root and its ID and drops every update gathered
                    // so far, so the DELETE is the only update returned and the rest of the events
                    // are not processed.
                    if ( ancestor == null ) {
                        // if ancestor == null, then the root is being deleted
                        updates = new ArrayList();
                        updates.add( new TreeUpdate( id, node, TreeUpdate.DELETE ) );
                        this.root = null;
                        rootId = null ;
                        return updates;    // NB: this should be last update
                    }
                    updates.add( new TreeUpdate( id, node, TreeUpdate.DELETE ) );
                    ancestor.deleteChild( node );

                } else {
                     // remove node from the statuses of its ancestor
                    Collection descendentIDs = ancestor.getDescendentIDsFromStatuses();
                    Iterator iterator = descendentIDs.iterator();
                    while ( iterator.hasNext() ) {
                        String descendentId =(String)iterator.next();
                        // Every status entry below the deleted ID is removed too, since the
                        // deleted subtree cannot report status any more.
                        if ( id.equals( descendentId ) || isAncestor( id, descendentId ) ) {
                            ancestor.removeDescendentStatus( descendentId );
                        }
                    }
                }


                // refresh the ancestor's status and selection
                if ( ancestor != root || isFlagSet( FLAG_SHOW_ROOT ) ) {
                    if ( ancestor != null ) {
                        Collection updatedNodes = ancestor.updateStatusFromDescendents();

                        updatedNodes.addAll( ancestor.updateSelectionFromChildren() );
                         if ( !isFlagSet( FLAG_SHOW_ROOT ) ) {
                            updatedNodes.remove( root );
                        }

                        Iterator iterator = updatedNodes.iterator();
                        while ( iterator.hasNext() ) {
                            TreeNode updatedNode = (TreeNode) iterator.next() ;
                            updates.add( new TreeUpdate( updatedNode.getID(), updatedNode, TreeUpdate.STATUS ) );
                        }

                        // An ancestor left with no children gets an EXPAND update so the UI
                        // redraws it without an expansion widget.
                        if  (  (ancestor.getChildrenCount() == 0 )) {
                            updatedNodes.remove(ancestor);
                            updates.add( new TreeUpdate(ancestor.getID(), ancestor, TreeUpdate.EXPAND ));
                        }
                    }
                }

            }else if ( event instanceof UpdateEvent ) {

                TreeNode node = root.findNode( id );
                UpdateEvent updateEvent = (UpdateEvent) event;
                String updatedName = updateEvent.getName();

                if (isUpdateCacheAfterTAS()) {
                    dataSource.updateObject(updateEvent, id);
                }

                if ( node == null) {
                    continue;
                }

                // A copy of the node is taken before renaming and re-identifying it, because a
                // forced delete/add pair must name the node as the UI still knows it.
                TreeNode oldNode = new TreeNode( node, false, true );

                //Update the node in the tree
                if ( updatedName != null ) {
                    node.setName( updatedName );
                }
                node.setID( updateEvent.getNewId());
                updateEvent.updateProperties( node );

                if ( isFlagSet( FLAG_SHOW_ROOT ) || node != root ) {
                    // if the node's sorted position changed, replace it
                    // by a delete and an add

                    if ( node != root && !isFlagSet( FLAG_UNSORTED ) ) {
                        TreeNode parent = node.getParent();
                        assert parent != null;

                        ArrayList siblings = new ArrayList(parent.getChildren());
                        int nodeIndex = siblings.indexOf( node );
                        assert nodeIndex != -1;

                        parent.deleteChild( node );

                        int newNodeIndex = parent.findInsertionNode( node, getComparator() );
                        assert newNodeIndex <= parent.getChildrenCount();

                        // reinsert node in parent using the same index
                        parent.insertWithoutClone( node, nodeIndex );
                        // The node goes back at its old index first, so the DELETE built from
                        // oldNode matches its current position, and the nested ADD then places it
                        // at the sorted index through the normal insert path.
                        if ( newNodeIndex != nodeIndex ) {
                            // force an "Add" update
                            ArrayList updateEvents = new ArrayList(2);
                            updateEvents.add( new DeleteEvent( oldNode ) );
                            updateEvents.add( new AddEvent( parent.getID(), node ) );
                            updates.addAll( update( updateEvents ) );
                            continue;
                        }
                    }

                    updates.add( new TreeUpdate( id, node, TreeUpdate.UPDATE ) );
                }
            }
        }

        return updates;
    }

    private void insertNodeInfo(TreeNode parent, List updates, TreeNode addedNode, String id) {

        TreeNode node;
        // default insertion node is the parent
        TreeNode insertionNode = parent;
        if ( isFlagSet( FLAG_UNSORTED ) ) {
            node = parent.add( addedNode );
        } else {
            int insertionIdx = parent.findInsertionNode( addedNode, getComparator() );

            assert insertionIdx <= parent.getChildrenCount();

            node = parent.insert( addedNode, insertionIdx );

            // The INSERT update is anchored on the preceding sibling; an insertion index of 0
            // leaves the parent as the anchor, so the UI places the new node first.
            --insertionIdx;
            if ( insertionIdx < 0 ) {
                insertionNode = parent;
            } else {
                insertionNode = parent.getIthChild( insertionIdx );
            }
        }

        // A first child turns a leaf into a parent, so the parent itself gets an UPDATE to show
        // its expansion widget; a hidden root is opened instead, since its children are the top
        // level the UI shows.
        if ( parent.getChildrenCount() == 1 ) {
            parent.setHasChildren();
            if ( parent == root && !isFlagSet( FLAG_SHOW_ROOT ) ) {
                parent.setOpen();
            } else {
                updates.add( new TreeUpdate( id, parent, TreeUpdate.UPDATE ) );
            }
        }

        if ( parent.getChildrenCount() > 1 ) {
            // the new node is inserted after the preceding sibling
            Collection children = parent.getChildren();
            if ( insertionNode == null || isFlagSet( FLAG_UNSORTED ) ) {
                // With unsorted insertion the node was appended, so the second-to-last child is
                // the sibling it follows; e.g. with 3 children the anchor is the child at index 1.
                insertionNode = (TreeNode) children.toArray()[children.size() - 2];
            }
            id = insertionNode.getID();
        }
        updates.add( new TreeUpdate( id, node, TreeUpdate.INSERT ) );
    }

    /**
     * Do any data-source related initializations
     */
    private void initializeEventQueuePointer() {
        if ( !isFlagSet( FLAG_BACKGROUND_UPDATES ) )
            return;

        EventQueuePointer eventPointer = ( dataSource == null ) ? null : getDataSource().getEventPointer();
        // Without a pointer from the data source, a fresh pointer is synced to the queue's current
        // position; the current status singletons are then applied so the tree starts with present
        // statuses.
        if ( eventPointer == null ) {
            eventQueuePointer = eventQueue.getNewPointer();
            eventQueue.synchronizePointer( eventQueuePointer );
        }else {
            eventQueuePointer = eventQueue.getNewPointer( eventPointer );
        }

        List events = eventQueue.getSingletonEvents( StatusEvent.class.getName() );
        // apply the current status events
        update( events );
    }

    protected TreeNode getClosestAncestor( TreeNode startingNode, String id ) {
        if (GenericEnterpriseServerApi.getInstance().isUsingDNs()) {
            // find the closest ancestor that already exists in the tree starting at
            // startingNode by stripping the leading parts of the DN
            int pos = -1;
            do {
                // Each pass strips one leading DN component and retries the shorter suffix; e.g.
                // "a=1,b=2,c=3" is tried as itself, then "b=2,c=3", then "c=3", and null is
                // returned when no comma remains.
                id = id.substring( pos + 1, id.length() );
                TreeNode node = startingNode.findNode( id );
                if ( node != null ) {
                    return node;
                }
                // Only commas split DN components; a DN with no comma is tried once.
                pos = id.indexOf( ',' );
            } while ( pos != -1 );

            return null;
        }else {
            TreeNode ancestorInTree = ( dataSource == null ) ? null : getDataSource().getNodeWithAncestors( ( startingNode == null ? null : startingNode.getID() ), id );
            if (ancestorInTree == null) {
                // When the data source cannot place the node, the tree is searched top-down and
                // the walk goes up to the first ancestor the data source still knows, for nodes
                // whose parent chain in the data source has changed.
                ancestorInTree = startingNode.findNode( id ); // if the node is dangling then we cannot find it top down
                while (ancestorInTree != null) {
                    if (dataSource == null || null != getDataSource().getNode(ancestorInTree.getID())) {
                        return ancestorInTree;
                    }
                    ancestorInTree = ancestorInTree.getParent();
                }
            }
            return ancestorInTree;
        }

    }

    protected TreeNode getClosestExpandedAncestor(TreeNode startingNode, String id) {
        if (GenericEnterpriseServerApi.getInstance().isUsingDNs()) {
            return getClosestAncestor(startingNode, id);
        }

        // we're looking for the closest ancestor of the input id
        // that already exists in the tree -- the data source gives us
        // the node with its ancestors, and then we traverse
        // down the hierarchy in order to realize the tree's structure

        TreeNode breadcrumbNode = getDataSource().getNodeWithAncestors( (startingNode == null ? null : startingNode.getID()), id);

        if (breadcrumbNode == null) {
            return null;
        }
        // trek up until we hit the starting node of the tree and then walk
        // back down with the reverse chain of hierarchy

        ArrayList breadcrumbChainToTreeRoot = new ArrayList();

        // The chain runs from the looked-up node up to the starting node, matched by ID; it does
        // not stop on its own if no node on the chain has that ID.
        while (true) {
            breadcrumbChainToTreeRoot.add(breadcrumbNode);
            if (breadcrumbNode.getID().equals(startingNode.getID())) {
                break;
            }
            breadcrumbNode = breadcrumbNode.getParent();
        }

        // The chain is walked back down from the starting node, going one level deeper while the
        // next breadcrumb is already loaded, so the deepest loaded node on the path is returned.
        for (int i = breadcrumbChainToTreeRoot.size() - 1; i >= 0; i--) {
            breadcrumbNode = (TreeNode) breadcrumbChainToTreeRoot.get(i);
            if (startingNode.getID().equals(id)) {
                return startingNode;
            }
            TreeNode foundChildNode = startingNode.findNode( ((TreeNode) breadcrumbChainToTreeRoot.get(i - 1)).getID() );
            if (foundChildNode == null) {
                return startingNode;
            }
            startingNode = foundChildNode;
        }
        return null;
    }


    protected TreeNode findExpandedNode(TreeNode startingNode, String id) {
        if (GenericEnterpriseServerApi.getInstance().isUsingDNs()) {
            return getClosestAncestor(startingNode, id);
        }

        return startingNode.findNode(id);
    }
    /*-----------------------------------------------------------------*
     *
     * Helper Methods
     *
     *-----------------------------------------------------------------*/

    /**
    * Determine if the node indicated by id is an ancestor
    * of that identified with ofId.
    */
    private boolean isAncestor( String id, String ofId ) {
        assert getRoot() != null;
        TreeNode ofNode = getRoot().findNode( ofId );
        // A quick answer comes from the loaded tree first; the data source is asked only when one
        // of the two nodes is not loaded.
        if ( ofNode != null && ofNode.findAncestorByID( id ) != null ) {
            return true;
        }
        TreeNode node = getRoot().findNode( id );
        // With both nodes loaded and no ancestor link found above, the loaded tree is taken as
        // complete for this pair.
        if ( node != null && ofNode != null ) {

            // if both nodes are non-null, then id isn't an ancestor of ofId
            // (if it was, we would have discovered it previously)

            return false;
        }

        if ( dataSource == null ) {
            return false;
        }
        return dataSource.isAncestor( id, ofId );
    }

    public List getEvents( String eventType ) {
        return eventQueue.getEvents( eventQueuePointer, eventType );
    }

    public static class TypeComparator implements Comparator {

        static TreeCollateManager tcmInstance = TreeCollateManager.getInstance() ;

        public int compare( Object o1, Object o2 ) {

            Integer tc1 = tcmInstance.getCollateValue( (String) o1 ) ;

            Integer tc2 = tcmInstance.getCollateValue( (String) o2 ) ;

            int result = 0 ;

            // Types with no collate value compare equal, leaving the order to the later steps of
            // the composite comparator.
            if ( tc1 != null && tc2 != null ) {
                result = tc1.compareTo( tc2 ) ;
            }

            // convention: return 0 if values not found

            return result ;
        }
    }

    public class CompositeComparator implements Comparator {

        /**
         * Return 0 if o1 and o2 are identical
         *      > 0 if o1 > o2
         *      < 0 if o1 < o2
         */

    public int compare( Object o1, Object o2 ) {
        TreeNode node1 = (TreeNode) o1 ;
        TreeNode node2 = (TreeNode) o2 ;

        String type1 = node1.getType() ;
        String type2 = node2.getType() ;

        // Order is by collate value of type, then by the resource name of the type, then by name
        // ignoring case, then by exact name, so names differing only in case still get a stable
        // order.
        int result = getTypeComparator().compare( type1, type2 ) ;
        if ( result != 0 ) {
            return result ;
        }

        String objTypeName1 = UCFResourcesManager.getInstance().getString( type1 );
        String objTypeName2 = UCFResourcesManager.getInstance().getString( type2 );

        result = objTypeName1.compareTo( objTypeName2 );
        if ( result != 0 ) {
            return result ;
        }

        String name1 = node1.getName() ;
        String name2 = node2.getName() ;

        result = name1.compareToIgnoreCase( name2 );
        if ( result != 0 ) {
            return result ;
        }

        result = name1.compareTo( name2 ) ;
        return result ;
    }

    }
}
