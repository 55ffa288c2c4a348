/*
 * Builds an error box div that stands in for a property or property group that could not be
 * rendered, and labels the message with the kind and name of its source. The PropertyElement calls
 * are answered by returning this same div, or by passing the validation id through to
 * PropertyTable.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;

/**
 * <code>ErrorElement</code> represents
 * <code>Div</code> with
 * id <code>[name]_renderId</code> and
 * value <code>an error message</code>.
 */
public class ErrorElement extends Div implements PropertyElement {

	/**
	 * Constructor.
	 *
	 * @param helper
	 * @param propBase
	 * @param msg
	 */
	public ErrorElement(Helper helper, PropertyBase propBase, String msg) {
		super(helper);
		if (propBase == null) {
			// With a null propBase the id is fixed, and the message below is shown as given, with
			// no prefix.
			setId("No_Property_renderId");
		} else { 
			setId(propBase.getName()+"_renderId");			
		}
			
		setClass("error_box");
		if (propBase == null) {
			setInlayElement(msg);
		} else {
			// For example, a Property named timeout with msg "bad value" shows "Property timeout:
			// bad value". A group gets the "PropertyGroup" prefix, and any other PropertyBase
			// subclass gets its fully qualified class name.
			if (propBase instanceof Property) {
				setInlayElement(new Text("Property " + propBase.getName() + ": " + msg));
			} else {
				if (propBase instanceof PropertyGroupBase) {
					setInlayElement(new Text("PropertyGroup " + propBase.getName() + ": " + msg));
				} else {
					setInlayElement(new Text(propBase.getClass().getName() + " " +propBase.getName() + ": " + msg));
				}
			}
		}
		setAttribute("inactive", "true" );
	}


	
	/**
	 * Cannot be invoked for this derivative (always returns false).
	 */
	public boolean initValidation(Helper helper, Property property) {
		return false;
	}

	public Element getReadOnlyValue() {
		// The div shows the same content in both modes, so the read-only view is the element
		// itself.
		return this;
	}



	public void setValidationId(String id) {
		PropertyTable.setValidationId(this, id);
	}


	/**
	 * @return String
	 */
	public String getValidationId() {
		return PropertyTable.getValidationId(this);
	}

}
