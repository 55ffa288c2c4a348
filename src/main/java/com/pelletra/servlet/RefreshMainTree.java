/*
 * Rebuilds the session's main tree and keeps the old tree's filter, flat setting and kind of data
 * source, then walks the new root with the old root at hand so the expanded nodes carry over. The
 * reply is one script return that swaps in the tree control's markup, reloads the dynamic menu
 * content and turns busy indication off.
 */
package com.pelletra.servlet;

import com.pelletra.core.ExpansionTreeVisitor;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperTreeDataSource;
import com.pelletra.core.FlipperTreeDataSourceBase;
import com.pelletra.core.HierarchicalFlipperTreeDataSource;
import com.pelletra.core.MainTreeContext;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.TreeNodeUtil;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.ui.dynamicmenu.DynamicMenuManager;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class RefreshMainTree extends FreshwaterHttpServlet {
	@Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws ServletException, IOException {
		PrintWriter out = res.getWriter();
		FlipperHelper helper = new FlipperHelper(req,res);
		
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();
		
		//
		// Get the old maintree from session, stash some of important node state as we are regenerating tree
		//
		MainTreeContext oldMainTreeContext = (MainTreeContext)helper.getParameter("maintree");
		// These three values are read from the old context before a new one replaces it under
		// "maintree" below, so they still reflect the tree the user was looking at.
		String oldFilter = oldMainTreeContext.getFilter();
		boolean oldFlat = oldMainTreeContext.isFlat();
		TreeNode oldRoot = oldMainTreeContext.getRoot();
		assert oldRoot != null;
		
		//
		// Create and set new maintree
		//
		UserTokenWrapper userTokenWrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
		
		// Create the appropriate data source based on the type of the old data source
		boolean useHierarchicalDS = oldMainTreeContext.getDataSource().isCached();
		FlipperTreeDataSourceBase ds = null;		
		if (useHierarchicalDS) {
			ds = new HierarchicalFlipperTreeDataSource(oldFilter, userTokenWrapper, false);
		}
		else {
			ds = new FlipperTreeDataSource(oldFilter, oldFlat, userTokenWrapper, false);
		}		
		MainTreeContext newMainTreeContext = new MainTreeContext(ds, oldFlat, userTokenWrapper);
		// The new context is stored before traversal, so if traversal throws, the session already
		// holds the new tree without its carried-over expansion.
		helper.setSessionParameter("maintree", newMainTreeContext);
		TreeNode newRoot = newMainTreeContext.getRoot();
		//
		// Traverse tree and update runtime expanded nodes
		//
		try {
			// The visitor gets both the new context and the old root, so each node of the new tree
			// can be matched against the old tree's state.
			TreeNodeUtil.traverseTree(newRoot, new ExpansionTreeVisitor(newMainTreeContext, oldRoot));
		} catch (Exception e) {
			// Wrapping lets any exception from traversal leave through doGet's ServletException
			// clause.
			throw new ServletException(e);
		}
		xrtn.appendReplaceOuterHtml(new HierarchicalTreeControl(helper, "maintree"));
		xrtn.appendScript(DynamicMenuManager.getDynamicMenuContent(helper));
		xrtn.appendScript(BusyIndication.getBusyScript(false));
		out.print(xrtn.toString());
	}
}
