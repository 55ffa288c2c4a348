/*
 * Lists every concrete monitor type except those whose localized monitor type equals the localized
 * "EMS" value. The links are sorted alphabetically by their label. Abstract types and types with a
 * null localized monitor type are left out. A label is the resource text for the class name, or
 * the class name itself when that text is empty.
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

public class SelectMonitorByAlphabet extends SelectType {
    public SelectMonitorByAlphabet(Helper helper, List typeList)
    { super(helper, typeList); }

    public void addLink() {
        SortedMap displayNameMap = new TreeMap();
        String className = null;
        String resourceText;
        String linkText = "";
        String monitorType = null;
        PropertyGroup mProp = null;
        Set variants = null;

        for (int i=0; i<types.size(); i++) {
        	// Rebuilds the same variant set from the request on each pass. Each result equals the
        	// first one.
        	variants = new StringSet(helper.getParameterValues("variants"));
        	
        	className = (String)types.get(i);
            mProp = EnterpriseServerApi.getInstance().getPropertiesFor(variants, className);

            if (!mProp.isAbstract()) {

            	monitorType =
                    UCFResourcesManager.getInstance().getString
                    (mProp.getMonitorType(), "SiteScopeSubSystem");

            	// Compares localized strings on both sides, so the EMS check follows the resource
            	// bundle.
            	if (monitorType != null && 
            			!monitorType.equals(UCFResourcesManager.getInstance().
            					getString("EMS", "SiteScopeSubSystem"))) {
                    resourceText =
                        UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem");
                    if (resourceText.equals("") )
                        linkText = className;
                    else
                        linkText = resourceText;

                    // A duplicate label overwrites the class stored earlier under it.
                    displayNameMap.put(linkText, className);
            	}
            }
        }
        addLinks(displayNameMap);
    }
}
