/*
 * Shows the selected performance-counter measurements as hidden inputs plus a table. It renders
 * only for counterPatterns in template sessions and pperfmonmsmtsprop otherwise. The command
 * decides the session's masterMeasurements set: a new monitor resets it to empty, while an edit or
 * view seeds it from the request. The set is then read back, written out as hidden inputs and a
 * table, and stored in the session under the property's name. Validation is a no-op that returns
 * false, and the read-only value is the element itself.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.element.DivBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.form.HiddenInput;

import java.util.Iterator;
import java.util.TreeSet;

public class PerformanceCounters extends DivBase implements PropertyElement
{
	private Element _performanceCounterTable = null;
	/**
	 * @param helper
	 * @param prop
	 */
	public PerformanceCounters(Helper helper, Property prop, boolean readOnly)
	{
		super(helper	);
		
		String name = prop.getName();
		// Modify the id of the tds to avoid name conflict
		setId(name+"_renderId");
		// Template sessions are recognised by the SELECT_isTemplateObj request flag.
		boolean isTemplateSession = helper.isParameterTrue("SELECT_isTemplateObj");
		
		boolean isTemplateMeasure = name.equals("counterPatterns");
		boolean isMeasure = name.equals("pperfmonmsmtsprop");
		// Any other property name, or a name that does not match the session kind, leaves this div
		// empty.
		if(
		(isTemplateSession && isTemplateMeasure) || // template: counter patterns
		(!isTemplateSession && isMeasure) // non-template: enabled measurements
		)
		{
			String command = helper.getParameterValue("command");
			String formstate = helper.getParameterValue("propertyformstate");
			
			String[] measurements = null;
			// Template sessions leave this null so the edit branch below reads counterPatterns
			// instead.
			if (!isTemplateSession)
			{
				measurements = helper.getParameterValues("pperfmonmsmtsprop");
			}
			
			// Only these commands, or a view form state, touch the session list; other requests
			// reuse whatever masterMeasurements already holds.
			if ("addmonitor".equals(command) || "edit".equals(command) || "addconfigtmpltmonitor".equals(command)||"view".equals(formstate))
			{
				// Adding a monitor or a template monitor starts from an empty sorted set and
				// clears both stored measurement lists.
				if ("addmonitor".equals(command)|| "addconfigtmpltmonitor".equals(command))
				{
					// a new monitor starts with an empty master measurement list
					helper.setSessionParameter("masterMeasurements", new TreeSet());
					helper.setSessionParameter("pperfmonmsmtsprop", null);
					helper.setSessionParameter("counterPatterns", null);
				}
				else //edit!
				{
					// In a template session measurements is still null here, so counterPatterns is
					// read; a non-template session clears the stored counterPatterns instead.
					if(measurements==null && isTemplateSession ) {
						measurements = helper.getParameterValues("counterPatterns");
					}
					else {
						helper.setSessionParameter("counterPatterns", null);
					}

					// An empty or missing request list leaves the previous masterMeasurements in
					// place.
					if (measurements != null && measurements.length > 0)
					{
					    // The TreeSet drops duplicates and sorts; e.g. {"b", "a", "b"} becomes {a,
					    // b}.
					    TreeSet measurementsTree = new TreeSet ();
					    
					    for (int i=0;i<measurements.length;i++)
						{
							measurementsTree.add(measurements[i]);
						}
						
						helper.setSessionParameter("masterMeasurements", measurementsTree);
					}
				}
			}
			
			// Read back through helper.getParameter, so the set written just above, or one left
			// from an earlier request, is used.
			TreeSet masterMeasurements = (TreeSet)helper.getParameter("masterMeasurements");
			if (masterMeasurements != null && masterMeasurements.size() > 0)
			{
				Iterator iter = masterMeasurements.iterator();
				// The array size matches the set, so the loop fills every slot in sorted order;
				// e.g. {a, b} gives two hidden inputs and tableMeasurements {"a", "b"}.
				String[] tableMeasurements = new String[masterMeasurements.size()];
				int i = 0;
				while (iter.hasNext())
				{
					tableMeasurements[i] = (String)iter.next();
					HiddenInput hi = new HiddenInput(helper, prop.getName(), tableMeasurements[i]);
					addInlayElement(hi);
					i++;
				}
				
				// save the values in the session
				helper.setSessionParameter(prop.getName(), tableMeasurements);
					
				// Only an editable template session gets edit, delete and add-counter controls.
				if (isTemplateSession && !readOnly)
				{
					_performanceCounterTable = new PerformanceCounterTable(helper, tableMeasurements, StyledEditableTable.ALL_BUTTONS, false);
				}
				else
				{
					// Because readOnly is true here, PerformanceCounterTable adds plain rows
					// without the delete control and no add button.
					_performanceCounterTable = new PerformanceCounterTable(helper, tableMeasurements, StyledEditableTable.DELETE_BUTTON, true);
				}
				addInlayElement(_performanceCounterTable);
			}
		}
	}

    /* (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#initValidation(com.pelletra.element.Helper, com.pelletra.api.properties.Property)
     */
    public boolean initValidation(Helper helper, Property prop)
    {
        // Always reports false and validates nothing.
        return false;
    }

    /* (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#getReadOnlyValue()
     */
    public Element getReadOnlyValue()
    {
        // The whole div, including its hidden inputs and table, serves as the read-only view.
        return this;
    }

    /* (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#setValidationId(java.lang.String)
     */
    public void setValidationId(String name)
    {
        // nothing to do here
    }

    /* (non-Javadoc)
     * @see com.pelletra.ui.monitor.property.PropertyElement#getValidationId()
     */
    public String getValidationId()
    {
        // No validation id is kept; setValidationId ignores its argument.
        return null;
    }
}
