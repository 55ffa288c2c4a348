/*
 * Prepares the view for adding a transaction. It reloads the given node, together with its next
 * level, through the enterprise server API. It then hands that copy to the helper as "tree" and
 * its type as "itemtype". A failed load surfaces as an IllegalPropertyValueException with a
 * localized message.
 */
package com.pelletra.ui.rum.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;

public class TransactionAddServletHandler extends EditServletHandlerBase
{
	private static GenericEnterpriseServerApi gapi = GenericEnterpriseServerApi.getInstance();
	
	/* (non-Javadoc)
	 * @see com.pelletra.servlet.ServletHandler#setShowHelperProperties(com.pelletra.servlet.ServletHelper, com.pelletra.tree.TreeNode)
	 */
	public void setShowHelperProperties(ServletHelper helper, TreeNode item) throws IllegalPropertyValueException
	{
		try 
		{
			// The reloaded copy replaces the argument, so both helper values below describe the
			// freshly loaded node.
			item = gapi.cloneTreeNodeRecursive(item, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
		}
		catch (Exception e) 
		{
			String msg = UCFResourcesManager.getInstance().getString("EditObject.CANNOT_GET_TRANSACTIONS");
			// The caught exception is not attached, so the caller sees only the localized message
			// and the "HAS_ERROR" code.
			throw new IllegalPropertyValueException(msg, "HAS_ERROR");
		}

		helper.setParameter("tree", item);
		helper.setParameterValue("itemtype", item.getType());
	}

}
