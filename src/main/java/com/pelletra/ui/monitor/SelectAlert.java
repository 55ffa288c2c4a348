/*
 * Lists the alert types as text links, filling them in during construction through the SelectType
 * constructor. Each class name in types is looked up against the request's variants, and abstract
 * types are skipped. The rest are labelled with their resource text, or with the class name when
 * that text is empty. addLinks then emits them sorted by label.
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

public class SelectAlert extends SelectType {
    public SelectAlert(Helper helper, List types)
    { super(helper, types); }

    public void addLink() {
        SortedMap displayNameMap = new TreeMap();
        String className = null;
        String resourceText;
        String linkText = "";
        PropertyGroup mProp = null;
        Set variants = null;
        
        // Reads the variants once, since they are the same for every type.
        variants = new StringSet(helper.getParameterValues("variants"));
        
        for (int i=0; i<types.size(); i++) {
        	className = (String)types.get(i);
            mProp = EnterpriseServerApi.getInstance().getPropertiesFor(variants, className);
            
            if (!mProp.isAbstract()) {
                resourceText =
                    UCFResourcesManager.getInstance().getString(className, "SiteScopeSubSystem");
                
                if (resourceText.equals("") )
                    linkText = className;
                else
                    linkText = resourceText;
                
                // Keys are labels, so a second class with the same label replaces the first in the
                // TreeMap.
                displayNameMap.put(linkText, className);
            }
        }
        addLinks(displayNameMap);
    }
}
