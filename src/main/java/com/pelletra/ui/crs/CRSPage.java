/*
 * Builds the pop-up page that hosts FoldersUI and sets up its closing behaviour. A page script
 * variable named by FoldersUI.SOURCE starts at NO_BUTTON. On unload, the cancel script runs unless
 * that variable equals OK_BUTTON, so closing the window any way other than OK counts as a cancel.
 */
package com.pelletra.ui.crs;

import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.util.JavaScript;

/**
 * The page which contains the CRS UI.
 * 
 */
public class CRSPage extends FreshwaterPage
{

	/**
	 * The constructor.
	 * @param helper {@link Helper}
	 * @throws GenericEnterpriseException if an error occured during run time
	 */
	public CRSPage(Helper helper) throws GenericEnterpriseException
	{
		super (helper);

		
		String windowTitle = UCFResourcesManager.getInstance().getString("CRS_POP_WINDOW_TITLE");
		setTitle(windowTitle);
		setId("crsFolderPage");

		addScript(new StringBuffer().append("var ").append(
				FoldersUI.SOURCE).append("=").append(
				FoldersUI.NO_BUTTON).append(";").toString());
		// In IE the opener is taken from dialogArguments, so the next statement can reach the
		// opening window.
		addScript(JavaScript.endStatement(JavaScript
				.getIf("is.ie",
						"window.opener = window.dialogArguments")));




		// Calls showBusyBackdrop(false) on the window that opened this page.
		addScript(JavaScript.endStatement(
				"window.opener.showBusyBackdrop(false)"));
		
		String unloadScript = JavaScript.getIf(new StringBuffer().append(
				FoldersUI.SOURCE).append("!=").append(
				FoldersUI.OK_BUTTON).toString(),
				FoldersUI.getCancelScript(helper));

		setOnunload(unloadScript);
		FoldersUI foldersUI = null;

		foldersUI = new FoldersUI(helper);

		addInlayElement(foldersUI);
	}
}
