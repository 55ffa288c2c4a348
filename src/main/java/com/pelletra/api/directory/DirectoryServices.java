/*
 * Keeps a tree of TreeNode objects in a JNDI directory over the LDAP provider, and reads,
 * searches, adds, updates and deletes its entries. Most public operations get a DirContext from
 * checkDBConnection, run private helpers such as getContext, list, search, addNode, updateNode and
 * deleteNodes, return the context to the pool, and report the result or error in a DSRtn.
 * checkDBConnection borrows from a counting pool and checks the base entry; if the base entry is
 * missing, it creates the base entry and a Categories entry under it. Several pieces of state are
 * shared: the static BASE_DN, the static last-ID counter guarded by lastIDLock, and the
 * isBaseContextVerified flag, which any failed directory call clears. initialize must run before
 * any other call, because it builds the environment and naming rules that every context and DN
 * parse uses.
 */
package com.pelletra.api.directory;

import com.pelletra.config.ConfigManager;
import com.pelletra.subsystems.common.ObjectPropertyManagerUtils;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.CompoundName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class DirectoryServices {
    /**
     * The single attribute id passed to getAttributes by getTypeAttribute, so a type lookup
     * fetches just the type attribute and not the whole entry.
     */
    private static final String typeAttributes[] = { "monitoringFrameworkType" };
	/**
	 * Static, so every instance shares it. getBaseContextName overwrites this default the first
	 * time it builds a base DN, and later readers of getBaseDN see that value.
	 */
	private static String BASE_DN = "e=SSEnterprise";

	public static String getBaseDN() {
		return BASE_DN;
	}

    static Log logger = LogFactory.getEasyLog(DirectoryServices.class);
    private static final String SEPERATOR = ",";
    private static final String ESCAPE = "\\";
    private static final String TYPEVAL = "=";
    String myConnectionURL = null;
    String myRootDN = null;
    String myBaseDN = null;
    String myBaseName = null;
    String myProviderURL = null;
    String myFactory = null;
    String myEnterpriseName = null;
    String myServiceCmd = null;
    String myPassword = null;
    String myDefaultSearchFilterAttributes = null;
    /**
     * Static rules that let getDirectoryEntryParent parse a DN as a CompoundName. They are filled
     * only in initialize, so parsing before then uses empty rules.
     */
    private static Properties namingRules = new Properties();
    /**
     * Connection settings built in initialize and passed to every new InitialDirContext. They stay
     * null until initialize runs.
     */
    Hashtable env = null;
    /**
     * Monitor for lastDSID and lastIDSetup. All three are static, so ids come from one counter
     * shared by every instance in the JVM.
     */
    static Object lastIDLock = new Object();
    static long lastDSID = 0;
    static boolean lastIDSetup = false;
    /**
     * Name of the attribute on the base entry that persists the last id handed out by generateID.
     */
    static String LAST_DS_ID_ATTRIB = "LAST-DS-ID";
    /**
     * Supplies a type for entries that have no type attribute (see checkAndPerformTypeUpgrade).
     */
    private TypeUpgrader upgrader;

    /**
     * Set true once verifyBaseContext succeeds so later checkDBConnection calls skip the check.
     * Every wrapper below resets it to false when a directory call fails, which forces the check
     * again on the next operation.
     */
    private boolean isBaseContextVerified = false;
    /**
     * Decides whether getContext runs decryptProperties on what it reads. Writes are encrypted
     * whatever this flag holds.
     */
    private boolean toDecrypt = true;

    /**
     * poolSync guards currContextInUse. The pool never reuses contexts: getContextFromPool creates
     * a new InitialDirContext and returnContextToPool closes it. The count only caps how many are
     * open at once, at MAX_POOL_SIZE (45 unless initialize reads another value).
     */
    private Object poolSync = new Object();
    private int MAX_POOL_SIZE = 45;
    private int currContextInUse = 0;
    

    /**
     * Stores the connection settings and does no directory I/O; initialize must be called before
     * use. The asserts run only with assertions enabled, and the password is not checked, so it
     * may be null. At this point getBaseDN may still return the static default or another
     * instance's base.
     */
    public DirectoryServices(String dirHost, String dirRoot, String dirBase, String dirEnterprise, String dirFactory, String dirPassword) {
        assert dirHost != null;
        assert dirRoot != null;
        assert dirBase != null;
        assert dirEnterprise != null;
        assert dirFactory != null;

        myConnectionURL = dirHost;
        myRootDN = dirRoot;
        myBaseName = dirBase;
        myFactory = dirFactory;
        myEnterpriseName = dirEnterprise;
        myPassword = dirPassword;
        if (logger.isInfoEnabled()) {
            logger.info("Directory Services Instantiated ");
            logger.info("Directory URL: " + myConnectionURL + " BaseDN: " + getBaseDN());
        }
        this.upgrader = new TypeUpgrader(this);
    }

    public DirectoryServices(String dirHost, String dirRoot, String dirBase, String dirEnterprise, String dirFactory, String dirPassword, boolean toDecrypt) {
        this(dirHost, dirRoot, dirBase, dirEnterprise, dirFactory, dirPassword);
        // Applied after the delegated constructor, so it replaces the default of true.
        this.toDecrypt = toDecrypt;
    }

    /**
     * The steps run in a fixed order: build env, then naming rules and pool size, then
     * checkDBConnection, which may create the base entry, then seed the id counter. A failed
     * connection check is not thrown; it only skips setupLastID, which generateID later retries.
     */
    public void initialize() throws DirectoryServicesException {

        env = new Hashtable(5, 0.75f);
        env.put(Context.INITIAL_CONTEXT_FACTORY, myFactory);
        myProviderURL = myConnectionURL;
        // With host URL H and root R, the provider URL becomes H/R. An empty root leaves it as H.
        if (myRootDN.length() > 0) {
            myProviderURL += "/" + myRootDN;
        }
        env.put(Context.PROVIDER_URL, myProviderURL);
        // Must run before anything reads BASE_DN, because this call sets both myBaseDN and the
        // static BASE_DN.
        String baseDN = getBaseContextName();
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        // Binds with simple authentication using the base entry's own DN as principal and
        // myPassword as credentials.
        env.put(Context.SECURITY_PRINCIPAL, baseDN);
        env.put(Context.SECURITY_CREDENTIALS, myPassword);
        // Enables the JDK LDAP provider's connection pooling, so closing a context in
        // returnContextToPool need not drop the underlying connection.
        env.put("com.sun.jndi.ldap.connect.pool", "true");
        // right_to_left with "," separators makes component 0 the rightmost RDN, matching LDAP DN
        // order. That lets getPrefix(size - 1) drop the leftmost RDN.
        namingRules.put("jndi.syntax.direction", "right_to_left");
        namingRules.put("jndi.syntax.separator", SEPERATOR);
        namingRules.put("jndi.syntax.escape", ESCAPE);
        namingRules.put("jndi.syntax.separator.typeval", TYPEVAL);

        // When set, the value must parse as an int, or NumberFormatException leaves initialize.
        // getContextFromPool blocks while the in-use count is at or above this value, so it must
        // be positive.
        String poolSize = ConfigManager.getInstance().getProperty("com.frshwater.ldap.poolsize");
        if(poolSize != null) {
            MAX_POOL_SIZE = Integer.parseInt(poolSize);
        }

        // Ensure the database at least has an entry at the root
        DSRtn rtn = checkDBConnection();
        if (rtn.isOkay()) {
            DirContext dirContext = (DirContext) rtn.getValue();
            setupLastID(dirContext);
            returnContextToPool(dirContext);
        }
    }

 
    /**
     * Deletes every subtree under the base entry but keeps the base entry itself. The first
     * failure stops the loop, is logged, and is recorded in rtn; subtrees already deleted stay
     * deleted.
     */
    public com.pelletra.api.directory.DSRtn deleteAll() {

        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }

        dirContext = (DirContext) rtn.getValue();

        String ctx = getBaseContextName();

        try {
            // list yields names relative to ctx. Each one goes through postParseString before
            // composeDN joins it with ctx into a full DN for deleteNodes.
            NamingEnumeration nodes = list(ctx, dirContext);
            while (nodes.hasMore()) {
                NameClassPair nc = (NameClassPair) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                deleteNodes(DirectoryServiceUtils.composeDN(ctx, name), dirContext);
            }
        } catch (Exception e) {
            logger.warn("deleteAll of " + ctx + " failed with exception: " + e);
            rtn.setException(DSError.ERROR_DELETING_TREE, e);
            
        }

        returnContextToPool(dirContext);
        return rtn;

    }

    /**
     * Gets the base node of the tree and marks whether it has children.
     */
    public com.pelletra.api.directory.DSRtn openInitialTree() {
        
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();

        // Each failure path below returns the context before returning rtn, since the pool slot
        // stays taken until returnContextToPool runs.
        TreeNode tree = null;
        try {
            tree = getBaseContext(dirContext);
        }
        catch(Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX,ex);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        int childrenCount = 0;
        try {
            // countChildren walks the whole listing just to learn whether it is empty, so the base
            // node is marked only when it has at least one child.
            childrenCount = countChildren(tree.getID(), dirContext);
            if (childrenCount > 0) {
                tree.setHasChildren();
            }
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;

    }


    /**
     * Open or read node in tree. Creates a new TreeNode object for every node
     * in the specified subtree.
     */
    public DSRtn openTreeAll() {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        TreeNode tree = null;
        try {
            tree = getBaseContext(dirContext);
        }
        catch(Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX,ex);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openContextTree(tree, true, dirContext);
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;
    }

    
    /**
     * Open or read node in tree. Creates a new TreeNode object for every node
     * in the specified subtree.
     */
    public DSRtn openTreeAll(String context ) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        TreeNode tree = null;
        try {
            // A null or empty context falls back to the base entry. Any other value must be an
            // existing DN, or getContext fails and the error is reported as
            // ERROR_GETTING_BASE_CTX.
            if(context == null || context.length() == 0) {
                tree = getBaseContext(dirContext);
            }
            else {
                tree = getContext(context, true, dirContext);
            }
        }
        catch(Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX, ex);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openContextTree(tree, true, dirContext);
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;
    }

   /**
    *
    * @param context
    *            the context root
    */
    public DSRtn openTree(String context) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
            
        TreeNode tree = null;
        try {
            tree = getContext(context, true,dirContext);
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_GETTING_CTX, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openContext(tree,dirContext); // open immediate children only
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        // The node's own flag comes from the children just loaded, so no extra listing is needed
        // here.
        if( tree.getChildrenCount() > 0 ) {
            tree.setHasChildren();
        }
        
        try {
            Collection children = tree.getChildren();
            Iterator iterator = children.iterator();
            while ( iterator.hasNext() ) {
                TreeNode child = (TreeNode)iterator.next();
                int childrenCount = countChildren(child.getID(), dirContext);
                if( childrenCount > 0 ) {
                    child.setHasChildren();
                }
            }
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;
    } // open

    /**
     * Gets the treenode that represents the initial node in a filtered tree
     * @return the treenode
     */
    public DSRtn openInitialFilterTree(String filter) {

        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }

        dirContext = (DirContext) rtn.getValue();

        TreeNode tree = null;
        try {
            tree = getBaseContext(dirContext);
        }
        catch(Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX,ex);
            returnContextToPool(dirContext);
            return rtn;
        }
 

        try {
           if (hasFilteredChildren(tree.getID(), filter, dirContext) ) {
                tree.setHasChildren();
            }
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e );
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;

    }
     
     
    /**
     * Open or read node in tree. Creates a new TreeNode object for every node
     * in the specified subtree that matches the filter.
     */
    public DSRtn openFilteredTreeAll(String filter) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if(rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        TreeNode tree = null;
        try {
            tree = getBaseContext(dirContext);
        }
        catch(Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX,ex);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openFilteredContextTree(tree, filter, true, dirContext);
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;
    }

    
    /**
     *
     * @param context
     *            the context root
     */
    public DSRtn openFilteredTree(String context, String filter) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        TreeNode tree = null;
        try {
            tree = getContext(context, true, dirContext);
        } catch (Exception ex) {
            rtn.setException(DSError.ERROR_GETTING_BASE_CTX, ex);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openFilteredContext(tree, filter, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        if (tree.getChildrenCount() > 0) {
            tree.setHasChildren();
        }

        try {
            Collection children = tree.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeNode child = (TreeNode) iterator.next();
                boolean hasChildren = hasFilteredChildren(child.getID(), filter, dirContext);
                if ( hasChildren ) {
                    child.setHasChildren();
                }
            }
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e );
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;

    }
    
    
    /**
     *
     * @param context
     *            the context root
     */
    public com.pelletra.api.directory.DSRtn openFilteredSubTreeScope(String context,
            String filter) {
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }

        dirContext = (DirContext) rtn.getValue();
        TreeNode tree = null;
        try {
            tree = getContext(context, true, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_CTX, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        try {
            openFilteredContextSubTree(tree, filter, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        if (tree.getChildrenCount() > 0) {
            tree.setHasChildren();
        }

        try {
            Collection children = tree.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeNode child = (TreeNode) iterator.next();
                boolean hasChildren = hasFilteredChildren(child.getID(), filter, dirContext);
                if ( hasChildren ) {
                    child.setHasChildren();
                }
            }
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e );
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(tree);
        returnContextToPool(dirContext);
        return rtn;

    }

    
/**
 *
 * @param context
 *            the context root
 */
public com.pelletra.api.directory.DSRtn openFilteredTreeAll(String context, String filter) {
    DirContext dirContext = null;
    com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
    if (rtn.isError()) {
        return rtn;
    }

    dirContext = (DirContext) rtn.getValue();
    TreeNode tree = null;
    try {
        tree = getContext(context, true, dirContext);
    }
    catch (Exception e) {
        rtn.setException(DSError.ERROR_GETTING_CTX, e);
        returnContextToPool(dirContext);
        return rtn;
    }

    try {
        openFilteredContextTree(tree, filter, true, dirContext);
    }
    catch (Exception e) {
        rtn.setException(DSError.ERROR_OPENING_CTX_TREE, e);
        returnContextToPool(dirContext);
        return rtn;
    }

    if (tree.getChildrenCount() > 0) {
        tree.setHasChildren();
    }

    try {
        Collection children = tree.getChildren();
        Iterator iterator = children.iterator();
        while (iterator.hasNext()) {
            TreeNode child = (TreeNode) iterator.next();
            boolean hasChildren = hasFilteredChildren(child.getID(), filter, dirContext);
            if ( hasChildren ) {
                child.setHasChildren();
            }
        }
    }
    catch (Exception e) {
        rtn.setException(DSError.ERROR_COUNTING_CHILDREN, e );
        returnContextToPool(dirContext);
        return rtn;
    }

    rtn.setValue(tree);
    returnContextToPool(dirContext);
    return rtn;

}
      
    /**
     * Returns all nodes at any level below the context node that match the
     * filter.
     *
     * @param context
     *            the context node
     */
    public com.pelletra.api.directory.DSRtn getSubTree(String context, String filter) {
      
        com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());

        DirContext dirContext = null;
        ArrayList instances = null;

        try {
            dirContext = getContextFromPool();
            instances = searchSubTree(context, filter, true, true, dirContext);

        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_SEARCHING, e );
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(instances);
        returnContextToPool(dirContext);
        return rtn;

    }

    /**
     * Asks the search not to return objects and yields only full DN strings. That is lighter than
     * getSubTree when the caller needs just the ids.
     */
    public com.pelletra.api.directory.DSRtn getSubTreeIds(String context, String filter) {
        com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());

        DirContext dirContext = null;
        List idsList = null;

        try {
            dirContext = getContextFromPool();
            idsList = searchSubTreeIDs(context, filter, true,dirContext);

        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_SEARCHING, e );
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(idsList);
        returnContextToPool(dirContext);
        return rtn;

    }

    /**
     * Checks whether the node is filtered out, i.e. not among the children of
     * its parent that match the filter.
     *
     */
    public com.pelletra.api.directory.DSRtn isNodeFiltered(String nodeID, String filter) {

        // Compares against the static BASE_DN, so it holds only after getBaseContextName has run.
        if (nodeID.equals(BASE_DN)) {
            com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());
            rtn.setValue(new Boolean(false)); // the base node is not subject to
                                              // filtering
            return rtn;
        }

        // getDirectoryEntryParent borrows and returns its own context, so none is held yet at this
        // point.
        com.pelletra.api.directory.DSRtn rtn = getDirectoryEntryParent(nodeID);
        if (rtn.isError()) {
            rtn.setValue(new Boolean(false));
            return rtn;
        }
        TreeNode parent = (TreeNode)rtn.getValue();
        ArrayList filteredNodes = null;

        DirContext dirContext = null;

        try {
            dirContext = getContextFromPool();
            // allLevels false makes this a one-level search of the parent's direct children.
            filteredNodes = searchSubTree(parent.getID(), filter, false/* all levels */, true, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_SEARCHING, e );
            rtn.setValue(new Boolean(false));
            return rtn;
        }
        finally {
            returnContextToPool(dirContext);
        }

        boolean filtered = true;
        Iterator itor = filteredNodes.iterator();
        while (itor.hasNext()) {
            TreeNode filterednode = (TreeNode) itor.next();
            if( filterednode.getID().equals(nodeID) ) {
                // the nodeID is not filtered out by the filter
                filtered = false;
                break;
            }
        }
        rtn.setValue(new Boolean(filtered));
        return rtn;
    }

    /*
     * Check whether a query can generate any return items.
    */
    public boolean filterHasObjects(String context, String filter, boolean allLevels)
            throws Exception {
        DirContext dirContext = null;
        try {
            dirContext = getContextFromPool();
            NamingEnumeration items = getItemsThatMatchSearchCriteria(context,
                    filter, allLevels, false, dirContext);
            // hasMore is evaluated before the finally block closes the context, so the enumeration
            // is still readable.
            return items.hasMore();
        }
        catch (Exception e) {
            logger.error("Error while invoke filterHasObjects() in DirecoryServices", e);
        }
        finally {
            returnContextToPool(dirContext);
        }
        return false;
    }

    /**
     * Adds all children of the node, recursively, below the node's existing
     * context. The first failure stops the operation and is returned.
     */
    public com.pelletra.api.directory.DSRtn addDirectoryEntryRecursive(TreeNode node) {
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        String ctx = node.getID();
        // ctx is the DN
        
        try {
            lookup(ctx, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        try {
            Collection children = node.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeNode child = (TreeNode) iterator.next();
                addNodeRecursive(child, ctx, dirContext);
            }
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_ADDING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;
    }

    /**
     * Binds only the direct children of node; their own children are ignored. The caller's child
     * nodes come back with their new DNs set.
     */
    public com.pelletra.api.directory.DSRtn addDirectoryEntry(TreeNode node) {
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        String ctx = node.getID();
        // ctx is the DN
        
        try {
            lookup(ctx, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        try {
            Collection children = node.getChildren();
            Iterator iterator = children.iterator();
            while (iterator.hasNext()) {
                TreeNode child = (TreeNode) iterator.next();
                addNode(child, ctx, dirContext);
            }
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_ADDING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;
    }

    /**
     * Writes only this node's attributes, not its children. A failure is logged with the DN and
     * returned in rtn rather than thrown.
     */
    public DSRtn updateDirectoryEntry( TreeNode treeObj ) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext)rtn.getValue();

        try {
            updateNode(treeObj,dirContext);
        }
        catch (Exception e) {
            logger.error("Failed updating LDAP entry " + treeObj.getID(), e);
            rtn.setException(DSError.ERROR_UPDATING_ITEM,e);
        }
        returnContextToPool(dirContext);
        return rtn;
    }
    
    /**
     * Write all sub-nodes of the tree node. 
     *  
     */    
    public DSRtn updateDirectoryEntryRecursive( TreeNode node ) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext)rtn.getValue();
        try {
            Collection children = node.getChildren();
            Iterator iterator = children.iterator();
            while( iterator.hasNext() ) {
                TreeNode child = (TreeNode)iterator.next();
                updateNodeRecursive(child,dirContext);
            }
        }
        catch(Exception e) {
            rtn.setException(DSError.ERROR_UPDATING_ITEM,e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;

    }

    /**
     * Reads every attribute (onlyDisplayAttrib false), and does not load children.
     */
    public com.pelletra.api.directory.DSRtn getDirectoryEntry(String ctx) {
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
               
        TreeNode node = null;
        try {
            node = getContext(ctx, false, dirContext); // get all attributes
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ATTRIBUTES, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;

    }

    public com.pelletra.api.directory.DSRtn getDirectoryEntryDisplayAttrs(String ctx) {
        DirContext dirContext = null;
        com.pelletra.api.directory.DSRtn rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        
        TreeNode node = null;
        try {
            node = getContext(ctx, true, dirContext); // get only display attributes
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ATTRIBUTES, e);
            returnContextToPool(dirContext);
            return rtn;
         }
        
        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;

    }

    public com.pelletra.api.directory.DSRtn getDirectoryEntryRecursive(String ctx) {
        // Integer.MAX_VALUE stands for unlimited depth, since level only counts down once per tree
        // level.
        return getDirectoryEntryRecursive( ctx, Integer.MAX_VALUE, null);
    }
    
    public com.pelletra.api.directory.DSRtn getDirectoryEntryRecursive(String ctx, String filter) {
        return getDirectoryEntryRecursive( ctx, Integer.MAX_VALUE, filter);
    }

    public com.pelletra.api.directory.DSRtn getDirectoryEntryRecursive(String ctx, int level) {
        return  getDirectoryEntryRecursive(ctx,level, null );
    }

    /**
     * Level 1 returns the node and its direct children, each read with level 0 so nothing below
     * them is listed. Every nested call borrows its own context and keeps it until it returns, so
     * a chain of depth d holds d + 1 pool slots at once.
     */
    public com.pelletra.api.directory.DSRtn getDirectoryEntryRecursive(String ctx, int level, String filter) {
        com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());
        DirContext dirContext = null;
        try {
            dirContext = getContextFromPool();
            TreeNode item = getContext(ctx, false, dirContext );
        
            if( level > 0) {

                NamingEnumeration nEnum = null;

                if( filter == null ) {
                    nEnum = list(ctx, dirContext);
                }
                else {
                    // With a filter, only direct children matching it are followed.
                    nEnum = getItemsThatMatchSearchCriteria(ctx,
                            filter, false, true,dirContext);
                }

                int newLevel = level - 1;
                while (nEnum.hasMore()) {
                    NameClassPair servicesContext = (NameClassPair) nEnum
                            .next();
                    String name = servicesContext.getName();
                    name = DirectoryServiceUtils.postParseString(name);
                    // recursively look this entry and all entries below it.
                    com.pelletra.api.directory.DSRtn childRtn = getDirectoryEntryRecursive(DirectoryServiceUtils
                            .composeDN(ctx, name), newLevel, filter);
                    // The first failing child ends the whole call with that child's DSRtn;
                    // children gathered so far are dropped.
                    if (childRtn.isError()) {
                        return childRtn;
                    }
                    TreeNode childTreeNode = (TreeNode) childRtn.getValue();
                    item.addWithoutClone(childTreeNode);
                }
            }
            rtn.setValue(item);
            return rtn;
        }
        catch (Exception e) {
            logger.error("Failed fetching object " + ctx
                    + "from directory service", e);

            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            return rtn;
        }
        finally {
            returnContextToPool(dirContext);
        }
    }

    
    /**
     * Borrows and returns its own context; the three-argument form reuses the given one across the
     * whole recursion.
     */
    public TreeNode  getDirectoryEntryTreeRecursive(String ctx, String filter) throws DirectoryServicesException {
        return getDirectoryEntryTreeRecursive(ctx, filter, null);
    }
    
    /**
     * Builds the tree in two passes when filter is set. The first pass adds matching children. The
     * second adds non-matching children only if, after their own recursion, they contain
     * something. The context is returned only when this call borrowed it (dirContext was null), so
     * recursive calls never close the caller's context.
     */
    public TreeNode  getDirectoryEntryTreeRecursive(String ctx, String filter, DirContext dirContext)
                                        throws DirectoryServicesException {
        DirContext innerDirContext = dirContext;
        try {
            if(innerDirContext == null) {
                innerDirContext = getContextFromPool();
            }
            TreeNode item = getContext(ctx, false,innerDirContext );
         
            NamingEnumeration nEnum = null;
  
            if( filter == null ) {
                nEnum = list(ctx, innerDirContext);
            }
            else {
                nEnum = getItemsThatMatchSearchCriteria(ctx, filter, false, true, innerDirContext);
            }

            addSubItem(nEnum, ctx, filter, item, false,innerDirContext);

            if( filter != null ) {
                // Next, check for all containers without filter
                String containersFilter = DirectoryServicesFilterUtils.addNotToFilter(filter);
                nEnum = getItemsThatMatchSearchCriteria(ctx, containersFilter, false, true, innerDirContext);
                addSubItem(nEnum, ctx, filter, item, true,innerDirContext);
            }
  
            return item;
        }
        catch (Exception e) {
            logger.error("Failed fetching object " + ctx + "from directory service", e);
            throw new DirectoryServicesException(e.getMessage(), e);
        }
        finally {
            if (dirContext == null) {
                returnContextToPool(innerDirContext);
            }
        }
    }
    
    /**
     * Builds a full DN for each enumerated entry, recurses into it, and attaches the result to
     * item. When checkChildren is true, subtrees that came back childless are discarded.
     */
    private void addSubItem(NamingEnumeration nEnum, String ctx, String filter,TreeNode item, boolean checkChildren,
                                                        DirContext dirContext)
                                                        throws Exception {
        while (nEnum.hasMore()) {
            NameClassPair servicesContext = (NameClassPair) nEnum
                    .next();
            String name = servicesContext.getName();
            name = DirectoryServiceUtils.postParseString(name);
            // recursively look this entry and all entries below it.
            TreeNode childTreeNode = getDirectoryEntryTreeRecursive(DirectoryServiceUtils.composeDN(ctx, name), 
                    filter, dirContext);

            if( checkChildren ) {
                // only containers that have children are included
                if( childTreeNode.hasChildren()) {
                    item.addWithoutClone(childTreeNode);
                }
            }
            else {
                item.addWithoutClone(childTreeNode);
            }

        }
    }

    
    /**
     * allLevels picks subtree scope over one-level scope. When returningObjFlag is true, results
     * come back as SearchResult, which is a Binding subclass, so callers may cast to Binding.
     */
    private NamingEnumeration getItemsThatMatchSearchCriteria( String ctx, String filter, 
                                                                  boolean allLevels,
                                                                  boolean returningObjFlag,
                                                                  DirContext dirContext )
                                                throws DirectoryServicesException {
        
        NamingEnumeration nEnum = null;
        SearchControls searchControls = new SearchControls();
        searchControls.setSearchScope(allLevels ? SearchControls.SUBTREE_SCOPE : SearchControls.ONELEVEL_SCOPE);
        searchControls.setReturningObjFlag(returningObjFlag);
        nEnum = search(ctx, filter,searchControls, dirContext);

        return nEnum;
    }
    
    // get the immediate parent node
    public com.pelletra.api.directory.DSRtn getDirectoryEntryParent(String ctx) {
        // Used only for the base-DN case; otherwise it is replaced by the DSRtn from
        // checkDBConnection.
        com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());
        DirContext dirContext = null;
        if (ctx.equals(getBaseDN())) {
            rtn.setValue(null);
            return rtn;
        }

        rtn = checkDBConnection();
        if (rtn.isError()) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
       
        CompoundName dn = null;
        try {
            // Parsed with namingRules, so the rules set in initialize must be in place.
            dn = new CompoundName(ctx, namingRules);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
         }

        String parentdn = null;
        if (dn.size() > 1) {
            Name pdn = dn.getPrefix(dn.size() - 1);
            parentdn = pdn.toString();
        }
        else {
            parentdn = myBaseDN;
        }
        
        TreeNode node = null;
        try {
            node = getContext(parentdn, false, dirContext); // get all attributes
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
         }
        
        rtn.setValue(node);
        returnContextToPool(dirContext);
        return rtn;

    }

    /**
     * Delete all sub-nodes under the node specified as ctx.
     *
     * @param ctx
     *            a String which contains the context name
     */
    public DSRtn deleteSubNodes(String ctx) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if ( rtn.isError() ) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();
        
        try {
            lookup(ctx, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
         }
        
        try {
            deleteNodes(ctx,  true, dirContext );
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_DELETING_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        
        returnContextToPool(dirContext);
        return rtn;
    }

    /**
     * Delete all sub-nodes under the node specified as ctx including the node
     * itself.
     *
     * @param ctx
     *            a String which contains the context name
     */
    public DSRtn deleteTree(String ctx) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if( rtn.isError() ) {
            return rtn;
        }
        
        dirContext = (DirContext) rtn.getValue();
        
        try {
            lookup(ctx, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_ITEM, e);
            returnContextToPool(dirContext);
            return rtn;
         }
        
        try {
            deleteNodes(ctx, dirContext );
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_DELETING_TREE, e);
            returnContextToPool(dirContext);
            return rtn;
        }
        returnContextToPool(dirContext);
        return rtn;
    }

    /**
     * Searches all levels and returns display attributes only.
     */
    public DSRtn findItem( String context, String query ) {
        
        return findItem( context, query, true, true );  
    }
    
    public DSRtn findItem( String context, String query, boolean allLevels, boolean onlyDisplayAttrib ) {
        DirContext dirContext = null;
        DSRtn rtn = checkDBConnection();
        if( rtn.isError() ) {
            return rtn;
        }
        dirContext = (DirContext) rtn.getValue();

        TreeNode tree = null;
        // A null or empty context means the base entry. Reading the context first also makes sure
        // it exists before searching.
        if (context == null || StringUtils.isEmpty(context)) {
            context = getBaseDN();
        }

        try {
            tree = getContext(context, onlyDisplayAttrib, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_GETTING_CTX, e);
            returnContextToPool(dirContext);
            return rtn;
         }
        
        ArrayList itemList = null;
        try {
            itemList = searchSubTree(tree.getID(), query, allLevels, onlyDisplayAttrib, dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.ERROR_SEARCHING, e);
            returnContextToPool(dirContext);
            return rtn;
         }

        rtn.setValue(itemList);
        returnContextToPool(dirContext);
        return rtn;
    }

    /**
     * Check to see if we are still connected to the database. Ensure the entry
     * at first level is there.
     */
    private DSRtn checkDBConnection() {

        com.pelletra.api.directory.DSRtn rtn = new com.pelletra.api.directory.DSRtn(this.getClass().getName());
        DirContext dirContext = null;
        
        try {
            dirContext = getContextFromPool();
            rtn.setValue(dirContext);
        }
        catch (Exception e) {
            rtn.setException(DSError.DS_COMMUNICATION_FAIL, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        // Already verified: skip the read of the base entry.
        if (isBaseContextVerified) {
            return rtn;
        }

        Exception exp = null;
        
        try {
            // verifyBaseContext either returns true or throws, so reaching the next line means the
            // base entry is valid.
            isBaseContextVerified = verifyBaseContext(dirContext);
            // base context is valid
            return rtn;
        }
        catch (NameNotFoundException e) {
            logger.warn("Base context not found.", e);
        }
        catch (DirectoryServicesException e) {
            if(e.getCause() instanceof NameNotFoundException) {
                logger.warn("Base context not found.", e);
            }
            else {
                exp = e;
            }
        }
        catch (Exception e) {
            exp = e;
        }
               
        if( exp != null ) {
            logger.error("Failed validating base context.", exp);
            rtn.setException(DSError.DS_GENERAL_EXCEPTION, exp);
            returnContextToPool(dirContext);
            return rtn;
        }

        // After a successful create the flag stays false, so the next call reads the base entry
        // again to verify it.
        try {
            initializeDirectoryServiceRepository(dirContext);
        }
        catch (Exception e) {
            logger.error("Failed initializing object on directory service. Possible reason: schema is not updates", e);
            rtn.setException(DSError.DS_GENERAL_EXCEPTION, e);
            returnContextToPool(dirContext);
            return rtn;
        }

        return rtn;

    }

    /**
     * Creates the base entry, then a Categories entry beneath it. getBaseContextName makes sure
     * myBaseDN is set before anything is composed.
     */
    private void initializeDirectoryServiceRepository(DirContext dirContext) throws Exception {
        getBaseContextName();
        TreeNode baseTreeNode = newBaseContext(dirContext);
        newCategories(baseTreeNode,dirContext);
    }

    /**
     * The RID is myBaseName, and composeInitailContext builds typeToTag("SSEnterprise") + "=" +
     * encodeRN(myBaseName). That matches what getBaseContextName gives whenever encodeRN leaves
     * the name unchanged. The parent DN passed is empty.
     */
    private TreeNode newBaseContext(DirContext dirContext) throws Exception {
        TreeNode enterpriseNode = new TreeNode("SSEnterprise", new HashMap());
        enterpriseNode.setName(myEnterpriseName);
        enterpriseNode.setRID(myBaseName);
        addNode(enterpriseNode, "", dirContext);
        return enterpriseNode;
    }

    /**
     * The entry has a fixed RID, so creating it a second time fails on bind rather than adding a
     * duplicate.
     */
    private void newCategories(TreeNode parentNode, DirContext dirContext) throws Exception {
        HashMap map = new HashMap();
        map.put("pname", "Categories");
        TreeNode categoriesTreeNode = new TreeNode("SSObjCategories", map);
        categoriesTreeNode.setName("Categories");
        categoriesTreeNode.setRID("SSObjCategories");
        
        // Owner is set to all customers ("*")
        categoriesTreeNode.getProperties().put("customerid", "*");
        
        addNode(categoriesTreeNode, parentNode.getID(), dirContext);
    }

    /**
     * Check for valid BaseContext as Freshwater enterprise object
     *
     */
    private boolean verifyBaseContext(DirContext dirContext) throws Exception {
        // getContext throws if the base entry is missing; the type check then rejects an entry of
        // another type.
        TreeNode myObj = getContext(getBaseContextName(), true, dirContext);
        if (!myObj.getType().equals("SSEnterprise")) {
            logger.error("Enterprise Node NOT valid node type");
            throw new DirectoryServicesException("Invalid object returned from base context");
        }
        return true;
    }

    /**
     * First time initialization to 5000 when no last id is stored.
     *
     * @param dirContext -
     *             DirContext pool context
     * 
     * @throws DirectoryServicesException
     */
    private void setupLastID(DirContext dirContext) throws DirectoryServicesException {
        synchronized (lastIDLock) {
            if (lastIDSetup) {
                return;
            }

            String tmp = getLastID(dirContext);

            if (tmp == null) {
                lastDSID = 5000L;
            }
            else {
                lastDSID = Long.parseLong(tmp);
            }

            lastIDSetup = true;
        }
    }

    /**
     * Increments and persists under the lock, so concurrent callers never get the same number.
     * Example: with 5000 stored, it returns "5001" and writes "5001". If the write fails, the
     * counter has still advanced, and the next call hands out the number after it.
     */
    private String generateID(DirContext dirContext) throws DirectoryServicesException {
        long next = 0L;
        synchronized (lastIDLock) {
            setupLastID(dirContext);
            next = ++lastDSID;
            updateLastID(Long.toString(lastDSID), dirContext);
        }
        return Long.toString(next);
    }

    /**
     * Returns null when the base entry has no such attribute, which setupLastID treats as a first
     * run.
     */
    private String getLastID(DirContext dirContext) throws DirectoryServicesException {
        try {
            Attributes attrs = getAttributes(getBaseDN(), new String[] { LAST_DS_ID_ATTRIB }, dirContext);
            HashMap hm = attributesToHash(attrs);
            return (String) hm.get(LAST_DS_ID_ATTRIB);
        }
        catch (Exception e) {
            logger.warn("get of " + LAST_DS_ID_ATTRIB + " failed with exception: " + e);
            throw new DirectoryServicesException("Error getting "+ LAST_DS_ID_ATTRIB, e);
        }
    }

    /**
     * REPLACE_ATTRIBUTE sets the single value whether or not the attribute already exists.
     */
    private void updateLastID(String lastID,DirContext dirContext) throws DirectoryServicesException {
        BasicAttribute attrib = new BasicAttribute(LAST_DS_ID_ATTRIB);
        attrib.add(lastID);
        BasicAttributes attribs = new BasicAttributes();
        attribs.put(attrib);
        try {
            dirContext.modifyAttributes(getBaseDN(), DirContext.REPLACE_ATTRIBUTE, attribs);
        }
        catch (Exception ne) {
            setBaseContextVerified(false);
            logger.warn("Update of " + LAST_DS_ID_ATTRIB+ " failed with exception: " + ne);
            throw new DirectoryServicesException("Error updating "+ LAST_DS_ID_ATTRIB, ne);
        }
    }

    /**
     * Depth-first: a node's children are loaded before any grandchild.
     */
    private void openContextTree(TreeNode tree, boolean openRecurse, DirContext dirContext) throws DirectoryServicesException {
        openContext(tree,dirContext);
        if( !openRecurse ) {
            return;
        }

        Collection children = tree.getChildren();
        Iterator iterator = children.iterator();
        TreeNode nextNode = null;
        while( iterator.hasNext() ) {
            nextNode = (TreeNode)iterator.next();
            openContextTree(nextNode, openRecurse, dirContext);
        }
    }

    /**
     * Takes only each child's name from listBindings, then reads the child again through
     * getContext with display attributes. That costs one listing plus one attribute read per
     * child.
     */
    private void openContext(TreeNode tree, DirContext dirContext) throws DirectoryServicesException {
        String context = tree.getID();
        try {
            // list bindings on the immediate children
            // and add them to the tree object with display attributes only.
            NamingEnumeration nodes = listBindings(context, dirContext);
            
            while (nodes.hasMore()) {
                Binding nc = (Binding) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                TreeNode subnode = getContext(DirectoryServiceUtils.composeDN(context, name), true, dirContext);
                tree.addWithoutClone(subnode);
            }
        }
        catch (Exception e) {
            if (logger.isDebugEnabled()) {
                logger.debug("openContext of " + context + " failed with exception: " + e.getMessage(), e);
            }
            logger.warn("openContext of " + context + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in openContext", e);
        }
    }

    private void openFilteredContextTree(TreeNode tree, String filter, boolean openRecurse, 
                                    DirContext dirContext) throws DirectoryServicesException {
        openFilteredContext(tree,filter, dirContext);
        if( !openRecurse ) {
            return;
        }

        Collection children = tree.getChildren();
        Iterator iterator = children.iterator();
        TreeNode nextNode = null;
        while( iterator.hasNext() ) {
            nextNode = (TreeNode)iterator.next();
            openFilteredContextTree(nextNode,filter, openRecurse, dirContext );
        }
    }

    /**
     * One-level search with objects returned. Each match is read again with display attributes
     * only.
     */
    private void openFilteredContext(TreeNode tree, String filter, DirContext dirContext ) throws DirectoryServicesException {
        String context = tree.getID();
        try {
            // search the immediate children that match the filter
            // and add them to the tree object.

            NamingEnumeration nodes = getItemsThatMatchSearchCriteria(context,
                    filter, false, true, dirContext);

            while (nodes.hasMore()) {
                Binding nc = (Binding) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                TreeNode subnode = getContext(DirectoryServiceUtils
                        .composeDN(context, name), true, dirContext);
                tree.addWithoutClone(subnode);
            }
        }
        catch (Exception e) {
            logger.warn("openContext of " + context + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in openFilteredContext", e);
        }
    }

    /**
     * Unlike openFilteredContext, matches are read with all attributes, and every match is
     * attached directly to tree whatever its depth.
     */
    private void openFilteredContextSubTree(TreeNode tree, String filter, DirContext dirContext ) throws DirectoryServicesException {
        String context = tree.getID();
        try {
            // search all levels below the context and add every match
            // directly to the tree object.
            NamingEnumeration nodes = getItemsThatMatchSearchCriteria(context, filter, true, true,dirContext );

            while (nodes.hasMore()) {
                Binding nc = (Binding) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                TreeNode subnode = getContext(DirectoryServiceUtils
                        .composeDN(context, name), false,dirContext );
                tree.addWithoutClone(subnode);
            }
        }
        catch (Exception e) {
            logger.warn("openContext of " + context + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in openFilteredContext", e);
        }
    }

    /**
     * Returns nodes in the order the search yields them. Any failure, including a bad filter,
     * surfaces as DirectoryServicesException.
     */
    private ArrayList searchSubTree(String startContext, String filter, boolean allLevels,
            boolean onlyDisplayAttrib, DirContext dirContext ) throws DirectoryServicesException {

        ArrayList nodeList = new ArrayList();
        try {
            NamingEnumeration nodes = getItemsThatMatchSearchCriteria(startContext, filter, allLevels, true, dirContext);

            while (nodes.hasMore()) {
                Binding nc = (Binding) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                TreeNode subnode = getContext(DirectoryServiceUtils.composeDN(startContext, name), onlyDisplayAttrib, dirContext);
                nodeList.add(subnode);
            }
            return nodeList;
        } catch (Exception e) {
            logger.warn("searchSubTree of " + startContext + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in openFilteredContext", e);
        }

    }

    /**
     * The search returns no objects, so each result is a SearchResult whose name is relative to
     * startContext; composeDN turns it into a full DN.
     */
    private List searchSubTreeIDs(String startContext, String filter, boolean allLevels,DirContext dirContext ) throws DirectoryServicesException {

        List nodeList = new ArrayList();
        try {
            // collect the DNs of the matching entries
            NamingEnumeration nodes = getItemsThatMatchSearchCriteria(startContext, filter, allLevels, false, dirContext);

            
            while (nodes.hasMore()) {
                 SearchResult nc = (SearchResult) nodes.next();
                 String name = DirectoryServiceUtils.composeDN(startContext, DirectoryServiceUtils.postParseString(nc.getName()));
                 nodeList.add(name);
                
            }
            return nodeList;
        } catch (Exception e) {
            logger.warn("searchSubTreeIDs of " + startContext + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in searchSubTreeTypes", e);
        }

    }
    
    
    /**
     * Builds one modification per property. String and Integer values replace the attribute. A
     * String[] keeps only its non-empty entries. Empty values become REMOVE_ATTRIBUTE, and update
     * drops those when the attribute is absent. Values of any other type fail on the String cast.
     */
    private void updateNode(TreeNode treeObj,DirContext dirContext) throws DirectoryServicesException {
        assert treeObj != null;
        assert getBaseDN() != null;

        ModificationItem[] mods = null;
        int modtype;

        Map properties = treeObj.getProperties();
        properties = ObjectPropertyManagerUtils.encryptProperties(treeObj, properties);
        
        if (properties != null) {

            // A missing pname is filled from the node's name so the entry keeps a display name.
            if (properties.get("pname") == null) {
                properties.put("pname", treeObj.getName());
            }
            assert properties.get("pname") != null;

            // When getNameResourceId is null, a null value is stored here. The String branch below
            // then sees no content and turns it into a removal.
            if (properties.get("nameResourceId") == null) {
                properties.put("nameResourceId", treeObj.getNameResourceId());
            }

            // Sized after the two possible puts above, so every key gets exactly one slot.
            mods = new ModificationItem[properties.size()];
            Set keySet = properties.keySet();
            Iterator keyi = keySet.iterator();
            int modcnt = 0;
            while (keyi.hasNext()) {

                modtype = DirContext.REPLACE_ATTRIBUTE;
                String key = (String) keyi.next();
                
                Object object = properties.get(key);
                BasicAttribute attrib = new BasicAttribute(key);
                if (object instanceof String[]) {
                    String[] values = (String[]) properties.get(key);
                    for (int i = 0; i < values.length; i++) {
                        if (hasContent(values[i])) {
                            attrib.add(values[i]);
                        }
                    }
                    // All properties deleted
                    if (attrib.size() == 0) {
                        modtype = DirContext.REMOVE_ATTRIBUTE;
                    }

                }
                else if (object instanceof Integer) {
                    String value = object.toString();
                    attrib.add(value);
                }
                else {
                    String value = (String) properties.get(key);
                    // if value has no content then remove the attribute
                    if (!hasContent(value)) {
                        modtype = DirContext.REMOVE_ATTRIBUTE;
                    }
                    else {
                        attrib.add(value);
                    }

                }
                mods[modcnt] = new ModificationItem(modtype, attrib);
                modcnt++;
            }
        }
        update(treeObj.getID(), mods,dirContext);

    }

    /**
     * Adds a single node below the parent context. The node's dn is composed
     * from its type tag and RID (or a generated id) and must not exist before
     * the operation completes.
     *
     * @param treeObj -
     *            the TreeNode used inthe add operation.
     * @param parentdn -
     *            the parent context to add to.
     * @throws DirectoryServicesException
     */
    private void addNode(TreeNode treeObj, String parentdn, DirContext dirContext) throws DirectoryServicesException {
        // Empty values are left out instead of removed, since the entry is new. Only String,
        // String[] and Integer values are written; other types are silently skipped. The new DN is
        // stored in treeObj before the bind, so it is set even if the bind fails.
        assert treeObj != null;
        assert getBaseDN() != null;

        // true makes attribute ids case-insensitive, so the pname lookups in add match whatever
        // case the keys use.
        BasicAttributes attribs = new BasicAttributes(true);

        Map properties = treeObj.getProperties();

        properties = ObjectPropertyManagerUtils.encryptProperties(treeObj, properties);

        if (properties != null) {
            Set keySet = properties.keySet();
            Iterator keyi = keySet.iterator();

            while (keyi.hasNext()) {
                String key = (String) keyi.next();
                Object object = properties.get(key);
                if (object instanceof String[]) {
                    
					BasicAttribute attrib = new BasicAttribute(key);
                    String[] values = (String[]) properties.get(key);
                    for (int i = 0; i < values.length; i++) {
                        if (hasContent(values[i])) {
                            attrib.add(values[i]);
                        }
                    }

                    if (attrib.size() > 0) {
                        attribs.put(attrib);
                    }

                } else if (object instanceof Integer) {
                    String value = object.toString();
                    attribs.put(key, value);

                } else if (object instanceof String) {
                    String value = (String) object;
                    if (hasContent(value)) {
                        attribs.put(key, value);
                    }

                }
            }
        }

        String dn = composeInitailContext(parentdn, treeObj,dirContext);

        treeObj.setID(dn);
        
        add(dn, treeObj, attribs,dirContext);
    }

    /**
     * Pre-order: the parent is bound first so its new DN exists before children are bound under
     * it. Example: A with child B binds A under parentdn, then B under A's new DN.
     */
    private void addNodeRecursive(TreeNode treeObj, String parentdn, DirContext dirContext) throws DirectoryServicesException {
        assert treeObj != null;
        assert getBaseDN() != null;
        
        addNode(treeObj,parentdn, dirContext);
        String newDN = treeObj.getID();
        
        Collection children = treeObj.getChildren();
        Iterator iterator = children.iterator();
        TreeNode nextNode = null;
        while( iterator.hasNext() ) {
            nextNode = (TreeNode)iterator.next();
            addNodeRecursive(nextNode,newDN,dirContext);
        }
        
    }

    private void updateNodeRecursive(TreeNode treeObj,DirContext dirContext) throws DirectoryServicesException {
        // Pre-order, like addNodeRecursive, but each DN comes from the node's existing ID.
        updateNode(treeObj,dirContext);
        
        Collection children = treeObj.getChildren();
        Iterator iterator = children.iterator();
        TreeNode nextNode = null;
        while( iterator.hasNext() ) {
            nextNode = (TreeNode)iterator.next();
            updateNodeRecursive(nextNode,dirContext);
        }

    }

    private void deleteNodes(String ctx,DirContext dirContext) throws DirectoryServicesException {
        deleteNodes(ctx, false,dirContext );
    }

    /**
     * Post-order: children are deleted before their parent is unbound, since directory servers do
     * not delete an entry that still has children. Nested calls always pass false, so only the top
     * call can keep its own entry.
     */
    private void deleteNodes(String ctx, boolean subNodesOnly,DirContext dirContext) throws DirectoryServicesException {
        try {
            NamingEnumeration nodes = list(ctx, dirContext);

            while (nodes.hasMore()) {
                NameClassPair nc = (NameClassPair) nodes.next();
                String name = nc.getName();
                name = DirectoryServiceUtils.postParseString(name);
                name = DirectoryServiceUtils.postParseString(name);
                deleteNodes(DirectoryServiceUtils.composeDN(ctx, name), false, dirContext);
            }
        }
        catch (Exception e) {
            logger.warn("deleteNodes of " + ctx + " failed with exception: " + e);
            throw new DirectoryServicesException("Error in deleteNodes", e);
        }

        if (!subNodesOnly) {
            unbind(ctx,dirContext);
        }
    }

    private TreeNode getBaseContext(DirContext dirContext) throws DirectoryServicesException{
        return getContext(getBaseDN(), true, dirContext);
    }

    /**
     * In display mode the type is read first, because getDisplayAttrs picks its attribute list
     * from the type. In full mode the type is taken from the fetched attributes. The RID is read
     * from the property named by the type's tag, and that property is then removed from props
     * after setProperties.
     */
    private TreeNode getContext(String ctx, boolean onlyDisplayAttrib, DirContext dirContext)
                                            throws DirectoryServicesException {
        TreeNode returnTreeNode = null;

        String objectType;
        
         
        Map props;
        if( onlyDisplayAttrib) {
            objectType = getTypeAttribute(ctx,dirContext);
            objectType = checkAndPerformTypeUpgrade(objectType, ctx);
            returnTreeNode = new TreeNode(objectType);
            props = getDisplayAttrs(returnTreeNode, ctx, dirContext);
        }
        else {
            props = getAllAttrs(ctx, dirContext);
            objectType = (String) props.get("monitoringFrameworkType");
            objectType = checkAndPerformTypeUpgrade(objectType, ctx);
            returnTreeNode = new TreeNode(objectType);
        }

        // When toDecrypt is false the raw stored values are kept, so reads match what the
        // encrypted write path put in the directory.
        if (toDecrypt) {
            props = ObjectPropertyManagerUtils.decryptProperties(returnTreeNode, props);
        }
        returnTreeNode.setProperties(props);
        String rid = (String) props.get(ObjectPropertyManagerUtils.typeToTag(objectType));
        returnTreeNode.setRID(rid);
        returnTreeNode.setID(ctx);
        returnTreeNode.setNameResourceId((String) props.get("nameResourceId"));
        String name = (String) props.get("pname");

        // Entries without pname get an empty name rather than null.
        if (name == null) {
            name = "";
        }

        returnTreeNode.setName(name);
        props.remove(ObjectPropertyManagerUtils.typeToTag(objectType));
        return returnTreeNode;
    }

    /**
     * A non-empty type is returned as is. Otherwise TypeUpgrader is asked for one.
     * exceptionToDirectoryServiceException always throws, so the return after the catch is reached
     * only when the upgrade worked.
     */
    private String checkAndPerformTypeUpgrade(String objectType, String ctx) throws DirectoryServicesException {
        if( !StringUtils.isEmpty(objectType) ) {
            return objectType;
        }
        try {
            objectType = upgrader.upgradeContext(ctx);
        }
        catch (Exception e) {
            String error = "Failed upgrading context " + ctx;
            logger.error(error,e);
            exceptionToDirectoryServiceException(error, e);
        }
        return objectType;
    }
    
    /**
     * Returns null when the entry has no type attribute; attrib.get() returns only the first
     * value.
     */
    private String getTypeAttribute(String context, DirContext dirContext ) throws DirectoryServicesException {
        String type = null;
        try {
            Attributes attribs = getAttributes(context, typeAttributes,dirContext);
            Attribute attrib = attribs.get("monitoringFrameworkType");
            type = attrib == null ? null : (String) attrib.get();
        }
        catch (Exception e) {
            exceptionToDirectoryServiceException("Failed fetching type attribute", e);
        }
        return type;
    }
    
    /**
     * Count the all children of the context. 
     *
     * @param context
     *            the parent context
     */
    private int countChildren(String context,DirContext dirContext) throws DirectoryServicesException {
        NamingEnumeration nEnum = null;
        int cnt = 0;
        try {
            nEnum = list(context,dirContext);
        }
        catch (Exception ne) {
            logger.warn("countChildren list of " + context + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error in countChildren", ne);
        }
        try {
            while (nEnum.hasMore()) {
                nEnum.next();
                cnt++;
            }
        }
        catch (Exception ex) {
            logger.warn("countChildren iteration of " + context + " failed with exception: " + ex);
            throw new DirectoryServicesException("Error in countChildren", ex);
        }
        return cnt;
    }

    /**
     * A one-level search with a count limit of 1 means at most one match is fetched; the
     * enumeration is closed after the single hasMore check.
     */
    private boolean hasFilteredChildren(String context, String filter, DirContext dirContext)
                                        throws DirectoryServicesException {
        boolean hasChildren = false;
        NamingEnumeration nEnum = null;
        try {
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            searchControls.setCountLimit(1);
            nEnum = search(context, filter, searchControls, dirContext);
        }
        catch (Exception ne) {
            logger.warn("countChildren list of " + context
                    + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error in countChildren", ne);
        }
        try {

            if (nEnum.hasMore()) {
                // object exists! and we don't need to see if there are anymore
                hasChildren = true;

            }
            nEnum.close();

        }
        catch (Exception ex) {
            logger.warn("hasChildren iteration of " + context + " failed with exception: " + ex);
            throw new DirectoryServicesException("Error in hasFilteredChildren", ex);
        }

        return hasChildren;
    }

    /**
     * Composes the DN for a new object from the parent context and the
     * object's type tag and RID; a unique id is generated when the RID is empty.
     *
     * @param parentCtx -
     *            the parent context as a DN
     * @exception DirectoryServicesException
     */

    private String composeInitailContext(String parentCtx, TreeNode node, DirContext dirContext) throws DirectoryServicesException {
        String uniqueName = node.getRID();
        if (StringUtils.isEmpty(uniqueName)) {
            uniqueName = generateID(dirContext);
        }
        uniqueName = DirectoryServiceUtils.encodeRN(uniqueName);
        String childRN = ObjectPropertyManagerUtils.typeToTag(node.getType())+"="+uniqueName;
        try {
            return DirectoryServiceUtils.composeDN(parentCtx, childRN);
        }
        catch (Exception e) {
            logger.error("Failed composing dn for object " + node.getRID());
            throw new DirectoryServicesException("Failed composing dn for object "
                                                    + node.getRID(), e);
        }
    }

    /**
     * A null id array asks JNDI for every attribute. removeSystemAttributes then strips entries
     * from the map before it is used as node properties.
     */
    private HashMap getAllAttrs(String context,DirContext dirContext) throws DirectoryServicesException {

        Attributes attrs = getAttributes(context, null,dirContext);
        if (attrs == null) {
            return new HashMap();
        }

        HashMap hm = attributesToHash(attrs);
        DirectoryServiceUtils.removeSystemAttributes(hm);
        return hm;
    }

    /**
     * Fetches only the attributes that typeToExternableProperties lists for the node's type.
     */
    private HashMap getDisplayAttrs(TreeNode node,String context,DirContext dirContext) throws DirectoryServicesException {
        String[] externableProps = null;
        String type = node.getType();
  
        externableProps = ObjectPropertyManagerUtils.typeToExternableProperties(type);
        Attributes attrs = getAttributes(context, externableProps,dirContext);
        if (attrs == null) {
            return new HashMap();
        }
        return attributesToHash(attrs);
    }

    /**
     * Borrows and returns its own context for this one read.
     */
    Attributes getAttributes(String ctx, String[] attribsId) throws DirectoryServicesException {
        return getAttributes(ctx, attribsId, null);
    }

    /**
     * Wrapping ctx as one CompositeName component keeps JNDI from splitting the DN on "/". The
     * context is returned only if this call borrowed it.
     */
    Attributes getAttributes(String ctx, String[] attribsId, DirContext dirContext) throws DirectoryServicesException {
        Attributes attribs = null;
        DirContext innerDirContext = dirContext;
        try {
            if(innerDirContext == null) {
                innerDirContext = getContextFromPool();
            }
            Name name = (new CompositeName()).add(ctx);
            attribs = innerDirContext.getAttributes(name, attribsId);
            
        }
        catch (Exception e) {
            setBaseContextVerified(false);
            exceptionToDirectoryServiceException("Failed fetching attributes for context  " + ctx, e);
        }
        finally {
            if( dirContext == null ) {
                returnContextToPool(innerDirContext);
            }
        }
        return attribs;
    }

    Object lookup(String _name) throws Exception {
        return lookup(_name, null);
    }

    /**
     * Used as an existence check before adds and deletes. Any failure clears the verified flag and
     * is rethrown as DirectoryServicesException.
     */
    Object lookup(String _name, DirContext dirContext) throws Exception {
        DirContext innerDirContext = dirContext;
        try {
            if(innerDirContext == null) {
                innerDirContext = getContextFromPool();
            }
            return innerDirContext.lookup(_name);
        }
        catch (Exception e) {
            setBaseContextVerified(false);
            logger.warn("lookup of " + _name + " failed with exception: " + e);
            throw new DirectoryServicesException("lookup of " + _name + " failed with exception: " + e.getMessage(), e);
        }
        finally {
            if( dirContext == null ) {
                returnContextToPool(innerDirContext);
            }
        }
    }

    private void unbind(String ctx,DirContext dirContext) throws DirectoryServicesException {
        try {
            // One CompositeName component, as in getAttributes, so a "/" inside the DN is not
            // parsed as a separator.
            Name name = (new CompositeName()).add(ctx);
            dirContext.unbind(name);
        }
        catch (Exception e) {
            setBaseContextVerified(false);
            logger.warn("unbind of " + ctx + " failed with exception: " + e);
            throw new DirectoryServicesException("Error deleting " + ctx + ":" + e.getMessage(), e);
        }
    }

    /**
     * Lists only direct children. Callers get names relative to _name and must compose full DNs
     * themselves.
     */
    private NamingEnumeration list(String _name,DirContext dirContext) throws DirectoryServicesException {
        try {
            return dirContext.list(_name);
        }
        catch (NamingException ne) {
            setBaseContextVerified(false);
            logger.warn("List of " + _name + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error listing " + _name + ":" + ne.getMessage(), ne);
        }
    }
    
    private NamingEnumeration listBindings(String context,DirContext dirContext) throws DirectoryServicesException {
        try {
            return dirContext.listBindings(context);
        }
        catch (NamingException ne) {
            setBaseContextVerified(false);
            logger.warn("List Bindings of " + context + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error listing bindings on " + context
                    + ":" + ne.getMessage(), ne);
        }
    }

    /**
     * Only NamingException is wrapped. A failure that surfaces later from the returned enumeration
     * reaches the caller's own handling instead.
     */
    private NamingEnumeration search(String context, String filterExpr,
            SearchControls searchControls,DirContext dirContext) throws DirectoryServicesException {
        try {
            return dirContext.search(context, filterExpr, searchControls);
        }
        catch (NamingException ne) {
            setBaseContextVerified(false);
            logger.warn("Search of " + context + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error searching for " + context + ":" + ne.getMessage(), ne);
        }
    }

    /**
     * function to add an object to directory service. The DN will be added but
     * must not exist before the operation completes.
     *
     * @param dn -
     *            a unique name
     * @param node -
     *            the TreeNode used to get type and other properties
     * @param attribs -
     *            the attributes used in the add operation.
     */
    private void add(String dn, TreeNode node, BasicAttributes attribs,DirContext dirContext) throws DirectoryServicesException {
        assert dn != null;

        if (logger.isInfoEnabled()) {
            logger.info("Binding " + dn + ", attribs = " + attribs + ", ssobj = " + node.getName());
        }

        if (hasContent(node.getName()) && attribs.get("pname") == null) {
            attribs.put("pname", node.getName());
        }
        assert attribs.get("pname") != null;

        if (hasContent(node.getNameResourceId()) && attribs.get("nameResourceId") == null) {
            attribs.put("nameResourceId", node.getNameResourceId());
        }

        if (!StringUtils.isEmpty(node.getType()) && attribs.get("monitoringFrameworkType") == null) {
            attribs.put("monitoringFrameworkType", node.getType());
        }
        
        try {
            dirContext.bind(dn, node.getType(), attribs);
        }
        catch (Exception ne) {
            setBaseContextVerified(false);
            logger.warn("Bind of " + dn + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error adding " + dn + ":" + ne.getMessage(), ne);
        }

    }

    /**
     * Borrows and returns its own context.
     */
    void update(String dn, ModificationItem[] mods) throws DirectoryServicesException {
        update(dn, mods, null );
    }
    
    /**
     * Reads the entry's current attributes and drops REMOVE_ATTRIBUTE items for attributes it does
     * not have, since the directory rejects removing a missing attribute. Example: removing an
     * absent "desc" is skipped, while removing a present "desc" is kept. The context is returned
     * only when this call borrowed it.
     */
    void update(String dn, ModificationItem[] mods, DirContext dirContext ) throws DirectoryServicesException {
        DirContext innerDirContext = dirContext;
        if( innerDirContext == null ) {
            innerDirContext = getContextFromPool();
        }
        try {

        assert dn != null;

        if (logger.isDebugEnabled()) {
            logger.debug("Update attributes on " + dn + ", attribs = " + mods);
        }
        Attributes currentAttrs = getAttributes(dn, null, innerDirContext);
        ArrayList doMods = new ArrayList();
        for (int i = 0; i < mods.length; i++) {
            ModificationItem mod = mods[i];
            if (mod.getModificationOp() == DirContext.REMOVE_ATTRIBUTE) {
                Attribute modattr = mod.getAttribute();
                Attribute existAttr = currentAttrs.get(modattr.getID());
                if (existAttr != null) {
                    doMods.add(mod);
                }
            } else {
                doMods.add(mod);
            }
        }
        ModificationItem[] mods2 = new ModificationItem[doMods.size()];
        doMods.toArray(mods2);

        try {
            modifyAttributes(dn, mods2,innerDirContext);
        }
        catch (Exception ne) {
            logger.warn("Update of " + dn + " failed with exception: " + ne);
            exceptionToDirectoryServiceException(
                    "Error updating " + dn, ne);
        }
        }
        finally {
            if( dirContext == null ) {
                returnContextToPool(innerDirContext);
            }
        }

    }

    /**
     * The DN is wrapped in a single CompositeName component, as in getAttributes, and all
     * modifications are sent in one call.
     */
    private void modifyAttributes(String dn, ModificationItem[] mods,DirContext dirContext) throws DirectoryServicesException {
        assert dn != null;
        try {
            Name name = (new CompositeName()).add(dn);
            dirContext.modifyAttributes(name, mods);
        }
        catch (Exception ne) {
            setBaseContextVerified(false);
            logger.warn("Update of " + dn + " failed with exception: " + ne);
            throw new DirectoryServicesException("Error updating " + dn, ne);
        }
    }

    private boolean hasContent(String value) {
        return !StringUtils.isEmpty(value);
    }

    // routine to scroll Attributes and produce a HashMap
    private HashMap attributesToHash(Attributes attrs) throws DirectoryServicesException {
        HashMap hm = new HashMap();
        try {
            NamingEnumeration ae = attrs.getAll();
            while (ae.hasMore()) {
                Attribute attr = (Attribute) ae.next();
                String name = attr.getID();
                String value;
                int size = attr.size();
                if (size > 1) {
                    String valueArray[] = new String[attr.size()];
                    for (int i = 0; i < size; i++) {
                        Object obj = attr.get(i);
                        if (obj instanceof String) {
                            valueArray[i] = (String) obj;
                        }
                        else {
                            if (logger.isDebugEnabled()) {
                                logger.debug(" non-string skipping value");
                            }
                            valueArray[i] = "!non-string value!";
                        }
                    }
                    if (logger.isDebugEnabled()) {
                        logger.debug("attribute (multivalued): " + name + " = " + valueArray);
                    }
                    hm.put(name, valueArray);
                }
                else {
                    Object obj = attr.get();
                    if (obj instanceof String) {
                        value = (String) obj;
                    }
                    else {
                        // value is something other than a String. (e.g. image)
                        if (logger.isDebugEnabled()) {
                            logger.debug(" non-string skipping value");
                        }
                        value = "!non-string value!";
                    }

                    hm.put(name, value);
                    if (logger.isDebugEnabled()) {
                        logger.debug("attribute: " + name + " = " + value);
                    }

                }
            }
        }
        catch (NamingException e) {
            logger.warn("Exception on  looping attributes: " + e);
            e.printStackTrace();
            throw new DirectoryServicesException("Exception looping over attributes on ", e);
        }
        return hm;
    }

    /**
     * True only when rn contains none of the separator, escape or type-value characters. Example:
     * "abc" passes, while "a=b" and "a,b" fail.
     */
    public static boolean checkRN(String rn) {
        if (rn.indexOf(SEPERATOR) < 0 && rn.indexOf(ESCAPE) < 0 && rn.indexOf(TYPEVAL) < 0) {
            return true;
        }
        return false;
    }

    /**
     * Built once per instance from the enterprise type tag, "=" and the base name. It also
     * overwrites the static BASE_DN, so the instance that builds last sets what getBaseDN returns.
     */
    private String getBaseContextName() {
        if( myBaseDN == null ){
            myBaseDN = ObjectPropertyManagerUtils.typeToTag("SSEnterprise")+ TYPEVAL + myBaseName;
            BASE_DN = myBaseDN;         
        }
        return myBaseDN;
    }

    /**
     * Always throws. A DirectoryServicesException is rethrown as is so its message is kept;
     * anything else is wrapped with message.
     */
    private void exceptionToDirectoryServiceException(String message, Exception e) throws DirectoryServicesException {

        if (e instanceof DirectoryServicesException) {
            throw (DirectoryServicesException) e;
        }

        throw new DirectoryServicesException(message, e);
    }
    
    private void setBaseContextVerified(boolean isVerified) {
        isBaseContextVerified = isVerified;
    }
    
    public boolean isToDecrypt() {
        return toDecrypt;
    }

    public void setToDecrypt(boolean toDecrypt) {
        this.toDecrypt = toDecrypt;
    }
    
    /**
     * Blocks while currContextInUse has reached MAX_POOL_SIZE. An interrupt during the wait is
     * swallowed and the wait resumes. Each call opens a new context, and the count rises only
     * after it is created, so a failed connect leaves no slot taken.
     */
    private DirContext getContextFromPool() throws DirectoryServicesException {
        synchronized(poolSync) {
            // wait until a slot in the pool is free
            while(currContextInUse >= MAX_POOL_SIZE){
                try{
                    if(logger.isDebugEnabled()) {
                        logger.debug("Thread " + Thread.currentThread().getName() + " is waiting");
                    }
                    poolSync.wait();
                    if(logger.isDebugEnabled()) {
                        logger.debug("Thread " + Thread.currentThread().getName() + " is notified");
                    }
                }
                catch(InterruptedException e) {
                    if(logger.isDebugEnabled()) {
                        logger.debug("pool was notified");
                    }
                }
            }

            DirContext result = null;
            try {
                result = new InitialDirContext(env);
                currContextInUse++;
                
                if(logger.isDebugEnabled()) {
                    logger.debug("Getting another context" + currContextInUse);
                }
            }
            catch (NamingException e) {
                logger.error("Error in creating context",e);
                throw new DirectoryServicesException("Error in creating Context", e);
            }
            
            return result;
        }
    }

    /**
     * A null context is ignored, so failure paths can call this whether or not a context was ever
     * obtained. The count is decremented and one waiter is woken even when close fails, which
     * keeps the count matched with the borrows.
     */
    private void returnContextToPool(DirContext context) {
        if(context == null) {
            return;
        }

        synchronized(poolSync) {
            try {
                context.close();
            }
            catch (NamingException e) {
                logger.error("Error in closing context", e);
            }
            finally {
                currContextInUse--;
                logger.debug("Returning another context" + currContextInUse);
                poolSync.notify();
            }
        }
    }

}
