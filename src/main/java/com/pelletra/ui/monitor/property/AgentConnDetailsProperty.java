/*
 * Lays out an agent's connection details as one table row made of four child property elements,
 * built from the first four properties of a property group after filtering by the request's
 * "variants". Each child is created by PropertyElementFactory, added to the row and recorded in a
 * map keyed by its Property. Validation calls are delegated to the child for the requested
 * property, validation ids are set on all four children together, and the read-only view joins the
 * children's read-only values.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.List;

public class AgentConnDetailsProperty extends TableRowElement implements PropertyElement {

    /**
     * Maps each Property to the element created for it, so initValidation can find the child that
     * handles a given property.
     */
    private HashMap propElems = new HashMap();

    private Element _agentip = null;
    private Element _username = null;
    private Element _password = null;
    private Element _port = null;

    /**
     * Constructor
     * @param helper     parameter map with supporting methods
     * @param propGroup	 encapsulated property description
     * @param readOnly	 if true, the elements are visible only
     */

    public AgentConnDetailsProperty(final Helper helper, final PropertyGroupBase propGroup, final boolean readOnly) {
    	super(helper, propGroup, readOnly);
    	
    	String name = propGroup.getName();

    	setId(name + "_renderId");
    	setClass("nowrap");

    	final StringSet variants = new StringSet(helper.getParameterValues("variants"));
        // Pick the properties to create
        final List props = propGroup.getProperties(variants);

        // Set-up defaults for all screens.
        PropertyTable.setDefaults(helper, propGroup);

    	Property prop;
    	// Relies on the filtered list holding at least four properties in the order agent ip, user
    	// name, password, port; a shorter list makes List.get throw IndexOutOfBoundsException.
    	prop = (Property)props.get(0);
    	_agentip = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        addInlayElement(_agentip);
        propElems.put(prop, _agentip);

    	prop = (Property)props.get(1);
    	_username = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        addInlayElement(_username);
        propElems.put(prop, _username);

    	prop = (Property)props.get(2);
    	_password = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        addInlayElement(_password);
        propElems.put(prop, _password);

    	prop = (Property)props.get(3);
    	_port = (Element)PropertyElementFactory.propertyElementFactory(helper, prop, readOnly);
        addInlayElement(_port);
        propElems.put(prop, _port);
    }
    
    public boolean initValidation(final Helper helper, final Property prop) {

        // A property that is not one of the four children has no entry here and gets false.
        final PropertyElement propElem = (PropertyElement)propElems.get(prop);
        if (propElem != null) {
            return propElem.initValidation(helper, prop);
        }
        return false;
    }

    /**
     * The same id is applied to every child, so they validate as one group.
     */
    public void setValidationId(final String name) {
    	PropertyTable.setValidationId(_agentip, name);
    	PropertyTable.setValidationId(_username, name);
    	PropertyTable.setValidationId(_password, name);
    	PropertyTable.setValidationId(_port, name);
    }
    
    public String getValidationId() {
        // The validation id is taken from the password field.
        return PropertyTable.getValidationId(_password);
    }

    
    public Element getReadOnlyValue() {

    	final Span sp = new Span(helper);
    	
    	// The read-only summary has agent ip, user name and password separated by single spaces;
    	// the port element is not part of it.
    	sp.addInlayElement(((PropertyElement)_agentip).getReadOnlyValue());
    	sp.addInlayElement(" ");
    	sp.addInlayElement(((PropertyElement)_username).getReadOnlyValue());
    	sp.addInlayElement(" ");
    	sp.addInlayElement(((PropertyElement)_password).getReadOnlyValue());
    	
    	return sp;
    }

}
