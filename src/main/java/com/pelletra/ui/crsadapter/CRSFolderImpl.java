/*
 * Adapts a repository client Folder to the CRSFolder interface by forwarding each query to the
 * wrapped folder and wrapping the results in adapter types. File sets become CRSScriptImpl
 * objects, and child and path folders become new CRSFolderImpl instances. Most client failures are
 * logged and rethrown as GenericEnterpriseException with a localized message from
 * UCFResourcesManager, keeping the cause. getPath builds on getPathList and getProperty, so each
 * path element costs a property lookup. Instances hold no state beyond the wrapped folder and can
 * be created only from this package.
 */
package com.pelletra.ui.crsadapter;

import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.melsaro.cservices.repository.client.FileSet;
import com.melsaro.cservices.repository.client.Folder;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CRSFolderImpl implements CRSFolder {

    /**
     The CRS object this object wraps
     */
    private Folder folder;
    /**
     * One logger shared by all instances.
     */
    private static Log logger = LogFactory.getEasyLog(CRSFolderImpl.class);

    CRSFolderImpl(Folder folder) {
        this.folder = folder;
    }

    public List getScripts() throws GenericEnterpriseException {
        ArrayList scripts= new ArrayList();
        ArrayList crsScripts = new ArrayList();

        try {
            // The cast sits inside the try, so a list that is not an ArrayList surfaces as the
            // same GenericEnterpriseException as a client failure.
            scripts = (ArrayList)folder.getFileSets();
        } catch (Exception e) {
            logger.error("failed getting scripts for folder " + getFolderId() + " " + e.getMessage());
            String errStr =
                UCFResourcesManager.getInstance().getString("CANT_GET_FOLDER_CHILDREN");
            // The message joins the localized text with this folder's id, e.g. "<text> 17".
            throw new GenericEnterpriseException(errStr + " " + getFolderId(),
                                                 e);
        }

        crsScripts = new ArrayList();
        // Each FileSet is wrapped in order, so scripts keep the client's ordering; an empty list
        // gives an empty result.
        for (int i = 0; i < scripts.size(); i++) {
            CRSScript crsScript =
                new CRSScriptImpl((FileSet)scripts.get(i));
            crsScripts.add(crsScript);
        }

        return crsScripts;
    }

    /*
     Check if this folder has children folders
     */
    public boolean hasChildren() throws GenericEnterpriseException {
        ArrayList children = null;
        try {
            children = (ArrayList)folder.getChildFolders();
        } catch (Exception e) {
            logger.error("cant get folder children" + e.getMessage());
            String errStr =
                UCFResourcesManager.getInstance().getString("CANT_GET_FOLDER_CHILDREN");
            throw new GenericEnterpriseException(errStr + " " + e.getMessage(),
                                                 e);
        }

        // A null list and an empty list both count as no children.
        return children != null && children.size() > 0;
    }

    public boolean hasChildren(Map properties) throws GenericEnterpriseException {
        // Reads the count from a map the caller already has, e.g. from getProperties, with no call
        // to the folder. The map must hold NUM_OF_SONS as an Integer: 3 gives true, 0 gives false,
        // and a missing entry makes intValue throw.
        Integer numOfChildren = (Integer)properties.get(FolderProperties.NUM_OF_SONS);
        return numOfChildren.intValue() > 0;
    }

    /**
     Get the children folders of this folder
     */
    public List getChildren() throws GenericEnterpriseException {
        ArrayList children = new ArrayList();
        ArrayList crsChildren = new ArrayList();
        try {
            children = (ArrayList)folder.getChildFolders();
            crsChildren = new ArrayList();
            // The null check in the loop condition turns a null child list into an empty result
            // instead of an error.
            for (int i = 0;
                 children != null && i < children.size(); i++) {
                crsChildren.add(new CRSFolderImpl((Folder)children.get(i)));
            }

            return crsChildren;


        } catch (Exception e) {
            logger.error("cant get folder children" + e.getMessage());
            String errStr =
                UCFResourcesManager.getInstance().getString("CANT_GET_FOLDER_CHILDREN");
            throw new GenericEnterpriseException(errStr + " " + e.getMessage(),
                                                 e);
        }


    }

    /**
     Get a property of this folder
     */
    public Object getProperty(String propName) throws GenericEnterpriseException {
        Object prop = null;
        try {
            // The value is returned exactly as the client gives it and may be null; getPath calls
            // toString on the NAME value it gets here.
            prop = this.folder.getProperty(propName);
        } catch (Exception e) {
            logger.error("cant get property " + propName + " " +
                        e.getMessage());
            String errStr =
                UCFResourcesManager.getInstance().getString("CANT_GET_PROPERTY");
            throw new GenericEnterpriseException(errStr + " " + propName +
                                                 " " +
                                                 e.getMessage(), e);
        }

        return prop;
    }

    /**
     Get a map of all the properties of this folder
     */
    public Map getProperties() throws GenericEnterpriseException {
        Map props = null;
        try {
            props = this.folder.getProperties();
        } catch (Exception e) {
            // Unlike getProperty, the log and error text name the folder id instead of a property.
            logger.error("cant get properties for " + this.folder.getID() +
                        " " + e.getMessage());
            String errStr =
                UCFResourcesManager.getInstance().getString("CANT_GET_PROPERTY");
            throw new GenericEnterpriseException(errStr + " " +
                                                 this.folder.getID() + " " +
                                                 e.getMessage(), e);
        }
        return props;

    }

    /**
     The folder id is the ID of the underlying CRS folder
     */
    public String getFolderId() {
        
        // The folder's ID as a decimal string, e.g. ID 2 gives "2"; getScripts uses it in its log
        // and error text.
        return new Integer(folder.getID()).toString();
    }


    public List getPathList() throws GenericEnterpriseException {
        
        List crsPathList = null;
        
        try {
            crsPathList = folder.getPath();
        }catch(Exception e) {
            // Failures here are wrapped with a fixed English message and are not logged, unlike
            // the other lookups.
            throw new GenericEnterpriseException("Cant get path for folder = " + getFolderId(),
                                                  e);
        }
        
        List pathList = new ArrayList();
        
        for(int i = 0; i< crsPathList.size(); i++) {
            // Each path element is wrapped as a new CRSFolderImpl, keeping the client's order.
            pathList.add(new CRSFolderImpl((Folder)crsPathList.get(i)));
        }
        
        return pathList;
    }
    
    public String getPath() throws GenericEnterpriseException {
        
        List foldersPath = getPathList();
        String folderPath = "";
        CRSFolder currFolder=null;
        
        // the last folder of the path list is not part of the path string
        if(foldersPath != null) {
            // Each name is prepended, so the string reads in reverse list order. For a list [A, B,
            // C] it becomes "/A", then "/B/A", and C is skipped, giving "/B/A"; a list of zero or
            // one folder gives "".
            for(int i = 0; i< foldersPath.size() - 1; i++) {
                currFolder =(CRSFolder)foldersPath.get(i);
                folderPath = "/" + currFolder.getProperty(CRSFolderImpl.FolderProperties.NAME).toString() +
                    folderPath; 
            }
        }
        
        return folderPath;
    }
}
