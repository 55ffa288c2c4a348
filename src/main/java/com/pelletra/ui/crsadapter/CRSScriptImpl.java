/*
 * Adapts a repository FileSet to CRSScript, passing property and version reads straight through
 * and wrapping failures in GenericEnterpriseException. getScriptLables and getProperties build
 * matching table columns: each adds a name column at the front and a version column at the end
 * when they are missing. On an empty list, both fall back to the same five default columns in the
 * same order, so header labels and row values line up.
 */
package com.pelletra.ui.crsadapter;

import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.melsaro.cservices.repository.client.FileSet;
import com.melsaro.cservices.repository.client.FileSetVersion;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CRSScriptImpl implements CRSScript {
    private FileSet script;

    private static Log logger = LogFactory.getEasyLog(CRSScriptImpl.class);

    public CRSScriptImpl(FileSet script) {
        this.script = script;
    }

    /**
     * A non-empty labels list is changed in place and returned, so it must be modifiable; an empty
     * list is replaced by a new default list. For example, [Owner label] becomes [Name label,
     * Owner label, Version label].
     */
    public static List getScriptLables(List labels) {
        List lablesRet = null;

        if (labels.size() == 0) {
            lablesRet = getDefaultScriptLabelsStatic();
        } else {
            lablesRet = labels;

            if (!lablesRet.contains(CRSScript.ScriptProperties.NAME_LABEL)) {
                logger.info("no name col label, added name col label");
                lablesRet.add(0, CRSScript.ScriptProperties.NAME_LABEL);
            }

            if (!lablesRet.contains(CRSScript.ScriptProperties.VERSION_LABEL)) {
                logger.info("no version col label, added version col label");
                lablesRet.add(CRSScript.ScriptProperties.VERSION_LABEL);
            }
        }

        return lablesRet;
    }

    /**
     * Wraps each FileSetVersion in a CRSScriptVersionImpl, keeping the repository's order. Any
     * failure becomes a GenericEnterpriseException, including an entry that is not a
     * FileSetVersion.
     */
    public List getVersionList() throws GenericEnterpriseException {
        try {
            List crsScriptVersionList = new ArrayList();
            List scriptVersionList = script.getVersionList();

            for (int i = 0; i < scriptVersionList.size(); i++) {
                CRSScriptVersion version = new CRSScriptVersionImpl((FileSetVersion) scriptVersionList.get(i));
                crsScriptVersionList.add(version);
            }

            return crsScriptVersionList;
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new GenericEnterpriseException(e.getMessage(), e);
        }
    }

    public Object getProperty(String propName) throws GenericEnterpriseException {
        try {
            return script.getProperty(propName);
        } catch (Exception e) {
            logger.error(e.getMessage());
            throw new GenericEnterpriseException(e.getMessage(), e);
        }
    }

    /**
     * Works like getScriptLables on property ids and modifies propsIds the same way. The
     * LinkedHashMap keeps column order. VERSION holds a List of CRSScriptVersion and PATH the
     * script's folder path instead of a repository property.
     */
    public LinkedHashMap getProperties(List propsIds) throws GenericEnterpriseException {
        LinkedHashMap props = new LinkedHashMap();

        // An empty id list is left empty, and the five default columns are returned in the label
        // order of getDefaultScriptLabelsStatic.
        if (propsIds.size() == 0) {
            logger.info("using defualt properties");
            props = getDefaultProperties();
        } else {
            if (!propsIds.contains(CRSScript.ScriptProperties.NAME)) {
                logger.info("no name col, added name col");
                propsIds.add(0, CRSScript.ScriptProperties.NAME);
            }

            if (!propsIds.contains(CRSScript.ScriptProperties.VERSION)) {
                logger.info("no version col, added version col");
                propsIds.add(CRSScript.ScriptProperties.VERSION);
            }

            for (int i = 0; i < propsIds.size(); i++) {
                String propId = (String) propsIds.get(i);
                Object value = null;

                if (propId.equalsIgnoreCase(CRSScript.ScriptProperties.VERSION)) {
                    value = getVersionList();
                } else if (propId.equalsIgnoreCase(CRSScript.ScriptProperties.PATH)) {
                    value = getPath();
                } else {
                    value = getProperty(propId);
                }

                props.put(propId, value);
            }
        }

        return props;
    }

    public String getScriptId() throws GenericEnterpriseException {
        return getProperty(CRSScript.ScriptProperties.ID).toString();
    }

    //default private methods
    private static List getDefaultScriptLabelsStatic() {
        List labels = new ArrayList();

        labels.add(CRSScript.ScriptProperties.NAME_LABEL);
        labels.add(CRSScript.ScriptProperties.DESCRIPTION_LABEL);
        labels.add(CRSScript.ScriptProperties.CREATION_DATE_LABEL);
        labels.add(CRSScript.ScriptProperties.MODIFICATION_DATE_LABEL);
        labels.add(CRSScript.ScriptProperties.VERSION_LABEL);

        return labels;
    }

    private LinkedHashMap getDefaultProperties() throws GenericEnterpriseException {
        LinkedHashMap props = new LinkedHashMap();

        props.put(CRSScript.ScriptProperties.NAME, getProperty(CRSScript.ScriptProperties.NAME));
        props.put(CRSScript.ScriptProperties.DESCRIPTION, getProperty(CRSScript.ScriptProperties.DESCRIPTION));
        props.put(CRSScript.ScriptProperties.CREATION_DATE, getProperty(CRSScript.ScriptProperties.CREATION_DATE));
        props.put(CRSScript.ScriptProperties.MODIFICATION_DATE, getProperty(CRSScript.ScriptProperties.MODIFICATION_DATE));
        props.put(CRSScript.ScriptProperties.VERSION, getVersionList());

        return props;
    }

    public CRSFolder getParentFolder() throws GenericEnterpriseException {
        try {
            return new CRSFolderImpl(script.getParentFolder());
        } catch (Exception e) {
            // Building the message calls getScriptId, which queries the repository again and can
            // throw in place of this exception.
            throw new GenericEnterpriseException("cant get parent folder for script = " + getScriptId(), e);
        }
    }

    /**
     * Fetches the parent folder again on each call; no path is cached.
     */
    public String getPath() throws GenericEnterpriseException {
        return getParentFolder().getPath();
    }
}
