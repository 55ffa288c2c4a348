/*
 * Pairs a master control (property 0, a select or a checkbox) with a text input (property 1)
 * inside one non-wrapping span. The "propertyformstate" parameter switches on the globalReplace or
 * viewAux mode. `setControls` gives the input an id, disables it unless the master is at its
 * activating value, and otherwise marks it required, except in those modes. It also attaches
 * client-side handlers from inputtextops.js so the input follows later changes. Read-only output
 * shows the master's value, plus the input's value when activated.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.Span;
import com.pelletra.element.Text;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementFactory;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * This is a helper element for inserting into the PropertyTables 
 * It will be insert two inputs, one is a selector or a checkbox. Second is an input.
 * Selector will require a value from the list, from which we enable the input element 
 * checkbox will enable an input if check is one state 
 */
public class DependedBoxElement extends NoTag implements PropertyElement {

    private Element master;
    private TextInput dependedInput; // the validation id is kept on this input
    /**
     * The request parameter that holds the select's current value.
     */
    private String selectName;
    /**
     * The master value that enables the input, taken from the first property's depended value.
     */
    private String activateValue;
    /**
     * Used in place of the select's value when the request carries none.
     */
    private String defultValue;
    private boolean isGlobalReplace;
    private boolean isViewAux;

    public DependedBoxElement(Helper helper, PropertyGroupBase propGroup, boolean readOnly) {
        super(helper);
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "inputtextops.js"));

        final String _operation = helper.getParameterValue("propertyformstate");
        // Both flags come from one string, so at most one of them is true.
        isGlobalReplace = _operation != null && _operation.equals("globalReplace");
        isViewAux = _operation != null && _operation.equals("viewAux");

        Collection coProps = propGroup.getProperties(null);
        List props = new ArrayList(coProps);
        Span sp = new Span(helper);
        sp.setClass("nowrap");
        addInlayElement(sp);
        // The group needs at least two properties, and the second must produce a `TextInput`, or
        // the cast at the dependent input throws.
        Property bprop = (Property) props.get(0);

        String label = UCFResourcesManager.getInstance().getString(bprop.getLabel());
        if (label != null && label.length() > 0) {
            sp.addInlayElement(new Text(label));
        }

        // The master's runtime type decides everything later. A master that is neither a `Select`
        // nor a `CheckBoxInput` is never activated, so the input stays disabled and gets no
        // handler.
        master = (Element) PropertyElementFactory.propertyElementFactory(helper, bprop, readOnly);
        sp.addInlayElement(master);
        selectName = bprop.getName();
        activateValue = bprop.getDependedValue();
        defultValue = bprop.getDefault();

        Property prop = (Property) props.get(1);
        label = UCFResourcesManager.getInstance().getString(prop.getLabel());
        if (label != null && label.length() > 0) {
            sp.addInlayElement(new Text(label));
        }

        dependedInput = (TextInput) PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        sp.addInlayElement(dependedInput);

        setControls();
    }

    /**
     * For a select, the request value, or the default when it is null or empty, is compared with
     * `activateValue`. For example, with `activateValue` "2", no parameter and default "2", the
     * result is true. For a checkbox, its checked state is compared with
     * `Boolean.valueOf(activateValue)`; "TRUE" gives true, while "yes" gives false, so an
     * unchecked box activates.
     */
    private boolean isActivated() {
        if (master instanceof Select) {
            String selectedValue = helper.getParameterValue(selectName);
            if (selectedValue == null || selectedValue.length() == 0) {
                selectedValue = defultValue;
            }
            return selectedValue.equals(activateValue);
        } else if (master instanceof CheckBoxInput) {
            return (((CheckBoxInput) master).isChecked()) == (Boolean.valueOf(activateValue).booleanValue());
        } else {
            return false;
        }
    }

    private void setControls() {
        String id = dependedInput.getName();
        assert id != null && id.length() > 0;
        // The id is the input name plus "id", for example "port" becomes "portid". The same id is
        // passed to the client handlers so they can find the input.
        id += "id";
        dependedInput.setId(id);
        if (!isActivated()) {
            dependedInput.setAttribute("disabled");
        } else if (!isGlobalReplace && !isViewAux) {
            // Required is set only on the enabled, ordinary edit path; the two special modes leave
            // the input optional.
            dependedInput.setAttribute("required", "true");
        }
        // The select handler gets `activateValue` as a quoted string, but the checkbox handler
        // gets it unquoted, so it appears in the script as a bare token such as true. The last
        // argument is the text "true" or "false" of `!isGlobalReplace`.
        if (master instanceof Select) {
            ((Select) master).setOnChange(JavaScript.getFunctionCall("selectonchange", "this",
                    JavaScript.String2JavaScriptString(id), JavaScript.String2JavaScriptString(activateValue), String
                            .valueOf(!isGlobalReplace)));
        } else if (master instanceof CheckBoxInput) {
            ((CheckBoxInput) master).addOnClick(JavaScript.getFunctionCall("checkboxClicked", "this",
                    JavaScript.String2JavaScriptString(id), activateValue, String.valueOf(!isGlobalReplace)), true, true);
        }
    }

    public boolean initValidation(Helper helper, Property prop) {
        // Both arguments are ignored; validation is on except in the globalReplace and viewAux
        // modes.
        return !(isGlobalReplace || isViewAux);
    }

    public void setValidationId(String name) {
        // The validation id lives on the dependent input, not on the master.
        PropertyTable.setValidationId(dependedInput, name);
    }

    public String getValidationId() {
        return PropertyTable.getValidationId(dependedInput);
    }

    /**
     * The input's read-only value, preceded by "-", is appended only when `isActivated()` holds,
     * so an inactive pair shows just the master's value.
     */
    public Element getReadOnlyValue() {
        final Div result = new Div(helper);
        if (master instanceof Select) {
            result.addInlayElement(((Select) master).getReadOnlyValue());
        } else if (master instanceof CheckBoxInput) {
            result.addInlayElement(((CheckBoxInput) master).getReadOnlyValue());
        }
        assert result != null;

        if (isActivated()) {
            result.addInlayElement(new Text("-"));
            result.addInlayElement(dependedInput.getReadOnlyValue());
        }
        return result;
    }

}
