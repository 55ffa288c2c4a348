/*
 * Extends CheckListTable so the table carries the multiplecardinality class, heading cells get
 * table_header, and body rows alternate between table_lightrow and table_darkrow. It does this by
 * building every row as the nested Row subclass, whose addCell overrides tag heading cells. Each
 * row is then handed to the parent's getHeaderRow or createRow to be filled, and addRow appends it
 * to the body.
 */
package com.pelletra.element;

/**
 * A check list table whose header cells and alternating rows are given
 * CSS classes.
 */
public class StyledCheckListTable extends CheckListTable
{
	protected static final String CLASS_CARDINALITY = "multiplecardinality";
    protected static final String CLASS_HEADER  = "table_header";
    protected static final String CLASS_EVEN    = "table_lightrow";
    protected static final String CLASS_ODD     = "table_darkrow";
	
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#CheckListTable(com.pelletra.element.Helper, java.lang.String)
     */
    public StyledCheckListTable(Helper helper, String tableid)
    {
        // Passes 0 for whatButtons and false for showReadOnly.
        this(helper, tableid, 0, false);
    }
	
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#CheckListTable(com.pelletra.element.Helper, java.lang.String, int, boolean)
     */
    public StyledCheckListTable(Helper helper, String tableid, int whatButtons, boolean showReadOnly)
    {
        super(helper, tableid, whatButtons, showReadOnly);
        setTableClass(CLASS_CARDINALITY);
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#CheckListTable(com.pelletra.element.Helper, java.lang.String, java.lang.String, int, boolean)
     */
    public StyledCheckListTable(Helper helper, String tableDivId, String tableId, int whatButtons, boolean showReadOnly)
    {
        super(helper, tableDivId, tableId, whatButtons, showReadOnly);
        setTableClass(CLASS_CARDINALITY);
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#getHeaderRow()
     */
    protected Table.Row getHeaderRow()
    {
        // The parent fills the supplied styled Row. Any heading cell added through its addCell
        // gets the table_header class.
        Row row = new Row();
        return super.getHeaderRow(row);
    }
    
    /**
     * Picks the class from the evenRow flag, not from the row's position, so callers must
     * alternate the flag themselves. The row is then appended to the body.
     */
    private void innerAddRow(Table.Row row, boolean evenRow)
    {
        row.setClass(evenRow ? CLASS_EVEN : CLASS_ODD);
        getBody().addInlayElement(row);
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#addRow(boolean)
     */
    protected Row addRow(boolean evenRow)
    {
        // The three addRow overloads differ only in the checked and readonly values passed to
        // createRow. This one-flag form yields an unchecked, editable row.
        Row row = new Row();
        createRow(row, false, false);
        innerAddRow(row, evenRow);
        return row;
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#addRow(boolean, boolean, boolean)
     */
    protected Row addRow(boolean checked, boolean readonly, boolean evenRow)
    {
        Row row = new Row();
        createRow(row, checked, readonly);
        innerAddRow(row, evenRow);
        return row;
    }
    
    /* (non-Javadoc)
     * @see com.pelletra.element.CheckListTable#addRow(boolean, boolean)
     */
    protected Row addRow(boolean checked, boolean evenRow)
    {
        Row row = new Row();
        createRow(row, checked, false);
        innerAddRow(row, evenRow);
        return row;
    }
    
    /**
     * Each addCell delegates to Table.Row and then adds table_header only when isHeading is true.
     * Non-heading cells are returned unchanged.
     */
    public class Row extends Table.Row
    {
        /* (non-Javadoc)
         * @see com.pelletra.element.Table.Row#addCell(java.lang.String, boolean)
         */
        public Table.Cell addCell(String cellValue, boolean isHeading)
        {
            Table.Cell cell = super.addCell(cellValue, isHeading);

            if (isHeading) cell.setClass(CLASS_HEADER);

            return cell;
        }

        /* (non-Javadoc)
         * @see com.pelletra.element.Table.Row#addCell(com.pelletra.element.Element, boolean)
         */
        public Table.Cell addCell(Element cellValue, boolean isHeading)
        {
            Table.Cell cell = super.addCell(cellValue, isHeading);
            
            if (isHeading) cell.setClass(CLASS_HEADER);
            
            return cell;
        }
    }
}
