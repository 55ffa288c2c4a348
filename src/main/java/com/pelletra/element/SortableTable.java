/*
 * Makes a table sortable on the client side. It attaches script files, the sort-arrow image URLs,
 * a localized cell title and an init call keyed on the table id, and it tags header cells with a
 * sort type. The helpers are static and take any Table, so a table outside this hierarchy becomes
 * sortable by calling addSortableTableScripts and cellToSortableTableCell itself, and optionally
 * setOnSortMethod. The constructor makes the first of these calls for subclasses.
 */
package com.pelletra.element;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;

/**
 * This class is not intended to be used directly but to be inherited from.
 * Instances of SortableTable will be sortable (on the client-side).
 */
public abstract class SortableTable extends Table
{
    /**
     * Image file names, turned into URLs by the static resource manager.
     */
    private static final String ARROW_UP            = "up.gif";
    private static final String ARROW_DOWN          = "down.gif";
    /**
     * The only values cellToSortableTableCell accepts for a cell's TYPE attribute.
     */
    public static final String HEADER_TYPE_TOOLTIP_STRING = "tooltipstring";
    public static final String HEADER_TYPE_CHECK_BOX = "checkbox";
    public static final String HEADER_TYPE_STRING    = "string";
    public static final String HEADER_TYPE_DATE      = "date";
    public static final String HEADER_TYPE_NUMBER    = "number";
    public static final String HEADER_TYPE_CASE_SENSATIVE_STRING = "CaseSensitiveString";

    /**
     * Constructor.
     * 
     * Creates an empty table object
     * 
     * @param helper Table's parent helper class.
     */
    protected SortableTable(Helper helper)
    {
        super(helper);
        // Reads table.getId() here. An id assigned to the table after this call does not reach the
        // _InitTableSortPage script.
        SortableTable.addSortableTableScripts(helper, this);
    }
    public static void addSortableTableScripts(Helper helper, Table table)
    {
        table.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                           "shared.js"));

        table.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                                                                           "tablesort.js"));

        String arrowUp   = helper.getStaticResourceManager().getImageUrl(ARROW_UP);
        String arrowDown = helper.getStaticResourceManager().getImageUrl(ARROW_DOWN);

        // quote the URLs for use in JavaScript
        arrowUp   = JavaScript.String2JavaScriptString(arrowUp);
        arrowDown = JavaScript.String2JavaScriptString(arrowDown);
        
        table.addScript(JavaScript.endStatement(JavaScript.getFunctionCall("initArrowsURL", arrowUp,
                                                                                                arrowDown)));

        // Looks up the title text under the key SORT_CELL_TITLE from the shared resource manager
        // and quotes it as a JavaScript string before passing it to setSortCellTitle.
        String cellSortTitle = UCFResourcesManager.getInstance().getString("SORT_CELL_TITLE");
        
        table.addScript(JavaScript.endStatement(JavaScript.getFunctionCall("setSortCellTitle",
                                                                           JavaScript.String2JavaScriptString(cellSortTitle))));
        
        table.addScript(JavaScript.endStatement(JavaScript.getFunctionCall("_InitTableSortPage",
                                                                           JavaScript.String2JavaScriptString(table.getId()))));

    }
    
    public static void setOnSortMethod(Table table, String method)
    {
    	setOnSortMethod(table,method, null);
    }
    
    /**
     * The quoted table id always becomes the first argument, and the additional parameters follow
     * unquoted, so callers must quote string values themselves. For example, method "onSorted"
     * with params {"3"} produces a call to onSorted with the quoted table id, then 3. If
     * additionalParams is null, the call has the id alone.
     */
    public static void setOnSortMethod(Table table, String method, String[] additionalParams)
    {
    	String[] parameters;
    	if (additionalParams != null)
    	{
    		parameters = new String[additionalParams.length+1];
    		System.arraycopy(additionalParams, 0, parameters, 1, additionalParams.length);
    	}
    	else
    	{
    		parameters = new String[1];
    	}
    	parameters[0] = JavaScript.String2JavaScriptString(table.getId());
    	
    	table.setAttribute("onsort", 
    			JavaScript.getFunctionCall(method, parameters));
    }
    
    
    /**
     * The assertions run only when assertions are enabled; otherwise any sortType string is
     * written as TYPE. sorted adds sorted="true", and false leaves that attribute absent.
     */
    public static void cellToSortableTableCell(Table.Cell cell, String sortType, boolean sorted)
    {
                        assert(sortType != null);
                        assert(sortType.equals(HEADER_TYPE_CASE_SENSATIVE_STRING) ||
                               sortType.equals(HEADER_TYPE_DATE) ||
                               sortType.equals(HEADER_TYPE_CHECK_BOX) ||
                               sortType.equals(HEADER_TYPE_NUMBER) ||
                               sortType.equals(HEADER_TYPE_STRING) ||
                               sortType.equals(HEADER_TYPE_TOOLTIP_STRING));
                        cell.setAttribute("TYPE", sortType);
                        cell.setAttribute("sortable", "true");
                        if (sorted)cell.setAttribute("sorted", "true");
    }
}
