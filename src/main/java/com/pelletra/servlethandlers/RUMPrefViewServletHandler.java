package com.pelletra.servlethandlers;

import com.pelletra.element.Text;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.handlers.ViewServletHandlerBase;
import com.pelletra.tree.TreeNode;

/**
 * The servlet handler for the RUMPref objects, when viewed in a read-only mode.
 * <br>
 * This class implements an optional behavior of the Servlet Handler Controller -
 * changing the default ( Enterprise behavior driven by the MI.SR ) title for the read-only page.
 */
public class RUMPrefViewServletHandler extends ViewServletHandlerBase
{
	/**
	 * Called to build an page title.
	 * @param item
	 * 				The object being viewed.
	 * @return
	 * 				The title to display for the page.
	 */
	public Text getViewTitle(TreeNode item)
	{
		// The title is only the type's display name, so all items of one type share it.
		String type = item.getType();
		String displayedDataTypeLabel = FreshwaterHttpServlet.getDisplayName(type);
		return new Text(displayedDataTypeLabel);
	}

}
