/*
 * Shows a property's request value as fixed text, with a hidden input carrying the same value, or
 * a resource message when the form is in the viewAux state. It takes no validation and keeps no
 * validation id.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;

public class TextElement extends Text
  implements PropertyElement 
{
  public TextElement (Helper h, Property p, boolean readOnly) {


    // In viewAux state only the message is shown and no hidden input is added.
    if (isViewAux(h)) {
	// this is a cannot set preference
	setInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET"));
	return;
    }

    String text = h.getParameterValue (p.getName ());
    
    // With no value nothing is added. Otherwise the hidden input keeps the value in the submitted
    // form, since displayed text is not posted.
    if (text != null) {
      setInlayElement (text);
      addInlayElement (new HiddenInput (h, p.getName (), text));
    }
  }

    public boolean initValidation (Helper h, Property p) {
	return false;
    }

    public Element getReadOnlyValue () {
	return (this);
    }

    public void setValidationId (String id) {
    }

    public String getValidationId ()
    {
	return (null);
    }

    private boolean isViewAux(Helper h) {
    String formState = h.getParameterValue("propertyformstate");
    if (formState != null) {
        if (formState.equals("viewAux")) {
            return true;
        }
    }
	return false;
    }
}
