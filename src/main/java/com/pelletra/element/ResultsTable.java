/*
 * Builds a table with the "results" class and adds rows one call at a time. Each addRow variant
 * appends a row through Table.addRow and gives every cell a CSS class for its role: label1, label2
 * or label3 for labels, and value for the shown element.
 */
package com.pelletra.element;

/**
 * Creates a table, designed for two-column use, where the first column contains labels and the second
 * column any displayed values. 
 */
public class ResultsTable extends Table
{
    public ResultsTable(Helper helper)
    {
        super(helper);

        setClass("results");
    }

    
    public void addRow1(String label, boolean isHeader)
    {
        Table.Row row = super.addRow();
        
        Table.Cell cell = row.addCell(label, isHeader);
        cell.setClass("label1");
    }
    
    public void addRow2(String label, Element value, boolean isValueHeading)
    {
        Table.Row row = super.addRow();

        Table.Cell cell = row.addCell(label, isValueHeading);
        cell.setClass("label2");

        cell = row.addCell(value, isValueHeading);
        cell.setClass("value");
    }


    /**
     * Fills one row with three cells. The additional-info cell shares the label3 class with the
     * label, and isValueHeading applies to all three cells, not only the value.
     */
    public void addRow3(String label, String additionalInfo, Element value, boolean isValueHeading)
    {
        Table.Row row = super.addRow();
        
        Table.Cell cell = row.addCell(label, isValueHeading);
        cell.setClass("label3");

        cell = row.addCell(additionalInfo, isValueHeading);
        cell.setClass("label3");

        cell = row.addCell(value, isValueHeading);
        cell.setClass("value");
    }
}
