/*
 * Prepares parameters when an existing script is edited. For the dialog, it stores a clone of the
 * node under "SCRIPT_NODE_WITH_TRANSACTIONS". Before the action, it takes the script from one of
 * three places: "pname", a single Central Repository selection downloaded into a new temporary
 * folder, or the first uploaded file. Whichever source is used sets "pname" and, where it applies,
 * "pscriptfile".
 */
package com.pelletra.servlethandlers;

import com.pelletra.api.enterprise.GenericEnterpriseServerApi;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.EditServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.melsaro.topaz.webinfra.utils.FileUploadUtil;
import com.melsaro.util.io.FileUtils;

import java.io.File;

public class EditFilesServletHandler extends EditServletHandlerBase {

    /**
     * @see com.pelletra.servlet.handlers.EditServletHandlerBase#setShowHelperProperties(ServletHelper, TreeNode)
     * Sets a copy of the script node, including its transactions, to the helper.
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
        super.setShowHelperProperties(helper, parent);
        try {
            //gets all the script transactions.
            TreeNode scriptWithTranzactionsNode = GenericEnterpriseServerApi.getInstance().cloneTreeNodeRecursive(parent, GenericEnterpriseServerApi.LEVEL_CURRENT_PLUS_NEXT_LEVEL);
            helper.setParameter("SCRIPT_NODE_WITH_TRANSACTIONS", scriptWithTranzactionsNode);
        } catch (GenericEnterpriseException e) {
            // The repository error is rethrown with its message and error code kept.
            throw new IllegalPropertyValueException(e.getMessage(), e.getErrorCode());
        }
    }


    /**
     * @see com.pelletra.servlet.handlers.EditServletHandlerBase#setPropertiesBeforeAction(ServletHelper, TreeNode)
     * Setting the script's name to the helper.
     * Also sets the script file.
     */
    public void setPropertiesBeforeAction(ServletHelper helper, TreeNode parent) throws Exception {
        if (helper.getParameter("pname") != null) {
            // The received value is set back unchanged.
            helper.setParameter("pname", helper.getParameter("pname"));
        } else if (helper.getParameter("scriptHiddenId") != null) {
			String[] fileNames = helper.getParameterValues("scriptHiddenName");
			String[] version = helper.getParameterValues("selectedScriptVersion");
			String[] fileIds = helper.getParameterValues("scriptHiddenId");
            String projectName= CRSUtility.getCRSManager(helper).getCrsProjectName();
			// Only index 0 of each array is used; if any input or the project name is missing,
			// nothing is set and no file is attached.
			if (fileNames != null && fileNames.length > 0 && version != null && version.length != 0 && fileIds != null && fileIds.length != 0 && projectName != null) {
                helper.setParameter("crsscriptname", fileNames[0]); //$NON-NLS-1$
                helper.setParameter("crsprojectname", projectName); //$NON-NLS-1$
                helper.setParameter("crsscriptversion", version[0]); //$NON-NLS-1$
                helper.setParameter("crsscriptid", fileIds[0]); //$NON-NLS-1$
					
                // An empty version sets the repository parameters but skips the download, leaving
                // "pscriptfile" and "pname" unset.
                if (version[0].length() != 0 ) {
                File scriptToAdd = new File(FileUtils.getSystemTempDir() + System.currentTimeMillis());
                scriptToAdd.mkdir();
					// The folder is set before the download, and if the download fails it is
					// deleted and an error is thrown.
					helper.setParameter("pscriptfile", scriptToAdd);
					helper.setParameter("pname", fileNames[0]);
                    String versionNumber = version[0];
                    try {
                        CRSUtility.getCRSManager(helper).downloadFileSet(fileIds[0], versionNumber, "-r *", scriptToAdd);
                    } catch (GenericEnterpriseException e) {
                        try {
                            // When the deletion itself fails, the same download error is thrown
                            // from here instead.
                            FileUtils.deleteDirectory(scriptToAdd.getCanonicalPath());
                        } catch (Exception ex) {
                            throw new IllegalPropertyValueException("Failed to download script from Central Repository", "SCRIPT_NOT_DOWNLOADED",
                                    new String[] { fileNames[0], fileIds[0], version[0]});
                        }
                        throw new IllegalPropertyValueException("Failed to download script from Central Repository", "SCRIPT_NOT_DOWNLOADED",
                                new String[] { fileNames[0], fileIds[0], version[0]});
                    }					
				}
			}			
		} else {
			String[] fileNames = helper.getParameterValues(FileUploadUtil.FILE_NAMES);
			// With no uploaded names, the helper is left unchanged.
			if (fileNames != null && fileNames.length > 0) {
                helper.setParameter("reloadScriptFileCheckBox", helper.getParameter("reloadScriptFileCheckBox"));
				String fileName = fileNames[0];
				String path = helper.getParameterValue(FileUploadUtil.FILE_PATH);
				// Only the first uploaded name is used, and it must resolve inside the upload
				// folder.
				File localFileToAdd = resolveUploadedFile(path, fileName);
				helper.setParameter("pscriptfile", localFileToAdd);
				helper.setParameter("pname", fileName);
			}
		}
	}

    /**
     * Returns path/fileName only when its canonical path starts with the canonical upload folder
     * plus a trailing separator; a null name, or one that leaves the folder such as "../a",
     * throws.
     */
    private static File resolveUploadedFile(String path, String fileName) throws Exception {
        String baseFolder = new File(path + File.separator).getCanonicalPath();
        if (!baseFolder.endsWith(File.separator)) {
            baseFolder = baseFolder + File.separator;
        }
        File file = new File(path + File.separator + fileName);
        if (fileName == null || !file.getCanonicalPath().startsWith(baseFolder)) {
            throw new IllegalPropertyValueException("Illegal file name");
        }
        return file;
    }

}
