package com.pelletra.api.properties;

import com.pelletra.api.properties.propertyMap.PropertyMap;
import com.pelletra.config.ConfigManager;
import com.pelletra.util.FileUtils;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * The aim of this class is to manage all the property static data.
 * Currently this class manages all the known property file information.
 * Add and other few functions may also be defined beyond the abstract
 * class if need be.
 * The class is implemented as a simple singleton as we only intened to
 * have one instance running in a CCM or server.
 */
public class PropertyManager extends PropertyManagerBase {

     // singleton class implementation
    protected PropertyManager() { }
    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized PropertyManager getInstance() {
        if (myInstance == null)
            myInstance = new PropertyManager();

        return myInstance;
    }


    /**
     * Get whether the provided property group has sub types.
     * (e.g. does SSMonitor have sub types (monitor, xmonitor))
     * @return True if the provided property groupe has sub types.
     */
    public boolean hasSubTypes(String type) {
        // Only these three type names report sub types. A null type throws NullPointerException.
        return (type.equals("SSMonitor") || type.equals("SSAlert") || type.equals("SSReport"));
    }

    /**
     * Gets a list of all monitor component names of zeroInstance=false.
     * @return A list of all the monitor component names.
     */
    public List getMonitorClassesForAdd(Set variants) {
        // Selects both monitor component names, the same pair that isMonitor tests.
        Set s = new HashSet();
        s.add("monitor");
        s.add("xmonitor");
        return getClassesForAdd(variants,s);
    }

    /**
     * Get a list of all monitor component names.
     * @return A list of all the monitor component names.
     */
    public List getMonitorClasses(Set variants) {
        Set s = new HashSet();
        s.add("monitor");
        s.add("xmonitor");
        return getClassesFor(variants, s, false);
    }

    /**
     * Gets a list of all alert components names.
     * @return A list of all the alert component names.
     */
    public List getAlertClasses(Set variants) {
        return getClassesFor(variants, "alert");
    }

    /**
     * Gets a list of all report components names.
     * @return A list of all the report component names.
     */
    public List getReportClasses(Set variants) {
        return getClassesFor(variants, "report");
    }


    /**
     * Goes through the property directory and gets a list of all the files ending with .xml.
     *
     */
    protected void initializeProperties() throws Exception {

        // getFileList never returns null; it returns an empty array when the directory is missing.
        File[] fileList = getFileList(); // get files ending with .xml in property directory

        if (fileList != null) {
            String nextFileName = null;

            // Imports the file one at a time and stores them in HashMap.
            MonitoringPropertiesLoader loader = new MonitoringPropertiesLoader();

            // Each file is loaded inside its own try block, so one bad file is logged and the rest
            // still load.
            for (int i=0 ; i<fileList.length; i++) {
                try {
                    File nextFile = fileList[i]; // our file entity
                    // Set before loading, so the error log names the file that failed.
                    nextFileName = nextFile.getPath();

                    // Load the file
                    PropertyGroupBase monitorProperties = loader.load(this, nextFileName);
                    if (monitorProperties != null) {
                        // Take the 'root' of the component name and use it as a key for HashMap
                        String fkey = FileUtils.basename(nextFile);
                        addProperties(monitorProperties.getVariants(),fkey,monitorProperties);
                    }
                } catch (Exception e) {
                    logger.error(nextFileName + ": ", e);
                }
            }
        }
    }


    /**
     * Gets list of contains for the specified adapter name from PropertyManager.
     * @param adapterName j2eesserver
     * @return list of contains as a string
     */
    public static ArrayList getContainsList(String adapterName) {
        // Looks up across all variants. The cast assumes the registered group is a PropertyGroup.
        PropertyGroup group = (PropertyGroup)PropertyManager.getInstance().getProperties(PropertyMap.ALL_VARIANTS, adapterName);
        // Passing null as the variants is forwarded unchanged to any lookups needed to resolve the
        // contents type.
        return (ArrayList)group.getContentsContains(null);
    }

