package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * This is a specialization of Table that handles the display of properties that can be repeated more than once.  That is,
 * PropertyBase objects with isMultipleCardinality() == true.  This mostly handles the headers and main layout.
 *
 * @exclude
 */
public class PropertyInstanceTable extends Table {

    /**
     * The class of the inner most table cell that contains the actual property element.
     */
    public static final String MULTIPLECARDINALITY_VALUE_CLASS = "multiplecardinalityvalue";
    /**
     * Class of the value cell used in place of MULTIPLECARDINALITY_VALUE_CLASS when addRow renders
     * a row read-only.
     */
    public static final String MULTIPLECARDINALITY_READONLY_VALUE_CLASS = "multiplecardinalityreadonlyvalue";

    /**
     * The class of the table cell that contains the validation message.
     */
    public static final String VALIDATION_CLASS = "multiplecardinalityvalidation";

    /**
     * The attribute holding the iteration number of the table and its rows.
     */
    public static final String ITER_ATTR = "iter";

    /**
     * The attribute for tracking whether the validation is currently being displayed
     */
    public static final String VVIS_ATTR = "validationvisibility";

    // checkboxes or not
    private boolean _hasCheckBoxes = false;

    /**
     * Constructor.
     */
    public PropertyInstanceTable(Helper helper) {
        // Every PropertyInstanceTable carries the "multiplecardinality" class, whichever
        // constructor is used.
        super(helper);
        setClass("multiplecardinality");
    }

    /**
     * Initialize a table for a single property.  In table mode the header is displayed separately.
     *
     * @param prop           The layout is taken from the settings of this property.
     * @param hasCheckBoxes  Whether a control column with checkboxes is added.
     */
    public PropertyInstanceTable(Helper helper, Property prop, boolean hasCheckBoxes) {
       this(helper);
       _hasCheckBoxes = hasCheckBoxes;
       if (_hasCheckBoxes) {
          // The control column comes first so it lines up with the checkbox cell that addRow puts
          // at the start of each row.
          ColGroup column_group = addColGroup(1, "control");
          column_group.addCol(1, "1%");
       }
       ColGroup column_group = addColGroup(1, MULTIPLECARDINALITY_VALUE_CLASS);
       // A flexible property takes nearly the whole width; otherwise the column shrinks to fit its
       // content.
       column_group.addCol(1, prop.isFlexible() ? "99%" : "1%");
       // Only TABLE mode gets a header row here; in any other mode the label is not shown by this
       // table.
       if (prop.getMultipleCardinalityMode().equals("TABLE")) {
          Table.Row row = getHeadRow();
          if (_hasCheckBoxes) {
              // A hidden checkbox keeps the header cell as wide as the checkbox cells below it, so
              // the columns stay aligned.
              row.addCell(getInvisibleCheckBox(helper), true).setClass("header");
          }
          row.addCell(UCFResourcesManager.getInstance().getString(prop.getLabel()), true).setClass("header");
       }
    }


    /**
     * Initialize a table for a PropertyGroup.  In table mode the headers are displayed separately.
     *
     * @param pg             The layout is taken from the settings of this property group.
     * @param hasCheckBoxes  Whether a control column with checkboxes is added.
     */
    public PropertyInstanceTable(Helper helper, PropertyGroupBase pg, boolean hasCheckBoxes) {

        this(helper);

        _hasCheckBoxes = hasCheckBoxes;

        // if there are checkboxes, add a control column
        if (_hasCheckBoxes) {
          ColGroup column_group = addColGroup(1, "control");
          column_group.addCol(1, "1%");
        }

        Row header_row = null;
        // Headers are built only in TABLE mode; header_row stays null otherwise and is only used
        // when is_table is true.
        boolean is_table = pg.getMultipleCardinalityMode().equals("TABLE");

        if (is_table) {
            header_row = getHeadRow();
            if (_hasCheckBoxes) {
                header_row.addCell(getInvisibleCheckBox(helper), true).setClass("header");
            }
        }

        // The variants request parameter picks which properties of the group appear, and so how
        // many columns there are.
        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        List l = pg.getProperties(variants);
        int n = l.size();
        boolean any_flexible = false;

        // With an empty property list no value column group is added, which also avoids dividing
        // by zero at the width step.
        if (n > 0) {

            Iterator it = l.iterator();
            while (it.hasNext()) {
                PropertyBase pb = (PropertyBase) it.next();
                if (is_table) {
                    header_row.addCell(UCFResourcesManager.getInstance().getString(pb.getLabel()),true).setClass("header");
                }
                if (pb.isFlexible()) {
                    any_flexible = true;
                }
            }

            // One column group spans all n property columns, in the same order as the header
            // cells.
            ColGroup column_group = addColGroup(n, MULTIPLECARDINALITY_VALUE_CLASS);
            // If any property is flexible, each column gets its own width: 99% when flexible, 1%
            // when not.
            if (any_flexible) {
                Iterator it2 = l.iterator();
                while (it2.hasNext()) {
                    PropertyBase pb = (PropertyBase) it2.next();
                    column_group.addCol(1, pb.isFlexible() ? "99%" : "1%");
                }
            } else {
                // With no flexible property the width is split evenly, rounded down; for example n
                // = 3 gives 33% per column.
                column_group.addCol(n, Integer.toString(100 / n) + "%");
            }
        }
    }

