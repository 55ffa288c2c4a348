package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.Text;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Dynamic counter table element, with modify counter functions.
 * @see StyledEditableTable
 */
public final class DynamicCounterTable extends StyledEditableTable
{

	// pointer to property manager
	static PropertyManager _pmanager = PropertyManager.getInstance();

	/**
	 * An item type whose class extends this one uses the NT counter handler; any other parent
	 * class uses the browsable handler.
	 */
	private static final String NTCOUNTERBASE_OBJECT = "NTCounterBase";

	/**
	 * Constructor for dynamic counter table.
	 * 
	 * @param h the Helper for the server.
	 * @param m HashMap for reading counters.
	 * @param readOnly boolean flag .
	 */
	public DynamicCounterTable( Helper h, HashMap m, boolean readOnly )
	{
		super( h, readOnly );
		createHead();
		// The body must be built before the add button so that the button bar comes after the
		// rows.
		createBody( m, readOnly );

		if ( !readOnly )
		{
			createAddButton();
		}
	}

	/**
	 * Creates the head of the table.
	 */
	private void createHead()
	{
		addHeaderRow
			(
				new String[]
				{
					UCFResourcesManager
						.getInstance()
						.getString("TABLE_HEADING_COUNTER_NAME", "SiteScopeSubSystem")
						}, ALL_BUTTONS
							);
	}

	/**
	 * Creates the add button action.
	 */
	private void createAddButton()
	{
		Button bnAdd =
			new Button
				(
					helper, Button.BUTTON_TYPE_BUTTON,
						UCFResourcesManager
						.getInstance()
							.getString("BUTTON_ADD_COUNTER", "SiteScopeSubSystem")
									);
		bnAdd.setOnClick(getButtonScript("addcounter", null));
		addButtonBar(bnAdd);
	}

	/**
	 * Creates the body of the table.
	 */
	private void createBody(HashMap counterMap, boolean readOnly)
	{
		// read each counter from the map and add it as a row in the table
		Set keys = counterMap.keySet();
		Iterator iter = keys.iterator();

		while ( iter.hasNext() )
		{
			String counterItem = ( String ) iter.next();
			// The map key is the counter id used by the edit and delete scripts; the value is the
			// text shown in the row.
			String item = ( String ) counterMap.get(counterItem);

			Element[] row = { new Text( item ) };
			String editScript = getButtonScript("editcounter", counterItem);
			String deleteScript = getButtonScript("deletecounter", counterItem);

			// The edit and delete scripts are built even for read-only rows, where they go unused.
			if ( readOnly )
			{
				addRow(row);
			}
			else
			{
				addRow(row, editScript, deleteScript);
			}
		}
	}

	/**
	 * Returns the JavaScript for a counter button: it shows the busy indicator
	 * and loads the counter handler URL with the request parameters.
	 * 
	 * Function is used in 3 usescases
	 * 1. adding counters
	 * 2. for modifying an existing counter (pass in the selected counter id)
	 * 3. for deleting a saved counter (pass in the to-be-deleted counter id)
	 * 
	 * @param buttontype command: addcounter, editcounter or deletecounter
	 * @param counterid is used to specify selected item or delete-specified item, may be null
	 * @return script 
	 * 
	 * @see 
	 *  com.pelletra.api.properties.PropertyManager#getProperties
	 *  StringSet
	 *  com.pelletra.api.properties.PropertyGroupBase#getExtendsClass
	 */
	private String getButtonScript( String buttontype, String counterid )
	{
		// get all common params: instanceid, variants, objType
		HashMap params = new SSUIConnectionProperties( helper ).toUIHashMap();
		// The variants and item type come from the request and select the property group that
		// picks the handler.
		Set variants = new StringSet( helper.getParameterValues("variants") );
		String objecttype = helper.getParameterValue("itemtype");

		// add objectType
		params.put("itemtype", objecttype);

		// add variants
		params.put("variants", helper.getParameterValues("variants"));

		// add command
		params.put("command", buttontype);

		// for op=editcounter: always pass a selected item name for preselect
		if ( counterid != null )
		{
			// The same id is sent both as the item to act on and as the value to preselect.
			params.put("counterItem", counterid);
			params.put("selectedValue", counterid);
		}

		// Names of form fields posted with the request, so the handler gets the current counters,
		// the new counter name and the template flag.
		List values = new ArrayList();
		// add counters
		values.add("counterPatterns");
		// add new counter name
		values.add("newCounterName");
		// add template object flag
		values.add("SELECT_isTemplateObj");

		// choose the handler from the class the item type extends
		String handlerURI = "";
		PropertyGroupBase pg = _pmanager.getProperties( variants, objecttype);
		// pg is dereferenced without a check, so getProperties must return a group for this item
		// type.
		String extendsClass = pg.getExtendsClass();

		// determine if NTCOUNTER_BASE class
		if ( extendsClass != null )
		{
			if ( extendsClass.equals(NTCOUNTERBASE_OBJECT) )
			{
				handlerURI = WebAppConst.getServletURI("NTCounterHandler");
			}
			else
			{
				handlerURI = WebAppConst.getServletURI("BrowsableCounterHandler");
			}

		}

		// The busy indicator is turned on first and the counter request is loaded after it.
		String result = new StringBuffer()
			.append( JavaScript.endStatement( BusyIndication.getBusyScript(true) ) )
			.append
				(
					XmlJavaScriptReturn.getLoadXmlScript
						(
							URL.appendParametersToURL(handlerURI, params), values)
						)
									.toString();

		return result;
	}
}
