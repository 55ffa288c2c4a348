/*
 * Groups the concrete monitor types into five categories: server, network, application, advanced
 * and beta. It then renders each non-empty group under its own header. Each type's monitor type is
 * localized and compared with the localized category names to pick its group. Types that match no
 * category, or whose localized monitor type is null, are left out. The work runs inside the
 * SelectType constructor, so the finished container already holds its headers and links.
 */
package com.pelletra.ui.monitor;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SelectMonitorByType extends SelectType {
    public SelectMonitorByType(Helper helper, List typesList)
    { super(helper, typesList); }

    public void addLink() {
    	// One variant set from the request serves the property lookup for every type.
    	Set variants = new StringSet(helper.getParameterValues("variants"));        
        SortedMap serverList = new TreeMap();
        SortedMap networkList = new TreeMap();
        SortedMap applicationList = new TreeMap();
        SortedMap advancedList = new TreeMap();
        SortedMap betaList = new TreeMap();

        String monitorType;
        String className;
        PropertyGroup mProp;
        
        // Sort each concrete monitor type into the list for its category
        Iterator iter = types.iterator();
        while (iter.hasNext()) {
            className = (String)iter.next();
            mProp = EnterpriseServerApi.getInstance().getPropertiesFor(variants, className);
            
            // Abstract types have no entry in any group.
            if (!mProp.isAbstract()) {
                // Localizes the monitor type before matching, so both sides of each comparison are
                // localized strings.
                monitorType =
                    UCFResourcesManager.getInstance().getString(mProp.getMonitorType(),
                                                                "SiteScopeSubSystem");

                if (monitorType != null) {
                    // The first matching category wins. A monitor type that equals none of the
                    // five localized names falls through all the branches and is dropped.
                    if (monitorType.equals(
                                           UCFResourcesManager.getInstance().getString
                                           ("SERVER", "SiteScopeSubSystem"))) {
										
                        // The key is the resource text as returned, with no fallback to the class
                        // name as in the other selectors. Two classes with the same text keep only
                        // the later one.
                        serverList.put(UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem"),
                                       className);				
                    } else if (monitorType.equals(
                                                  UCFResourcesManager.getInstance().getString
                                                  ("NETWORK", "SiteScopeSubSystem"))) {
						
                        networkList.put(UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem"),
                                        className);				
                    } else if (monitorType.equals(UCFResourcesManager.getInstance().getString
                                                  ("APPLICATION", "SiteScopeSubSystem"))) {
						
                        applicationList.put(UCFResourcesManager.getInstance().getString(className, 
                                                                                        "SiteScopeSubSystem"),
                                            className);				
                    } else if (monitorType.equals(UCFResourcesManager.getInstance().getString
                                                  ("ADVANCED", "SiteScopeSubSystem"))) {
						
                        advancedList.put(UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem"),
                                        className);				
                    } else if (monitorType.equals(UCFResourcesManager.getInstance().getString
                                                  ("BETA", "SiteScopeSubSystem"))) {
						
                        betaList.put(UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem"),
                                     className);
                    }
                }
            }
        }

        // Groups render as network, server, application, advanced, then beta, whatever order the
        // lists were filled in. Each header is added just before its links so it sits above its
        // group. An empty group gets neither header nor links. If all five are empty, the
        // container receives nothing.
        if (!networkList.isEmpty()) {
            addHeader(UCFResourcesManager.getInstance().getString("MONITOR_TYPES_NETWORK_TITLE",
                                                                  "SiteScopeSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_TYPES_NETWORK_SUBTITLE",
                                                                  "SiteScopeSubSystem"));
            addLinks(networkList);
        }

        if (!serverList.isEmpty()) {
            addHeader(UCFResourcesManager.getInstance().getString("MONITOR_TYPES_SERVER_TITLE",
                                                                  "SiteScopeSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_TYPES_SERVER_SUBTITLE",
                                                                  "SiteScopeSubSystem"));
            addLinks(serverList);
        }

        if (!applicationList.isEmpty()) {
            addHeader(UCFResourcesManager.getInstance().getString("MONITOR_TYPES_APPLICATION_TITLE",
                                                                  "SiteScopeSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_TYPES_APPLICATION_SUBTITLE",
                                                                  "SiteScopeSubSystem"));
            addLinks(applicationList);
        }

        if (!advancedList.isEmpty()) {
            addHeader(UCFResourcesManager.getInstance().getString("MONITOR_TYPES_ADVANCED_TITLE",
                                                                  "SiteScopeSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_TYPES_ADVANCED_SUBTITLE",
                                                                  "SiteScopeSubSystem"));
            addLinks(advancedList);
        }

        if (!betaList.isEmpty()) {
            addHeader(UCFResourcesManager.getInstance().getString("MONITOR_TYPES_BETA_TITLE",
                                                                  "SiteScopeSubSystem"),
                      UCFResourcesManager.getInstance().getString("MONITOR_TYPES_BETA_SUBTITLE",
                                                                  "SiteScopeSubSystem"));
            addLinks(betaList);
        }
    }
}
