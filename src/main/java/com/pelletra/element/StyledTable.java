package com.pelletra.element;

import java.util.List;

/**
 * Produces a table with predefined style classes.
 */
public class StyledTable extends Table {

    /** style class for multiple cardinality */
    protected static final String CLASS_CARDINALITY = "multiplecardinality";

    /** style class for tables header */
    protected static final String CLASS_HEADER = "table_header";

    /** style class for tables body */
    protected static final String CLASS_EVEN = "table_lightrow";

    /** style class for tables body */
    protected static final String CLASS_ODD = "table_darkrow";

    /**
     * Construct a StyledTable object
     * 
     */
    protected StyledTable(Helper helper) {
        super(helper);
        // The outer table carries the cardinality class; rows and header cells get their own
        // classes below.
        setClass(CLASS_CARDINALITY);
    }

    /**
     * Returns the header row of the table.<br>
     * Creates one if not existing yet.
     * 
     * @return table head row.
     */
    protected Table.Row getHeaderRow() {
        Thead head = super.getHead();
        List rows = head.getRows();
        Table.Row row;

        // Only the first head row is reused, so repeated calls return the same row instead of
        // stacking new ones.
        if (rows.size() > 0) {
            row = (Table.Row) rows.iterator().next();
        }
        else {

            // Built as StyledTable.Row so header cells added to it get CLASS_HEADER.
            row = new Row();
            head.addInlayElement(row);
        }

        return row;
    }

    /**
     * Adds an new row to the table.
     * 
     * @param even Evenly rowed?.
     * @return the new row.
     */
    protected Row addRow(boolean even) {

        Row row = new Row();
        getBody().addInlayElement(row);
        // The caller decides the parity; this method keeps no row counter, so alternating needs
        // the caller to flip the flag.
        row.setClass(even ? CLASS_EVEN : CLASS_ODD);

        return row;
    }

    public static class Row extends Table.Row {

        /**
         * Adds a new cell to the row.
         * 
         * @param isHeader Cell is header?
         * @return the new cell.
         */
        public Cell addCell(Element el, boolean isHeader) {

            // Only header cells are restyled; data cells keep the row's even or odd class.
            Cell cell = super.addCell(el, isHeader);

            if (isHeader) {
                cell.setClass(CLASS_HEADER);
            }

            return cell;
        }

        /**
         * Adds a new cell to the row.
         * 
         * @param isHeader Cell is header?
         * @return the new cell.
         */
        public Cell addCell(String st, boolean isHeader) {

            // Same rule as the Element overload: the class is set only when isHeader is true.
            Cell cell = super.addCell(st, isHeader);

            if (isHeader) {
                cell.setClass(CLASS_HEADER);
            }

            return cell;
        }

    }

}
