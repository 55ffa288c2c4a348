/*
 * Before the edit page for an item is shown, clones the item with its next level of children
 * through the enterprise server API and stores the copy as the "tree" helper parameter, then lets
 * the base class set its own properties. A failed clone is logged and rethrown as
 * IllegalPropertyValueException, so the base step is skipped.
 */
package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

public class RUMTransactionEditHandler extends EditServletHandlerBase
{
	public void setShowHelperProperties(ServletHelper helper, TreeNode item)
			throws IllegalPropertyValueException {
		try
		{
			TreeNode clonedTree = GenericEnterpriseServerApi.getInstance().cloneTreeNodeRecursive(item,GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
			helper.setParameter("tree", clonedTree);
		}
		catch (GenericEnterpriseException e)
		{
			String msg = "Error with editing object - can't clone item see log file";
			logger.error(msg,e);
			// Only the message goes to the caller; the original cause is kept in the log alone.
			throw new IllegalPropertyValueException(msg);
		}
		super.setShowHelperProperties(helper, item);
	}
	private static Log logger = LogFactory.getEasyLog(RUMTransactionEditHandler.class);

}
