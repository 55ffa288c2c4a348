package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.element.form.HiddenInput;

/**
 * An empty property element, can contain a message.
 *
 */
public class EmptyElement extends Span implements PropertyElement
{
	HiddenInput _hidden;
	
	public EmptyElement( Helper helper, PropertyBase prop, String message )
	{
		super( helper );
		addInlayElement( message );
		setClass("empty");
		// The element id follows the same name plus "_renderId" pattern as the other property
		// elements.
		this.setId( prop.getName() + "_renderId" );
		
		// empty elements are seemingly always inactive - should really be setting their property as inactive.
		this.setAttribute("inactive", "true");

		// Get the validation to work - we'll have to add a hidden input
		if ( prop instanceof Property && ((Property)prop).isRequired() )
		{
			_hidden = new HiddenInput( helper, prop.getName() );
			addInlayElement( _hidden );
		}
	}

	/**
	 * This form has no property, so it sets no id, class, inactive flag or hidden input.
	 */
	public EmptyElement( Helper helper, String message )
	{
		super( helper );
		addInlayElement( message );
	}

	/**
	 * This is where empty elements cause problems with validation - the element really doesn't exist, but one frequently
	 * has to post standard parameter names and values back to base an edit on (monitor id or generics), so the various
	 * types used (monitor, generic, perfmonitor) will have different mandatory parameters, which may not be actually rendered
	 * and therefore will fail to validate.
	 */
	public boolean initValidation( Helper helper, Property property )
	{
		// Validation is set up only when a hidden input exists and the property is required;
		// otherwise this returns false.
		if ( _hidden != null  && property.isRequired() )
		{
			return PropertyTable.initValidation( _hidden, helper, property );
		}
		return false;
	}

	public Element getReadOnlyValue()
	{
		return this;
	}

	public void setValidationId( String id )
	{
		if ( _hidden != null )
		{
			PropertyTable.setValidationId(_hidden, id );
		}
	}

	public String getValidationId()
	{
		if ( _hidden != null )
		{
			return PropertyTable.getValidationId(_hidden );
		}
		// With no hidden input, the element has no validation id.
		return null;
	}
	
}
