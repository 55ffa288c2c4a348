/*
 * A styled table whose rows alternate even and odd styling and can end in Edit and Delete button
 * cells. addHeaderRow fixes nUsableCells, the number of data columns. Every addRow truncates or
 * pads its cells to that count so columns line up, then appends button cells that depend only on
 * the onClick strings passed in. addHeaderRow must come first, because nUsableCells is 0 until
 * then and every data cell would be dropped. A read-only table gets no button columns in its
 * header.
 */
package com.pelletra.ui.monitor.property;

import com.pelletra.element.ButtonBar;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.StyledTable;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.form.Button;

public class StyledEditableTable extends StyledTable{
    /**
     * Flipped after each addRow, so the first row is odd-styled and the rows alternate from there.
     */
    private boolean evenRow = false;
    /**
     * Data column count from the last header added; the button columns are not counted.
     */
    private int nUsableCells;
    /**
     * Values for the buttons argument of addHeaderRow; anything other than ALL_BUTTONS, including
     * null, gives a Delete column only.
     */
    public static String ALL_BUTTONS = "allButtons";
    public static String DELETE_BUTTON = "deleteButton";
    /**
     * Hold the buttons created for the most recent row only and are replaced by each later row.
     */
    private ObjectButton edit;
    private ObjectButton delete;
    
    // flag to set table to read only mode( where you don't see delete buttons or 
    // edit buttons.
    boolean _readOnly = false;

    public StyledEditableTable(Helper helper, boolean readOnly) {
		super(helper);
		_readOnly = readOnly;		
	}

    /**
     * add a Header row to the table;
     * @param cells the header cells.
     * @param buttons denotes which button columns the header gets:
     * ALL_BUTTONS adds Edit and Delete, anything else only Delete.
     */
	public void addHeaderRow(Element[] cells, String buttons) {
		Table.Row header = getHeaderRow();
	    header.setClass("header");
	    for (int i = 0; i < cells.length; i++) {
	    	header.addCell(cells[i]);
	    }
		// Set before the read-only return, so rows are sized the same in both modes.
		nUsableCells = cells.length;
		if(_readOnly){
			return;
		}
		
		if (ALL_BUTTONS.equals(buttons)) {
			Table.Cell cell = header.addCell("Edit");
			cell.setAttribute("style", "width: 100%;text-align: right;");
			cell = header.addCell("Delete");
			cell.setAttribute("style", "width: 100%;text-align: right;");
		}
		else{
			Table.Cell cell = header.addCell("Delete");
			cell.setAttribute("style", "width: 100%;text-align: right;");
		}
		
	}
	
	/**
	 * add a string header to the header row
	 * @param cells the header texts
	 * @param buttons denotes which button columns the header gets
	 */
	public void addHeaderRow(String []cells, String buttons){
		Element []headerCells = new Element[cells.length];
		for (int i= 0; i<cells.length; i++){
			headerCells[i] = new Text(cells[i]);
		}
		addHeaderRow(headerCells, buttons);
	}
	 	
    public void addRow(Element []cells, String editOnClick, String deleteOnClick) {
    	Table.Row row = addRow(evenRow);
    	int limit  = cells.length;
    	// With a 3-cell header, a 5-cell row keeps its first 3 cells, and a 1-cell row gets 1 cell
    	// plus 2 empty ones.
    	if(cells.length > nUsableCells) {
    		limit = nUsableCells;
    	}
    	for (int i=0; i< limit; i++){
            Table.Cell cell = row.addCell(cells[i]);
            cell.setAttribute("style", "width: 100%;text-align: left;");
    	}
    	if (cells.length < nUsableCells){
    		for (int i=0; i< (nUsableCells - cells.length); i++){
    			row.addCell();
    		}
    	}

        // A null or empty handler still adds an empty cell so the Delete column stays aligned.
        if (editOnClick != null && editOnClick.length() > 0) {
            edit = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_EDIT);
            edit.setOnClick(editOnClick);
            Table.Cell cell = row.addCell(edit);
            cell.setAttribute("style", "width: 100%;text-align: right;");
        } else {
            row.addCell();
        }
        
        if (deleteOnClick != null && deleteOnClick.length() > 0) {
            delete = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_DELETE);
            delete.setOnClick(deleteOnClick);
            Table.Cell cell = row.addCell(delete);
            cell.setAttribute("style", "width: 100%;text-align: right;");
        } else {
            row.addCell();
        }

        evenRow = !evenRow;
    }
	
    /**
     * Adds only a Delete cell, matching a header built without ALL_BUTTONS.
     */
    public void addRow(Element []cells, String deleteOnClick) {
        Table.Row row = addRow(evenRow);
        int limit  = cells.length;
        if(cells.length > nUsableCells) {
            limit = nUsableCells;
        }
        for (int i=0; i< limit; i++){
            Table.Cell cell = row.addCell(cells[i]);
            cell.setAttribute("style", "width: 100%;text-align: left;");
        }
        if (cells.length < nUsableCells){
            for (int i=0; i< (nUsableCells - cells.length); i++){
                row.addCell();
            }
        }

        if (deleteOnClick != null && deleteOnClick.length() > 0) {
            delete = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_DELETE);
            delete.setOnClick(deleteOnClick);
            Table.Cell cell = row.addCell(delete);
            cell.setAttribute("style", "width: 100%;text-align: right;");
        } else {
            row.addCell();
        }

        	evenRow = !evenRow;
   }

    /**
     * Adds no button cells, so rows carry only the data columns.
     */
    public void addRow(Element []cells) {
        Table.Row row = addRow(evenRow);
        int limit  = cells.length;
        if(cells.length > nUsableCells) {
            limit = nUsableCells;
        }
        for (int i=0; i< limit; i++){
            Table.Cell cell = row.addCell(cells[i]);
            cell.setAttribute("style", "width: 100%;text-align: left;");
        }
        if (cells.length < nUsableCells){
            for (int i=0; i< (nUsableCells - cells.length); i++){
                row.addCell();
            }
        }

        evenRow = !evenRow;
    }


	public void addButtonBar(Button b) {
		ButtonBar buttonBar = new ButtonBar(helper);
		buttonBar.addRightButton(b);
		Table.Cell cell = this.getFoot().addRow().addCell(buttonBar);
		// The span covers the header's full cell count, buttons included; for example, 3 data
		// columns plus Edit and Delete give 5.
		cell.setColSpan(getHeaderRow().getCellCount());
	}

}
