package com.pelletra.core;

import com.pelletra.element.Element;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.TreeNodeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * This is a convenience class that will handle tree commands on a tree with
 * either a flat or hierarchical tree data source and generate the javascript
 * necessary to make the changes.
 */
public class HierarchicalTreeHandler extends TreeHandler 
{

    private static Log logger = LogFactory.getEasyLog(HierarchicalTreeHandler.class);

    /**
     * This method will handle any tree commands that are posted by the browser
     * and generate the necessary javascript.
     *
     * @param helper A helper wrapping the servlet request.
     * @return The javascript that needs to be evaluated on the client to make
     *         the changes to the browser tree display.
     */
    public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception
    {
        String command = helper.getParameterValue("command");
        assert command != null;

        String nodeId = Command.getCommandNodeId(helper);
        String treeId = Command.getCommandTreeId(helper);

        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        String sTreeInstanceId = helper.getParameterValue("treeinstanceid");

        // The same string is logged at error level when the instance id cannot be parsed.
        String loggerString = new StringBuffer()
        .append("HierarchicalTreeHandler.handleTreeCommand: command = ")
        .append(command)
        .append("  treeId = ")
        .append(treeId)
        .append("  nodeId = ")
        .append(nodeId)
        .append("  instanceId = ")
        .append(sTreeInstanceId)
        .toString();

        logger.debug(loggerString);

        // clicks need no tree update
        if (!"click".equals(command)) 
        {
            // A missing or non-numeric tree instance id makes this return an empty script without
            // running the command.
            long treeInstanceId = 0;

            try 
            {
                treeInstanceId = Long.valueOf(sTreeInstanceId).longValue();
            }
            catch (NumberFormatException e) 
            {
                logger.error(loggerString);
                return xrtn;
            }

            TreeContext treeContext = (TreeContext)helper.getParameter(treeId);

            //
            // The session based treeContext may be null. In that case refresh
            // the whole page so the pane is re-constructed.
            //
            if (treeContext == null) 
            {
                xrtn.appendScript(JavaScript.getFunctionCall("refreshTop"));
                return xrtn;
            }

            Collection updates = treeContext.handleCommand(command, nodeId, treeInstanceId);
            xrtn.appendScript(updates2Script(helper, treeId, updates));
        }

        return xrtn;
    }

