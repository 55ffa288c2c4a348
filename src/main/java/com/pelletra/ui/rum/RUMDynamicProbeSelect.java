package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.rum.RUMEngine;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.ArrayUtilities;
import com.melsaro.topaz.tmc.bizprocess.rum.objects.Probe;

/**
 * The RUM dynamic probe select element.
 * 
 */
public class RUMDynamicProbeSelect extends Select implements PropertyElement {
    
    /** Constructor */
    public RUMDynamicProbeSelect(Helper helper) {
        super(helper);
    }

    /** Constructor */
    public RUMDynamicProbeSelect(Helper helper, Property prop, boolean isReadOnly) {
        // Shows three rows and allows multiple selection.
        super(helper, prop.getName(), 3, true, isReadOnly);

        // The parent id is preferred over the node's own id; either one must contain "rume=" or
        // the engine id becomes -1.
        String selectedId = helper.getParameterValue("SELECT_parentID");
        if (selectedId == null) {
            selectedId = helper.getParameterValue("SELECT_ID");
        }
        Probe[] probes = new RUMEngine().getProbes(RUMHelper.getEngineIDAsInt(selectedId));
        
        if (!isReadOnly) {
            initValues(probes);
        } else {
            initReadOnlyValues(probes, prop.getName());
        }
    }
    
    /** 
     * Generate select lists values
     */
    private void initValues(Probe[] probes) {
        // -1 means that all probes are to be selected
        addOption(UCFResourcesManager.getInstance().getString("RUM_APPLICATION_PROBE_SELECT_ALL"), "-1" );
        String operation = helper.getParameterValue("propertyformstate");
        boolean opIsAddOperation = "add".equals(operation);
        
        if (opIsAddOperation) {
            // In add mode "all probes" is preselected by default.
            setSelected("-1"); 
        }
        
        if (probes != null && probes.length > 0) {
            for (int i = 0; i < probes.length; i++) {
                // Names are padded with two spaces on each side; the value is the probe id as
                // text.
                addOption("  " + probes[i].getName() + "  ", "" + probes[i].getID()); 
            }
        }
    }

    /**
     * @see PropertyElement#initValidation
     */
     public boolean initValidation(Helper helper, Property prop) {
         return false;
     }
     
     /**
      * Sets the ID of the validation element.
      * @see PropertyElement#setValidationId
      */
     public void setValidationId(String id) {
         PropertyTable.setValidationId(this, id);
     }
     
     /**
      * @see PropertyElement#getValidationId
      */
     public String getValidationId() {
         return PropertyTable.getValidationId(this);
     }
     
    /**
     * Set read-only values and select
     */
    private void initReadOnlyValues(Probe[] probes, String select) { 
        // The parameter is read as a list of probe ids; names are joined with commas.
        String vals[] = ArrayUtilities.stringToStringArray(helper.getParameter(select));
        String name = "";
        String selectedVals = "";
        
        // All but the last id get a trailing comma, so ids whose name is not found leave no gap.
        for (int i = 0; i < vals.length-1; i++){
            name = getProbeNameFromID(probes, vals[i]);
            if (name != null)
                selectedVals += name + ",";
        }
        
        // An empty list leaves the text empty, yielding a single blank option.
        if (vals.length > 0){
            name = getProbeNameFromID(probes, vals[vals.length-1]);
            if (name != null)
                selectedVals += name;
        }
        
        addOption(selectedVals);
        setSelected(selectedVals);
    }

    
    /**
     * @param probes
     *            list of the probes to search
     * @param id
     *            string representation of the ID of the probe to find
     * @return string representation of the name of the probe associated with the
     *         given ID
     */
    private String getProbeNameFromID(Probe[] probes, String id) {
        if (id == null)
            return null;
        // "-1" means all probes and maps to the select-all label.
        if (id.equals("-1"))
            return UCFResourcesManager.getInstance().getString("RUM_APPLICATION_PROBE_SELECT_ALL");
        if (probes != null && probes.length > 0) {
            for (int i = 0; i < probes.length; i++) {
                if (("" + probes[i].getID()).equals(id)) {
                    return probes[i].getName();
                }
            }
        }
        // no name was found for that ID
        return null;
    }
}
