/*
 * Lays out four properties from a group, each taken by position, as a resource label followed by
 * its input. Breaks separate the first pair, the third property and the fourth. Only the third
 * property, the name, takes part in validation, through the element kept in `nameElement`.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.List;

public class CaptureData extends Div implements PropertyElement {
    private Element nameElement;
    private Property nameProp;

    public CaptureData(Helper helper, PropertyGroupBase props, boolean readOnly) {
        super(helper);
        List propsList = props.getProperties(null);
        // The group must contain at least four properties, or indexing `propsArray` throws.
        Property[] propsArray = (Property[]) propsList.toArray(new Property[propsList.size()]);

        addProperty(propsArray[0], readOnly);
        addProperty(propsArray[1], readOnly);
        addInlayBreak();
        nameProp = propsArray[2];
        nameElement = addProperty(nameProp, readOnly);
        addInlayBreak();
        addProperty(propsArray[3], readOnly);
    }

    /**
     * The label text is looked up in the "RUMSubSystem" bundle. In read-only mode the element's
     * read-only rendering and a spacer are added instead of the input. The factory element itself
     * is always returned, so `nameElement` is never the read-only rendering.
     */
    private Element addProperty(Property prop, boolean readOnly) {
        PropertyElement elem = PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        addInlayElement(UCFResourcesManager.getInstance().getString(prop.getLabel(), "RUMSubSystem"));
        addInlayElement(readOnly ? elem.getReadOnlyValue() : (Element) elem);
        if (readOnly) {
            addInlaySpacer();
        }
        return (Element) elem;
    }

    /**
     * The `prop` argument is ignored; validation is always set up for `nameProp` on `nameElement`.
     */
    public boolean initValidation(Helper helper, Property prop) {
        return PropertyTable.initValidation(nameElement, helper, nameProp);
    }

    public Element getReadOnlyValue() {
        return this;
    }

    public void setValidationId(String name) {
        PropertyTable.setValidationId(nameElement, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(nameElement);
    }
}
