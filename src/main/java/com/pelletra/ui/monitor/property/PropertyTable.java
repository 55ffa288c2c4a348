package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Label;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.globalreplace.GlobalReplaceContent;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.melsaro.infra.utils.lang.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * This class displays property form elements.
 *
 * @exclude
 */
public class PropertyTable extends AttributeValueTable {

    // the type of form to generate, e.g. global replace or view auxiliary
    private String _mode = null;

    /**
     * initialization for validation of properties.  This method sets up validation attributes of the element.
     *
     * @param elem     The table element for which validation is being specified
     * @param helper   The helper on elem
     * @param prop     The property that elem is displaying
     * @return whether any validation was set up
     */
    public static boolean initValidation(Element elem, Helper helper, Property prop) {
        // With a null element or a null property, nothing is set up and the method returns false.
        if ((elem != null) && (prop != null)) {
            boolean r = false;
            // Global replace and view auxiliary forms do not mark fields as required.
            String _operation = helper.getParameterValue("propertyformstate");
            boolean _isGlbReplace = "globalReplace".equals(_operation);
            boolean _isViewAuxiliary = "viewAux".equals(_operation);
            if (prop.isRequired() && !_isGlbReplace && !_isViewAuxiliary) {
                elem.setAttribute("required", "true");
                r = true;
            }

            // Add the attribute to set detailed validation message when input string length exceeds the given maximum length
             if(prop.getInputMaxLength() > 0){
                 r = true;
                 // The maxlength attribute is what allows a detailed message when the input is too
                 // long.
                 elem.setAttribute("maxlength", "" + prop.getInputMaxLength());
             }

            // Add the attribute to set detailed validation message when input string length is less than the given minimum length
            if (prop.getInputMinLength() > 0){
                // The minimum length sets no attribute here; it only makes the method report that
                // validation exists.
                r = true;
            }
            
            // for template objects the "pname" property is always required
            boolean isTemplateObject = helper.isParameterTrue("SELECT_isTemplateObj");
            // For template objects, pname is required even when the property itself is not.
            if(isTemplateObject && prop.getName().equals("pname") && !_isGlbReplace && !_isViewAuxiliary ) {
        	   elem.setAttribute("required", "true");
        	   r = true;
            }

            // Template objects of these element types get only TEMPLATEVAR validation, which takes
            // the place of the property's own validations and ranges.
            if (isTemplateObject && (elem instanceof TemplateVarElement 
                                  || elem instanceof NumericElement 
                                  || elem instanceof StringElement
                                  || elem instanceof TextAreaElement)){
               // template objects of these element types are validated as template variables
            	List vs = new ArrayList();
                vs.add("TEMPLATEVAR");
                elem.setAttribute("validations", JavaScript.Collection2JavaScriptStringArray(vs));
                r = true;
            }
           else{

            Collection vs = null;

            // prop might have one or more compound validations, in addition to a single validation
            vs = prop.getValidations();

            if ((vs != null) && !vs.isEmpty()) {
               elem.setAttribute("validations", JavaScript.Collection2JavaScriptStringArray(vs));
               r = true;
                    // prop might have one validation range
                    Collection vr = prop.getValidationRanges();
                    // Ranges are only sent when the property also has validations.
                    if ((vr != null) && !vr.isEmpty()) {
                        Iterator iterator = vr.iterator();
                        while (iterator.hasNext()) {
                            Object o = iterator.next();
                            try {
                                List range = (List) o;
                                // The third entry of each range is a resource key and is replaced
                                // in place by its localized text; entries that are malformed or
                                // cannot be looked up are left unchanged.
                                String res = UCFResourcesManager.getInstance().getString((String) range.get(2));
                                if (res != null) {
                                    range.set(2, res);
                                }
                            } catch (Exception e) {
                            }
                        }
                        elem.setAttribute("ranges", JavaScript.Collection2JavaScriptStringArray(vr));
                    }
            }
        }
        return r;
        }
        return false;
    }

    public static String getRendererId(PropertyBase propertyBase) {
        // Builds the renderer id from the property name, for example "port" gives "port_renderId".
        return propertyBase.getName() + "_renderId";
    }

/**
 * set the validation id on the element.
 *
 * @param name   the name of the property or property group
 */

    public static void  setValidationId(Element elem, String name) {
        // Empty or null names leave the element without a validation id.
        if ((name != null) && (name.length() != 0)) {
            elem.setAttribute("validationId", Validation.getValidationId(name), true);
        }
    }


/**
 * set the defaults for the property or property group
 *
 * @param helper    the data provider
 * @param propGroup   the property group
 */
    public static void setDefaults(Helper helper, PropertyGroupBase propGroup) {
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        // Nested groups are handled by recursion, so defaults reach properties at any depth.
        Collection props = propGroup.getAllProperties(variants);
        Iterator it = props.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            if (o instanceof Property) {
                setDefault(helper, (Property) o);
            } else if (o instanceof PropertyGroupBase) {
                setDefaults(helper, (PropertyGroupBase) o);
            }
        }
    }

