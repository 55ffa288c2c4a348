/*
 * Builds a one-row table of four labelled inputs from the first four properties of a group: start
 * time, start date, end time and end date. Any of them with an empty request value gets a default
 * written back to the request before the factory builds its element. Start fields default to two
 * hours before now, end fields to now. Each property maps to its element for validation routing,
 * but _time and _date end up holding the end-time and end-date elements, which the validation id
 * methods use.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

public class TimeDateElement extends Table
  implements PropertyElement 
{
    /**
     * Maps each of the four properties to its element; initValidation looks elements up here.
     */
    private HashMap propElems = new HashMap ();	
    private Element _time = null;
    private Element _date = null;
    private Element _readOnlyValue = null;

    public TimeDateElement (Helper h, 
			    PropertyGroupBase pgb, 
			    boolean readOnly) 
    {
	super (h);
	StringSet activeVariants = new StringSet (h.getParameterValues("variants"));

	PropertyTable.setDefaults (h, pgb);
	List sortedProperties = pgb.getProperties (activeVariants);
	
	Table.Row r = addRow ();
	// Index order is relied on: 0 start time, 1 start date, 2 end time, 3 end date. Fewer than
	// four properties throws.
	Property p = (Property)sortedProperties.get (0);
	String val = h.getParameterValue (p.getName());

	// Null and empty both count as not yet set, so a blank submitted field is refilled with the
	// default.
	if (val == null || val.length() == 0) {
		// first time around
		GregorianCalendar cal = new GregorianCalendar ();
		Date cur = new Date ();
		long t = cur.getTime();
		// Two hours is 7,200,000 milliseconds. At 01:15 this gives 23:15 here and, in the block
		// below, the previous day's date.
		t = t - (1000 * 60 * 60 * 2); // 2 hours before now
		cur.setTime(t);
		cal.setTime(cur);
		int hour = cal.get (Calendar.HOUR_OF_DAY);
		int min = cal.get (Calendar.MINUTE);
		// Hours and minutes are zero-padded to two digits, so 9 and 5 give 09:05. Values of 10 or
		// more are used as they are.
		String shour = new String (
				  hour < 10 
				  ? "0" + hour  
				  : (new StringBuffer ("")).append (hour).toString ());
		String smin = new String (
				  min < 10 
				  ? "0" + (min) 
				  : (new StringBuffer ("")).append (min).toString ());
		String time = (new StringBuffer (shour)).append (":").
					append (smin).toString ();
		h.setParameterValue(p.getName(), time);
	}
	
	_time = (Element)PropertyElementFactory.propertyElementFactory 
				(h, p, readOnly);
	String label = UCFResourcesManager.getInstance ().getString (p.getLabel ());
	r.addCell (label);
	r.addCell (_time);
	propElems.put (p, _time);

	p = (Property)sortedProperties.get (1);
	val = h.getParameterValue (p.getName());

	if (val == null || val.length() == 0) {
		// first time around
		GregorianCalendar cal = new GregorianCalendar ();
		Date cur = new Date ();
		long t = cur.getTime();
		t = t - (1000 * 60 * 60 * 2); // 2 hours before now
		cur.setTime(t);
		cal.setTime(cur);
		// MONTH is zero-based, hence the + 1. The int sum is taken before the string join. Day and
		// month are not padded, so the fifth of January yields 1/5/ followed by the year.
		String time = cal.get (Calendar.MONTH) + 1 + "/" + 
				cal.get (Calendar.DAY_OF_MONTH) + "/" + 
				cal.get (Calendar.YEAR); // default date to two hours before current time

		h.setParameterValue(p.getName(), time);
	}

	_date = (Element)PropertyElementFactory.propertyElementFactory (h, p, readOnly);
	label = UCFResourcesManager.getInstance ().getString (p.getLabel ());
	r.addCell (label);
	r.addCell (_date);
	propElems.put (p, _date);

	// now let's do the end date stuff

	p = (Property)sortedProperties.get (2); // end time
	val = h.getParameterValue (p.getName());

	if (val == null || val.length() == 0) {
		// first time around
		GregorianCalendar cal = new GregorianCalendar ();
		int hour = cal.get (Calendar.HOUR_OF_DAY);
		int min = cal.get (Calendar.MINUTE);
		String shour = new String (
				  hour < 10 
				  ? "0" + hour  
				  : (new StringBuffer ("")).append (hour).toString ());
		String smin = new String (
				  min < 10 
				  ? "0" + (min) 
				  : (new StringBuffer ("")).append (min).toString ());
		String time = (new StringBuffer (shour)).append (":").
					append (smin).toString ();

		h.setParameterValue(p.getName(), time);
	
	}

	
	// Reassigning _time drops this field's reference to the start-time element, which stays
	// reachable only through propElems.
	_time = (Element)PropertyElementFactory.propertyElementFactory 
				(h, p, readOnly);
	label = UCFResourcesManager.getInstance ().getString (p.getLabel ());
	r.addCell (label);
	r.addCell (_time);
	propElems.put (p, _time);

	p = (Property)sortedProperties.get (3); // end date
	val = h.getParameterValue (p.getName());

	if (val == null || val.length() == 0) {
		// The end date uses the current moment with no two-hour shift.
		GregorianCalendar cal = new GregorianCalendar ();
		String time = cal.get (Calendar.MONTH) + 1 + "/" + 
				cal.get (Calendar.DAY_OF_MONTH) + "/" + 
				cal.get (Calendar.YEAR);  // default date to today

		h.setParameterValue(p.getName(), time);
	}

	_date = (Element)PropertyElementFactory.propertyElementFactory (h, p, readOnly);
	label = UCFResourcesManager.getInstance ().getString (p.getLabel ());
	r.addCell (label);
	r.addCell (_date);
	propElems.put (p, _date);


    }

    public boolean initValidation (Helper h, Property p) 
    {
	Element elem = (Element)propElems.get (p);
	if (elem != null) {
	    return (PropertyTable.initValidation (elem, h, p));
	}
	return (false);
    }

    public Element getReadOnlyValue () {
	return (_readOnlyValue == null ? (Element)new Text ("") : 
					 _readOnlyValue);
    }

    public void setValidationId (String id) 
    {
	((PropertyElement)_time).setValidationId (id);
	((PropertyElement)_date).setValidationId (id);
    }

    public String getValidationId () 
    {
	return (PropertyTable.getValidationId (_date));
    }

}
