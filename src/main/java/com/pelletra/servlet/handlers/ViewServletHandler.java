/*
 * Declares the callbacks a node view uses for each named tab: whether the tab shows for a node
 * type, loading a node's values into the helper, building the tab's element and help tag, and the
 * node's title.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.MercuryHelpTagWrapper;

public interface ViewServletHandler {
	boolean isTabVisible(Helper helper, String tabName, String nodeType) throws Exception;
	void setShowHelperProperties(Helper helper, String tabName, TreeNode item) throws Exception;
	Element getViewContent(Helper helper, String tabName) throws Exception;
	boolean isIFrame(Helper helper, String tabName) throws Exception;
	MercuryHelpTagWrapper getHelpElement(Helper helper, String tabName, String nodeType) throws Exception;
	Text getViewTitle(TreeNode node);
}
