/*
 * Dispatches tree commands to the TreeHandler registered for the tree named in the request,
 * through a static id-to-handler registry. Before a "click" is handled, a confirmation can be
 * asked for when a property form is open, and the request stops while it is pending. The handler's
 * script is wrapped in a new return. The busy indicator is switched off afterwards for every
 * command except "update" and "select".
 */
package com.pelletra.servlet;

import com.pelletra.core.FlipperHelper;
import com.pelletra.core.TreeHandler;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.Command;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *
 *
 * This servlet is called for all actions that change the state of a tree:
 *  open/close its nodes, change the active node, or modify the state of the
 * tree.
 *
 */
public class HandleTree extends FreshwaterHttpServlet {

    /**
     * Static registry shared by all requests, mapping a tree id to its handler. It is filled
     * through registerTreeHandler.
     */
    private static HashMap _treeHandlerMap = new HashMap();
    private static Log logger = LogFactory.getEasyLog(AdvancedFreshwaterHttpServlet.class);

    static public void registerTreeHandler(String treeId, TreeHandler handler) {
        // Registering the same tree id again replaces the earlier handler.
        _treeHandlerMap.put(treeId, handler);
    }

    protected void doGet(final HttpServletRequest req, final HttpServletResponse res)
    throws ServletException, IOException
    {
        FlipperHelper helper = new FlipperHelper(req, res);
        String command = helper.getParameterValue("command");
        assert command != null;
        String treeId = Command.getCommandTreeId(helper);

        PrintWriter out = res.getWriter();
        XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

        TreeHandler treeHandler = getTreeHandler(treeId);
        assert treeHandler != null : "Programmer blunder: TreeContext " + treeId + " has no registered TreeHandler in InitCore!!";

        /* if we are changing the active node and we need confirmation, abort the command */
        if ("click".equals(command) && helper.isParameterSet("confirmpropertyform")) {
            // Only a change of active node is guarded. While the confirmation is being asked,
            // nothing is written and the command is not run.
            if (isConfirming(helper,
                    UCFResourcesManager.getInstance().getString("CHANGE_ACTIVE_NODE_TITLE"),
                    UCFResourcesManager.getInstance().getString("CHANGE_ACTIVE_NODE_CONFIRM"))) {
                return;
            }

        }

        // Let the handler registered for this tree process the command.
        XmlJavaScriptReturn handlerXrtn ;
        try {
            logger.debug("HandleTree.doGet: command = " + command + "  treeId = " + treeId);
            handlerXrtn = treeHandler.handleTreeCommand(helper);
        } catch (Exception e) {
            throw new ServletException(e);
        }
        // A handler may return null, and in that case only the busy-off script, if any, is sent.
        if (handlerXrtn != null) {
            xrtn.appendScript(handlerXrtn.getScript());
        }

        // For "update" and "select" the busy indicator is left as it is.
        if (!"update".equals(command) && !"select".equals(command)){
            xrtn.appendScript(BusyIndication.getBusyScript(false));
        }

        out.print(xrtn.toString());

    }


    /**
     * Returns null for a tree id that has no registered handler.
     */
    static public TreeHandler getTreeHandler(String treeId) {
	assert treeId != null;
        return (TreeHandler)_treeHandlerMap.get(treeId);
    }
}
