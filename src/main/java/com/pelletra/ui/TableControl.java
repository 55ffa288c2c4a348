package com.pelletra.ui;

import com.pelletra.element.Table;

/**
 * A table that starts with one row of two empty cells, styled "left" and "right".
 */
public class TableControl extends Table
{
    public TableControl()
    {
        Row r1 = addRow();
        Cell c1 = r1.addCell();
        c1.setInlayElement("&nbsp;");

        c1.setClass("left");
        c1 = r1.addCell();
        c1.setInlayElement("&nbsp;");

        c1.setClass("right");
    }

    /**
     * Rows follow the initial left/right row. An empty array adds an empty row, and a null array
     * throws NullPointerException.
     */
    public void addRow(String[] cellContent, boolean isHeader)
    {
        Row r = addRow();
        for (int i=0; i<cellContent.length; i++)
            r.addCell(isHeader).setInlayElement(cellContent[i]);
    }
}