    /**
     * The order of the blocks below sets the sort order: earlier blocks get lower indexes. A key
     * already in the map keeps its first index, so moving a block changes where the names it
     * shares with other blocks sort. SSEnterprise always gets index 0.
     */
    public void buildCollatingLists(HashMap collateMap) {
        int collateIdx = 0;
        ArrayList cList;

        // this holds the new designator object, NOT the Cell but the SSCE container
        // this should be placed first in the exempt collation section
        cList = new ArrayList();
        cList.add("SSEnterprise");
        collateIdx = addListToCollation(collateMap,cList,collateIdx,false);

        cList = getContainsList("SSEnterprise");
        collateIdx = addListToCollation(collateMap,cList,collateIdx,false);
        // now add "Configuration Templates"
        cList = new ArrayList();
        cList.add("ConfigurationTemplate");
        cList.add("SolutionConfigurationTemplate");
        cList.add("Template Container");
        cList.add("TemplateGroup");
        cList.add("TemplateAlert");
        cList.add("TemplateReport");
        cList.add("TemplateMonitor");
        cList.add("TemplateVariable");
        collateIdx = addListToCollation(collateMap,cList,collateIdx,false);

        cList = new ArrayList();
        cList.add("SSGroup");
        cList.add("PreferenceContainer");
        cList.add("GeneralDefaultPreferences");
        cList.add("RemoteNTDefaultPreferences");
        cList.add("RemoteNTInstancePreferences");
        cList.add("RemoteUnixDefaultPreferences");
        cList.add("RemoteUnixInstancePreferences");
        cList.add("LogDefaultPreferences");
        cList.add("MailDefaultPreferences");
        cList.add("MailInstancePrefernces");
        cList.add("PagerDefaultPreferences");
        cList.add("PagerListPreferences");
        cList.add("SNMPDefaultPreferences");
        cList.add("SNMPInstancePreferences");
        cList.add("DynamicUpdateDefaultPreferences");
        cList.add("DynamicUpdateInstancePreferences");
        cList.add("AbstractSchedule");
        cList.add("AbsoluteScheduleDefaultPreferences");
        cList.add("AbsoluteScheduleInstancePreferences");
        cList.add("RangeScheduleDefaultPreferences");
        cList.add("RangeScheduleInstancePreferences");
        cList.add("SSHealth");
        cList.add("UsersPreferencesContainer");
        cList.add("UserInstancePreferences");
        cList.add("SSAdministratorInstancePreferences");
        collateIdx = addListToCollation(collateMap,cList,collateIdx,false);

        // The returned list is cast to ArrayList and then appended to, so the order of these lists
        // depends on the lists the class lookups return.
        cList = (ArrayList)PropertyManager.getInstance().getAlertClasses(PropertyMap.ALL_VARIANTS);
        // also add "TemplateAlert" so that they all display close to each other.
        cList.add("TemplateAlert");
        // bump by a single value, so they end up equal
        collateIdx = addListToCollation(collateMap,cList,collateIdx,true);

        cList = (ArrayList)PropertyManager.getInstance().getReportClasses(PropertyMap.ALL_VARIANTS);
        // also add TemplateReport so that they all display close to each other.
        cList.add("TemplateReport");
        // and again bump and equalize
        collateIdx = addListToCollation(collateMap,cList,collateIdx,true);

        cList = (ArrayList)PropertyManager.getInstance().getMonitorClasses(PropertyMap.ALL_VARIANTS);
        // also add TemplateMonitor so that they all display close to each other.
        cList.add("TemplateMonitor");
        // and one last time
        collateIdx = addListToCollation(collateMap,cList,collateIdx,true);

        cList = new ArrayList();
        cList.add("RUMEngine");
        cList.add("RUMSettingsContainer");
        cList.add("RUMPrefs");
        cList.add("RUMProbes");
        cList.add("RUMGlobalEvents");
        cList.add("RUMServers");
        cList.add("RUMRepHosts");
        cList.add("RUMPages");
        cList.add("RUMTransactions");
        cList.add("RUMEventSessionFailedPages");
        cList.add("RUMEventSessionPages");
        cList.add("RUMEventTextPattern");
        cList.add("RUMEventGlobalURL");
        cList.add("RUMEventPageSize");
        cList.add("RUMApplications");
        cList.add("RUMDomains");
        collateIdx = addListToCollation(collateMap,cList,collateIdx,false);
    }

    /**
     * Assigns ascending indexes to keys that are not yet mapped. Example: starting at 5 with [A,
     * B] and equalAtLevel false gives A=5, B=6 and returns 7. With equalAtLevel true it gives A=5,
     * B=5 and returns 6. An empty list returns 5 or 6.
     */
    protected int addListToCollation(
        HashMap collateMap, List inputList, int collateIdx, boolean equalAtLevel) {

        Iterator iter = inputList.iterator();
        while (iter.hasNext()) {
            String cKey = (String)iter.next();
            // Keys already mapped are skipped and do not use up an index.
            if (collateMap.get(cKey) == null) {
                collateMap.put(cKey,new Integer(collateIdx));

                // normally bump for next one
                if (equalAtLevel == false) {
                    collateIdx++;
                }

                // if we are forcing them on the same level, don't bump them
                // however, if we need to continue occuring at a further
                // level up the tree, need to bump all at the end.
            }
        }
        // The bump happens even when every key was already mapped, so an equal-level block always
        // advances the counter by exactly one.
        if (equalAtLevel == true) {
            collateIdx++;
        }

        return collateIdx;
    }

    private String _propertyDir = null;
    protected File[] getFileList() {
        // The directory is rebuilt from the "config" setting on every call.
        _propertyDir = ConfigManager.getInstance().getProperty("config") + "/properties";
        File file = new File(_propertyDir);
        logger.info("Loading Property Configurations from " + _propertyDir);

        File[] fileList = null;
        if (file != null) {
            // listFiles returns null when the path is missing or is not a directory. That case is
            // turned into an empty array below.
            fileList = file.listFiles(new XmlFileFilter());
        }

        return (fileList == null ? new File[0] : fileList);
    }

    public static Log logger = LogFactory.getEasyLog(PropertyManager.class);

   // keeps an instance of the singleton class
   private static PropertyManager myInstance;
}
