/*
 * Renders a threshold as one nowrap span holding three property elements side by side: condition,
 * comparison and parameter, built from the first three properties of a group for the active
 * variants. Group defaults are set first. When the first property is enumerated and the request
 * says a baseline exists, baseline choices are added to it. A map from each property to its
 * element routes validation calls to the right child, while validation ids and read-only output
 * span all three.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.EnumeratedProperty;
import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Span;
import com.pelletra.util.StringSet;

import java.util.HashMap;
import java.util.List;

public class ThresholdElement extends Span
  implements PropertyElement 
{
    /**
     * Keys are the Property objects from the group; values are the child elements built for them.
     */
    private HashMap propElems = new HashMap ();
    private Element _condition = null;
    private Element _comparison = null;
    private Element _parameter = null;

    private static String sStdDevLabel = "# std deviations from baseline";
    private static String sPPercentDiffLabel = "% difference from baseline";
    private static String sStdDevID = "_numStdDev";
    private static String sPPercentDiffID = "_numPercent";

    public ThresholdElement (Helper h, 
		    	     PropertyGroupBase pgb, 
			     boolean readOnly) 
    {
	super (h);
	String name = pgb.getName ();
	setId(name + "_renderId");
	setClass("nowrap");

	StringSet activeVariants = new StringSet (h.getParameterValues("variants"));
	// The list must hold at least three properties, since indices 0 to 2 are read without checks.
	List sortedProperties = pgb.getProperties (activeVariants);

	PropertyTable.setDefaults (h, pgb);
	Property p = (Property)sortedProperties.get (0);

	// we need to adjust baseline items if our threshold is an enumerateproperty
	if (p instanceof EnumeratedProperty)
	    setupBaselineThresholds(h, (EnumeratedProperty)p);
		
	_condition = (Element)PropertyElementFactory.propertyElementFactory (h, p, readOnly);
	addInlayElement (_condition);
	propElems.put (p, _condition);

	p = (Property)sortedProperties.get (1);
	_comparison = (Element)PropertyElementFactory.propertyElementFactory (h, p, readOnly);
	addInlayElement (_comparison);
	propElems.put (p, _comparison);

	p = (Property)sortedProperties.get (2);
	_parameter = (Element)PropertyElementFactory.propertyElementFactory (h, p, readOnly);
	addInlayElement (_parameter);
	propElems.put (p, _parameter);
    }

    public boolean initValidation (Helper h, Property p) 
    {
	// Properties not built by this element return false.
	PropertyElement pe = 
		(PropertyElement) propElems.get (p);
	if (pe != null) {
	    return (pe.initValidation (h, p));
	}
	return (false);
    }

    public void setValidationId (String id)
    {
	PropertyTable.setValidationId (_condition, id);
	PropertyTable.setValidationId (_comparison, id);
	PropertyTable.setValidationId (_parameter, id);
    }

    public String getValidationId ()
    {
	// setValidationId gives all three children the same id, so reading it from one of them is
	// enough.
	return (PropertyTable.getValidationId (_parameter));
    }

    public Element getReadOnlyValue () {
	Span sp = new Span (helper);
	// Each child is cast to PropertyElement, so the factory must return elements that implement
	// it.
	sp.addInlayElement (((PropertyElement)_condition).getReadOnlyValue ());
	sp.addInlayElement (" ");
	sp.addInlayElement (((PropertyElement)_comparison).getReadOnlyValue ());
	sp.addInlayElement (" ");
	sp.addInlayElement (((PropertyElement)_parameter).getReadOnlyValue ());
	return (sp);
    }

    private void setupBaselineThresholds(Helper h, EnumeratedProperty ep) {
 	
	try {

	    // Only the exact string true turns the extra items on; a missing parameter or any other
	    // value leaves the enumeration untouched.
	    String s = (String)h.getParameter ("hasBaseLine");
    
	    if (s != null && s.compareTo ("true") == 0) {
     		
		boolean bhassdL = false;// has std dev property
		boolean bhasdbL = false; // has baseline difference property
		boolean bhassdID = false;
		boolean bhasdbID = false;
		        		    
		// Scans the existing labels so that repeated rendering does not append the same baseline
		// label twice. A label whose read throws is skipped.
		for (int cnt = 0; cnt < ep.getLabelCount (); cnt++) {
		    try {
			String st = ep.getIthLabel (cnt);
			if (st.compareTo (sStdDevLabel) == 0) {
			    bhassdL = true;
			} else if (st.compareTo(sPPercentDiffLabel) == 0) { 
			    bhasdbL = true;
			} else if (st.compareTo (sStdDevID) == 0) {
			    bhassdID = true;
			} else if (st.compareTo (sPPercentDiffID) == 0) {
			    bhasdbID = true;
			}
		    
		    } catch (Throwable t) { }
		}
     		    
		// Example: with neither baseline label present, two labels and two ids are appended; with
		// both present, nothing is added.
		if (!bhassdL) {
		    ep.addItemLabel (sStdDevLabel);
		} 
     		    
		if (!bhasdbL) {
		    ep.addItemLabel (sPPercentDiffLabel);
		}

		if (!bhassdL) {
		    ep.addItemId (sStdDevID);
		} 
     		    
		if (!bhasdbL) {
		    ep.addItemId (sPPercentDiffID);
		}
	    }
	} catch (Throwable t) {
	}

    }
}