    /**
     * This method will take a list of TreeUpdate objects and convert it into
     * a string containing javascript that is to be evaluated on the client
     * which will accomplish the real effect of the click. New children are
     * not sorted here.
     *
     * @param helper THe servlet helper wrapping the request.
     * @param treeId A string containing the unique id of the tree.
     * @param updates A collection of TreeUpdate objects that denote the
     *                actual updates to the data tree that need to be sent
     *                to the client.
     * @return A string containing the javascript that needs to be evaluated on
     *         the client to make the updates.
     */
    public static String updates2Script(ServletHelper helper, String treeId, Collection updates) 
    {
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
        assert treeContext != null : new StringBuffer()
        .append("No TreeContext found in session for tree ID ")
        .append(treeId)
        .toString();
        
        String requestNodeId = Command.getCommandNodeId(helper);
        ArrayList renderedNodeIds = new ArrayList();
        
        for (Iterator iterator = updates.iterator(); iterator.hasNext();) 
        {
            TreeUpdate update = (TreeUpdate)iterator.next();
            TreeNode node = update.getTreeNode();
            String updateId = update.getId();
            String combinedId = Command.getCombinedId(treeId, updateId);
            Object updateType = update.getUpdateType();

            assert updateType != null;

            if (TreeUpdate.INSERT == updateType) 
            {
                //
                // Append insert html after node depends on first child
                // or last child of parent.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: INSERT");
                Element treeNodeControl = HierarchicalTreeControl.getNodeElement(helper, treeId, node);

                // When the update id is the new node's parent, the node is inserted as the first
                // entry of that parent's children container. Otherwise the update id names a
                // sibling, and the node goes after that sibling's element.
                if (update.getId().equals(node.getParent().getID())) 
                {
                    xrtn.appendInsertHtmlAtBeginning(combinedId, RELATION_NODE_CHILDREN_CONTAINER, treeNodeControl, false);
                }
                else 
                {
                    xrtn.appendInsertHtmlAfter(combinedId, RELATION_HIERARCHICAL_NODE, treeNodeControl, false);
                }
            } 
            else if (TreeUpdate.DELETE == updateType) 
            {
                //
                // Remove object would remove the node by deleting it's parent.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: DELETE");

                xrtn.appendRemoveElement(combinedId, RELATION_HIERARCHICAL_NODE);
            }
            else if (TreeUpdate.UPDATE == updateType) 
            {
                //
                // Replace the html of the node - simple.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: UPDATE");

                xrtn.appendReplaceOuterHtml(combinedId, new TreeNodeControl(helper, treeId, node), false);
            }
            else if (TreeUpdate.ENDUPDATE == updateType) 
            {
                //
                // The end update should simply clearInterval running on the client at this stage.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: ENDUPDATE");

                xrtn.appendClearInterval();
            }
            else if (TreeUpdate.STATUS == updateType) 
            {
                //
                // Replace the html of the node, located through the node control itself.
                //

                logger.debug("HierarchicalTreeHandler.updates2Script: STATUS");
                xrtn.appendReplaceOuterHtml(new TreeNodeControl(helper, treeId, node));
            }
            else if (TreeUpdate.SELECT == updateType) 
            {
                //
                // Same functionality as status.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: SELECT");
                xrtn.appendReplaceOuterHtml(new TreeNodeControl(helper, treeId, node));
            }
            else if (TreeUpdate.EXPAND == updateType) 
            {
                //
                // An expand requires a number of steps to take the users request to both
                // expand a node, and to highlight it.
                //
                // When we expand a node we do two things
                //
                // a. replace the html of the node expanded
                // b. replace the html of the node we are highlighting
                //
                // this gives us a number of cases for our step
                //
                // 1. We are selecting the node we expanded.
                // 2. We are selecting a different node.
                //
                logger.debug("HierarchicalTreeHandler.updates2Script: EXPAND");

                // A node already re-rendered in this batch, itself or with an ancestor, is skipped.
                if (alreadyRendered(updateId, renderedNodeIds)) 
                {
                    continue;
                }

                // The renderedchildren parameter applies only to the node named in the request,
                // and means its children are already present on the client.
                boolean hasRenderedChildren = requestNodeId != null && requestNodeId.equals(updateId) && helper.isParameterSet("renderedchildren");
                boolean isExpanding = node.isOpen();

                // expand should replace the whole node unless its children were already
                // rendered on the client (flag 1 always forces a re-render)
                //
                if (isExpanding && (!hasRenderedChildren || treeContext.isFlagSet(1))) 
                {
                    xrtn.appendReplaceOuterHtml(combinedId, RELATION_HIERARCHICAL_NODE, HierarchicalTreeControl.getNodeElement(helper, treeId, node), false);
                    renderedNodeIds.add(updateId);
                }
                else 
                {
                    xrtn.appendScript(HierarchicalTreeControl.getShowChildrenScript(treeId, updateId, isExpanding));
                    xrtn.appendReplaceOuterHtml(new TreeNodeControl(helper, treeId, node));
                }
            }
            else 
            {
                assert false;
            }
        }

        return xrtn.getScript();
    }

    /**
     * Matching is by equality, or by a whole trailing DN part: a rendered id "e=E" matches
     * "mcontainer=5,e=E" (a descendant, re-rendered with it), and "5" does not match "15".
     */
    private static boolean alreadyRendered(String nodeId, List renderedNodeIds) 
    {
        for (Iterator iterator = renderedNodeIds.iterator(); iterator.hasNext();) 
        {
            String renderedNodeId = (String)iterator.next();

            if (nodeId.equals(renderedNodeId) || nodeId.endsWith("," + renderedNodeId)) 
            {
                return true;
            }
        }

        return false;
    }
    
    /**
     * Client-side DOM paths from a node's element: the parent element, and that parent's last
     * child, which serves as the children container.
     */
    private static final String RELATION_NODE_CHILDREN_CONTAINER = "parentNode.lastChild";
    private static final String RELATION_HIERARCHICAL_NODE = "parentNode";

}
