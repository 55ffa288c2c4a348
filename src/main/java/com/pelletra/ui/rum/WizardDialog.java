/*
 * Builds a modal dialog in which a user composes a URL from protocol, host, port, path and query
 * parameters, and hands the result back to elements on the page. The server side only emits form
 * elements with fixed ids plus JavaScript call strings (saveURL or saveURLParts,
 * showURLWizardDialog or showURLPartsWizardDialog, createURL, onApply), which the script files
 * loaded in setGeneralSettings act on. The useFullURL flag picks between a single target field and
 * a mode that also fills five separate part fields, and the referer id prefix picks a RUM or a
 * plain layout. Every referer id and the mode must be set before setGeneralSettings runs, because
 * it bakes them into script strings at that moment.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.ExpandableTable;
import com.pelletra.element.HR;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.Text;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.HiddenInput;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextArea;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.MediumStringElement;
import com.pelletra.ui.monitor.property.StringElement;
import com.pelletra.util.JavaScript;

public class WizardDialog extends ModalDialog
{
	/**
	 * Key of the helper parameter that holds the id of the element to receive the built URL; it is
	 * read only by the one-argument constructor.
	 */
	public static String URL_TEXT_ELEMENT_ID_KEY = "URLTextElementId";
	/**
	 * Id of the outer hidden div around the general required-field error, also passed to both save
	 * scripts.
	 */
	private static final String URL_DIV_ERROR_ID =  "urlwizarderrormsg";	
	private static final String URL_PARAM_NAME_DIV_ERROR_ID = "urlwizard_paramname_errormsg";
	private static final String FAKE_ID= "id";
	private Div errorDiv;
	private Div urlParamNameErrorDiv;
	/**
	 * Default target id, used whenever no non-null id is given; it starts with "rum", so the RUM
	 * layout is chosen by default.
	 */
	private String refererId = "rumpageurlId";
	/**
	 * The part ids default to empty strings and are passed as they are into the parts scripts.
	 */
	private String protocolRefererID = "";
	private String hostRefererID = "";
	private String portRefererID = "";
	private String pathRefererID = "";
	private String parametersRefererID= "";
	/**
	 * True means single-field mode; only the seven-argument constructor sets it to false.
	 */
	protected boolean useFullURL = true;
	
  
  	/**
  	 * Takes the target id from the request parameter; if that parameter is absent the null is
  	 * ignored and the default id stays, while the five part ids are always the fixed
  	 * "rumpageurl..." names.
  	 */
  	public WizardDialog( Helper helper )
  	{
  		this(helper, (String)helper.getParameter(URL_TEXT_ELEMENT_ID_KEY), "rumpageurlschema", "rumpageurlhost", "rumpageurlport", "rumpageurluri", "rumpageurlqueries");
  	}
		
	/**
	 * Leaves useFullURL true; when setGeneralSettings is false this constructor adds no scripts,
	 * buttons or form, and only title and target id are set.
	 */
	public WizardDialog( Helper helper, String refererId, boolean setGeneralSettings )
	{
		super(helper, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL_WIZARD"), true );
		if ( null != refererId ) {
			setRefererId(refererId);
		}
		if (setGeneralSettings){
  			// Passing false means the form gets no Apply button.
  			setGeneralSettings(false);    
  		}
  	}
  	
  	/**
  	 * Constructs the URL wizard dialog and explicitly sets the ids associated
  	 * with each of the parts that can serve to construct a URL (schema, host, port, uri & queries).
  	 * NOTE: The property @useFullURL is true by default and is set to false here.
  	 * @param refererId the Id of the URL element that will be populated with the created URL
  	 * @param protocolRefererId the Id of the protocol (URL) element
  	 * @param hostRefererID the Id of the host element
  	 * @param portRefererId the Id of the port element
  	 * @param pathRererID the Id of the path element
  	 * @param parametersRefererID the Id of the parameters element
  	 */                                                                                                           
  	public WizardDialog( Helper helper, String refererId, String protocolRefererId, String hostRefererID, String portRefererId, String pathRererID, String parametersRefererID ){
  		super(helper, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL_WIZARD"), true );
  		// Must come before setGeneralSettings, since the save and show scripts and the read-only
  		// state of the URL text area are chosen from this flag.
  		useFullURL = false;
  		if ( null != refererId ) {
			setRefererId(refererId);
		}
  		// Each null argument is skipped, so the matching id keeps its empty-string default.
  		if (null != protocolRefererId){
  			setProtocolRefererID(protocolRefererId);
  		}
  		if (null != hostRefererID){
  			setHostRefererID(hostRefererID);
  		}
  		if (null != portRefererId){
  			setPortRefererID(portRefererId);
  		}
  		if (null != pathRererID){
  			setPathRererID(pathRererID);
  		}
  		if (null != parametersRefererID){
  			setParametersRefererID(parametersRefererID);
  		}
  		// Runs last so every id set above is already present in the generated scripts; true adds
  		// the Apply button.
  		setGeneralSettings(true);
  		
  		// Puts the localized default-port text into a hidden input named defaultPortStr, added
  		// after the form.
  		HiddenInput defaultPortStr = new HiddenInput( helper, "defaultPortStr", UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_DEFAULT"));
      	getInnerPane().addInlayElement( defaultPortStr );
  	}
  	
  	/**
  	 * Loads five script files, adds two hidden error boxes, the OK and Cancel buttons, the form
  	 * and the show script, in that order; ShowIn5Parts only decides whether the form has an Apply
  	 * button.
  	 */
  	protected void setGeneralSettings( boolean ShowIn5Parts ){
  		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                		FlipperStaticResourceManager.getPrivateContext(), "shared.js" ));
      addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                		FlipperStaticResourceManager.getPrivateContext(), "utils.js" ));
      addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                		FlipperStaticResourceManager.getPrivateContext(), "table.js" ));
	addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		 FlipperStaticResourceManager.getPrivateContext(), "urlwizard.js" ));
	addScriptFile(helper.getStaticResourceManager().getScriptUrl(
      		 FlipperStaticResourceManager.getPrivateContext(), "validation.js" ));
      // The inner error message is built visible, and hiding is done on this outer div, so showing
      // the div alone reveals the message.
      errorDiv = new Div(helper,
    			new ErrorTable(helper,"generalrequiredid", true, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_ERROR_MSG")));
    	errorDiv.setId(URL_DIV_ERROR_ID);
    	errorDiv.setAttribute("style", "display: none;");
    	getInnerPane().addInlayElement( errorDiv );
    	
	// Same pattern for the error about a parameter name containing an asterisk.
	urlParamNameErrorDiv = new Div(helper,
    			new ErrorTable(helper,"urlparamname_contains_asterisk", true, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAM_NAME_CONTAINS_ASTERISK_ERROR")));
    	urlParamNameErrorDiv.setId(URL_PARAM_NAME_DIV_ERROR_ID);
    	urlParamNameErrorDiv.setAttribute("style", "display: none;");
    	getInnerPane().addInlayElement(urlParamNameErrorDiv);
    	    	
      Button saveButton = new Button( helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK"));
      // The script string is built now from the current mode and ids; changing them later does not
      // update this button.
      saveButton.setOnClick( getSaveScript() );
	  saveButton.setName("saveButton");
	  // Gives the OK button the id "saveButton", equal to its name.
	  saveButton.setAttribute("id", saveButton.getName());
      getInnerPane().addButton(saveButton);
      getInnerPane().addButton( getCancelButton() );  
      WizardForm form = new WizardForm( helper, ShowIn5Parts );
      getInnerPane().addInlayElement( form );
      // The show script follows the same mode choice as the save script.
      addScript( getShowScript() );
  	}
  	
  	/**
  	 * Cancel just closes the browser window, with no script of its own; it is protected, so a
  	 * subclass can override it.
  	 */
  	protected Button getCancelButton() {
  		Button cancelButton = new Button( helper, Button.BUTTON_TYPE_BUTTON, 
										UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
  		cancelButton.setOnClick("window.close()");
  		return cancelButton;
  	}
  	

      /**
       * Passed as the first argument of saveURL in single-field mode.
       */
      protected String getDialogId()
      {
            return "urlwizarddialog";
      }
      
      /**
       * In single-field mode the result is a call to saveURL with the dialog id, the target id and
       * URL_DIV_ERROR_ID, each as a JavaScript string literal; otherwise the five-part variant is
       * returned.
       */
      private String getSaveScript()
      {
    	  if (useFullURL) {
    		  StringBuffer script = new StringBuffer();
        	  script.append( JavaScript.getFunctionCall( "saveURL",
            				JavaScript.String2JavaScriptString( getDialogId() ),
            				JavaScript.String2JavaScriptString( getRefererId() ),
            				JavaScript.String2JavaScriptString(WizardDialog.URL_DIV_ERROR_ID)));
        	  return script.toString();
    	  }else{
    		  return getSaveURLPartsScript();
    	  }
        }
      
    /**
     * Argument order differs from saveURL: the error div id comes first, then the target id, then
     * protocol, host, port, path and parameters ids.
     */
    private String getSaveURLPartsScript()
      {
    	StringBuffer script = new StringBuffer();  
    	script.append( JavaScript.getFunctionCall( "saveURLParts", 
      				new String[] { JavaScript.String2JavaScriptString( WizardDialog.URL_DIV_ERROR_ID ), 
      				JavaScript.String2JavaScriptString( getRefererId() ),
      				JavaScript.String2JavaScriptString(getProtocolRefererID()), JavaScript.String2JavaScriptString(getHostRefererID()),
      				JavaScript.String2JavaScriptString(getPortRefererID()), JavaScript.String2JavaScriptString(getPathRererID()),
      				JavaScript.String2JavaScriptString(getParametersRefererID())}));
      		return script.toString();
      }
    
    /**
     * Unlike the save script, this one is terminated as a statement, since it is added as page
     * script.
     */
    public String getShowScript() 
      {
        if (this.useFullURL) {
        	// Inside this branch !useFullURL is always false, so the second argument is the
        	// literal false.
        	return JavaScript.endStatement( JavaScript.getFunctionCall( "showURLWizardDialog",
        			    JavaScript.String2JavaScriptString( getRefererId() ), String.valueOf(!useFullURL)));
        }else{
        	return  getShowURLPartsScript();
        }
      }
          
      /**
       * The first argument is the text "false" when the target id contains "rumappurls" and "true"
       * otherwise, passed as a quoted string, not a boolean; for example "rumpageurlId" gives
       * "true" and "rumappurlsList" gives "false".
       */
      private String getShowURLPartsScript()
      {
    	  return JavaScript.endStatement(JavaScript.getFunctionCall("showURLPartsWizardDialog", 
    			  new String[]{JavaScript.String2JavaScriptString("" + (getRefererId().indexOf("rumappurls") > -1 ? false : true)),
    			               JavaScript.String2JavaScriptString( getRefererId()),
    			               JavaScript.String2JavaScriptString(getProtocolRefererID()), JavaScript.String2JavaScriptString(getHostRefererID()),
                               JavaScript.String2JavaScriptString(getPortRefererID()), JavaScript.String2JavaScriptString(getPathRererID()),
                               JavaScript.String2JavaScriptString(getParametersRefererID())}));
      }
      
      /**
       * Click handler for the Apply button, which only exists when the form is built with
       * ShowAs5Parts true.
       */
      private String getOnApply(){
      	return JavaScript.getFunctionCall("onApply");
      }
          

      /**
       * A form with id "urlwizardformid" that fills the dialog and holds the single table of
       * inputs.
       */
      private class WizardForm extends Form
      {
    	private WizardForm(Helper helper, boolean ShowAs5Parts)
    	{
              super( helper );
              setAttribute( "id", "urlwizardformid" );
              setAttribute("width", "100%");
              setAttribute("height", "100%");
              addInlayElement(new ElementsTable( helper, ShowAs5Parts));
         }
         
    	private class ElementsTable extends Table{
	    	/**
	    	 * Column names for the expandable parameter table, matched by position to the title
	    	 * arrays, the template elements and the column widths.
	    	 */
	    	private final String[] tableParamNames = new String[]{ "paramName", "paramType", "paramValue" };
	    	/**
	    	 * The plain layout has a blank middle column title, since that column only shows "=".
	    	 */
	    	private final String[] tableParamTitlesSURL = new String[]{  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_PARAMETER"), "&nbsp;", 
	    				UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_VALUE")};
	    	private final String[] tableParamTitlesRUM = new String[]{  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_PARAMETER"), UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_TYPE"), 
	    				UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_VALUE")};
	    	
    		private ElementsTable(Helper helper, boolean ShowApply){
    			super(helper);
    			// True whenever the target id starts with "rum"; this one flag picks the
    			// description rows, a parameter-mode select or a hidden input, a type select or
    			// "=", hidden value and table elements, the column titles and the argument given
    			// to createURL.
    			boolean usedInRum = WizardDialog.this.getRefererId().startsWith("rum") ? true: false;
    			// One div instance, 10px high, is added to several rows as vertical space.
    			Div space = new Div( helper, "");
    			space.setAttribute("style", "height: 10px;");
    			if (usedInRum) {
    				Table.Row row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_DESC_ON_WIZARD")).setColSpan(2);
            		row = addRow();
            		row.addCell(space).setColSpan(2);
                    
    			}	
			    Div spacer = new Div( helper, "");
			       
			    // Editable text area showing the whole URL; key-up and mouse-up both call
			    // onUrlChange, then keep focus and return true.
			    TextArea url = new TextArea( helper, "urltextarea" );
			    url.setAttribute("cols", "100");
			  	url.setAttribute("rows", "10");
			   	url.setAttribute("id", "urltextarea");
			   	url.setAttribute("style", "width: 450px; height: 40px;"); 
			  	// Read-only in single-field mode, editable in the five-part mode.
			  	url.setReadOnly(useFullURL);
			   	url.setAttribute("OnKeyUp", new StringBuffer().append(getOnUrlChange()).append(";this.focus();return true;").toString());
			   	url.setAttribute("onmouseup", new StringBuffer().append(getOnUrlChange()).append(";this.focus();return true;").toString());
			   	Table.Row row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL"));
            		row.addCell(url);
 			   	 // ShowApply comes from the form's ShowAs5Parts, so the Apply row and the rule
 			   	 // under it appear only in five-part mode.
 			   	 if (ShowApply) {
			       	row = addRow();
			 		Button applyButton = new Button( helper, Button.BUTTON_TYPE_BUTTON,
			 				UCFResourcesManager.getInstance().getString("BUTTON_APPLY"));
			 		applyButton.setName("applyButton");
			 		applyButton.setAttribute("id", applyButton.getName());
					applyButton.setOnClick(getOnApply());
					row.addCell(applyButton).setColSpan(2);
			 		row.setAttribute("align", "center");
			 		row = addRow();
 				   	row.addCell(spacer).setColSpan(2);
 				   	row = addRow();
 				   	row.addCell(new HR()).setColSpan(2);
 				   	row = addRow();
 				   	row.addCell(space).setColSpan(2);
 			   }
			   
			   Select protocol = new Select( helper, "pageurlprotocol", 1, false );
			   protocol.setAttribute("id", "pageurlprotocol");
			   protocol.addOption( UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL_OPT1") );
			   protocol.addOption( UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL_OPT2") );
			   // Every part input rebuilds the URL on change through createURL, passing usedInRum
			   // as its one argument.
			   protocol.setOnChange(getCreateURLFunction( usedInRum ));
			   row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL"));
            		row.addCell(protocol);
            		
			   row = addRow();
 				row.addCell( spacer ).setColSpan(2);
 				   
			  	// Host is a required string property; the error below it is built hidden under id
			  	// "hosterrordiv".
			  	StringProperty prop = new StringProperty( "pageurlhost" );
			  	prop.setIsRequired(true);
			  	StringElement hostElement = new MediumStringElement( helper, prop, false);
            	hostElement.setAttribute("id", "pageurlhost");
            	hostElement.setAttribute("onchange", new StringBuffer().append(getCreateURLFunction( usedInRum )).append(";this.focus();return true;").toString());
            	// This local errorDiv hides the field of the same name, so the dialog-level error
            	// div is left unchanged.
            	Div errorDiv = new Div(helper, new ErrorTable(helper,"hosterrordiv", false, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_HOST_ERROR_MSG")));
            	row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_HOST"));
					Cell hostElementCell = row.addCell( hostElement );
				hostElementCell.addInlayElement(errorDiv);
				row = addRow();
 				row.addCell( spacer ).setColSpan(2);
 				
 				TextInput portInput = new TextInput(helper, "pageurlport");
            portInput.setAttribute("id", "pageurlport");
 			portInput.setAttribute("onchange", new StringBuffer().append(getCreateURLFunction( usedInRum )).append(";this.focus();return true;").toString());
 			// Reuses the local variable for the port error, hidden under id "porterrordiv".
 			errorDiv = new Div(helper, new ErrorTable(helper,"porterrordiv", false, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PORT_ERROR")));
            	row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PORT"));
					Cell portElementCell= row.addCell( portInput );
				portElementCell.addInlayElement(errorDiv);

 				row = addRow();
 				row.addCell( spacer ).setColSpan(2);
                 
 				TextInput pathInput = new TextInput(helper, "pageurlpath");
 				pathInput.setAttribute("id", "pageurlpath");
 				pathInput.setAttribute("onchange", new StringBuffer().append(getCreateURLFunction( usedInRum )).append(";this.focus();return true;").toString());
            	pathInput.setAttribute("size", "75");
 				row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PATH"));
            		row.addCell(pathInput);

            	row = addRow();
 				row.addCell( spacer ).setColSpan(2);
 
 				// The "group" div holds either a five-option select or a hidden input, both with
 				// id "pageurlparameters", so scripts find the same id in either layout.
 				Div tableDiv = new Div( helper );
 				tableDiv.setClass( "group" );
 				if (usedInRum){
	                	Select parameters = new Select( helper, "pageurlparameters", 1, false );
	                    parameters.setAttribute("id", "pageurlparameters");
	            
	                    // On change, parametersTypeChange runs before createURL, each as its own
	                    // statement.
	                    parameters.setAttribute("onchange", new StringBuffer().append(JavaScript.endStatement(JavaScript.getFunctionCall("parametersTypeChange"))).append(JavaScript.endStatement(getCreateURLFunction( usedInRum ))).toString());
	                    parameters.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT1") );
	                    parameters.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT2")  );
	                    parameters.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT3")  );
	                    parameters.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT4")  );
	                    parameters.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT5")  );
	 				    parameters.setAttribute("id", "pageurlparameters");
	 				    tableDiv.addInlayElement( parameters );
 				}
 				else {
 					HiddenInput parameters = new HiddenInput(helper, "pageurlparameters");
 					parameters.setAttribute("id", "pageurlparameters");
				tableDiv.addInlayElement( parameters );
 				}
				row = addRow();
            		row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS"));
					row.addCell(tableDiv);
					
					row = addRow();
 				row.addCell( spacer ).setColSpan(2);
 				
 				row = addRow();
 				row.addCell( spacer ).setColSpan(2);
 				
 				TextInput paramName = new TextInput(helper, "urlParamName");
 				paramName.setAttribute("id", "urlParamName");
 				paramName.setAttribute("onchange", new StringBuffer().append(getCreateURLFunction( usedInRum )).append(";this.focus();return true;").toString());
 				
 				// Middle column template: a two-option select in the RUM layout, plain "=" text
 				// otherwise.
 				Element paramType;
 				if (usedInRum){
 					Select pType = new Select( helper, "urlParamType", 1, false );
 					pType.setAttribute("id", "urlParamType");
	                // Here createURL runs first and then parameterTypeChange with the select
	                // itself, the reverse of the parameter-mode select above.
	                pType.setOnChange(new StringBuffer().append(JavaScript.endStatement(getCreateURLFunction( usedInRum ))).append(JavaScript.endStatement(JavaScript.getFunctionCall("parameterTypeChange", "this"))).toString());
	                pType.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAM_TYPE_OPT1") );
	                pType.addOption(  UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAM_TYPE_OPT2")   );
	                
	                paramType = pType;
 				}else{
 					paramType = new Text("=");
 				}
 				
 				prop = new StringProperty("urlParamValue");
 				prop.setIsRequired(true);
 				StringElement paramValueElement = new MediumStringElement( helper, prop, false);
 				paramValueElement.setAttribute("id", "urlParamValue");
 				// In the RUM layout the value input starts hidden, like the whole table below.
 				if (usedInRum){
 					paramValueElement.setAttribute("style", "display: none;");
 				}
				paramValueElement.setAttribute("onchange", new StringBuffer().append(getCreateURLFunction( usedInRum )).append(";this.focus();return true;").toString());
				
				Button delButt = new Button(helper);
            	delButt.setLabel( UCFResourcesManager.getInstance().getString("delete.button.label") );
            	delButt.setType( Button.BUTTON_TYPE_BUTTON );
            	// Removes the node two levels above the button, the row when the button sits
            	// directly in a cell, then rebuilds the URL.
            	delButt.setOnClick(new StringBuffer().append("delRow(this.parentNode.parentNode);").append(getCreateURLFunction( usedInRum )).toString());
            	
 				// Template elements for each parameter row, in the same order as tableParamNames
 				// and the widths 40%, 20%, 40%.
 				Element []tblElems = new Element[]{ paramName, paramType, paramValueElement };

                      
 				// The add button is labelled from resources; doAfterAddParameter runs after a row
 				// is added and createURL is passed as the table's last script argument.
 				ExpandableTable parametersTable = new ExpandableTable( helper, "urlparamstable", 
 														tableParamNames, usedInRum ? tableParamTitlesRUM: tableParamTitlesSURL, 
                 		tblElems, new String[]{"40%","20%","40%"}, 
                 		 UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_ADD_PARAM_BUTTON"), 
						JavaScript.getFunctionCall("doAfterAddParameter"),
                 		getCreateURLFunction( usedInRum ));
				parametersTable.setCellsAttributes(new String[]{"style='vertical-align: top; align:center'"});
				// In the RUM layout the table starts hidden and gets the id "urlparamsdiv"; in the
				// plain layout it is shown at 150px high.
				if (usedInRum){
					parametersTable.setAttribute("style", "display: none; width: 450px; height: 120px;");
					parametersTable.setId("urlparamsdiv");
				} else {
					parametersTable.setAttribute("style", "width: 450px; height: 150px;");
				}
				
				row = addRow();
					row.addCell(" ");
					  row.addCell(parametersTable);
            }
            
            /**
             * The argument is always usedInRum, so the asterisk permission in the port follows the
             * RUM layout.
             */
            private String getCreateURLFunction(boolean allowAsteriskInPort){
            	return JavaScript.getFunctionCall("createURL", String.valueOf(allowAsteriskInPort));
            }
            
            private String getOnUrlChange(){
            	return JavaScript.getFunctionCall("onUrlChange");
            }
          }
      }

	/**
	 * A one-row "properties" table wrapping an "error_box" div with the given id and message;
	 * visible false hides that inner div itself, not the table.
	 */
	private class ErrorTable extends Table
	{
		private Div errorDiv;

		private ErrorTable(Helper helper, String id, boolean visible, String errorMessage)
		{
			super(helper);
			errorDiv = new Div(helper, errorMessage);
			errorDiv.setId(id);
			errorDiv.setClass("error_box");
			if (!visible) errorDiv.setAttribute("style", "display: none;");
			setClass("properties");
			Row row = addRow();
			row.setClass("validation");
			Cell cell = row.addCell( errorDiv );
			cell.setClass("value");
		}
	}

	private String getRefererId() {
		return refererId;
	}

	/**
	 * Protected, so a subclass can change the target id, but only before setGeneralSettings has
	 * built the scripts.
	 */
	protected void setRefererId(String refererId) {
		this.refererId = refererId;
	}

	/**
	 * Part id accessors; values are placed as they are into the parts scripts, and setting one
	 * after setGeneralSettings leaves the already built scripts unchanged.
	 */
	public String getProtocolRefererID() {
		return protocolRefererID;
	}

	public void setProtocolRefererID(String protocolRefererID) {
		this.protocolRefererID = protocolRefererID;
	}

	public String getHostRefererID() {
		return hostRefererID;
	}

	public void setHostRefererID(String hostRefererID) {
		this.hostRefererID = hostRefererID;
	}

	public String getPortRefererID() {
		return portRefererID;
	}

	public void setPortRefererID(String portRefererID) {
		this.portRefererID = portRefererID;
	}

	public String getPathRererID() {
		return pathRefererID;
	}

	public void setPathRererID(String pathRererID) {
		this.pathRefererID = pathRererID;
	}

	public String getParametersRefererID() {
		return parametersRefererID;
	}

	public void setParametersRefererID(String paramsRefererID) {
		this.parametersRefererID = paramsRefererID;
	}
}
