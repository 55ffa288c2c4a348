package com.pelletra.element;

/**
 * An object of this class represents a 'simple' table.
 */
public class SimpleTable extends Table
{
	/**
     * Constructor.
     * 
     * @param helper Table's parent helper class.
     */
    public SimpleTable(Helper helper)
    {
        super(helper);
    }

	/**
     * Adds a row at the end of this table.
     * 
     * @param elements The values that are to be inserted into the newly
     * added row.
     * @return A row object representing the new row.
     */
    public Table.Row addRow(Element[] elements)
    {
        // Adds one plain cell per element, in array order. An empty array yields an empty row, and
        // a null array throws.
        Row newRow = addRow();

        for (int i = 0; i < elements.length; i ++)
        {
            newRow.addCell(elements[i]);
        }

        return newRow;
    }
}
