/*
 * Drives the add-monitor dialog. setSubTypeHelperProperties stores in "types.list" the monitor
 * classes allowed for the request's variants, narrowed to those the connected SiteScope reports. A
 * failed lookup becomes an IllegalPropertyValueException. addSubtypePane reads that list, so it
 * must run afterwards, and shows the types alphabetically, by category and, when any apply, as EMS
 * types. getShowForm copies non-empty default condition expressions into the helper before the
 * base form is built.
 */
package com.pelletra.servlet.servlethandlers;

import com.pelletra.api.enterprise.ESRtn;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.AbsolutePane;
import com.pelletra.element.FoldingPane;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.IllegalPropertyValueException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.ui.monitor.SelectMonitorByAlphabet;
import com.pelletra.ui.monitor.SelectMonitorByType;
import com.pelletra.ui.monitor.SelectMonitorEms;
import com.pelletra.util.StringSet;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * This class handles the add monitor command<br>
 * 
 */
public class MonitorsAddObjectServletHandler extends
        SitescopeAddServletHandlerBase {
        
    public void setSubTypeHelperProperties(ServletHelper helper, TreeNode parent)
            throws IllegalPropertyValueException {
        super.setSubTypeHelperProperties(helper, parent);
        StringSet variants = new StringSet((String[])helper.getParameter("variants"));        
        List typesList = eapi.getMonitorClassesForAdd(variants);        
        //get valid types only
        ESRtn rtn = eapi.getMonitorTypesList(new SSUIConnectionProperties(helper));
        // Checked before the value is read, so a failed lookup stops here with an
        // IllegalPropertyValueException.
        checkESRtn(rtn);
        Vector availableMons = (Vector)rtn.getValue();
        // Keeps only the classes the SiteScope also lists; for example, [A, B, C] against [B, C,
        // D] leaves [B, C].
        typesList.retainAll(availableMons);
        helper.setParameter("types.list", typesList);
    }

    /**
     * An exception return is checked before a plain error. Either way the message is the localized
     * monitor-types error text followed by the details, thrown with "HAS_ERROR".
     */
    private void checkESRtn(ESRtn rtn) throws IllegalPropertyValueException {        
        if (rtn.isException()){
            String errorMessage = new StringBuffer().append(UCFResourcesManager.getInstance().getString("AddObject.ERROR_MONITOR_TYPES"))
            								.append(": ")
            								.append(rtn.getException().toString())
            								.toString();
            throw new IllegalPropertyValueException(errorMessage,
    				"HAS_ERROR");
        }
        
        if (rtn.isError()) {
            String errorMessage = new StringBuffer().append(UCFResourcesManager.getInstance().getString("AddObject.ERROR_MONITOR_TYPES"))
            								.append(": ")
            								.append(rtn.errorMsg())
            								.append(": ")
            								.append(rtn.appMsg())
            								.toString();
            throw new IllegalPropertyValueException(errorMessage,
    				"HAS_ERROR");
        }        
    }
    
    /**
     * Reads "types.list", which setSubTypeHelperProperties sets; every selector below is built
     * from that same list.
     */
    public void addSubtypePane(ServletHelper helper, AbsolutePane content) {        
        //build an alphabetical list of types and create the pane
        List typesList = (List)helper.getParameter("types.list");
        FoldingPane pane = new FoldingPane(helper, UCFResourcesManager
                .getInstance().getString(
                        "AddObject.MONITOR_TYPES_ALPHABETICALLY_ID"), false);
        pane.addInlayElement(new SelectMonitorByAlphabet(helper, typesList));
        content.addInlayElement(pane);
        String type = helper.getParameterValue("addobject.objecttype");
        // The help tag for the selected object type sits between the alphabetical pane and the
        // category pane.
        content.addInlayElement(getMercuryHelpTagWrapper(type, helper));
        
        
        //now create the monitor by type pane.
        pane = new FoldingPane(helper, UCFResourcesManager.getInstance()
                .getString("AddObject.MONITOR_TYPES_BY_CATEGORY_ID"), true);
        pane.addInlayElement(new SelectMonitorByType(helper, typesList));
        content.addInlayElement(pane);
        
        SelectMonitorEms emsType = new SelectMonitorEms(helper, typesList);
        // The EMS pane is added only when its selector produced elements for this list.
        if (!(emsType.getInlayElements().isEmpty())) {
            pane = new FoldingPane(helper,
                    UCFResourcesManager.getInstance().getString(
                            "AddObject.MONITOR_TYPES_EMS_TITLE"), true);
            pane.addInlayElement(emsType);
            content.addInlayElement(pane);
        }
    }
    
    public boolean showSubtypesForm() {
        return true;
    }

    public PropertyForm getShowForm(ServletHelper helper) throws Exception {
		String type = helper.getParameterValue("addobject.objecttype");
		Set variants = new StringSet(helper.getParameterValues("variants"));
		// The property lookup takes sets, so the single type is wrapped in a one-element set.
		Set typeSet = new HashSet();
		typeSet.add(type);
		PropertyGroupBase props;
		
		 props = PropertyManager.getInstance().getAllProperties(variants, typeSet);

		 // Names the first error, warning and good conditions; the trailing comma still gives
		 // three names.
		 String [] pnames = {"error-condition0", "warning-condition0", "good-condition0",};
	
		 for (int i = 0; i < pnames.length; i++) {
			Property p = props.getProperty(variants, pnames[i]);
			if (p != null) {
			    String def = p.getDefault();
			    // Only a non-empty default is copied, so a condition with no default leaves its
			    // helper parameter as it was; the base form is then built from these values.
			    if (def != null && ! def.equals("")) {
			        helper.setParameter(pnames[i], def);
			    }
			}
		 }
	
		 return super.getShowForm(helper); 
    } 
}
