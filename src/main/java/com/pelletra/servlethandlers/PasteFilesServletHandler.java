/*
 * Checks, before a script is pasted into a profile, that the script came from the Central
 * Repository and still exists there. Any failed check throws and stops the paste. When the
 * configured application name is TMS, in any letter case, no check is made.
 */
package com.pelletra.servlethandlers;

import com.pelletra.config.ConfigManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.GenericPasteServletHandler;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.crsadapter.CRSUtility;

public class PasteFilesServletHandler extends GenericPasteServletHandler {

    /**
     * @see com.pelletra.servlet.handlers.GenericPasteServletHandler#setPropertiesBeforeAction(ServletHelper, TreeNode, TreeNode)
     * Allows pasting only scripts that exist in the Central Repository; no check is done for the TMS application.
     */
	public void setPropertiesBeforeAction(ServletHelper helper, TreeNode srcNode, TreeNode destNode) throws Exception {
        String appName = ConfigManager.getInstance().getTopazAppName();
        if (appName.equalsIgnoreCase("TMS")) {
            return;
        }
		String scriptName = srcNode.getName();
        String sourceProf = srcNode.getParent().getName();
        String destProf = destNode.getName();
        // Script name, source profile and destination profile fill in the message of the operation
        // error.
        String[] params = { scriptName, sourceProf, destProf};
        String crsScriptVersion = srcNode.getProperty("crsscriptversion");
        // A script with no repository version, whether absent or empty, cannot be pasted.
        if (crsScriptVersion == null || crsScriptVersion.length() == 0) {
			throw new IllegalPropertyValueException("Illegal operation", "COPY_SCRIPT_OPERATION_ERROR",params);
        }
        String crsScriptId = srcNode.getProperty("crsscriptid");
        boolean isScriptExistInCrs;
        try {
            isScriptExistInCrs = CRSUtility.getCRSManager(helper).isScriptExistingInCrs(crsScriptId);
        } catch (GenericEnterpriseException ge) {
            IllegalPropertyValueException ie = new IllegalPropertyValueException("Failed to get script properties from Central Repository");
            throw ie;
        }
        // A script that is no longer in the repository is refused with the same error as a missing
        // version.
        if (!isScriptExistInCrs) { 
            throw new IllegalPropertyValueException("Illegal operation", "COPY_SCRIPT_OPERATION_ERROR",params);
        }
    }
}
