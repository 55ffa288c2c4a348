package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.Text;
import com.pelletra.element.form.TextArea;
import com.pelletra.element.form.TextInput;

/**
 * Implements a property that uses one of two different kinds of input elements.<br><br>
 *
 * In the add form state the (multiline) TextArea is created, otherwise the TextInput is created.<br><br>
 *
 * If there is no value set for this property, then we plug the default value of the property.<br><br>
 *
 * @exclude
 */
public class RemoteHostElement extends NoTag implements PropertyElement {

   private TextArea _textArea = null;
   private TextInput _textInput = null;

   /**
    * Constructor.
    */
   public RemoteHostElement(final Helper helper,
                            final Property prop,
                            final boolean readOnly) {

      super(helper);

      final String name = prop.getName();

      // Only a null value is treated as missing; an empty string keeps its value and does not get
      // the default.
      String value = helper.getParameterValue(name);  // look for a value for this property

      // if there is no value set
      if (value == null ) {
         value = prop.getDefault();          // get the default value from the property
         if ( value != null ) {              // if there is defined a default
            // The default is written back to the helper so the input element below shows it as its
            // value.
            helper.setParameterValue(name,   // plug the defined default
                  value);
            }
        }

        // The add form gets a multi-line TextArea, and every other form state a TextInput;
        // TextArea ignores readOnly.
        if (helper.isParameterSet("propertyformstate", "add")) {
            _textArea = new TextArea(helper, name);
            addInlayElement(_textArea);
        } else {
            _textInput = new TextInput(helper, name, readOnly);
            addInlayElement(_textInput);
        }
   }


   /**
    * initialize the validation.  See the superclass PropertyElement.
    *
    * @param helper    the Helper from which to get information about the form validation being performed
    * @param prop      the property to be validated
    */
    public boolean initValidation(Helper helper, Property prop){
        // Validation is attached to whichever input was created, the only inlay element.
        return PropertyTable.initValidation(getInlayElement(0), helper, prop);
    }

   /**
    * getReadOnlyValue : gets a read only value for a property.
    */
    public Element getReadOnlyValue(){
        // one of the two input elements is always created by the constructor
        assert _textArea != null || _textInput != null;
        // The text comes from whichever input exists.
        final String rh = (_textArea == null) ? _textInput.getValue() : _textArea.getValue();
        return new Text(rh);
    }

   /**
    * set the validation id. See the superclass PropertyElement.
    *
    * @param name   the name of the property or property group
    */
     public void setValidationId(String name) {
        // The id goes on the actual input element, not on the NoTag wrapper.
        PropertyTable.setValidationId(getInlayElement(0), name);
    }

    /**
     * Gets the validation id.
     *
     * @return  the validation id
     */
    public String getValidationId() {
        return PropertyTable.getValidationId(getInlayElement(0));
    }
}
