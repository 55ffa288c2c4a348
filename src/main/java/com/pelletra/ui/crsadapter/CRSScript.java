/*
 * Describes a script held in the central repository through its properties, versions, parent
 * folder and path, plus nested constants shared with the manager and the table views. ScriptTypes
 * holds the TYPE values that CRSManagerImpl groups by subsystem. ScriptProperties holds the
 * property keys together with their localized column labels.
 */
package com.pelletra.ui.crsadapter;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;

import java.util.LinkedHashMap;
import java.util.List;

public interface CRSScript {
    Object getProperty(String propName) throws GenericEnterpriseException;

    LinkedHashMap getProperties(List propsIds) throws GenericEnterpriseException;

    String getScriptId() throws GenericEnterpriseException;

    List getVersionList() throws GenericEnterpriseException;

    CRSFolder getParentFolder() throws GenericEnterpriseException;

    String getPath() throws GenericEnterpriseException;

    /**
     * Each value is compared with a script's TYPE property by CRSManagerImpl.isOfSubsystem, and
     * only these values are registered under a subsystem there.
     */
    interface ScriptTypes
    {
       	public static final String SCRIPT_TYPE_VUGEN_TEST = "DB-TEST";
       	public static final String SCRIPT_TYPE_QTP_TEST = "QUICKTEST_TEST";
       	public static final String SCRIPT_TYPE_CLIENT_MONITOR = "CLIENT_MONITOR";
    }

    interface ScriptProperties
    {
    	static final String ID = "ID";
    	static final String NAME = "NAME";
    	static final String PARENT_FOLDER_ID = "PARENT_FOLDER_ID";
    	static final String TYPE = "TYPE";
    	static final String DESCRIPTION = "DESCRIPTION";
    	static final String OWNER = "OWNER";
    	static final String CREATION_DATE = "CREATION_DATE";
    	static final String MODIFICATION_DATE = "MODIFICATION_DATE";
    	/**
    	 * VERSION and PATH are not repository properties; CRSScriptImpl.getProperties fills them
    	 * from the version list and the parent folder path, matching these keys
    	 * case-insensitively.
    	 */
    	static final String VERSION = "scriptVersion";
    	static final String PATH = "path";
    	
        /**
         * Interface fields are implicitly static and final, so each label is read from the
         * resource manager once, when ScriptProperties is first initialised, and keeps that value
         * afterwards.
         */
        public String ID_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_ID_LABEL");
        public String NAME_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_NAME_LABEL");
        public String PARENT_FOLDER_ID_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_PARENT_FOLDER_ID_LABEL");
        public String TYPE_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_TYPE_LABEL");
        public String DESCRIPTION_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_DESCRIPTION_LABEL");
        public String OWNER_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_OWNER_LABEL");
        public String CREATION_DATE_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_CREATION_DATE_LABEL");
        public String MODIFICATION_DATE_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_MODIFICATION_DATE_LABEL");
        public String VERSION_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_VERSION_LABEL");
        public String PATH_LABEL = UCFResourcesManager.getInstance().getString("SCRIPT_PATH_LABEL");
    }
    
    public static final String DEFAULT_DEFAULT_VERSION_VALUE = "1.1.1";
}
