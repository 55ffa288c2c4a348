/*
 * Handles commands for the global replace tree, reading its tree context from the request
 * parameter named after the tree id. With no context it returns only a refreshTop script call. For
 * 'expandselected' it closes every node, reopens the ancestors of each selected node, and
 * re-renders the tree. Other commands go to the hierarchical handler; for check, uncheck and the
 * two selection commands, the session choices are stored and the selected count and property form
 * are re-rendered.
 */
package com.pelletra.core;

import com.pelletra.element.Element;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.RightTabPanel;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;

import java.util.Iterator;

public class GlobalReplaceTreeHandler extends HierarchicalTreeHandler
{

  /* (non-Javadoc)
   * @see com.pelletra.core.TreeHandler#handleTreeCommand(com.pelletra.servlet.ServletHelper)
   */
  public XmlJavaScriptReturn  handleTreeCommand(ServletHelper servletHelper) throws Exception
  {
	String command = servletHelper.getParameterValue("command");
	String treeId = Command.getCommandTreeId(servletHelper);

	assert "globalreplacetree".equals(treeId) : "GlobalReplaceTreeHandler.handleTreeCommand: treeId = " + treeId;

	TreeContext treeContext = (TreeContext) servletHelper.getParameter(treeId);

	XmlJavaScriptReturn xrtn = null;

	// A missing context yields only the refreshTop call, and no tree output is built.
	if(treeContext == null)
	{
		xrtn = new XmlJavaScriptReturn();
		xrtn.appendScript(JavaScript.getFunctionCall("refreshTop"));
	}
	else if ("expandselected".equals(command))
	{
		xrtn = new XmlJavaScriptReturn();

		//extract the treenode
		TreeNode tr = treeContext.getRoot();
		
		//close all nodes
		tr.setClosedRecursive();
		
		Iterator iterator = tr.getSelectedNodes().iterator();
		
		for (; iterator.hasNext();)
		{
			TreeNode st = (TreeNode) iterator.next();
			
			//open all the ancestors
			TreeNode parent = st.getParent();
			// Climbs to the root so every ancestor of a selected node is open; the selected node
			// itself stays closed after setClosedRecursive.
			while (parent != null)
			{
				parent.setOpen();
				parent = parent.getParent();
			}
		}
		xrtn.appendReplaceInnerHtml(new HierarchicalTreeControl(servletHelper, "globalreplacetree"));
	}
	else
	{
		// The base handler runs first, so check and uncheck have already changed the selection
		// before the count and form below are built from the root.
		xrtn = super.handleTreeCommand(servletHelper);

		if("check".equals(command)||
				"uncheck".equals(command) ||
				"showpropsselection".equals(command) ||
				"grmodeselection".equals(command))
		{
			Element elem=null;
			//keep the selection in the session
			if ("showpropsselection".equals(command)){
				servletHelper.setSessionParameter("propsselection_session", servletHelper.getParameter("viewpropsel"));
			}

			if ("grmodeselection".equals(command))
			{
				servletHelper.setSessionParameter("grmode",servletHelper.getParameter("grmode_value"));
			}
			String rightActiveTab = RightTabPanel.getActiveTab(servletHelper);
			assert "globalreplace".equals(rightActiveTab);

			elem=  GlobalReplaceContent.getPropertyForm(servletHelper, treeContext.getRoot());

			xrtn.appendReplaceInnerHtml("globalreplaceselectedcount",GlobalReplaceContent.getSelectedStatus(treeContext.getRoot()), true);
			xrtn.appendReplaceInnerHtml("globalreplaceform",elem, false);

		}
	}

	return xrtn;
  }
}