    /**
     * The checkbox is hidden but still takes up layout space, which is what keeps the header
     * aligned.
     */
    private CheckBoxInput getInvisibleCheckBox(Helper helper) {
        CheckBoxInput checkbox = new CheckBoxInput(helper);
        checkbox.setAttribute("style", "visibility:hidden;");
        return checkbox;
    }

    /**
     * Implementation of PropertyInstanceRow.
     */
    protected class PropertyInstanceRow extends Table.Row {

        /**
         * add a cell to the row
         *
         * @param cell a table cell object.
         *
         * @return same cell
         */
        protected Table.Cell addCell(Table.Cell cell) {
            // The cell is stored as a child element of the row and returned so the caller can set
            // its class.
            addInlayElement(cell);
            return cell;
         }

        /**
         * Sets the iteration number of the row.
         * @param iter - The iteration number being processed
         */
        public void setIter(int iter) {
        	setAttribute(ITER_ATTR, Integer.toString(iter));
        }

        /**
         * Reads the iteration number of the current row.
         * @return the iteration number stored on the row, or 1 if none was stored
         */
        public int getIter() {
        	String iterStr = getAttribute(ITER_ATTR);
        	// A row with no iteration attribute is read as the first iteration.
        	if (iterStr == null || iterStr.length() == 0) {
        		return 1;
        	} else {
        		// A non-numeric attribute value makes this throw NumberFormatException.
        		return Integer.parseInt(iterStr);
        	}
        }
    }


    /**
     * add a row.
     */
    public Table.Row addRow() {
        // Rows are created as PropertyInstanceRow because setIter casts every row to that type.
        Row row = new PropertyInstanceRow();
        addInlayElement(row);
        return row;
    }

    /**
     * add a row; save values in <checkbox> and <cellElement> cells and
     * <valid> cell; for inner-table property groups the <valid> cell is
     * placed in an additional, initially hidden row.  <cellElement> can be
     * table.Row for inner-table property groups.
     */

    public Table.Row addRow(CheckBoxElement checkbox, Element cellElement, Validation valid, boolean readOnly) {
        // The main row is attached before any validation row, so the validation row always follows
        // it.
        Row row = new PropertyInstanceRow(); // main row
        addInlayElement(row);
        // An inner-table property group brings a whole row, so its cells are moved into this row
        // instead of being nested in one cell.
        if (cellElement instanceof Row) { // for inner-table property group
            if (_hasCheckBoxes && (checkbox != null)) {
                Table.Cell valuecell = row.addCell(checkbox);
                valuecell.setClass("control");
            }
            Iterator it = ((Row)cellElement).getCells().iterator();
            while (it.hasNext()) {
			    Table.Cell a_cell = (Table.Cell) it.next();
                // Each inner cell gets the value class (read-only or editable) so it is styled
                // like a single-property cell.
                Table.Cell valuecell = row.addCell(a_cell);
                valuecell.setClass(readOnly ? MULTIPLECARDINALITY_READONLY_VALUE_CLASS : MULTIPLECARDINALITY_VALUE_CLASS);
            }
            // if the inner-table's Validation is not null, then we'll display validation error on the row
            if (valid != null) {
               Row validrow = addRow(); // additional row to display validation error
               // This sets the iteration of the table and of every row added so far, including the
               // new validation row, to 2.
               setIter(2);
               // The validation cell spans all columns of the main row; the control column is
               // taken off when the empty control cell is added below.
               int nColSpan = row.getCells().size();
               if (_hasCheckBoxes && (checkbox != null)) {
                   // An empty control cell keeps the validation message under the value columns.
                   Table.Cell c = validrow.addCell();
                   c.setClass("control");
                   nColSpan--;
               }
               Table.Cell validcell = validrow.addCell(valid);
               if (nColSpan > 1) {
            	  validcell.setColSpan(nColSpan);
               }
               // validcell and its row start hidden
               validcell.setClass(VALIDATION_CLASS);
               // Both the cell and its row start hidden; the VVIS_ATTR marks show that client-side
               // code may toggle their visibility.
               validcell.setAttribute("style", "display:none;");
               validcell.setAttribute(VVIS_ATTR, "true");
               validrow.setAttribute("style", "display:none;");
               validrow.setAttribute(VVIS_ATTR, "true");
            }
        } else {
            if (_hasCheckBoxes && (checkbox != null)) {
                Table.Cell valuecell = row.addCell(checkbox);
                valuecell.setClass("control");
            }
            Table.Cell valuecell = row.addCell(cellElement);
            valuecell.setClass(readOnly ? MULTIPLECARDINALITY_READONLY_VALUE_CLASS : MULTIPLECARDINALITY_VALUE_CLASS);
            if (valid != null) {
               // For a single value, the validation message sits in the same cell as the value,
               // not in a separate row.
               valuecell.addInlayElement(valid);
            }
        }
        return row;
    }

    /**
     * returns the header row of the table.
     */
    public Row getHeadRow() {
        Thead thead = getHead();
        Row row = thead.getRow(0);
        // The head row is created the first time it is needed, so both constructors and callers
        // share one header row.
        if (row == null) {
            row = thead.addRow();
        }
        return row;
    }


    /**
     * Set the iteration number for this property instance table
     * and all of its rows.
     *
     * @param n   the iteration number
     */
    public void setIter(int n) {
    	// The table and all current rows get the same number; rows added later are not updated by
    	// this call.
    	setAttribute(ITER_ATTR, Integer.toString(n));
    	Iterator it = getRows().iterator();
		while (it.hasNext()) {
			PropertyInstanceRow row = (PropertyInstanceRow) it.next();
			row.setIter(n);
		}
    }


}
