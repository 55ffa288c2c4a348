/*
 * Modal dialog for adding or editing a RUM subnet. The constructor includes the client script
 * files and adds two buttons: OK, which calls saveSubnet with the dialog id, and Cancel, which
 * closes the window. It sets propertyformstate to "add" or "edit" according to the dialog-type
 * parameter, then embeds an AddPropertyForm built from the "RUMSubnet" property group. In edit
 * mode it reads the current row's values from helper parameters named by the public constants. It
 * then emits an editSubnet call passing them to the client, led by the dialog id.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.form.AddPropertyForm;
import com.pelletra.ui.form.PropertyForm;
import com.pelletra.util.JavaScript;

public class Subnet extends ModalDialog
  {
    
  /**
   * Helper parameter selecting the mode; only SUBNET_DIALOG_EDIT_TYPE gives edit mode, and any
   * other value, or none, gives add mode.
   */
  public static final String SUBNET_DIALOG_TYPE_ATTRIBUTE = "__MA_SUBNET_DIALOG_TYPE_ATTRIBUTE";
  public static final String SUBNET_DIALOG_NEW_TYPE       = "SUBNET_DIALOG_NEW_TYPE";
  public static final String SUBNET_DIALOG_EDIT_TYPE      = "SUBNET_DIALOG_EDIT_TYPE";
  
  
  /**
   * Names of the helper parameters that carry the edited row's id and field values; whoever opens
   * the dialog in edit mode must set them under exactly these names.
   */
  public static final String currentRowIdAttribute = "currentRowId";
  public static final String nameStrAttribute = "nameStr";
  public static final String fromIPStrAttribute = "fromIPStr";
  public static final String toIPStrAttribute = "toIPStr";
  public static final String IPResolutionStrAttribute = "IPResolutionStr";
  public static final String latencyStrAttribute = "latencyStr";
  public static final String hostNameResolutionValAttribute = "hostNameResolutionVal";
  public static final String physLocationValAttribute = "physLocationVal";
  public static final String locationCountryStrAttribute = "locationCountryStr";
  public static final String locationStateStrAttribute = "locationStateStr";
  public static final String locationCityStrAttribute = "locationCityStr";
  public static final String subnetCIDRMaskStrAttribute = "subnetCIDRMaskStr";

  public Subnet(Helper helper)
     {

       super(helper, UCFResourcesManager.getInstance().getString("RUM_SUBNET_TITLE"), true);

       // Add the scripts to get the required functions
       addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
       // The emitted scripts call client functions such as saveSubnet and editSubnet, which are
       // not Java code; the page loads them through these script files.
       addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
       addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "table.js"));
       addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
       addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "rumutils.js"));

	   //Create OK button and pass function to action the event
       Button OKButton= new Button(helper, Button.BUTTON_TYPE_BUTTON,UCFResourcesManager.getInstance().getString("BUTTON_OK"));
       // The button id "subnet_ok_button" and the saveSubnet call use getDialogId, so the client
       // call is tied to this dialog; the second argument is a literal null.
       OKButton.setOnClick(getOKScript());
       OKButton.setId("subnet_ok_button");
       getInnerPane().addButton(OKButton);

	   //Cancel button will close the window
       Button cancelButton= new Button(helper, Button.BUTTON_TYPE_BUTTON,UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
       // Cancel closes the window without calling saveSubnet, so nothing is saved.
       cancelButton.setOnClick("window.close()");
       getInnerPane().addButton(cancelButton);

       // Set the property form state to edit or add depending on the dialog type
       boolean isEditMode = SUBNET_DIALOG_EDIT_TYPE.equals(helper.getParameter(SUBNET_DIALOG_TYPE_ATTRIBUTE));
       // The form state is set on the helper before the form below is created.
       if (isEditMode)
    	 helper.setParameterValue("propertyformstate", "edit");
       else
    	 helper.setParameterValue("propertyformstate", "add");
      
       PropertyGroupBase propertyGroup = PropertyManager.getInstance().getProperties("RUMSubnet");

       // Now we need to create the Property Form
       PropertyForm form = new AddPropertyForm(helper, "", propertyGroup, "subnet_form_id");
       getInnerPane().addInlayElement(form);
       
       if (isEditMode)
    	{ 
    	    // Each edit value is cast to String and later passed through String2JavaScriptString,
    	    // so every value reaches editSubnet as a JavaScript string argument.
    	    addScript(getEditScript((String)helper.getParameter(currentRowIdAttribute),
    	    		(String)helper.getParameter(nameStrAttribute),
    	    		(String)helper.getParameter(fromIPStrAttribute),
    	    		(String)helper.getParameter(toIPStrAttribute),
    	    		(String)helper.getParameter(IPResolutionStrAttribute),
    	    		(String)helper.getParameter(latencyStrAttribute),
    	    		(String)helper.getParameter(hostNameResolutionValAttribute),
    	    		(String)helper.getParameter(physLocationValAttribute),
    	    		(String)helper.getParameter(locationCountryStrAttribute),
    	    		(String)helper.getParameter(locationStateStrAttribute),
    	    		(String)helper.getParameter(locationCityStrAttribute),
    	    		(String)helper.getParameter(subnetCIDRMaskStrAttribute))
    	    		);
    	  
        }
    }

    protected String getDialogId()
    {
      // Used as the first argument of both editSubnet and saveSubnet.
      return "subnetdialog";
    }
    
    private String getEditScript(String currentRowId,
    		String nameStr,
    		String fromIPStr,
    		String toIPStr,
    		String IPResolutionStr,
    		String latencyStr,
    		String hostNameResolutionVal,
    		String physLocationVal,
    		String locationCountryStr,
    		String locationStateStr,
    		String locationCityStr,
    		String subnetCIDRMaskStr)
    {
    
    	// Array order is the editSubnet argument order: dialog id, row id, name, from IP, to IP,
    	// IP resolution, latency, host name resolution, physical location, country, state, city
    	// and CIDR mask, thirteen in all. Reordering breaks the client call.
    	String params[] = new String[] {JavaScript.String2JavaScriptString(getDialogId()),
                JavaScript.String2JavaScriptString(currentRowId),
                JavaScript.String2JavaScriptString(nameStr),
                JavaScript.String2JavaScriptString(fromIPStr),
                JavaScript.String2JavaScriptString(toIPStr),
                JavaScript.String2JavaScriptString(IPResolutionStr),
                JavaScript.String2JavaScriptString(latencyStr),
                JavaScript.String2JavaScriptString(hostNameResolutionVal),
                JavaScript.String2JavaScriptString(physLocationVal),
                JavaScript.String2JavaScriptString(locationCountryStr),
                JavaScript.String2JavaScriptString(locationStateStr),
                JavaScript.String2JavaScriptString(locationCityStr),
                JavaScript.String2JavaScriptString(subnetCIDRMaskStr)};


        return JavaScript.endStatement(JavaScript.getFunctionCall("editSubnet", params));
    
    
    }
    
    private String getOKScript()
    {
        // Unlike getEditScript, the result is not closed with endStatement; it is used as the OK
        // button's onclick text.
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("saveSubnet", JavaScript.String2JavaScriptString(getDialogId()),"null"));
        return script.toString();
    }  
    
  }
