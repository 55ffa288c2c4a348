/*
 * Offers a fixed one-row select list, named after the property, holding two monitor template
 * labels looked up by resource key in the SiteScopeSubSystem bundle. Its validation id is kept
 * through PropertyTable's static helpers, not in a field of this class.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Helper;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;

public class MonitorTemplateElement
    extends Select
    implements PropertyElement
{
    private final static String[] monitorStrs = { "MONITORTEMPLATE_ONE", "MONITORTEMPLATE_TWO" };

    /**
     * Adds no options; only the three-argument constructor fills the list.
     */
    public MonitorTemplateElement(Helper helper) {
        super(helper);
    }

    public MonitorTemplateElement( Helper helper, Property prop, boolean readOnly)
    {
        super(helper, prop.getName(), 1, false, readOnly);
        for(int i=0; i<monitorStrs.length; i++)
            addOption( UCFResourcesManager.getInstance().getString(monitorStrs[i],"SiteScopeSubSystem") );
    }

    public boolean initValidation(Helper helper,Property prop)
    {
        return false;
    }

    public void setValidationId( String name )
    {
        PropertyTable.setValidationId( this, name );
    }

    public String getValidationId()
    {
        return PropertyTable.getValidationId( this );
    }
}
