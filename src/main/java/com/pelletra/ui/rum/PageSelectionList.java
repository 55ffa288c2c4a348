package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.MainTreeContext;
import com.pelletra.core.TreeDataSource;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Table;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.HandleTree;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.JavaScript;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 *
 * This is the TX page selection UI implementation.
 * TXs may point at several pages.
 * This implementation supports removing and adding page referrers.
 * To support this, we need to update/refresh a tree node.
 * In addition, the rum page tree UI and node state needs to be kept in sync with the selection table.
 * The logic that does this is partially client side, and partially server side.
 */
public class PageSelectionList
    extends Table
    implements PropertyElement
{
    /**
     * Session parameter key under which addRows publishes the page id to page node map.
     */
    public static final String TX_PAGES = "rumTxPages";

       // Node uppon which the pages tree will be built
    private TreeNode txPagesTree;

    private RumTxnPagesTable pagesTable;
    private TreeNode pagesNode;

    private HierarchicalTreeControl treeControl;
    RumPagesTreeContext rumPagesTreeCtx;
    MainTreeContext mainTreeContext;

    /**
     * Registers the pages tree handler once, when the class loads, so tree requests for this tree
     * id are served before any instance exists.
     */
    static
    {
        HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_RUM_PAGES_TREE,
            new RumPagesTreeHandler());
    }

    public PageSelectionList(Helper helper, PropertyGroupBase pg, boolean isReadonly)
        throws Exception
    {
        super(helper);

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.
            getPrivateContext(), "table.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.
            getPrivateContext(), "rumutils.js"));

        // In the cosmetic view state only a notice is shown and nothing else is built, so
        // pagesTable stays null and getReadOnlyValue returns null.
        if (isViewAux(helper))
        {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "RUMSubSystem"));
            return;
        }
        // Throws if the form state parameter is absent, since equals is called on the returned
        // value.
        String operation = helper.getParameterValue("propertyformstate");
        if (operation.equals("globalReplace") || operation.equals("globalReplaceResults"))
        {
            pagesNode = RUMHelper.getPagesNodeForGRSelectedNodes(helper);
            // Global replace needs a common pages node for all selected nodes; when none exists
            // the table is replaced by a not-applicable message.
            if (pagesNode == null)
            {
              addRow().addCell(UCFResourcesManager.getInstance().getString("RUM_TX_PAGES_GR_NA","RUMSubSystem"));
              return;
            }
            // Existing TX pages are only listed for the results step of global replace; in the
            // first step txPagesTree stays null and the table is empty.
            if(operation.equals("globalReplaceResults"))
                txPagesTree = RUMHelper.getFirstGRSelectedTXNode(helper);
        }
        else
        {
            String rumTXsNodeID = helper.getParameterValue("SELECT_parentID");

            //get the pages node
            pagesNode = RUMHelper.getPagesTree(rumTXsNodeID);
            txPagesTree = (TreeNode)helper.getParameter("tree");
            mainTreeContext = (MainTreeContext)helper.getParameter("maintree");

            // initialize the rum pages tree context
            // on reshow, current TX page needs to be synced to changes
            if (!isReadonly)
            {
                initRumPagesTreeContext(helper);

                HierarchicalTreeControl pagesTreeControl = new HierarchicalTreeControl(helper,
                    WebAppConst.VALUE_TREE_ID_RUM_PAGES_TREE);
                addRow().addCell(pagesTreeControl);
            }
        }

        // The same id pattern is used by addNewRow, so rows created later land in the same client
        // table; the move buttons also address it.
        String tableId = new StringBuffer().append(pg.getName()).append("_table").toString();

        addRow().addCell(UCFResourcesManager.getInstance().getString("RUM_TX_PAGES_SELECTED_TITLE","RUMSubSystem"))
            .setAttribute("style", "font-weight: bold;");

        pagesTable = new RumTxnPagesTable(helper, tableId);

        pagesTable.addHeaderRow(pg, isReadonly);

        addRows(pg, isReadonly);

        addRow().addCell(pagesTable);

        if (!isReadonly)
        {
            ButtonBar buttonBar = new ButtonBar(helper);

            ObjectButton moveUp = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_MOVEUP);
            // After moving a row the selected pages are resynced on the client so their order
            // follows the table.
            moveUp.setOnClick(
                new StringBuffer().append(
                JavaScript.endStatement(
                JavaScript.getFunctionCall("moveSelectedRow", JavaScript.String2JavaScriptString(
                tableId), JavaScript.String2JavaScriptString("up"), "true")))
                .append(JavaScript.endStatement(JavaScript.getFunctionCall("updateSelectedPages")))
                .toString());

            ObjectButton moveDown = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_MOVEDOWN);
            moveDown.setOnClick(
                new StringBuffer().
                append(JavaScript.endStatement(JavaScript.getFunctionCall("moveSelectedRow",
                JavaScript.String2JavaScriptString(tableId), JavaScript.String2JavaScriptString(
                "down"), "true")))
                .append(JavaScript.endStatement(JavaScript.getFunctionCall("updateSelectedPages")))
                .toString());

            buttonBar.addLeftButton(moveUp);
            buttonBar.addLeftButton(moveDown);

            addRow().addCell(buttonBar);
        }
    }

    /**
       Initialize the rootNode of the rum pages context to include only first level nodes.
     */
    private void initRumPagesTreeContext(Helper helper)
    {
        // The context is kept in the session and reused on reshow; only the first call builds it.
        if (rumPagesTreeCtx == null)
        {
            // Directory filter selecting only page, pages and pages container nodes, excluding
            // entries that carry any of the listed attributes.
            String filter = "(&(objectclass=*) (!(f=*)) (!(ocats=*)) (!(rumcd=*)) " +
                "(!(rumtxp=*)) (| (monitoringFrameworkType=RUMPage" +
                ") (monitoringFrameworkType=RUMPages" +
                ") (monitoringFrameworkType=RUMPagesContainer)))";

            TreeDataSource ds = new FlipperTreeDataSource(filter, false,
                (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper"));

            // Depends on pagesNode being set earlier in the constructor; a null pagesNode throws
            // here.
            rumPagesTreeCtx = new RumPagesTreeContext(ds, pagesNode.getID(),
                (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper"));

            helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_RUM_PAGES_TREE, rumPagesTreeCtx);
        }
        else
        {
            // On reuse the previous selection and expansion are cleared so only the pages of the
            // current TX end up selected and visible.
            rumPagesTreeCtx.getRoot().setSelection(false);   //ensure root not selected

            //close all the first level nodes
            Iterator pagesChildrenIter = rumPagesTreeCtx.getRoot().getChildren().iterator();
            TreeNode pagesChild = null;
            while (pagesChildrenIter.hasNext())
            {
                pagesChild = (TreeNode)pagesChildrenIter.next();
                assert pagesChild != null;
                if (pagesChild.isOpen())
                    pagesChild.setClosedRecursive();
            }
        }
    }

    /**
        Fill the pages table with the pages of the TX.
    */
    private void addRows(PropertyGroupBase pg, boolean isReadonly)
    {
    // With no TX node nothing is listed and TX_PAGES is not set.
    if (txPagesTree != null)
    {
        LinkedHashMap txPages = new LinkedHashMap();

        //txPagesTree is actually the selected TX node (chached before editing)
        Collection childs = txPagesTree.getChildren();

        Iterator iterator = childs.iterator();

        while (iterator.hasNext())
        {
            TreeNode nextNode = (TreeNode)iterator.next();

            Map nodeProps = nextNode.getDataObject().getProperties();

            //id of route.pageName
            String pageId = (String)nodeProps.get("rumtxpname");
            TreeNode pageNode = null;

            //obtain the id of the rum page node that is referred by the current rum page name.
            //this could be the node id or the route.node
            String pagePath = (String)nodeProps.get("rumtxppath");

            // The page is resolved by name and path; a null result makes getDataObject below
            // throw.
            pageNode = RUMHelper.getPageNode(mainTreeContext, pagesNode, pageId,  pagePath);

            //refer to the page by its tree id
            txPages.put(pageId, pageNode);

            //add a row to the table for this page
            String pageName = pageNode.getDataObject().getPresentationName();

            // The row builder reads its cell values from these helper parameters, so they must be
            // set before each addRow call.
            helper.setParameter("rumtxpname", pageId);
            helper.setParameter("rumtxpnettime", nodeProps.get("rumtxpnettime"));
            helper.setParameter("rumtxpthinktime", nodeProps.get("rumtxpthinktime"));
            helper.setParameter("txpagelabel", pageName);
            // The stored path is replaced by the resolved node id, so the form submits tree ids
            // whatever form the path had.
            helper.setParameter("rumtxppath", pageNode.getID());

            pagesTable.addRow(pg, isReadonly);

            //unchecking if idReadOnly is done in the Table Cell
            if (!isReadonly)
            {
                //find the page node in the tree context and make it visible
                String txnPageId = pageNode.getID();

                TreeNode pagesTreeCtxRoot = rumPagesTreeCtx.getRoot();

                // The node may lie below closed first-level nodes; its children are loaded into
                // the context so getNode can find and select it.
                if (pagesTreeCtxRoot.findNode(txnPageId) == null)
                    rumPagesTreeCtx.loadChildren(txnPageId, false, true);

                pageNode = rumPagesTreeCtx.getNode(txnPageId);
                pageNode.setSelection(true);
            }
        }   //end while

        // Row styling and the page map are published only when the TX has at least one page.
        if (childs.size() > 0)
        {
            addScript(JavaScript.getFunctionCall("setRowsStyle", JavaScript.
                String2JavaScriptString("rumtxpname_table")));

            helper.setParameter(TX_PAGES, txPages);
        }
        }
    }

    /**
     * Builds a stand-alone table with one empty editable row under the shared table id, for adding
     * a page on the client.
     */
    public static Table addNewRow(Helper helper, PropertyGroupBase pg)
    {
        RumTxnPagesTable p = new RumTxnPagesTable(helper,
            new StringBuffer().append(pg.getName()).append("_table").toString());

        p.addRow(pg, false);

        return p;
    }

    public boolean initValidation(Helper helper, Property prop)
    {
        // This element performs no validation.
        return false;
    }

    public Element getReadOnlyValue()
    {
        return pagesTable;
    }

    public void setValidationId(String name)
    {
    }

    public String getValidationId()
    {
        return null;
    }

    /**
     * Property state is still undetermined, form could be passed cosmetic
     */
    private boolean isViewAux(Helper helper)
    {
        String formState = helper.getParameterValue("propertyformstate");
        return ((formState != null) && formState.equals("viewAux"));
    }
}
