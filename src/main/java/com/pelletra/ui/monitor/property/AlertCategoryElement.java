package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.RadioTable;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;

import java.util.ArrayList;
import java.util.List;

/**
 * Show Error/Warning/Good radio tables and link their onclick events to a script which loads
 * info from the AlertCategoryHelper servlet, for quick ui update.
 */
public class AlertCategoryElement extends RadioTable implements PropertyElement {

    /**
     * AlertCategoryElement constructor
     * @param helper Helper object which contains the required requests parameters.
     * @param prop Property object which describes the attribute of the property.
     * @param readOnly Boolean flag which indicates whether we are in read only mode or not.
     *
     */
    public AlertCategoryElement(Helper helper, Property prop, boolean readOnly) {

        // Replaces an empty request value with the property default, or "error" when there is no
        // default, so one radio button always starts selected.
        super(helper, prop.getName(), readOnly);

        String name = prop.getName();
        String value = helper.getParameterValue(name);
        if (value == null || value.length() == 0) {
            value = prop.getDefault();
            if (value != null && value.length() > 0) {
                helper.setParameterValue(name, value);
            } else {
                helper.setParameterValue(name, "error"); // $NON-NLS-1$
            }
        }

        // Create the javascript which updates the UI in the browser
        // according to the currently selected radio button.
        final String url = WebAppConst.getServletURI("AlertCategoryHelper");
        // Names of the request parameters the script sends to the servlet on each click; the
        // servlet reads them to rebuild the dependent fields.
        final List params = new ArrayList();
        {
            params.add("variants");
            params.add("itemtype");
            params.add("alertcategory");

            params.add("when");

            params.add("alwaysErrorCount");
            
            params.add("errorCount");
            
            params.add("multipleStartCount");
            
            params.add("multipleErrorCount");

            params.add("maxErrorCount");

            params.add("usePreviousErrorCount");
            
            params.add("previousErrorCount");
        }
        final String script = XmlJavaScriptReturn.getLoadXmlScript(url, params);

        // The the script which performs the actual ajax to every radio button click.
        addRadioInput("error", UCFResourcesManager.getInstance().getString("AlertCategoryElement.ERROR", "SiteScopeSubSystem")).setOnClick(script); //$NON-NLS-1$ //$NON-NLS-2$
        addRadioInput("warning", UCFResourcesManager.getInstance().getString("AlertCategoryElement.WARNING", "SiteScopeSubSystem")).setOnClick(script); //$NON-NLS-1$ //$NON-NLS-2$
        addRadioInput("good", UCFResourcesManager.getInstance().getString("AlertCategoryElement.GOOD", "SiteScopeSubSystem")).setOnClick(script); //$NON-NLS-1$ //$NON-NLS-2$

    }
    
    /**
     * Contructor for the element
     */
    public AlertCategoryElement(Helper helper) {
        // Builds an empty radio table with no buttons and no parameter defaulting.
        super(helper);
    }

    /**
     * This element never registers validation.
     */
    public boolean initValidation(Helper helper, Property prop) {
        return false;
    }

    public void setValidationId(final String name) {
    	PropertyTable.setValidationId(this, name);
    }
    
    public String getValidationId() {
    	return PropertyTable.getValidationId(this);
    }


}
