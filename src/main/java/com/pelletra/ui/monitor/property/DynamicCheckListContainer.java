package com.pelletra.ui.monitor.property;

import com.pelletra.api.properties.Property;
import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.DeleteMultipleCradinalityConfirmDialog;
import com.pelletra.resource.WebAppConst;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Generic container item for a dynamic checklist set.
 * @see MultipleCardinalityContainer
 */
public class DynamicCheckListContainer extends MultipleCardinalityContainer 
{
		/**
		 * Returns a generic container item. It's form and the buttons used are 
		 * derived from the parameters passed in. All the relevant items are parsed 
		 * and possed to each item.  
		 * 
		 * @param helper the Helper of the server.
		 * @param property a Property of the current item.
		 * 
		 * @exception NoContentException
		 */ 
    public DynamicCheckListContainer( Helper helper, Property property, boolean readonly ) throws NoContentException
    {
    	super(helper, property, readonly);
    }
    
	/**
	 * Constructor for a generic container item. It calls same constructor in super.
	 * 
	 * @param helper the Helper of the server.
	 * @param property the property group 
	 * @param the isReadOnly flag
	 * 
	 * @exception NoContentException
	 * @exception PropertyElementException
	 * 
	 * @see
	 *    PropertyGroupBase
	 *    com.pelletra.element.Helper
	 *    NoContentException
	 *    PropertyElementException
	 */	
    public DynamicCheckListContainer( Helper helper, PropertyGroupBase propertyGroup, boolean isReadOnly) 
    	throws NoContentException, PropertyElementException
    {
    	super(helper, propertyGroup, isReadOnly);
    }
    
		/**
		 * Adds buttons to the container item. If there are no buttons, returns.
		 * A new button obj is created to get the delete popup page created. 
		 * 
		 * @param helper the Helper of the server.
		 * @param property a Property of the current item.
		 * @see
		 *    PropertyBase
		 *    com.pelletra.element.Helper 
		 *    ButtonBar		 
		 */ 
    protected void addButtons( Helper helper, PropertyBase property )
    {
    	Set buttons = property.getButtons();
   
    	// A null or empty button set leaves the container without a button bar, so _buttonBar
    	// stays as it was.
    	if ( buttons == null || buttons.isEmpty() )
    	{
    		return; 
    	}
      else
      {
        // The bar is created and added before the DELETE check, so a set without DELETE still gets
        // an empty bar.
        _buttonBar = new ButtonBar(helper);
        addInlayElement(_buttonBar);
      }
    	
      // create a new button object for the Delete button and attach a popup page
      if( buttons.contains("DELETE"))
      {
	      String name = property.getName();
	      ObjectButton deleteButton = new ObjectButton(helper, ObjectButton.OBJECT_BUTTON_DELETE);
		  		  
	  	  // special case for Measurements
		  if("measurements".equals(name))
		  {
		  	// Measurements read the command from the request; this decides whether a delete button
		  	// is offered at all.
		  	String command = helper.getParameterValue("command");
			
		  	// Do not show the delete button if we are adding a monitor
		  	if("addmonitor".equals(command) || "addconfigtmpltmonitor".equals(command))
		  	{
		  		// Returning here leaves the button bar added but empty while a monitor is being
		  		// added.
		  		return;
		  	}
	
			// The delete request goes to the performance counter handler with the current item
			// type and variants, under the command deleteMeasurement.
			HashMap params = new SSUIConnectionProperties(helper).toUIHashMap();
			String url = WebAppConst.getServletURI("PerformanceCounterHandler");
	  		params.put("itemtype", helper.getParameterValue("itemtype"));
			params.put("variants", helper.getParameterValues("variants"));
			params.put("command", "deleteMeasurement");
				  	
			// These form fields are posted with the delete request, so the handler sees the
			// measurement selection and the form state.
			List formParams = new ArrayList();
			formParams.add("measurements");
			formParams.add("propertyformstate");
			  			  	
		  	// The selected rows are removed from the instance table first; the server load script
		  	// is appended after that.
		  	StringBuffer script = new StringBuffer(JavaScript.getFunctionCall("deleteSelectedRows", 
			  	JavaScript.String2JavaScriptString(_instanceTable.getId())));
			  	
		  	JavaScript.appendScript(script, XmlJavaScriptReturn.getLoadXmlScript(URL.appendParametersToURL(url,params), formParams));
				  
		  	// create a popup dialog using dialog element
		  	String onClickScript = DeleteMultipleCradinalityConfirmDialog.getDeleteButtunScript(
		  					  script.toString(), _instanceTable.getId());
	
		  	deleteButton.setOnClick(onClickScript);
		  	_buttonBar.addLeftButton(deleteButton);
		  }
		  else	
		  {
		  	// create a popup dialog using dialog element
		  	String onClickScript = DeleteMultipleCradinalityConfirmDialog.getDeleteButtunScript(
		  					  getDeleteScript(property), _instanceTable.getId());
			  	
		  	deleteButton.setOnClick(onClickScript);
		  	_buttonBar.addLeftButton(deleteButton);
	    }
     } 
    } // end addButtons method
} // end DynamicCheckListContainer class
