/*
 * Builds the confirmation and progress texts for a delete and asks the servlet's confirmation step
 * whether to go on. doBeforeAction reads the selected node ids and names either the single object,
 * by its localized type and shortened name, or the count of several objects. It then passes both
 * texts to FreshwaterHttpServlet.isConfirming. The other hooks are empty defaults for subclasses
 * to override.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.TruncatedText;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.Command;

import java.text.MessageFormat;

public class DeleteServletHandlerBase implements DeleteServletHandler{
	
	/**
	 * These three action texts are resolved once per handler instance, at construction, and each
	 * fills argument 0 of one of the message formats below.
	 */
	protected  String confirmAction = UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_ACTION");
	protected String progressAction = UCFResourcesManager.getInstance().getString("PROGRESS_DELETING_ACTION");
	protected  String title_action = UCFResourcesManager.getInstance().getString("CONFIRM_DELETE_TITLE_ACTION");
	protected UCFResourcesManager resourcesManager = UCFResourcesManager.getInstance();
	protected static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
	public boolean doBeforeAction(ServletHelper helper) throws Exception
	{		
		String[] selectedIds = Command.getCommandNodeIds( helper );
		String confirmationMessage = "";
		String progressMessage = "";
		// Only exactly one id selects the named form; zero ids, like two or more, take the count
		// form, so an empty selection is reported as a count of 0.
		if( selectedIds.length == 1 )
		{
			// The object is fetched with the user token stored on the helper, and its type string
			// is itself used as a resource key to get the display type.
			TreeNode item = gapi.getObject(selectedIds[0],false,(UserTokenWrapper)helper.getParameter( "com.pelletra.tree.UserTokenWrapper" ));
			String displayType =  resourcesManager.getString( item.getType( ) );
			String displayName = TruncatedText.truncateText( item.getName(), 40, 15 );
			confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_SINGLE_FMT"),
										new String[] {confirmAction, displayType, displayName });
			progressMessage=MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_SINGLE_FMT"),
										new String[] {progressAction, displayType, displayName });
		}
		else
		{
			confirmationMessage = MessageFormat.format(UCFResourcesManager.getInstance().getString("CONFIRM_MULTIPLE_FMT"),
										new String[] {confirmAction, Integer.toString(  selectedIds.length ) });
			progressMessage=MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_MULTIPLE_FMT"),
										new String[] {progressAction, Integer.toString(  selectedIds.length ) });
		}
		
		// Returns true only when isConfirming reports false, so the result is the inverse of that
		// call.
		return !FreshwaterHttpServlet.isConfirming( helper, title_action , confirmationMessage, true , true, progressMessage);
	}

	public void setPropertiesBeforeAction(ServletHelper helper, TreeNode selectedNode) throws Exception {
		// default implementation do not have properties
	}

	public void posteExecute(ResultsObject resultObject, Object[] resultFromDelete) throws Exception {
		// default implementation do nothing

	}

}
