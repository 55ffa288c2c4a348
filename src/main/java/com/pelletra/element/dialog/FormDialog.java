/*
 * A message dialog whose titled constructor also builds a nested table layout. The outer table has
 * one bordered cell holding a header table. The header table's first row is the title cell and its
 * second row wraps an empty body table. The title is stored on the dialog and written into that
 * title cell, and each render of the inner HTML first asks for a Cancel button.
 */
package com.pelletra.element.dialog;

import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.form.Button;

public class FormDialog extends MessageDialog
{
    private FormTable formTable;
    private Div propDiv;

    public FormDialog(Helper helper)
    {
        super(helper);
    }

    /**
     * Only this constructor creates formTable and propDiv; the one-argument constructor leaves
     * both null.
     */
    public FormDialog(Helper helper, String title)
    {
        super(helper);
        setDialogTitle(title);

        formTable = new FormTable(helper);
        // This works only because building the FormTable ran the HeaderTable constructor, which
        // assigned titleCell.
        formTable.setTitle(title);

        propDiv = new Div(helper);
        propDiv.setClass("FormDialog");
        propDiv.setId(getDialogId());
        propDiv.addInlayElement(formTable);
    }

    public String getInnerHtml()
    {
        // This runs on every render, but MessageDialog.addButton returns the existing button when
        // a StandardButton is already in its map, so repeated renders add Cancel only once.
        addButton(STANDARD_BUTTON_CANCEL);

        return super.getInnerHtml();
    }


    /**
     * Get the id of the dialog
     *
     * @return String
     */
    protected String getDialogId()
    {
        return "FormDialog";
    }

    /**
     * Inner Class FormTable = Table for FormDialog
     */
    private class FormTable extends Table
    {
        Cell titleCell;
        Cell messageCell;
        Cell buttonsCell;

        protected FormTable(Helper helper)
        {
            super(helper);

            // Normal Row
            Row row = addRow();
            row.addCell(new HeaderTable(helper)).setClass("border");
        }

        protected void setTitle(String title)
        {
            titleCell.setInlayElement(title);
        }

        protected void addButton(Button button)
        {
            buttonsCell.addInlayElement(button);
        }

        private class HeaderTable extends Table
        {
            protected HeaderTable(Helper helper)
            {
                super(helper);
                setAttribute("style", "width: 100%; height: 100%;");

                // Normal Row
                Row row = addRow();
                titleCell = row.addCell();
                titleCell.setClass("header");

                // Normal Row
                row = addRow();
                Cell cell = row.addCell(new BodyTable(helper));
                cell.setClass("body");
            }
        }

        private class BodyTable extends Table
        {
            protected BodyTable(Helper helper)
            {
                super(helper);
                setAttribute("style", "width: 100%; height: 100%;");

            }
        }

    }

}
