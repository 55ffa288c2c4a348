/*
 * Performs a paste as a server-side copy or cut of one node into a destination node. doPaste picks
 * the operation from the buffer command. Any failure is logged and reported as a
 * GenericEnterpriseException whose localized message names both nodes. The other hooks do nothing,
 * and getPasteContent returns no content.
 */
package com.pelletra.servlet.handlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.element.AbsolutePane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ResultsObject;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.tree.UserTokenWrapper;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

/**
 * Default paste handler: copies or cuts the object in the enterprise
 */
public class GenericPasteServletHandler implements PasteServletHandler
{
	private static Log logger = LogFactory.getEasyLog(GenericPasteServletHandler.class);
	private static GenericEnterpriseServerApi genericEnterpriseApi = GenericEnterpriseServerApi.getInstance();

	public GenericPasteServletHandler()
    {
    }

    public void setPropertiesBeforeAction( ServletHelper helper, TreeNode selectedNode, TreeNode destNode ) throws Exception
    {
        //not implemented here
    }

    public AbsolutePane getPasteContent (ServletHelper helper, TreeNode pastedNode, TreeNode destNode, UserTokenWrapper userToken) throws Exception
    {
        // not implemented
        return null;
	}

    public Object doPaste ( ServletHelper helper, TreeNode pastedNode, TreeNode destNode, UserTokenWrapper userToken, String cmd) throws Exception
    {
		try
		{
			// Only the exact command bufferTypeCopy copies, and any other value cuts the node. A
			// null command throws inside the try and is reported like a failed paste.
			if (cmd.equals( "bufferTypeCopy" ) )
			{
				return genericEnterpriseApi.copyObject(pastedNode.getID(), destNode.getID(), userToken);
			}
			else
			{
				return genericEnterpriseApi.cutObject(pastedNode.getID(), destNode.getID(), userToken);
			}
		}
		catch (Exception e)
		{
			logger.error("Error in generic paste", e);
			throw new GenericEnterpriseException(UCFResourcesManager.getInstance().getFormattedString(
				"PasteObject.FAILED_PASTING_OBJECT", new Object[]{
					pastedNode.getName(), destNode.getName(),
					UCFResourcesManager.getInstance().getString(e.getMessage() == null ? "" : e.getMessage()) }));
		}
    }

    public void posteExecute( ServletHelper helper, ResultsObject resultObject, Object[] resultFromPaste, UserTokenWrapper userToken ) throws Exception
    {
        //do nothing
    }
}
