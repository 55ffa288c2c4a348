/*
 * Builds a drop-down of a CRS script's versions, adding one option per entry in the order the
 * script's version list returns them. The element id is set to its form name, "versionSelect", and
 * the read-only state is passed to the base select.
 */
package com.pelletra.ui.crs;

import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.crsadapter.CRSScript;
import com.pelletra.ui.crsadapter.CRSScriptVersion;

import java.util.List;

public class CRSScriptVersionSelect extends Select {
    
    public CRSScriptVersionSelect(Helper helper, CRSScript crsScript, boolean readOnly) throws GenericEnterpriseException {
        super(helper, "versionSelect", 1, false, readOnly);
        this.setId(this.getName());
        
        List versions = crsScript.getVersionList();

        for (int i = 0; i < versions.size(); i++) {
        	CRSScriptVersion version = (CRSScriptVersion)versions.get(i);
            String versionLabel = version.getLabel();
            // The version label is both the option value and its visible text, so the value
            // submitted for this select is the label itself.
            this.addOption(versionLabel, versionLabel);
        }       
        
    }
    
    
    
}
