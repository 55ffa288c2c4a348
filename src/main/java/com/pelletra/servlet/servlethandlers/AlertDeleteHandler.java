/*
 * Before alerts are deleted, builds confirmation and progress texts from resource format strings,
 * naming a single selected alert or counting several.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.element.TruncatedText;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.DeleteServletHandlerBase;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.text.MessageFormat;

public class AlertDeleteHandler extends DeleteServletHandlerBase  {

	/** Asks for confirmation before deleting the selected alerts. */
	public boolean doBeforeAction(ServletHelper helper) throws Exception {
		String[] selectedIds = Command.getCommandNodeIds(helper);
		String confirmationMessage = "";
		String progressMessage = "";
		// Only a single selection fetches the node, so its name can appear in the message.
		if(selectedIds.length == 1) {
			TreeNode item = gapi.getObject(selectedIds[0], false, (UserTokenWrapper) helper.getParameter("com.pelletra.tree.UserTokenWrapper"));
			String displayType = "Alert";
			// The name is shortened through TruncatedText with a limit of 40 and a side count of
			// 15.
			String displayName = TruncatedText.truncateText(item.getName(), 40, 15);
			confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_SINGLE_FMT"),
					new String[] {confirmAction, displayType, displayName});
			progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT"),
					new String[]{ progressAction, displayType, displayName});
		}
		else {
			// Any other count, zero included, uses the multiple-item formats with the count as
			// text, e.g. "3".
			confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT"),
					new String[] {confirmAction, Integer.toString(selectedIds.length)});
			progressMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT"),
					new String[]{ progressAction, Integer.toString(selectedIds.length)});
		}
		// The delete goes on only when isConfirming reports false, so this returns the negation.
		return !FreshwaterHttpServlet.isConfirming(helper, title_action, confirmationMessage,true,true, progressMessage );
	}
}
