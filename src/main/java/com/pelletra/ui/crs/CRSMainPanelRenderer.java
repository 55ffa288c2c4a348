package com.pelletra.ui.crs;

import com.pelletra.element.CheckListTable;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.crsadapter.CRSUtility;

import java.util.List;

public class CRSMainPanelRenderer extends Div
{
	/**
	 * Creates the main script panel with the script table.
	 * If the CRS cannot be reached, an error text is shown instead.
	 * @param helper {@link Helper}
	 * @param scriptIdsToVersions the scripts shown in the table
	 * @param scriptsToExclude {@link List} of scripts to exclude
	 * @param booleanIsReadOnly <code>boolean</code> - to determine whether to render editable or non editable table
	 * @param addButtonEnabled <code>boolean</code> - whether the add button is shown
	 * @throws GenericEnterpriseException if an error occured during runtime
	 */
	public CRSMainPanelRenderer(Helper helper, String[] scriptIdsToVersions, List scriptsToExclude, boolean booleanIsReadOnly,
			boolean addButtonEnabled) throws GenericEnterpriseException
	{
		super(helper);
		// The manager is fetched only to test the CRS connection; if that fails, the panel shows
		// just an error text and builds no table.
		try
		{
			CRSUtility.getCRSManager(helper);
		}

		catch (Exception ex)
		{
			String connectionErrorText = UCFResourcesManager.getInstance().getString("ERROR_CONNECTING_TO_CRS");
			addInlayElement(new Text(connectionErrorText));
			return;
		}
		// Empty-line display is a helper-wide setting, so it must be set before the table is
		// built.
		CheckListTable.setShowEmptyLine(helper, true);
		// construct the script table
		ResultCRSScriptTableRenderer scriptTableRenderer = new ResultCRSScriptTableRenderer(
				helper, CRSConstants.RESULT_FILE_SETS_TABLE_NAME,
				scriptIdsToVersions, scriptsToExclude, booleanIsReadOnly, addButtonEnabled);

		addInlayElement(scriptTableRenderer);
		addInlayBreak();
	}

}
