package com.pelletra.ui.crsadapter;

import com.pelletra.subsystems.common.GenericEnterpriseException;

import java.util.List;
import java.util.Map;

/**
 * Read-only view of a repository folder. Its properties are keyed by the names in
 * FolderProperties.
 */
public interface CRSFolder {

    public interface FolderProperties {
        
        public static final String PARENT_ID = "PARENT_ID";
        public static final String ID = "ID";
        public static final String DESCRIPTION = "DESCRIPTION";        
        public static final String VIEW_ORDER = "VIEW_ORDER";
        public static final String NAME = "NAME";
        public static final String ABSOLUTE_PATH = "ABSOLUTE_PATH";
        /**
         * Implementations of hasChildren(Map) expect this property to hold an Integer.
         */
        public static final String NUM_OF_SONS = "NUM_OF_SONS";
        public final static int ROOT_FOLDER_ID = 2; 
        public final static int INVALID_FOLDER_ID = -999999999;
    }

    /**
     * Get the child scripts of this folder
     */
    public List getScripts() throws GenericEnterpriseException;

    /**
     * Get the child folders of this folder
     */
    public List getChildren() throws GenericEnterpriseException;

    /**
     * Get folder property , see CRSFolder properties for available properties
     */
    public Object getProperty(String property) throws GenericEnterpriseException;

    /**
     * Get a map of all folder properties, see CRSFolder properties for available properties
     */
    public Map getProperties() throws GenericEnterpriseException;

    /**
     * Get the id of this folder as a String.
     */
    public String getFolderId() throws GenericEnterpriseException;
    
    /**
     * Check if this folder has child folders. This may query the repository on each call.
     */
    public boolean hasChildren() throws GenericEnterpriseException;

    /**
     * A more performance wise way to ask if a folder has children
     * that uses properties that were acquired to the folder to know if the folder 
     * has children (no any other CRS calls)
     */
    public boolean hasChildren(Map properties) throws GenericEnterpriseException;
    
    /**
     * Get the path of this folder
     */
    public List getPathList() throws GenericEnterpriseException;
    
    /**
     * Get the path of this folder as a String
     */
    public String getPath() throws GenericEnterpriseException;
}
