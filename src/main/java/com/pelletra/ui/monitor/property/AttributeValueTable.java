package com.pelletra.ui.monitor.property;

import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.NoTag;
import com.pelletra.element.Table;

/**
 * Utility class which defines rows and columns for displaying attribute
 * value data within the panel for a renderer of a remote attribute.
 */
public class AttributeValueTable extends Table
{
    /**
     * Tagless wrapper that lets several elements share one table cell. The override keeps
     * addInlayElement callable from the enclosing table.
     */
    private class ValueContainer extends NoTag {
        ValueContainer(Helper helper)
        {
            super(helper);
        }

        protected void addInlayElement(Element elem)
        {
            super.addInlayElement(elem);
        }
    }

	/**
	 * Constructor
	 *
	 * @param helper The helper of the renderer related to this table.
	 */
	public AttributeValueTable(Helper helper) {
        super(helper);
		// Leaves one pixel of spacing between the cells of this table.
		this.setCellSpacing(1);
    }

	/**
	 * Adds a new row with a single inner value cell for proper formatting.
	 *
	 * @param value The value to place in the row's only cell.
	 * @return The Table.Row to contain the specified value.
   */
	public Row addRow1(Element value) {

		Row row = addRow();

		Cell cell = row.addCell(value);
		cell.setClass("innervalue");

		return (row);
	}

	/**
	 * Adds a new row with two inner cells for proper formatting.
	 *
	 * @param label The text to place in the row's first cell.
	 * @param value The value to place in the row's second cell.
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow2(String label, Element value) {

		Row row = addRow();

		Cell cell = row.addCell(label);
		cell.setClass("innerlabel");

		cell = row.addCell(value);
		cell.setClass("innervalue");

		return (row);
	}

	/**
	 * Adds a new row with two inner cells for proper formatting.
	 *
	 * @param e1 the first element to place in this row
	 * @param e2 the second element to place in this row.
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow2Elements(Element e1, Element e2) {

		Row row = addRow();

        row.addCell(e1);
		row.addCell(e2);

		return (row);
	}

	/**
	 * Adds a new row with two outer cells for proper formatting.
	 *
	 * @param label The text to place in the row's first cell.
	 * @param value The value to place in the row's second cell.
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addOuterRow2(String label, Element value) {

		Row row = addRow();
		row.setClass("content");

		Cell cell = row.addCell(label);
		cell.setClass("label");

		cell = row.addCell(value);
		cell.setClass("value");

		return (row);
	}

	/**
	 * Adds a new row with two columns for proper formatting.
	 * Note: control on the left side plus label and description on the right side (second column)
	 *
	 * @param control The element to place in the first column.
	 * @param label The element to place in the second column.
	 * @param description The element describing the label in the second column.
   *
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow3(Element control, Element label, Description description) {
		// The label and the optional description share the second cell, with the description
		// placed after the label.
		Row row = addRow();
		row.setClass("content");

		Cell cell = row.addCell(control);
		cell.setClass("control");

		ValueContainer valueContainer = new ValueContainer(helper);
		valueContainer.addInlayElement(label);
		cell = row.addCell(valueContainer);
		cell.setClass("label");

		if (description != null)
			valueContainer.addInlayElement(description);

		return (row);
	}


    /**
	 * Adds a new row with a label column and a value column.
	 * Note: label on the left side plus value, validation and description on the right side (second column)
	 *
	 * @param label The element to place in the first column.
	 * @param value The element to place in the second column.
	 * @param description The element describing the value in the second column.
     * @param validation the validation element shown with the value
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow3(Element label, Element value, Description description, Validation validation) {
		// Runs without a control or comparison cell.
		return addRow5(null, label, null, value, description, validation);
	}

	/**
	 * Adds a new row with three columns for proper formatting.
	 * Note: control and label on the left side plus value and description on the right side (third column)
	 *
	 * @param control The element to place in the first column.
	 * @param label The element to place in the second column.
	 * @param value The element to place in the third column.
	 * @param description The element describing the value in the third column.
     * @param validation the validation element shown with the value
	 *
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow4(Element control, Element label, Element value, Description description, Validation validation) {
		return addRow5(control, label, null, value, description, validation);
	}

	/**
	 * Adds a new row with up to four columns for proper formatting.
	 * Note: control, label and comparison on the left side plus value, validation and description in the last column
	 *
	 * @param control The element to place in the first column, may be null.
	 * @param label The label element, may be null.
     * @param comparison The comparison element, only shown with a label.
     * @param value The element to place in the last column.
	 * @param description The element describing the value in the last column.
     * @param validation the validation element shown with the value
     *
	 * @return The Table.Row to contain the specified contents.
	 */
	public Row addRow5(Element control, Element label, Element comparison, Element value, Description description, Validation validation) {
		// Cells are added left to right: control, label, comparison, then the value cell. Only the
		// value cell is always present.
		Row row = addRow();
		row.setClass("content");
        ValueContainer valueContainer;

		if (control != null) {
			Cell cell = row.addCell(control);
			cell.setClass("control");
		}

        final boolean hasLabel = (label != null);
        if (hasLabel)
        {
            Cell cell = row.addCell(label);
            cell.setClass("label");
        }

        // A comparison is dropped when there is no label.
        if (comparison != null && (hasLabel)) {   // comparison element always after label element
			Cell cell = row.addCell(comparison);
			cell.setClass("comparison");
		}

		valueContainer = new ValueContainer(helper);
		valueContainer.addInlayElement(value);
		Cell cell = row.addCell(valueContainer);
		cell.setClass("value");

        if (!hasLabel)
        {
            // Without a label, the value cell spans the missing columns. It spans 2 normally, or 3
            // when a comparison was passed, even though that comparison was not rendered.
            cell.setColSpan(comparison != null ? 3 : 2);
        }

        // Inside the value cell, content is ordered as value, then validation, then description.
        if (validation != null)
		    valueContainer.addInlayElement(validation);

		if (description != null)
			valueContainer.addInlayElement(description);

		return (row);
	}

}
