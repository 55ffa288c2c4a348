package com.pelletra.ui.crsadapter;

import com.pelletra.element.Helper;
import com.pelletra.subsystems.common.GenericEnterpriseException;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public interface CRSManager {

    /**
     * Name of the parameter under which a manager is passed.
     */
    public static final String MANAGER_PARAM =
        "crsManagerParam";
    /**
     * These two values are the possible results of getAssignedScriptsExclusionType.
     */
    public static final int RELATION_BY_SCRIPT_ID = 1;
    public static final int RELATION_BY_SCRIPT_NAME = 2;

    /**
          Get a map of the subsystems' script types.
      */
    public HashMap getSubsystemsScriptTypes();

    /**
         Get current subsystem this manager works with.
     */
    public String getSubsystem();

    /**
         Get the root folder of this manager.
     */
    public CRSFolder getRootFolder();

    /**
         Get the children of a CRSFolder. The folderId should be a String
         representation of ID property of a CRSFolder.
     */
    public java.util.List getChildren(String folderId) throws
        GenericEnterpriseException;

    /**
         Get the scripts of a CRSFolder. The folderId should be a String
         representation of ID property of a CRSFolder.
     */
    public java.util.List getFolderScripts(String folderId) throws
        GenericEnterpriseException;

    /**
         Get the script lables for a list of CRSScripts. The list depends on
         the implementation and configuration. The idea is that the returned
         list is a set of properties to be shown in the user interface.
     */
    public List getScriptLables(List scripts);

    /**
         Get a list of CRSScript according to a list of scriptIds (see CRSScript)
     */
    public List getScriptsByIds(String[] scriptIds) throws GenericEnterpriseException;

    /**
         Get a CRSScript by its id (see CRSScript)
     */
    public CRSScript getScript(String scriptId) throws GenericEnterpriseException;

    /**
         Get a CRSFolder by its id (see CRSFolder)
     */
    public CRSFolder getFolder(String folderId) throws GenericEnterpriseException;

    /**
         Returns the manner by which scripts already assigned to a test are filtered.
         @return int will be one of the values RELATION_BY_SCRIPT_ID or RELATION_BY_SCRIPT_NAME
     */

    public int getAssignedScriptsExclusionType();

    /**
     * Name of the repository project this manager works with.
     */
    public String getCrsProjectName();

    /**
     * Address of the repository server this manager connects to.
     */
    public String getURL();

    /**
     * Sets the subsystem from the request held by the helper. Call it before using methods that
     * depend on the subsystem.
     */
    public void setSubsystemInManager(Helper h);
    /**
         Get the version to be displayed as the current working version of a script.
     */
    public String getWorkingVersion(Helper helper, CRSScript script) throws GenericEnterpriseException;
    
    /**
        Download a file set
    */
    public void downloadFileSet(String fileSetName,
                                String version,
                                String targetDir,
                                File file) throws GenericEnterpriseException;

    /**
        Returns true if the script exists in crs and false otherwise
    */
    public boolean isScriptExistingInCrs(String scriptName) throws GenericEnterpriseException;
    
    /**
        Gets the latest version of the fileSet with the given name
    */
    public String getLatestScriptVersion(String fileSetName) throws GenericEnterpriseException;
    
    /**
        Deletes a fileSet from CRS
    */
    public void deleteScript(String scriptName) throws GenericEnterpriseException;

}
