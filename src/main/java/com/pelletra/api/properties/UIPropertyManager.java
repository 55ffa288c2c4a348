/*
 * Singleton property manager for UI configurations read from XML files in the "ui_properties"
 * directory under the configured "config" path. getInstance creates the one instance on first
 * call; getFileList supplies the files.
 */
package com.pelletra.api.properties;

import com.pelletra.config.ConfigManager;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;

public class UIPropertyManager extends PropertyManager
{
    private static UIPropertyManager myInstance;
    public static Log logger = LogFactory.getEasyLog(UIPropertyManager.class.getName());

    protected File[] getFileList()
    {
        // If the "config" property is missing, the path begins with "null".
        String dir = ConfigManager.getInstance().getProperty("config") + File.separator + "ui_properties";
        File fileDirectory = new File(dir);

        logger.info("Loading UI Property Configurations from " + dir);
        File[] files = null;
        if (fileDirectory != null)
            files = fileDirectory.listFiles(new XmlFileFilter());

        // listFiles returns null when the directory is missing or unreadable, so an empty array is
        // returned and no files are loaded.
        return ((files == null)? new File[0]:files);
    }

    /**
     * Synchronized so concurrent first callers create only one instance.
     */
    public synchronized static PropertyManager getInstance()
    {
        if(myInstance == null)
        {
            logger.info("Begin loading UIProperty Configurations");
            myInstance = new UIPropertyManager();
            logger.info("End loading UIProperty Configurations");
        }
        return myInstance;
    }
}
