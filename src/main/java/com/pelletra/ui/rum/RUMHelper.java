package com.pelletra.ui.rum;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.core.TreeContext;
import com.pelletra.element.Helper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility class for UI RUM management. 
 * 
 */
public class RUMHelper {
    
    /**
     * Prefix put before the "rume=..." part of an id to address the engine's preferences node.
     */
    private static final String RUM_PREFERENCES_ID = "rumpref=preferences,rums=settingscontainer,";

    /**
     * Search the operations manager backend to retrieve the pages node that is defined
     * under the same RUM application that owns the transaction given by txsNodeid.
     * @param txsNodeid the id of the transactions node
     * @return the RUMPages node with its next level of children
     * @throws if an error occurs during the search
     */
    public static TreeNode getPagesTree(String txsNodeid) throws Exception {
        ESRtn result = GenericEnterpriseServerApi.getInstance().getItemAncestors(txsNodeid);
        if (result.isOkay()) {
            TreeNode transactionsNode = (TreeNode)result.getValue();
    
            // find the rum application node
            TreeNode rumApplicationNode = transactionsNode.getIthChild(0);
            while (rumApplicationNode != null 
                    && ! rumApplicationNode.getDataObject().getType().equals("RUMApplication")) {
                rumApplicationNode = rumApplicationNode.getIthChild(0);
            }
    
            // load the children of the application, among them the pages node
            rumApplicationNode = GenericEnterpriseServerApi.getInstance().cloneTreeNodeRecursive(
                    rumApplicationNode, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
    
            TreeNode pagesNode = null;
            Iterator iterator = rumApplicationNode.getChildren().iterator();
            while (iterator.hasNext()) {
                TreeNode currentNode = (TreeNode) iterator.next();
                if (currentNode.getDataObject().getType().equals("RUMPages")) {
                    // Only the first RUMPages child is used; if none exists, null is passed to the
                    // next clone.
                    pagesNode = currentNode;
                    break;
                }
            }
    
            // load the pages under the pages node
            return GenericEnterpriseServerApi.getInstance().cloneTreeNodeRecursive(
                    pagesNode, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
        } else {
            // A failed lookup rethrows the exception carried by the result.
            throw result.getException();
        }
    }
    
    /** 
     * Find the page node with the specified page-id under the given pages node.
     * The search is done by examining only the children of pagesNode, meaning
     * that 'folder' pages are not considered.
     * @param pagesNode the pages root node
     * @param pageId the page id
     * @return the page node, or null if not found
     */
    public static TreeNode findPageNodeFlat(TreeNode pagesNode, String pageId) {
        // Builds the child id, for example page id "7" under pages id "p" gives "rumpage=7,p".
        return pagesNode.findNode("rumpage=" + pageId + "," + pagesNode.getID());
    }
    
    /**
     * Return true if the given reach-page id is not in the "rumpage=..." form,
     * false otherwise.
     * @param txnReachPageId the transaction reach page property from the tree
     * @return boolean
     */
    public static boolean isTxnReachPageCreatedIn50(String txnReachPageId) {
        // Throws on a null id.
        return !txnReachPageId.startsWith("rumpage");
    }
    
    /**
     * Return the page node that belongs to the specified transaction. If no page path
     * is given, the page is looked up by id under the pages root; otherwise it is
     * looked up by path in the given tree context.
     * @param txnTreeContext the transaction local tree context
     * @param defaultPagesRoot the root of the pages data
     * @param selectedPageId the selected page id as found in the txn node reach-page property
     *  @param selectedPagePath the selected page path, or null to search by id
     *  @return TreeNode of the given page id
     */
    public static TreeNode getPageNode(TreeContext txnTreeContext, TreeNode defaultPagesRoot, String selectedPageId,
            String selectedPagePath) {
        
        TreeNode selectedPageNode = null;
        
        assert txnTreeContext != null;
        assert defaultPagesRoot != null;
        
        if (selectedPagePath == null) {
            // find the selected page by id
            selectedPageNode = findPageNodeFlat(defaultPagesRoot, selectedPageId);
        } else {
            // find the selected page by path
            selectedPageNode = txnTreeContext.getNode(selectedPagePath);
        }
        
        // With assertions off, a page not found is returned as null.
        assert selectedPageNode != null;
        
        return selectedPageNode;
    }
    
    /**
     * Parses the helper to obtain the selected node and based on it returns 
     * the RUM preferences data as a tree node.
     * 
     * @param helper the helper
     * @throws IllegalStateException if the selected id is not related to RUM engine
     * or the preferences node can't be found
     * @return the RUM preferences as a tree node
     */
    public static TreeNode getPreferencesNode(Helper helper)
            throws IllegalStateException {
        TreeNode preferenceNode = null;
        String selectedId = Command.getCommandNodeId(helper);
        // Everything from "rume=" on is kept, so parents to the left of the engine are dropped.
        int firstIndexOfRUMENG = selectedId.indexOf("rume=");
        if (firstIndexOfRUMENG == -1)
            throw new IllegalStateException(
                    "The selected id isn't related to RUM engine");
        selectedId = selectedId.substring(firstIndexOfRUMENG);
        // For "x=1,rume=3" the lookup id becomes the preferences prefix followed by "rume=3".
        selectedId = RUM_PREFERENCES_ID + selectedId;
        ESRtn result = GenericEnterpriseServerApi.getInstance().getItem(
                selectedId, true);
        if (result.isOkay())
            preferenceNode = (TreeNode) result.getValue();
        else
            throw new IllegalStateException(
                    "Can't find rum preferences node");
        return preferenceNode;
    }
    
    /**
     * Parses the helper to obtain the selected node and based on it returns 
     * the RUM application node as a tree node.
     * 
     * @param helper the helper
     * @throws IllegalStateException if the selected id is not related to RUM application
     * @return the node of the RUM application 
     */
    public static TreeNode getApplicationNode(Helper helper)
            throws IllegalStateException{
        TreeNode applicationNode = null;
        String selectedId = Command.getCommandNodeId(helper);
        int firstIndexOfRUMAPP = selectedId.indexOf("rumapplication=");
        if (firstIndexOfRUMAPP == -1)
            throw new IllegalStateException(
                    "The selected id isn't related to RUM application");
        // The id is cut to start at the application part, dropping any levels under it.
        selectedId = selectedId.substring(firstIndexOfRUMAPP);
        ESRtn result = GenericEnterpriseServerApi.getInstance().getItem(
                selectedId, true);
        if (result.isOkay())
            applicationNode = (TreeNode) result.getValue();
        else
            throw new IllegalStateException(
                    "Can't find rum application node");          
        return applicationNode;
    }

    /**
     * get the engine-id out of a portion of an id string
     * we're searching for a string of this pattern: rume=...
     * 
     * @param id
     * @return the String representation of the engine-id portion or null if not found
     */
    private static String getEngineID(String id) {
        int rumEngIndex = id.indexOf("rume=");
        if (rumEngIndex > -1) {
            // The engine part ends at the next comma or at the end of the id.
            int commaIndex = id.indexOf(',', rumEngIndex);
            if (commaIndex == -1) {
                // the engine portion is the last one in the id
                commaIndex = id.length();
            }
            // The result keeps the "rume=" prefix, for example "rume=12".
            return id.substring(rumEngIndex, commaIndex);
        }
        return null;
    }
    
    /**
     * get the engine-id out of a portion of an id string, and return it as an int value
     * we're searching for a string of this pattern: rume=\d*
     * 
     * @param id
     * @return an int representation of the rum engine-id, -1 is returned if the pattern is not found
     */
    public static int getEngineIDAsInt(String id) {
        String engineID = getEngineID(id);        
        if (engineID != null) {
            // Throws NumberFormatException if the text after "rume=" is not an integer.
            return Integer.parseInt(engineID.substring(("rume=").length()));
        }
        
        return -1;
    }
   
    /** 
     * find the pages-node, that the selected transactions are related to
     * 
     * @return the pages-node for those selected transactions, or null if they
     * belong to different engines
     */
    public static TreeNode getPagesNodeForGRSelectedNodes(Helper helper) throws Exception {
        TreeContext treeContext = (TreeContext)helper.getParameter("globalreplacetree");
        TreeNode root = treeContext.getRoot();
        List selectedNodes = new ArrayList();

        // Selection value 1 means the root itself is selected and is compared along with its
        // descendants.
        if (root.getSelection() == 1)
            selectedNodes.add(root);
        selectedNodes.addAll(root.getSelectedDescendents());

        // go over all selected nodes, and check they are from the same engine (tree branch)
        String txParentID = null;
        String txNodeId = null;
        boolean multipleEngineParents = false;
        Iterator iterator = selectedNodes.iterator();
        while(iterator.hasNext()) {
            TreeNode treeNode = (TreeNode) iterator.next();
            String tmpEngineId = getEngineID(treeNode.getID());
            // Nodes without an engine part give null; a null first value is replaced by the next
            // node's value.
            if (txParentID == null) {   
                txParentID = tmpEngineId;
                txNodeId = treeNode.getID();
            } else if (! txParentID.equals(tmpEngineId)) {
                multipleEngineParents = true;
                break;
            }
        }
        
        // txNodeId is the first compared node; with no selection it stays null when passed on.
        return (! multipleEngineParents) ? getPagesTree(txNodeId) : null;
    }

    /**
     * returns the first txTreeNode that is selected under the global-replace tree
     * @return the first txTreeNode that is selected under the global-replace tree
     */
    public static TreeNode getFirstGRSelectedTXNode(Helper helper) throws Exception {
        TreeNode firstTxNode = null;
        TreeContext treeContext = (TreeContext)helper.getParameter("globalreplacetree");
        TreeNode root = treeContext.getRoot();
       
        if (root.getSelection() == 1) {
            firstTxNode = root;
        } else {
            Collection selectedNodes = root.getSelectedDescendents();
     
            // Throws NoSuchElementException if nothing at all is selected.
            firstTxNode = (TreeNode)selectedNodes.iterator().next();
        }
        
        if (firstTxNode != null) {
            UserTokenWrapper userTokenWrapper = (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper");
            // The node is fetched again from the server with the user's token to get its full
            // properties.
            return  GenericEnterpriseServerApi.getInstance().getObject(firstTxNode.getID(), true, userTokenWrapper);
        }
        
        return null;
        
    }
}
