/*
 * Handles commands for the content pane tree and turns the resulting tree updates into client
 * script. Click and select go to MainTreeHandler. Any other command runs on the TreeContext stored
 * in the helper under the request's tree ID, once per node ID or once with a null ID, and each
 * batch of updates passes through updates2Script. That method renders only direct children of the
 * context's root as table rows and reads the main tree context to choose flat or nested rendering.
 */
package com.pelletra.core;

import com.pelletra.api.variants.VariantsManager;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectPanel;
import com.pelletra.element.Table;
import com.pelletra.element.TreeNodeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Iterator;
import java.util.List;

public class ContentTreeHandler extends TreeHandler  {
    private static Log logger = LogFactory.getEasyLog(ContentTreeHandler.class);

    public ContentTreeHandler() {
    }

    /**
     * Handle the tree command.
     */
    public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception {
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
        String command = helper.getParameterValue("command");
		String[] nodeIds = Command.getCommandNodeIds(helper);
		String treeId = Command.getCommandTreeId(helper);

		if ("click".equals(command)) {
			String script = MainTreeHandler.handleClick(helper);
			if (script != null)
				xrtn.appendScript(script);
        } else if ("select".equals(command)) {
		    MainTreeHandler.handleSelect(helper, xrtn);
		} else{

			// The tree instance ID must be present and numeric, since Long.valueOf throws
			// otherwise.
			long treeInstanceId = Long.valueOf(helper.getParameterValue("treeinstanceid")).longValue();
			TreeContext treeContext = (TreeContext)helper.getParameter(treeId);

			if (treeContext == null) {
				// no tree context available: ask the page to refresh
				xrtn.appendScript(JavaScript.getFunctionCall("refreshTop"));
				return xrtn;
			}
			// Node IDs are logged quoted and comma-separated; for example, IDs a and b give
			// nodeIds = ["a", "b"].
			String msg = "ContentTreeHandler.handleTreeCommand: "
					+ "command = " + command + "  nodeIds = ";
			if (nodeIds == null) {
				msg +=  "null";
			} else {
				msg +=  "[";
				for (int i = 0; i < nodeIds.length; i++) {
					msg +=  "\"" + nodeIds[i] + "\"";
					if (i < nodeIds.length - 1) msg +=  ", ";						
				}
				msg +=  "]";
			}
			logger.debug(msg);

			// Each node ID gets its own handleCommand call and its own appended script, in request
			// order; with no IDs the command runs once with a null node.
			if (nodeIds != null && nodeIds.length > 0) {
				for (int i = 0; i < nodeIds.length; i++) {
					List updates = treeContext.handleCommand(command, nodeIds[i], treeInstanceId);
					xrtn.appendScript(updates2Script(helper, treeId, updates));
				}
			} else {
				List updates = treeContext.handleCommand(command, null, treeInstanceId);
				xrtn.appendScript(updates2Script(helper, treeId, updates));
			}
        }
        return xrtn;
    }


