/*
 * Lists only the concrete monitor types whose localized monitor type equals the localized "EMS"
 * value, under a single description line. Each type is looked up against the request's variants,
 * and abstract ones are skipped. A label is the class's resource text, or the class name when that
 * text is empty. The labels are collected in a sorted map so that addLinks emits them
 * alphabetically. This is the complement of the alphabetical selector, which excludes the same EMS
 * types.
 */
package com.pelletra.ui.monitor;

import com.pelletra.api.enterprise.EnterpriseServerApi;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.List;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class SelectMonitorEms extends SelectType {
    public SelectMonitorEms(Helper helper, List typeList)
    { super(helper, typeList); }

    public void addLink() {
        SortedMap emsList = new TreeMap();
        String className = null;
        String resourceText;
        String linkText = "";
        String monitorType = null;
        PropertyGroup mProp = null;
        Set variants = null;
        
        
        for (int i=0; i<types.size(); i++) {
        	variants = new StringSet(helper.getParameterValues("variants"));
            className = (String)types.get(i);
            mProp = EnterpriseServerApi.getInstance().getPropertiesFor(variants, className);            
            
            if (!mProp.isAbstract()) {
                monitorType =
                    UCFResourcesManager.getInstance().getString
                    (mProp.getMonitorType(), "SiteScopeSubSystem");

            	// A null localized monitor type fails the first test and is skipped, so equals is
            	// never called on null.
            	if (monitorType != null && 
            			monitorType.equals(UCFResourcesManager.getInstance().
            					getString("EMS", "SiteScopeSubSystem")) == true) {
                    resourceText =
                        UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem");
                    if (resourceText.equals("") )
                        linkText = className;
                    else
                        linkText = resourceText;

                    // A label already present is overwritten by the later class name.
                    emsList.put(linkText, className);
            	}

            }

        }
        // When no type matches, neither the description nor any link is added.
        if (!emsList.isEmpty()){
        	addDescription(UCFResourcesManager.getInstance().getString
                    ("MONITOR_TYPES_EMS_SUBTITLE", "SiteScopeSubSystem"));
        	addLinks(emsList);	
        }
    }
}
