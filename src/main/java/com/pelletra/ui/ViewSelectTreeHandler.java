package com.pelletra.ui;

import com.pelletra.core.HierarchicalTreeHandler;
import com.pelletra.core.TreeHandler;
import com.pelletra.core.ViewTreeContext;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.StyledMessageDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.ui.filter.ViewSelect;
import com.pelletra.util.Command;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.Collection;
import java.util.HashMap;

/**
 * ViewSelectTreeHandler is a TreeHandler that separates the handling of events
 * related to view filter selection from the standard tree commands.
 */
public class ViewSelectTreeHandler extends TreeHandler
{
	/**
	 * This logger is keyed to HierarchicalTreeHandler, so its entries appear under that class
	 * name.
	 */
	private static Log logger = LogFactory.getEasyLog(HierarchicalTreeHandler.class);

	public XmlJavaScriptReturn handleTreeCommand(ServletHelper helper) throws Exception
	{
		String treeId = Command.getCommandTreeId(helper);
		// The asserts only run when assertions are enabled; otherwise any tree id or command
		// reaches the handler.
		assert "viewselecttree".equals(treeId) :
			"ViewSelectTreeHandler registered on a different tree than viewselecttree";

		String command = helper.getParameterValue("command");
		assert "update".equals(command) :
			"ViewSelectTreeHandler can only interpret the update command";

		String sTreeInstanceId = helper.getParameterValue("treeinstanceid");
		
		// Built up front so that a failed parse can log all of the request parameters.
		String loggerString = new StringBuffer()
		.append("ViewSelectTreeHandler.handleTreeCommand: command = ")
		.append(command).append("  treeId = ").append(treeId)
		.append("  instanceId = ").append(sTreeInstanceId)
		.toString();
		
		XmlJavaScriptReturn xrtn = new XmlJavaScriptReturn();

		// try to convert the tree instance id to a long. if this fails the request
		// is ignored
		long treeInstanceId;
		try
		{
			// A null or non-numeric instance id throws NumberFormatException, which ends the
			// request with an empty reply.
			treeInstanceId = Long.valueOf(sTreeInstanceId);
		}
		catch (NumberFormatException e)
		{
			logger.error(loggerString);

			// return the empty xrtn
			return xrtn;
		}
		
		ViewTreeContext treeContext = (ViewTreeContext) helper.getParameter(treeId);
		String activeViewId = helper.getParameterValue("view", "DEFAULT_VIEW_TITLE");
		// The filter and view mode are captured before handleCommand so that changes made by the
		// update can be detected; both stay null when the view is missing.
		String oldFilter = treeContext != null && treeContext.viewExists(activeViewId) ? treeContext.getFilter(activeViewId) : null; 
		Boolean isViewModeHierarchical = treeContext != null && treeContext.viewExists(activeViewId) ? treeContext.isViewModeHierarchical(activeViewId) : null;
		
		// This check follows the null-safe reads above, so those reads must never assume the
		// context exists.
		if (treeContext == null)
		{
			// No tree context available: cause a page refresh

			xrtn.appendScript(JavaScript.getFunctionCall("refreshTop"));
			return xrtn;
		}
		
		//
		// Handle the command - any effects will be to the tree tables
		//
		Collection updates = treeContext.handleCommand(command, null, treeInstanceId);

		//
		// nothing changed, return the empty state
		//
		if (updates.size() == 0)
		{
			// An empty update collection means the client already matches the tree, so there is
			// nothing to send.
			return xrtn;
		}
		
		if (treeContext.viewExists(activeViewId))
		{
			// Filter and mode are compared with equals on the new values, so getFilter and
			// isViewModeHierarchical must not return null while the view exists.
			if (treeContext.getFilter(activeViewId).equals(oldFilter)
					&& treeContext.isViewModeHierarchical(activeViewId).equals(isViewModeHierarchical))
			{
				// The view still exists and the filter is the same, it's safe to render the filter select box
				xrtn.appendReplaceOuterHtml(new ViewSelect(helper));
			}
			else
			{
				// The view still exists, but was changed.
				// Inform the user with a dialog and cause
				// the filterinfoelement to be refreshed with the data of the new view
				ViewModificationInfoDialog dialog = new ViewModificationInfoDialog(helper, "ACTIVE_VIEW_MODIFIED_MESSAGE");
				xrtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
		        
				HashMap params = new HashMap();
		        params.put("view", activeViewId);        
		        
		        // Reloads the filter element for the same view so it shows the modified settings.
		        xrtn.appendScript(XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("FilterElementHelper"), params));
			}
		}
		else
		{
			// The previously selected view is not available any longer.
			// The user should also be informed with a dialog.
			ViewModificationInfoDialog dialog = new ViewModificationInfoDialog(helper, "ACTIVE_VIEW_DELETED_MESSAGE");
			xrtn.appendReplaceInnerHtml("dialogContainer", dialog, false);
			// Similar to the script for a modified filter, 
			// cause the filterinfoelement to be loaded with the data of the default view
			HashMap params = new HashMap();
			// The deleted view cannot be reloaded, so the filter element falls back to the default
			// view.
			params.put("view", "DEFAULT_VIEW_TITLE");        
	        
			xrtn.appendScript(XmlJavaScriptReturn.getLoadXmlScript(WebAppConst.getServletURI("FilterElementHelper"), params));
		}
		
		return xrtn;
	}

	// internal class:
	// the dialog notifying the user about the modification of the view
	// or the deletion of the active view
	class ViewModificationInfoDialog extends StyledMessageDialog
	{
		/**
		 * Informational dialog with only a close button; the message text is taken from the given
		 * resource id.
		 */
		public ViewModificationInfoDialog(Helper helper, String messageResourceId)
		{
			super(helper, 
					UCFResourcesManager.getInstance().getString("APP_TITLE"), 
					"info");
			setMessage(UCFResourcesManager.getInstance().getString(messageResourceId));
			addButton(STANDARD_BUTTON_CLOSE);
		}
		protected String getDialogId()
		{
			return "viewdeleteddialog";
		}
	}
}