	/**
	 * Converts one list of TreeUpdate entries into a script string. It needs the tree context
	 * under treeId and a MainTreeContext under "maintree" in the helper, and it takes the variants
	 * from the context's root ID. Updates whose node has no parent, or a parent other than the
	 * root, are skipped, and so are rows the ObjectPanel does not render.
	 */
	public String updates2Script(ServletHelper helper, String treeId, List updates) {

		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		TreeContext treeContext = (TreeContext)helper.getParameter(treeId);
		String rootId = treeContext.getRootId();
		MainTreeContext mainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		boolean isFlat = mainTreeContext.isFlat();
		StringSet variants = VariantsManager.getInstance().getVariants(rootId);

		for (Iterator it = updates.iterator(); it.hasNext(); ) {

			TreeUpdate update = (TreeUpdate)it.next();
			Object updateType = update.getUpdateType();
			// The remove, replace and insert calls below address rendered rows by this combined
			// ID.
			String combinedUpdateId = Command.getCombinedId(treeId, update.getId());
			TreeNode node = update.getTreeNode();

			// only updates for direct children of rootId are rendered
			if (node != null){
				TreeNode parent = node.getParent();
				if (parent==null){
					logger.debug("ContentTreeHandler.updates2Script: removing update for root node.");
					continue;						
				} else if (!rootId.equals(parent.getID())){
					logger.debug("ContentTreeHandler.updates2Script: removing update for grandchild node.");
					continue;
				}
			}


			if (TreeUpdate.INSERT == update.getUpdateType()) {
				logger.debug("ContentTreeHandler.updates2Script: INSERT");
				// A one-row temporary table wraps the rendered row, because the insert call takes
				// a table.
				TmpTable tmpTable = new TmpTable(helper);
				ObjectPanel objectPanel = new ObjectPanel(helper, treeId, node.getType(), variants, !isFlat);
				Table.Row row = objectPanel.getNodeRowElement(helper, node);

				if (row == null){
					continue; //continue the loop without adding this update
				}

				tmpTable.addRow(row);
				String tableID = ObjectPanel.tableId(ObjectPanel.getContentsType(node));
				String oldType=ObjectPanel.getContentsType(helper,combinedUpdateId);
				String newType=ObjectPanel.getContentsType(node);
				// the row of the preceding sibling when it is in the same table; the shown node
				// (anchor of a node that comes first) has no row, so the table, where it goes first
				if (!rootId.equals(update.getId()) && oldType !=null && oldType.length() > 0 && newType != null &&
						newType.length() > 0  && oldType.equals(newType) ) {
					xrtn.appendInsertTableRows(combinedUpdateId, tmpTable);
				} else {
					xrtn.appendInsertTableRows(tableID, tmpTable);
				}

				// Row styles for the whole table are reapplied after every insert or removal, and
				// the script is followed by the node's enable-buttons script.
				xrtn.appendScript(JavaScript.getFunctionCall("setRowStyles",
								JavaScript.String2JavaScriptString(tableID)));
				xrtn.appendScript(ObjectPanel.getEnableButtonsScript(node));

			} else if (TreeUpdate.DELETE == updateType) {
				logger.debug("ContentTreeHandler.updates2Script: DELETE");
				String tableID = ObjectPanel.tableId(ObjectPanel.getContentsType(node));
				// Only the row is removed by its combined ID; the node is still used to find which
				// table to restyle.
				xrtn.appendRemoveTableRow(combinedUpdateId);
				xrtn.appendScript(JavaScript.getFunctionCall("setRowStyles",
					JavaScript.String2JavaScriptString(tableID)));
				xrtn.appendScript(ObjectPanel.getEnableButtonsScript(node));

			} else if (TreeUpdate.UPDATE == updateType) {
				logger.debug("ContentTreeHandler.updates2Script: UPDATE");
				TmpTable tmpTable = new TmpTable(helper);
				ObjectPanel objectPanel = new ObjectPanel(helper, treeId, node.getType(), variants, !isFlat);
				Table.Row row = objectPanel.getNodeRowElement(helper, node);
				tmpTable.addRow(row);
				if (row == null){
					continue;
				}
				String tableID = ObjectPanel.tableId(ObjectPanel.getContentsType(node));
				// An update replaces the existing row in place; unlike insert and delete, it emits
				// no enable-buttons script.
				xrtn.appendReplaceTableRow(combinedUpdateId, tmpTable);
				xrtn.appendScript(JavaScript.getFunctionCall("setRowStyles",
						JavaScript.String2JavaScriptString(tableID)));

			} else if (TreeUpdate.ENDUPDATE == updateType) {
				logger.debug("ContentTreeHandler.updates2Script: ENDUPDATE");
				// Marks the end of updates by clearing the client-side interval.
				xrtn.appendClearInterval();
			} else if (TreeUpdate.STATUS == updateType) {
				logger.debug("ContentTreeHandler.updates2Script: STATUS");
				// A status change re-renders the node control and swaps it in by outer HTML rather
				// than as a table row.
				TreeNodeControl nodeC = new TreeNodeControl(helper, treeId, node);
				xrtn.appendReplaceOuterHtml(combinedUpdateId, nodeC, false);
			} else if (TreeUpdate.SELECT == updateType) {
				// Select and expand updates are only logged; they add no script.
				logger.debug("ContentTreeHandler.updates2Script: SELECT");
			} else if (TreeUpdate.EXPAND == updateType) {
				logger.debug("ContentTreeHandler.updates2Script: EXPAND");
			} else {
				assert(false);
			}
		}
		return xrtn.getScript();
	}

	/**
	 * Table subclass that exposes addRow so a single rendered row can be handed to the insert and
	 * replace calls.
	 */
	private class TmpTable extends Table{

		TmpTable(Helper helper){
			super(helper);
		}

		Row addRow(Row row){
			this.addInlayElement(row);
			return row;
		}

	}
}
