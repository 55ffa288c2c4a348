/*
 * Builds a scrollable table of selected performance measurements, kept in a session set across
 * requests. The constructor merges the request's instance and counter selections into that set and
 * stores it back in the session. When a performance object is selected, it publishes the sorted
 * list as the property's parameter values and shows it as a counter table inside a dialog pane.
 * The validation methods delegate to the first child element.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;

import java.util.TreeSet;

/**
 * Element that displays the selected measurements.
 */
public class MeasurementsElement extends DivBase implements PropertyElement {
	private PerformanceCounterTable _performanceCounterTable = null ;

	public MeasurementsElement(Helper helper, Property prop, boolean readOnly) {
		super(helper);
		// The readOnly argument is overwritten here, so the counter table built below always
		// receives false.
		readOnly = false ;
		
		String name = prop.getName();
		setId(name + "_renderId");
		setClass("nowrap");
		
		String[] instanceValues = helper.getParameterValues("instancecol");
		String[] counterValues = helper.getParameterValues("countercol");
		// The set lives in the session, so selections from earlier requests stay; TreeSet keeps
		// entries sorted and drops duplicates.
		TreeSet masterMeasurements = (TreeSet) helper.getSessionParameter("masterMeasurements");
		if (masterMeasurements == null) {
			masterMeasurements = new TreeSet();
		}
		// Cap on stored measurements, read from a JVM system property with default 100; a
		// non-numeric value makes this line throw NumberFormatException.
		int maxNo = new Integer(System.getProperty("siteScope.counters.maxNo", "100")).intValue();
		String selectedObject = helper.getParameterValue("selectPerfObject");
		if (instanceValues != null && counterValues != null) {
			// both counters and instances are selected 
			boolean tooMany = false ;
			for (int i = 0; i < instanceValues.length && !tooMany; i++) {
				String colInstanceValue = instanceValues[i];
				for (int j = 0; j < counterValues.length && !tooMany; j++) {
					// Checked before each add, so the set stops at maxNo: with maxNo 100 and 99
					// stored, one more is added, then the next pass logs and stops both loops;
					// adding a duplicate does not raise the size.
					if (masterMeasurements.size() == maxNo) {
						logger.warn("Counter selection exceeding maximum number allowed, siteScope.counters.maxNo: " + maxNo) ;
						tooMany = true ;
						break ;
					}
					String colCounterValue = counterValues[j];
					// Each entry joins object, instance and counter with backslashes, e.g.
					// Obj\inst\ctr.
					String valueToAdd = selectedObject + "\\"+ colInstanceValue + "\\" + colCounterValue;
					masterMeasurements.add(valueToAdd);
				}
			}
		} else if (instanceValues == null && counterValues != null) {
			// only counters are selected
			for (int j = 0; j < counterValues.length; j++) {
				if (masterMeasurements.size() == maxNo) {
					logger.warn("Counter selection exceeding maximum number allowed, siteScope.counters.maxNo: " + maxNo) ;
					break ;
				}
					
				String colCounterValue = counterValues[j];
				String valueToAdd = selectedObject + "\\" + colCounterValue;
				masterMeasurements.add(valueToAdd);
			}
		}

		String[] measurements = null;

		// Without a selected object no array is built, so no pane is added even though the set is
		// still saved to the session.
		if (selectedObject != null) {
			measurements = new String[masterMeasurements.size()];
			Object[] values = masterMeasurements.toArray();
			for (int i = 0; i < values.length; i++) {
				String value = values[i].toString();
				measurements[i] = value;
			}
		}

		helper.setSessionParameter("masterMeasurements", masterMeasurements);

		if (measurements != null) {
			helper.setParameterValues(prop.getName(), measurements);
			DialogPane pane = new DialogPane(helper);
			pane.setId("measurementPane");
			pane.setAttribute("style", "width: 99%; height: 135px; overflow: auto;border: 1px solid #485464;");
				
			_performanceCounterTable = new PerformanceCounterTable(helper, measurements, PerformanceCounterTable.DELETE_BUTTON, readOnly);
			pane.addInlayElement(_performanceCounterTable);
			addInlayElement(pane);
		}
	}

	/**
	 * Initialize client validation.
	 */
	public boolean initValidation(Helper helper, Property prop) {
		return PropertyTable.initValidation(getInlayElement(0), helper, prop);
	}

	/**
	 * Returns the associated PropertyBase in readOnly Mode.
	 */
	public Element getReadOnlyValue() {
		return new Text("");
	}
	
	/**
	 * Sets the ValidationId for the associated property element.
	 */
	public void setValidationId(String name) {
		PropertyTable.setValidationId(getInlayElement(0), name);
	}
	
	/**
	 * @return Returns the validation Id of the Property element
	 */
	public String getValidationId() {
		return PropertyTable.getValidationId(getInlayElement(0));
	}
}
