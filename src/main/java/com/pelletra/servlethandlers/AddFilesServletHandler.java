/*
 * Prepares the request parameters for adding one or more scripts under a parent node. Names come
 * from the first source present: a plain "pname" list, a Central Repository selection marked by
 * "scriptHiddenId", or an upload described by FileUploadUtil. Each repository selection is
 * downloaded into its own new temporary folder, and those folders become "pscriptfile". Uploaded
 * names are resolved to files inside the upload folder instead. Every path ends by rewriting
 * "pname" with the names, and the add fails when no name was found.
 */
package com.pelletra.servlethandlers;

import com.pelletra.servlet.ServletHelper;
import com.pelletra.servlet.handlers.AddServletHandlerBase;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.melsaro.topaz.webinfra.utils.FileUploadUtil;
import com.melsaro.util.io.FileUtils;

import java.io.File;

/**
 * AddFilesServletHandler is class that represents 
 * the servlet handler for adding files.
 *
 */
public class AddFilesServletHandler extends AddServletHandlerBase {

    /**
     * @see com.pelletra.servlet.handlers.AddServletHandlerBase#setPropertiesBeforeAction(ServletHelper, TreeNode)
     *  This method gets the script names and sets them to the helper.
     * Scripts taken from the Central Repository are downloaded to temporary folders,
     * uploaded scripts are set as files.
     */
    public void setPropertiesBeforeAction(ServletHelper helper, TreeNode parent) throws Exception {
        // Set only in the upload branch; later it decides whether "pscriptfile" is rebuilt from
        // uploaded files.
        String pathOfFileBeingAdded = null;
        String[] fileNames;
        String[] fileVerionIDs;
        String[] fileIDs;
        super.setPropertiesBeforeAction(helper, parent);
        // A "pname" value takes priority over the other sources, and no files are attached in this
        // branch.
        if (helper.getParameter("pname") != null) {
            fileNames = helper.getParameterValues("pname");
        } else if (helper.getParameter("scriptHiddenId") != null) {
            fileNames = helper.getParameterValues("scriptHiddenName");
            fileVerionIDs = helper.getParameterValues("scriptHiddenVersion");
            fileIDs = helper.getParameterValues("scriptHiddenId");
            String projectName = CRSUtility.getCRSManager(helper).getCrsProjectName();
            if (fileNames != null) {
                helper.setParameter("crsscriptname", fileNames); //$NON-NLS-1$
            }
            if (projectName != null) {
                helper.setParameter("crsprojectname", projectName); //$NON-NLS-1$
            }
            // Ids and versions are set on the helper before they are checked, so they stay set
            // even when the check below throws.
            if (fileIDs != null && fileVerionIDs != null) {
                helper.setParameter("crsscriptid", fileIDs); //$NON-NLS-1$
                helper.setParameter("crsscriptversion", fileVerionIDs); //$NON-NLS-1$

                // Each id pairs with the version at the same index; for example, two ids with one
                // version throw here before anything is downloaded.
                if (fileIDs.length == 0 || fileVerionIDs.length == 0 || (fileIDs.length != fileVerionIDs.length)) {
                    throw new IllegalPropertyValueException("Missing CRS properties", "scriptmonitor.validate.crs.upload.properties.error");
                }

                // The array is set on the helper before its slots are filled, one folder per id,
                // in the loop below.
                File[] folderWithScriptToAdd = new File[fileIDs.length];
                helper.setParameter("pscriptfile", folderWithScriptToAdd);
                for (int index = 0; index < fileIDs.length; index++) {
                    File scriptToAddDir = new File(FileUtils.getSystemTempDir() + System.currentTimeMillis());
                    scriptToAddDir.mkdir();
                    folderWithScriptToAdd[index] = scriptToAddDir;
                    try {
                        String version = fileVerionIDs[index];
                        CRSUtility.getCRSManager(helper).downloadFileSet(fileIDs[index], version, "-r *", scriptToAddDir);
                    } catch (GenericEnterpriseException e) {
                        // Deletes the folders for indices 0 through index, which covers the failed
                        // download and every earlier one; if a deletion fails, the same error is
                        // thrown at once and the remaining folders are left in place.
                        for (int innerIndex = 0; innerIndex < index + 1; innerIndex++) {
                            File currentFolder = folderWithScriptToAdd[innerIndex];
                            if (currentFolder != null) {
                                try {
                                    FileUtils.deleteDirectory(currentFolder.getCanonicalPath());
                                } catch (Exception ex) {
                                    throw new IllegalPropertyValueException("Failed to download script from Central Repository", "SCRIPT_NOT_DOWNLOADED",
                                            new String[]{fileNames[index], fileIDs[index], fileVerionIDs[index]});
                                }
                            }
                        }
                        throw new IllegalPropertyValueException("Failed to download script from Central Repository", "SCRIPT_NOT_DOWNLOADED",
                                new String[]{fileNames[index], fileIDs[index], fileVerionIDs[index]});
                    }
                }
            }
        } else { //uploadPlugin case				
            fileNames = helper.getParameterValues(FileUploadUtil.FILE_NAMES);
            pathOfFileBeingAdded = helper.getParameterValue(FileUploadUtil.FILE_PATH);
        }

        // All three branches reach this check; an absent or empty name list stops the add.
        if (fileNames == null || fileNames.length == 0) {
            throw new IllegalPropertyValueException("At least one script must be selected", "SCRIPT_REQUIRED");
        }
        // "pname" is replaced by a new array holding the same names in the same order.
        String[] fileNamesReloadMethod = new String[fileNames.length];
        helper.setParameter("pname", fileNamesReloadMethod);
        File[] scriptFiles = null;
        // Only the upload branch replaces "pscriptfile" here; the repository branch keeps the
        // folder array set above.
        if (pathOfFileBeingAdded != null) {
            scriptFiles = new File[fileNames.length];
            helper.setParameter("pscriptfile", scriptFiles);
        }
        for (int i = 0; i < fileNames.length; i++) {
            fileNamesReloadMethod[i] = fileNames[i];
            if (pathOfFileBeingAdded != null) {
                //upload file case
                File localFileToAdd = resolveUploadedFile(pathOfFileBeingAdded, fileNames[i]);
                scriptFiles[i] = localFileToAdd;
            }
        }

    }
    
    /**
     * Returns path/fileName only when its canonical path starts with the canonical upload folder
     * plus a separator. The trailing separator means a base of "/tmp/up/" does not accept
     * "/tmp/upload/a.zip". A name such as "../x" resolves outside the base and throws, and so does
     * a null name.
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

    /**
     * @see com.pelletra.servlet.handlers.AddServletHandlerBase#setShowHelperProperties(ServletHelper, TreeNode)
     * Sets the file properties to be shown in the dialog,  the default is the name of the parent node.
     */
    public void setShowHelperProperties(ServletHelper helper, TreeNode parent) throws IllegalPropertyValueException {
        super.setShowHelperProperties(helper, parent);
        // The name field starts empty, and the profile field shows the parent node's name.
        helper.setParameterValue("pname", "");
        helper.setParameter("pprofilename", parent.getName());
    }
}