/**
 * set the default of the property if no value is set
 *
 * @param helper  the data provider
 * @param prop  the property from the propertyGroup
 */
    public static void setDefault(Helper helper, Property prop) {
        String name = prop.getName();
        String value = helper.getParameterValue(name);
        // Only a missing or empty value is replaced, and only by a default that is not empty.
        if (value == null || value.length() == 0) {
          value = prop.getDefault();
          if (value != null && value.length() > 0) {
               helper.setParameterValue(name, value);
          }
        }
    }

    /**
     * Gets the validation id
     *
     * @param elem
     */
    public static String getValidationId(Element elem) {
        return elem.getAttribute("validationId");
    }

    /**
     * Constructor.
     */
    public PropertyTable(Helper helper) {
        super(helper);
        setClass("properties");
        // The fixed id means only one PropertyTable should be on a page.
        setId("propertyTable");
    }

    public void setMode(String mode) {
        _mode = mode;
    }

    public boolean isGlobalReplace() {
        return "globalReplace".equals(_mode);
    }

    public boolean isViewAux() {
        return "viewAux".equals(_mode);
    }

    /**
     * Add a row to this table.
     *
     * @param prop       The property to display.
     * @param readOnly   Whether the property is displayed read-only.
     */
    public void addRow2(Property prop, boolean readOnly) {
        String label = prop.getLabel();
        if (prop.getShowLabel()) {
          label = getResourceText(label);
               }
        else {
          label = "";
        }
        PropertyElement value = PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        // A Table.Row value only makes sense inside a multiple-cardinality table, so an error
        // element is shown here instead.
        if (value instanceof Table.Row) {
            value = new ErrorElement(helper, prop, "Table Rows cannot be rendered except in Multiple Cardinality properties.");
        }
        addRow2(label, (Element) value);
    }

    public void addRow2Property(Property prop1, Property prop2, boolean readOnly) {
        PropertyElement value1 = PropertyElementFactory.propertyElementFactory(helper, prop1, readOnly);
        if (value1 instanceof Table.Row) {
            value1 = new ErrorElement(helper, prop1, "Table Rows cannot be rendered");
        }

        PropertyElement value2 = PropertyElementFactory.propertyElementFactory(helper, prop2, readOnly);
        if (value2 instanceof Table.Row) {
            value2 = new ErrorElement(helper, prop2, "Table Rows cannot be rendered");
        }
        addRow2Elements((Element) value1, (Element) value2);
    }

    private String getResourceText(String mlPath) {
        // The lookup scope depends on whether the subsystem_name and locale parameters are set;
        // with neither, the default bundle and locale are used.
        if (StringUtils.isEmpty((String) helper.getParameter("subsystem_name"))) {
            if (helper.getParameter("locale") == null) {
                mlPath = UCFResourcesManager.getInstance().getString(mlPath);
            } else {
                mlPath = UCFResourcesManager.getInstance().getString(mlPath, (Locale) helper.getParameter("locale"));
            }
        } else {
            if (helper.getParameter("locale") == null) {
                mlPath = UCFResourcesManager.getInstance().getString(mlPath, (String) helper.getParameter("subsystem_name"));
            } else {
                mlPath = UCFResourcesManager.getInstance().getString(mlPath, (String) helper.getParameter("subsystem_name"), (Locale) helper.getParameter("locale"));
            }
        }
        return mlPath;
    }
    /**
     * Add a row to this table.
     *
     * @param propBase   The property or property group to display.
     * @param readOnly   Whether the property is displayed read-only.
     * @return whether a row was added
     */
    public boolean addRow3(PropertyBase propBase, boolean readOnly) {
        // The validation is created for every property, even when no validation attributes end up
        // being set.
        Validation valid = createValidation(propBase);
        PropertyElement valueElement = PropertyElementFactory.propertyElementFactory(helper, propBase, readOnly);

        String label = "";
        String desc = "";

        if (propBase.getShowLabel()) {
            if (this.isGlobalReplace()) {
                label = propBase.getGlobalReplaceLabel();
            } else {
                label = propBase.getLabel();

            }
            if ((label != null) && (label.length() > 0)) {
                label = getResourceText(label);
            }
        }

        Element labelElement = null;
        Element value = null;
        CheckBoxInput  cb = null;
        StringBuffer propertyNames = null;

        // propertyNames is only allocated in global replace or view auxiliary mode; the appends
        // and checkbox values below only run in those modes.
        if (this.isGlobalReplace() || isViewAux() ) {
            propertyNames = new StringBuffer();
        }

        if (readOnly) {                    // it's read-only ( display )
            value = valueElement.getReadOnlyValue();
        } else if (propBase instanceof PropertyGroupBase) {
            StringSet variants = new StringSet(helper.getParameterValues("variants"));
            PropertyGroupBase propGroup = (PropertyGroupBase) propBase;
            if (this.isGlobalReplace() || this.isViewAux()) {
                propertyNames.append(propGroup.getName());
            }
            Iterator it = propGroup.getAllProperties(variants).iterator();
            boolean needsValidation = false;
            // For a multiple-cardinality group no validation is set up here, so its instances
            // handle validation on their own.
            if (!propGroup.isMultipleCardinality()) {
                while (it.hasNext()) {
                    Property prop = (Property) it.next();
                    // The initValidation call comes first so it runs for every property, even
                    // after one has already asked for validation.
                    needsValidation = valueElement.initValidation(helper, prop) || needsValidation;
                }
                if (needsValidation) {
                    valueElement.setValidationId(propGroup.getName());
                }
            }
            value = (Element) valueElement;
        } else if (propBase instanceof Property) {
            Property prop = (Property) propBase;
            if (this.isGlobalReplace() || isViewAux()) {
                propertyNames.append(prop.getName());
            }
            // If initValidation returns true it is called a second time, so its side effects
            // happen twice.
            if (!prop.isMultipleCardinality() && valueElement.initValidation(helper, prop)) {
                valueElement.initValidation(helper, prop);
                valueElement.setValidationId(prop.getName());
            }
            value = (Element) valueElement;
        }

        // A read-only element may have no value, so an empty text is put in its place to keep the
        // row layout.
        if (value == null) {
            // no value element available, display an empty string
            value = new Text("");
        }
        if (value instanceof Table.Row) {
            value = new ErrorElement(helper, propBase, "Table Rows cannot be rendered except in Multiple Cardinality properties.");
        }


        if (labelElement == null && !StringUtils.isEmpty(label)) {
          labelElement = new Label(helper, propBase, value, label);
        }
        desc = propBase.getDescription("");
        Description description = null;
        if ((desc != null) && (desc.length() > 0)) {
            desc = getResourceText(desc);
            description = new Description(helper, desc);
        }

        if (this.isGlobalReplace()) {
            return addGlobalReplacePropertyRow(value, description, propBase, valid, propertyNames, labelElement, readOnly);
        } else if (isViewAux()) {
            // Inactive properties in view auxiliary mode get an empty cell where the selection
            // checkbox would go.
            if (value.isAttributeSet("inactive")) {
                  addRow5(new Text(""), labelElement, new Text(EQUALS), value, description, valid);
            } else {
                cb = new CheckBoxInput(helper, "selectedproperties");
                cb.setValue(propertyNames.toString());
                cb.setId(propertyNames.toString() + "ID");
                addRow5(cb, labelElement, new Text(EQUALS), value, description, valid);
            }
        } else {
            // In the normal form mode a row is always added, so the method returns true.
            addRow3(labelElement, value, description, valid);
        }

        return true;
    }

    private static final String EQUALS = "=";

    // create and return the Validation object needed to validate a property

    private Validation createValidation(PropertyBase pb) {
        String vid = Validation.getValidationId(pb.getName());
        return new Validation(helper, vid);
    }

    // add a row to the properties table with a checkbox

    private boolean addGlobalReplacePropertyRow(Element value,
                                               Description description,
                                               PropertyBase propBase,
                                               Validation valid,
                                               StringBuffer propertyNames,
                                               Element labelElement,
                                               boolean readOnly) {
        CheckBoxInput cb = null;
        // Inactive, read-only or immutable properties cannot be replaced, so no row is added and
        // false is returned.
        if (value.isAttributeSet("inactive") || readOnly || propBase.isImmutable()) {
            return false;
        }
        cb = new CheckBoxInput(helper, "selectedproperties");
        // The checkbox value names the property or group so the submitted selection says which
        // fields to replace.
        cb.setValue(propertyNames.toString());
        cb.setId(propertyNames.toString() + "ID");

        // Find-and-replace mode shows only the checkbox, label and description, without the value
        // input.
        if (GlobalReplaceContent.isGRModeFindAndReplace(helper)) {
            addRow3(cb, labelElement, description);
        } else { /* normal text box */
            addRow4(cb, labelElement, value, description, valid);
        }

        return true;
    }
}
