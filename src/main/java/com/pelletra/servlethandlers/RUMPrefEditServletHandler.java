package com.pelletra.servlethandlers;

import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;

/**
 * The servlet handler for editing all types of RUMPref objects.
 * <br>
 * This class implements an optional behavior of the Servlet Handler Controller -
 * changing the default ( Enterprise behavior driven by the MI.SR ) title for the edit page.
 */
public class RUMPrefEditServletHandler extends EditServletHandlerBase
{
	/**
	 * Called to build an edit page title.
	 * @param item
	 * 				The object being edited.
	 * @param forTabs
	 * 				Should be a tabs title.
	 * @return
	 * 				The title to display for the pages tabs.
	 */
	public Text getEditTitle(TreeNode item, StringSet forTabs)
	{
		// The resource string is a MessageFormat pattern whose {0} is filled with the type's
		// display name.
		String editTitle = UCFResourcesManager.getInstance().getString("EDIT_TITLE_ID_WITHOUT_NAME");
		String type = item.getType();
		// The only argument is the display name of the edited item's type; the item's own name is
		// not used, and forTabs is ignored.
		String[] params = new String[]{FreshwaterHttpServlet.getDisplayName(type)};
		String displayedDataTypeLabel = MessageFormat.format(editTitle, params);
	
		return new Text(displayedDataTypeLabel);
	}
	

}
