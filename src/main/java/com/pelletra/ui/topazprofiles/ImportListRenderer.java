package com.pelletra.ui.topazprofiles;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Select;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.SynchronizationServlet;
import com.pelletra.ui.monitor.property.NoContentException;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;

import java.util.Iterator;
import java.util.Map;

/**
 * Purpose:
 * 
 * This class is responsible to generate the html select lists of the import map.
 * 
 */
public class ImportListRenderer extends TopazBaseElement implements PropertyElement {

    public ImportListRenderer(Helper helper) {
        super(helper);
    }

    /**
     * Creates a select list and an import all checkbox for each object type
     * stored in the import map.
     */
    public ImportListRenderer(Helper helper, Property prop, boolean readOnly) throws PropertyElementException, NoContentException 
    {
    	// The import map must be present in the helper parameters; a missing map fails on the next
    	// line.
    	this (helper);
        Select flipperObjectIdentifiers = null;
        CheckBoxInput checkBoxInput = null;

        Map importMap = (Map) helper.getParameter("importMap");        
        Iterator iter = importMap.keySet().iterator();
        // Groups appear in the map's key iteration order, which a HashMap does not fix.
        while (iter.hasNext())    // for each object type
        {
            String type = (String) iter.next(); // the object type
            // Each value must be an Object array; option text and value are both the element's
            // toString().
            Object[] flipperObjectList = (Object[]) importMap.get(type); // the array of objects of this type
            
            // in case the object type has no objects, skip
            if (flipperObjectList.length == 0) {
                // Empty types get no label, list or import all checkbox.
                continue;
            }

            // add a label for this object type group
            addInlayElement(UCFResourcesManager.getInstance().getString(type) + ": ");
            addInlayBreak();
            // create a select tag for this object type group and populate it
            flipperObjectIdentifiers = new Select(helper, type, flipperObjectList.length + 2, true, readOnly);
            for (int i = 0; i < flipperObjectList.length; i++) {
                // add the object to the select tag for this type
                flipperObjectIdentifiers.addOption(flipperObjectList[i].toString(), flipperObjectList[i].toString());
            }
            addInlayElement(flipperObjectIdentifiers);
            addInlayBreak();
            // add the import all selection to this object type group
            checkBoxInput = new CheckBoxInput(helper, SynchronizationServlet.getImportAllSelectName(type),
            									UCFResourcesManager.getInstance().getString("AA_IMPORT_ALL"), readOnly);
            addInlayElement(checkBoxInput);
            addInlayBreak();
        }
    }

	public boolean initValidation(Helper helper, Property prop) 
	{
		// Always reports that no validation was initialized.
		return false;
	}

	public Element getReadOnlyValue() 
	{
		// The element renders the same way when read-only.
		return this;
	}

	public void setValidationId(String name) {
        PropertyTable.setValidationId(this, name);
	}

	public String getValidationId() {
        return PropertyTable.getValidationId(this);
	}
}
