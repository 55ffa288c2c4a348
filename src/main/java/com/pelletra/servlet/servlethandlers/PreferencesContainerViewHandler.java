package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.tree.TreeNode;

/**
 * View handler for Basic Preferences Container in SiteScope.
 */
public class PreferencesContainerViewHandler extends SiteScopeViewHandlerBase {

	/**
	 * Only the global replace and contents tabs are shown; every other tab id returns false, and
	 * the base class is never consulted.
	 */
	public boolean isTabVisible(Helper pHelper, String pTabId, String nodeType) throws Exception {
		return pTabId.equals("globalreplace") || pTabId.equals("contents");
	}


    /**
     * get view title.
     *
     * @param pNode The Node for the view.
     * @return the view title as a Text element.
     */
    public Text getViewTitle(TreeNode pNode) {
        // The title is the display name of the node's type, not the node's own name.
        String ctype = pNode.getType();

        String dataTypeLabel = FreshwaterHttpServlet.getDisplayName(ctype);
        return new Text(dataTypeLabel);
    }
}
