/*
 * Handles commands coming from the CRS folders tree. On a "click" command it marks the clicked
 * node as active and builds a response for that folder: a new repository link, a rebuilt OK
 * button, a script table pane titled with the folder name, and a script that selects the node in
 * the tree. The superclass handler then runs for every command. Only the script text of the click
 * response is appended to the superclass result, and that result is what is returned.
 */
package com.pelletra.ui.crs;

import com.pelletra.core.HierarchicalTreeHandler;
import com.pelletra.core.TreeContext;
import com.pelletra.element.CheckListTable;
import com.pelletra.element.Div;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.Command;

public class CRSTreeHandlerBase extends HierarchicalTreeHandler
{
	/**
	 * Event handler to the tree's events.
	 */
	protected XmlJavaScriptReturn treeClick(ServletHelper helper,
			TreeNode node, String treeId, TreeContext treeContext) throws GenericEnterpriseException
	{
		XmlJavaScriptReturn xmlJsRet;
		xmlJsRet = new XmlJavaScriptReturn();

		// Set before the OK button is built, because getOKButton reads FOLDER_ID_PARAM to decide
		// between loading the edit form and showing the info message.
		helper.setParameter(FoldersUI.FOLDER_ID_PARAM, node.getID());
		Div crsLink = new CRSRepositoryLink(helper,"ReloadCRSFolderUI");
		xmlJsRet.appendReplaceInnerHtml(crsLink);
		
		//this will enable the OK button.
		ObjectButton okButton = FoldersUI.getOKButton(helper);
		// Replaced by the fixed id "CRSFoldersOKButton", so the button FoldersUI first rendered in
		// its closing bar is swapped out.
		xmlJsRet.appendReplaceOuterHtml(okButton.getId(), okButton, false);
		
		// For example, a folder named "Scripts" gives "Scripts " followed by the localized
		// CRS_TREE_TABLE_LABEL text.
		String treeTablePaneTitle = new StringBuffer().append(node.getName()).
						append(" ").append(UCFResourcesManager.getInstance().getString("CRS_TREE_TABLE_LABEL")).toString();
		CRSPane treeTablePane = new CRSPane(helper, treeTablePaneTitle, 646, 300);
		treeTablePane.setId("treeTablePane_id");
		
		/**
		 * If no scripts exist in the selected folder, the table body will be empty.
		 * In the UI, that will cause an ugly empty panel, so we add an empty line.
		 */
		CheckListTable.setShowEmptyLine(helper, true);
		TreeCRSScriptTableRenderer treeScriptsTableRenderer = 
				new TreeCRSScriptTableRenderer(helper,"treeScriptTable",node.getID(), true);
		treeTablePane.addInlayElement(treeScriptsTableRenderer);
		
		xmlJsRet.appendReplaceInnerHtml(treeTablePane.getId(), treeTablePane, true);
		
		// Update the tree
		xmlJsRet.appendScript(HierarchicalTreeControl.getSelectNodeScript(
				WebAppConst.VALUE_TREE_ID_CRS_FOLDERS,node.getID()));
		
		return xmlJsRet;
	}
	
	public final XmlJavaScriptReturn handleTreeCommand(ServletHelper helper)
	throws Exception
{
	XmlJavaScriptReturn xmlJavaScriptReturn = null;

	String command = helper.getParameterValue("command");
	String nodeId = Command.getCommandNodeId(helper);
	String treeId = Command.getCommandTreeId(helper);
	// The tree context is looked up under the tree id taken from the command; FoldersUI stores it
	// under that id when it builds the tree.
	TreeContext treeContext = (TreeContext) helper.getParameter(treeId);

	assert treeContext != null;

	TreeNode root = treeContext.getRoot();
	TreeNode node = root.findNode(nodeId);

	// Compared case-insensitively. Any other command goes only to the superclass handler below.
	if (command.equalsIgnoreCase("click"))
	{
		treeContext.setActiveId(nodeId);

		xmlJavaScriptReturn = treeClick(helper, node, treeId, treeContext);
	}

	XmlJavaScriptReturn hierarchicalHandlerResult = 
		super.handleTreeCommand(helper);
	// The click response is merged only when both results exist; its HTML replacements travel
	// through its script text.
	if(hierarchicalHandlerResult != null && xmlJavaScriptReturn != null)
	{
		hierarchicalHandlerResult.appendScript(xmlJavaScriptReturn.getScript());
	}
	return hierarchicalHandlerResult;
}
}
