/*
 * Writes full pages for the CRS view and the CRS folders view, and reloads either of two trees. A
 * reload rebuilds the session tree context from the current root folder and walks the new tree
 * with a visitor holding the old root. It then replays a click on the current folder through the
 * tree handler. Finally it returns the redrawn tree control and a busy-off script.
 */
package com.pelletra.servlet;

import com.pelletra.core.ExpansionTreeVisitor;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.ui.crs.CRSDataSource;
import com.pelletra.ui.crs.CRSRenderer;
import com.pelletra.ui.crs.CRSTreeContext;
import com.pelletra.ui.crs.CRSTreeHandlerBase;
import com.pelletra.ui.crs.FoldersUI;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.util.Command;
import com.pelletra.util.StringUtils;

import java.io.PrintWriter;

import javax.servlet.ServletException;

public class CRSServlet extends AdvancedFreshwaterHttpServlet {
    /**
     * Each action constant matches the name of an action method below once the "action" prefix is
     * removed.
     */
    public static final String VALUE_ACTION_SHOW_CRS_UI = "ShowCRSUI";
    public static final String VALUE_ACTION_SHOW_CRS_FOLDER_UI = "ShowCRSFolderUI";
    public static final String VALUE_ACTION_RELOAD_CRS_UI = "ReloadCRSUI";
    public static final String VALUE_ACTION_RELOAD_CRS_FOLDER_UI = "ReloadCRSFolderUI";
    
    public static final String SERVLET_NAME = "CRSServlet";
    
    public void actionShowCRSUI(ServletHelper helper) throws Exception {
        FreshwaterPage page = new FreshwaterPage(helper);
        String id = "crspageid";
        page.setId(id);
        String windowTitle = UCFResourcesManager.getInstance().getString("CRS_POP_WINDOW_TITLE");
        page.setTitle(windowTitle);
        CRSRenderer crsRenderer = new CRSRenderer(helper, false);
        page.addInlayElement(crsRenderer);

        PrintWriter out = helper.getResponse().getWriter();
        out.write(page.toString());
    }
    
    public void actionReloadCRSUI(ServletHelper helper) throws Exception {
        reloadCRSUI(helper, WebAppConst.VALUE_TREE_ID_CRS);
    }
    
    public void actionReloadCRSFolderUI(ServletHelper helper) throws Exception {
        reloadCRSUI(helper, WebAppConst.VALUE_TREE_ID_CRS_FOLDERS);
    }
    
    /**
     * A context must already be stored under treeId. Its old root is read before the session entry
     * is replaced by the new context, because the visitor needs it.
     */
    private void reloadCRSUI(ServletHelper helper, String treeId) throws Exception  {
        PrintWriter out = helper.getResponse().getWriter();
        CRSTreeContext oldCRSTreeContext = (CRSTreeContext)helper.getParameter(treeId);
        TreeNode oldRoot = oldCRSTreeContext.getRoot();
        assert oldRoot != null;
        
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        CRSDataSource ds = new CRSDataSource(helper);
        String rootId = CRSUtility.getCRSManager(helper).getRootFolder().getFolderId();
        CRSTreeContext newCRSTreeContext = new CRSTreeContext(ds, rootId, false);
        helper.setSessionParameter(treeId, newCRSTreeContext);
        TreeNode newRoot = newCRSTreeContext.getRoot();
        try {
            // Walks the new tree with a visitor that also holds the old root. Any failure during
            // the walk is rethrown as ServletException.
            ExpansionTreeVisitor visitor = new ExpansionTreeVisitor(newCRSTreeContext, oldRoot); 
            TreeNodeUtil.traverseTree(newRoot, visitor);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        
        
        //reload the current folder:
        String currFolderId = Command.getCommandNodeId(helper);
        // Runs only when the request names a node. If that node no longer exists in the new tree,
        // the first child of the root is used instead, or the root itself when it has no children.
        if (!StringUtils.isEmpty(currFolderId)) { 
            TreeNode curretFolderNode = newCRSTreeContext.getRoot().findNode(currFolderId);
            if (curretFolderNode == null) {
                currFolderId = newCRSTreeContext.getRootId();
                if (newCRSTreeContext.getRoot().getChildrenCount() > 0) {
                    currFolderId = newCRSTreeContext.getRoot().getIthChild(0).getID();
                }
            }
            // Sets id and command as a click on that node would, then lets the tree handler
            // produce the script for it.
            helper.setParameter("id", Command.getCombinedId(treeId, currFolderId));
            helper.setParameter("command", "click");
            CRSTreeHandlerBase treeHandler = (CRSTreeHandlerBase)HandleTree.getTreeHandler(treeId);
            XmlJavaScriptReturn returns = treeHandler.handleTreeCommand(helper);
            xrtn.appendScript(returns.getScript());
        }
        
        

        //reload the tree:
        xrtn.appendReplaceOuterHtml(new HierarchicalTreeControl(helper, treeId));

        xrtn.appendScript(BusyIndication.getBusyScript(false));
        out.print(xrtn.toString());
    }
        
    public void actionShowCRSFolderUI(ServletHelper helper) throws Exception {
        // monitorIdParam is moved from the request into the session before FoldersUI builds the
        // page.
        helper.setSessionParameter("monitorIdParam", helper.getParameterValue("monitorIdParam"));
        FreshwaterPage page = FoldersUI.getPage(helper);
        PrintWriter out = helper.getResponse().getWriter();        
        out.write(page.toString());
    }
}
