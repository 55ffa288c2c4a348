package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Table.Cell;
import com.pelletra.element.Table.Row;
import com.pelletra.element.Table.Thead;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

abstract
public	class		CheckListTable
	extends Div	{

	//
	//	Some internal constants
	//
	private static final String EMPTY_ROW_ID = "###emptyRow###";
	private static final String EMPTY_LINE_PARAM = "showEmptyLineParam";

	//
	//	Some public vars
	//
	public static final int CHECK_ALL = 1;
	/**
	 * Button flags are bit values and can be OR-ed together; ALL_BUTTONS is 1|2|4 = 7 and
	 * ALL_BUTTONS_WITH_DELETE adds 8 to make 15.
	 */
	public static final int CHECK_NONE = 2;
	public static final int CHECK_INVERT = 4;
	public static final int DELETE_ROW = 8;
	public static final int ALL_BUTTONS = 7;
	public static final int ALL_BUTTONS_WITH_DELETE = 15;
	public static final int NONE_BUTTONS = 0;

    //	The translated "No data available" String
    //
    public static String	noDataLabel = UCFResourcesManager.getInstance().getString( "NO_DATA_IN_TABLE" );

	//============================================
	
	//
	//	Check list may be read-only
	//
	private boolean readOnly;

	//
	//	Flag for empty data table
	//
	private boolean isTableEmpty = false;

	//	The table render object
	//
	private TableRender	tableRender;

	//The button bar at the bottom of table	
	private ButtonBar buttonBar;

    private Button deleteRowButton;

	
	// ================================================
	//
	//	Check list table constructor
	//
	public CheckListTable (Helper helper, String id) { this (helper, id, NONE_BUTTONS, false); }

	//
	//	ctor
	//
	public CheckListTable (Helper helper, String divId, String id, int buttons, boolean readOnly) {
	
		super (helper);
		
		createCheckListTable(helper, divId, id, buttons, readOnly);
	}

	//
	//	Handle this table being empty
	//
	private boolean handleTableEmpty () {

        Table.Tbody body = this.getBody ();

		List bodyRows = body.getRows();
		// With no rows, a "No data" placeholder row is added and the table is marked empty.
		if( bodyRows.size() == 0 )
		{
			//	Add the row
			//
			isTableEmpty = true;
			createNoDataRow();
		}
		else if( bodyRows.size() == 1 )
		{
			// A single row may be the "No data" row
			Row row = (Row) bodyRows.get( 0 );

			// A single row counts as empty only if it is the placeholder, matched by its reserved
			// id, ignoring case.
			isTableEmpty = row.getId().equalsIgnoreCase( EMPTY_ROW_ID );
		}
		else
		{
			// The table has data - no need for the empty row
			isTableEmpty = false;
		}

		return isTableEmpty;
	}

	//
	//	Is the table read-only ?
	//
	protected boolean isReadOnly () { return (this.readOnly); }

	/**
	 * Returns the tables button bar,
	 * if it doesn't exist it will be created. 
	 */
	protected ButtonBar getButtonBar (){
	  // Created on first use and added as an inlay element at that moment, so it appears after
	  // what is already in the div.
	  if (this.buttonBar == null){
	    this.buttonBar = new ButtonBar (this.helper);
	    addInlayElement (this.buttonBar);
	  }
		return this.buttonBar;
	}
	
		// ================================================
	
	//
	//	Check list table constructor
	//
	public CheckListTable (Helper helper, String id, int buttons, boolean readOnly)
	{
		super (helper);
		// Uses the fixed div id "checktablediv", so two tables built this way share a div id.
		createCheckListTable (helper, "checktablediv", id, buttons, readOnly);
	}

	/**
	 * Sets whether an empty table shows a "No data" row.
	 */
	public static void setShowEmptyLine (Helper helper, boolean bool)
	{
		helper.setParameter (EMPTY_LINE_PARAM, new Boolean (bool));
	}
	
	/**
	 * Check if an empty table shows a "No data" row.
	 * @param helper
	 * @return true if the "No data" row is shown
	 */
	public static boolean getShowEmptyLine (Helper helper)
	{
		Boolean bool = (Boolean) helper.getParameter (EMPTY_LINE_PARAM);
		// An unset parameter counts as false.
		return (bool != null && bool.booleanValue());
	}
	
	private void createCheckListTable (Helper helper, String divId, String id, int buttons, boolean readOnly)
	{
	    	//	Set the style class ...
	    	//
		this.setClass ("checktable");
	    	this.setId (divId);
	    	this.addScriptFile (helper.getStaticResourceManager().getScriptUrl (FlipperStaticResourceManager.getPrivateContext(), "checktable.js"));    	
		this.readOnly = readOnly;

	    	// Create Table render object ..
	    	//
	    	this.tableRender = new TableRender (helper, id);
  		addInlayElement (tableRender);
		
		// Read-only tables and a buttons value of 0 get no button bar at all.
		if (!readOnly && buttons > 0)
		{
			addCheckButtons (buttons, id);
			addInlayElement (buttonBar);
		}
		// If the table is empty must add a "dummy" row
		if (getShowEmptyLine (helper))
			handleTableEmpty ();
	}
	

	/**
	 * Returns the string out of which the script to be included in the html's onclick event is built. 
	 * @param id the ID of the table for which the buttons are to be placed
	 * @param checkboxCallBack a String which shows the state of the checkbox after the button is clicked. <br>
	 * 		The strings are either "true" / "false" / "invert" <br>
	 * 		In case of "selectAll" button the string would be "true" <br>
	 * 		In case of "selectNone" button the String would be "false" <br>
	 * 		In case of "selectInvert" the String would be "invert".
	 * @return the script string for adding in the onclick event
	 */
	private String getButtonScript (String id, String checkboxCallBack)
	{
		StringBuffer scriptBuffer = new StringBuffer (JavaScript.endStatement(
			JavaScript.getFunctionCall ("selectAllCheckBoxWithBusy", id, JavaScript.String2JavaScriptString (checkboxCallBack))));
			
		return scriptBuffer.toString();
	}
	
	/**
	 * Creates the button bar with the relevant Buttons to be add to the CheckListTable
	 * @param button Int which adds one or all buttons 
	 * @param id 	 The ID of the table for which the buttons are to be created
	 */	 
	private void addCheckButtons (int button, String id){
	    
		buttonBar = new ButtonBar (helper);
		
		// The id is quoted as a script string once here, and the result is reused by every button
		// script below.
		id = JavaScript.String2JavaScriptString (id);
		
		// Each flag bit adds its own button; for example, buttons = 3 adds select-all and
		// select-none.
		if ((button & CHECK_ALL) > 0){
		    Button selectAllButton = new ObjectButton (helper, ObjectButton.OBJECT_BUTTON_SELALL);
		    selectAllButton.setOnClick (getButtonScript (id, "true"));
		    buttonBar.addLeftButton (selectAllButton);	
		}	
		if ((button & CHECK_NONE) > 0){
		    Button selectNoneButton = new ObjectButton (helper, ObjectButton.OBJECT_BUTTON_SELNONE);
		    selectNoneButton.setOnClick (getButtonScript (id, "false"));
		    buttonBar.addLeftButton (selectNoneButton);	
		}	
		if ((button & CHECK_INVERT) > 0){
		    Button invertSelectButton = new ObjectButton  (helper, ObjectButton.OBJECT_BUTTON_SELINV);
		    invertSelectButton.setOnClick (getButtonScript (id, "invert"));
		    buttonBar.addLeftButton (invertSelectButton);	
		}	
		if ((button & DELETE_ROW) > 0){
            this.deleteRowButton = new ObjectButton (helper, ObjectButton.OBJECT_BUTTON_DELETE);    
		    boolean showEmptyLine = CheckListTable.getShowEmptyLine (helper);
		    // The delete script targets the table by its id and receives the "No data" label, so
		    // client-side deletion can show the empty row.
		    String tbodyId = this.tableRender.getId();
		    String deleteScript = JavaScript.getFunctionCall ("deleteRows", JavaScript.String2JavaScriptString(tbodyId),
		                   JavaScript.boolean2JavaScriptBoolean(showEmptyLine), JavaScript.String2JavaScriptString(noDataLabel));  			       
		    this.deleteRowButton.setOnClick (deleteScript);
		    buttonBar.addLeftButton (this.deleteRowButton);	
		}			
	}

	/**
	 *	Let client code set the button's on-click
	 *
	 *	@param	script		The script fragment
	 */
	public void deleteSetOnClick( String script )
	{
		// Only works if DELETE_ROW was requested; otherwise deleteRowButton is null.
		deleteRowButton.setOnClick( script );
	}
	
	/**
	 *	Let client code set the button's on-click
	 *
	 *	@param	script				The script fragment
	 *	@param	allowFurtherHandling	Whether further handling is allowed after this script
	 */
	public void deleteSetOnClick( String script, boolean allowFurtherHandling )
	{
		deleteRowButton.setOnClick( script, allowFurtherHandling );
	}

	/**
	 *	Let client code add some script and control its position in the on-click event
	 *
	 *	@param	script				The script fragment
	 *	@param	allowFurtherHandling	Whether further handling is allowed after this script
	 *	@param	putBeforeCurrent		Whether to put the script before the current one
	 */
	public void deleteAddToOnClick( String script, boolean allowFurtherHandling, boolean putBeforeCurrent )
	{
		deleteRowButton.addToOnClick( script, allowFurtherHandling, putBeforeCurrent );
	}

   	/**
   	 * Sets the delete button's "disabled" attribute, or removes it when enabled.
   	 * @param enabled
   	 */
	protected void setDeleteAvailability(boolean enabled){
		deleteRowButton.setAttribute ("disabled", enabled ? null : "true", true);
	}
	
	protected void setDeleteButtonId (String id) {
	    deleteRowButton.setId (id);
	}
	
	// ====================================================
	
	//
	//	Get the row's checkbox input control
	//
	protected Element getRowCheckBoxInput( Table.Row tableRow )
	{
		Table.Cell cell = (Table.Cell) tableRow.getInlayElement( Table.Cell.class, 0 );
		// The checkbox is taken as the first Element in the first cell of the row.
		Element checkbox = cell.getInlayElement( Element.class, 0 );
		
		// A read-only table may have no checkbox; use a hidden input instead
		if( checkbox == null && isReadOnly() )
			checkbox = new HiddenInput( helper );
			
		if( checkbox == null )
			throw new IllegalStateException("Row is a not check list table row");
		
		return( checkbox );
	}
	
	//
	//	What row attributes should be fetched ?
	//
	protected void addAttributesToFetch (String[] attrs)
	{
		for (int i = 0; i < attrs.length; i++)
		{
			tableRender.attributesToFetch.add (attrs[ i ]);
		}
	}
	
	// ================================================
	
	//
	//	Get the table's header row ... for SortableTable usage 
	//
	protected Row getHeaderRow (Row row)
	{
		Thead thead = tableRender.getHead();
		List h = thead.getRows();
		if( h.size() > 0 )
			row = (Row) h.iterator().next();
		else
		{
			//	Some check to see that the header row is well defined:
			//		There must be a check cell in it. If there is none,
			//		Add it and tag it a corresponding one.
			//
			if( row == null )
				row = thead.addRow();
			else
				thead.addInlayElement( row );
				
            // A header with no rows gets a first cell marked as the checkbox column, so header
            // cells line up with the check cell of each body row.
            Table.Cell cell = row.addCell("&nbsp;", true);
			SortableTable.cellToSortableTableCell (cell, "checkbox", false);		
		}	
				
		return( row );
	}

	//
	//	Get the table's header row ... for SortableTable usage (given row for backward compatibility)
	//
	protected Row getHeaderRow () { return( this.getHeaderRow( null ) ); }
	
	// ================================================
	
	//
	//	Get the table head
	//
	protected Thead getHead()
	{
	    // Blocked on purpose; header access has to go through getHeaderRow, which makes sure the
	    // check cell exists.
	    throw new RuntimeException( "Do not use this method. Use getHeadRow" );
	}
	
	// ================================================
	
	//
	//	Get a new row with its check box cell
	//
	protected Row addRow (boolean enabled){
	    
		return createRow(enabled, false);
	}
	
	// ================================================
	
	//
	//	Get a new row with its check box cell
	//
	protected Table.Row addRow (){
	    
		return createRow(false, false);
	}
	
	// ================================================
	
	//
	//	Get a new row with its check box cell
	//
	protected Table.Row addRow (boolean enabled, boolean readOnlyRow){
		return createRow(enabled, readOnlyRow);
	}
	
	// ================================================
	
	//
	//	Create a new row with its check box cell
	//
	private Table.Row createRow (boolean enabled, boolean readOnlyRow)
	{
	    	//	First the row and the check cell
	    	//
		if (isTableEmpty)
			removeNoDataRow ();
	    	Row newRow = tableRender.addRow();
		return createRow(newRow, enabled, readOnlyRow);
		
    }

	protected Table.Row createRow (Row newRow, boolean enabled, boolean readOnlyRow)
	{
		//	Drop the "No data" row before adding real data
	    	//
		if (isTableEmpty)
			removeNoDataRow ();
		
	    	//	Then the check cell
	    	//
		List<Row> rows = tableRender.getRows ();
		// The check cell id is the table id followed by the current row count; for example, "t1"
		// with 3 rows gives "t13".
		String chkInputId = tableRender.getId() + rows.size();				

		// The check cell is always put in column 0, which is where getRowCheckBoxInput and
		// TableRender look for it.
		newRow.insertInlayElement (0, createCheckInputCell (enabled, chkInputId, readOnlyRow));		
		
		return( newRow );		
	}
	
	// ================================================
	
	//
	//	Create a new row indicating that the table is empty
	//
	private Table.Row createNoDataRow ()
	{
	    	//	First the row
    		//
    		Table.Row newRow = tableRender.addRow ();

		//	Now create its "No data" cell
		//
		String emptyRowId = EMPTY_ROW_ID;
		String noDataString = UCFResourcesManager.getInstance().getString ("NO_DATA_IN_TABLE");
		newRow.setId (emptyRowId);
		newRow.insertInlayElement (0, new Table.Cell (noDataString, false));	
		return( newRow );		
	}
	
	
	//
	//	Create a check input cell
	//
	private Table.Cell createCheckInputCell (boolean enabled, String chkInputId, boolean readOnlyRow)
	{
		Cell cell = null;
		
    	//	Read-only if either the table or the row is
	    	//
		boolean readOnly = this.readOnly || readOnlyRow;
		// While the table counts as empty, the check cell is left blank instead of getting a
		// checkbox.
		if (this.isTableEmpty)
		{
			cell = new Table.Cell (false);			
		}
		else
		{
			CheckBoxInput check = new CheckListTableCheckBox (helper);
			if (enabled)
				check.setAttribute ("checked");
			check.addOnClick (JavaScript.getFunctionCall ("onCheckBoxClick",	
									JavaScript.String2JavaScriptString(chkInputId)), true, true);
			// A read-only table or row shows the checkbox's read-only value instead of the input
			// itself.
			cell = new Table.Cell ((readOnly ? check.getReadOnlyValue() : (Element) check), false);
		}

		cell.setId (chkInputId);
		return cell;
	}

	//
	//	Prepare for a situation where you have a no data line and you have to add an element
	//
	private void removeNoDataRow ()
	{
        Table.Tbody body = this.getBody ();
		
		// Clears every body row, not only the placeholder; this is reached only while the table
		// counts as empty.
		body.resetInlayElements ();
		isTableEmpty = false;
	}
	
	// =================================================
	
	//
	//	Get the table's body
	//
	protected Table.Tbody getBody () { return( this.tableRender.getBody() ); }
	
	// =================================================
	
	//
	//	Define table's class
	//
	protected void setTableClass (String tableClass) { this.tableRender.setClass (tableClass); }	
	
	// ====================================================
	
	//
	//	A service method to get a class (throws NoClassDefFoundError if it is missing)
	//

	static final Class classForName (String clazz) {

		try
		{
			return Class.forName (clazz);
		}
		catch (ClassNotFoundException e)
		{
			// Turns a missing class into an Error and keeps the original exception as its cause.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause (e);
		}
	}
	
	// ================================================
	// Table render object
	// ================================================
	
	public static class TableRender
		extends		Table
	{
		//	The attributes that should be fetched for every row
		//
		private	HashSet				attributesToFetch = new HashSet();

		//	Some checks at ctor time
		//
		public TableRender (Helper helper, String id)
		{
			super (helper);
			
			this.setId (id);
			// Check if the table was recreated due to screen reload (save state)
			// If it was not - reset table cache.
			String valString = helper.getParameterValue ("reloadstate");
			// Only a fresh load, where the parameter is absent or "false", clears the client
			// checkbox cache; a reload keeps the saved state.
			if (valString == null || valString.equals ("false"))
				this.addScript (JavaScript.getFunctionCall ("resetCheckBoxCache", JavaScript.String2JavaScriptString(id)));

		    SortableTable.addSortableTableScripts (helper, this);
		    
		    // After a client-side sort the table calls restoreFromSort.
		    SortableTable.setOnSortMethod (this, "restoreFromSort");
		}
		
		//
		//	Store the names of the attributes to fetch on the server as a table attribute
		//
		private void addAttributesToFetchAsHiddenInputs()
		{
			StringBuffer attrs = new StringBuffer();
			Iterator	i = attributesToFetch.iterator();
			while( i.hasNext() )
			{
				String	attribute = (String) i.next();
				attrs.append(attribute).append(',');
			}
			// Removes the trailing comma; for example, {a,b} becomes "a,b". No attribute is set
			// when the set is empty.
			if (attrs.length() > 0){
				attrs.deleteCharAt(attrs.length() - 1);
				setAttribute("attributesToFetch", attrs.toString());
			}
		}
		
		private void addRowAttributes( Table.Row tableRow, String id )
		{
			Iterator	i = attributesToFetch.iterator();

	        	while( i.hasNext() )
			{
				String	attribute = (String) i.next();
				String	value = tableRow.getAttribute( attribute );
				// Row attributes without a value get no hidden input.
				if( value == null )
					continue;

						
				HiddenInput input = new HiddenInput( helper, attribute, value );
				// The hidden input id is the check cell id plus the attribute name, so each pair
				// of row and attribute gets its own id.
				input.setId( id + attribute );			
				Cell cell = (Cell) tableRow.getInlayElement (tableCellClass == null ? (tableCellClass = classForName ("com.pelletra.element.Table$Cell")) : tableCellClass, 0);					
				cell.addInlayElement (input);

			}
		}
		
		public String getOuterHtml ()
		{
			// The attribute list is written just before the outer HTML is rendered, so it covers
			// every addAttributesToFetch call made before that.
			addAttributesToFetchAsHiddenInputs();
			return( super.getOuterHtml() );
		}
				
		
		public String getInnerHtml()
		{
			List rows = super.getRows();
			Iterator iter = rows.iterator();
			
			while( iter.hasNext() )
			{
				Row row = (Row) iter.next();
				// Class objects are looked up once and cached in the static fields below.
				Cell checkCell = (Cell) row.getInlayElement (tableCellClass == null ? (tableCellClass = classForName ("com.pelletra.element.Table$Cell")) : tableCellClass, 0);													
				CheckBoxInput check = (CheckBoxInput) checkCell.getInlayElement (checkListTableCheckBoxClass == null ? (checkListTableCheckBoxClass = classForName ("com.pelletra.element.CheckListTable$CheckListTableCheckBox")) : checkListTableCheckBoxClass, 0);		
				// Only rows whose checkbox is checked get hidden attribute inputs; placeholder and
				// read-only rows have no checkbox and are skipped.
				if (check == null || !check.isChecked())
					continue;					
				
				addRowAttributes( row, checkCell.getId() );
			}
			
			return( super.getInnerHtml() );

		}
	}

	static Class tableCellClass;
	static Class checkListTableCheckBoxClass;
	
	private	class	CheckListTableCheckBox
		extends		CheckBoxInput
	{
		CheckListTableCheckBox (Helper helper)
		{
			super( helper );
			// Marks the row checkbox so that client script can tell it apart from other
			// checkboxes.
			this.setAttribute( "maincheckbox", "true" );
		}
		
		public void setOnClick( String onClick )
		{
			// setOnClick would replace the onCheckBoxClick handler added when the cell is built,
			// so only addOnClick is allowed.
			throw( new RuntimeException( "Do not use this method in checklist table check-box. use addOnClick" ) );
		}
	}

}
