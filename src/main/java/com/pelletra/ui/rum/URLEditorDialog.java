/*
 * Builds a modal URL wizard dialog whose fields (protocol, host, port, path and a parameter table)
 * feed client-side scripts that assemble the URL into a read-only text area. The server side only
 * builds the element tree and wires JavaScript handlers (createURL, saveURL, showURLWizardDialog,
 * parameter helpers) from the script files the constructor registers. The referer id chooses
 * between two layouts: when it equals "rumpageurlId" the dialog adds a parameter-mode select and a
 * per-parameter type select, and starts with the value field and parameter table hidden; otherwise
 * a hidden input and a plain "=" take their place. The same flag is passed to every createURL
 * call. The OK button calls saveURL with the dialog id, referer id and error block id, and Cancel
 * closes the window.
 */
package com.pelletra.ui.rum;

import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.ExpandableTable;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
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

/**
 * This class provides an URL wizard that is helping users complete the given URL
 */
public class URLEditorDialog extends ModalDialog {
    /**
     * Helper parameter key under which the one-argument constructor looks up the referer id.
     */
    public static String URL_TEXT_ELEMENT_ID_KEY = "URLTextElementId";
    private SimplePane editorPane;
    private static final String URL_DIV_ERROR_ID = "urlwizarderrormsg";
    private static final String FAKE_ID = "id";
    /**
     * Default referer id, kept when the constructor receives null; this exact value selects the
     * richer layout.
     */
    private String refererId = "rumpageurlId";
    /**
     * Top-level error block, built with a visible message but wrapped in a hidden div until a
     * script shows it.
     */
    private Div errorDiv;

    /**
     * Builds the whole dialog in a fixed order: script files, hidden error block, pane with OK and
     * Cancel, the form, then the startup script that relies on the referer id already being set.
     */
    public URLEditorDialog(Helper helper, String refererId) {
        super(helper, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL_WIZARD") );
        // A null id leaves the default in place, so a request without the parameter gets the
        // "rumpageurlId" layout.
        if (refererId != null) {
            setRefererId(refererId);
        }
        // add the script files required
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "shared.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "table.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "urlwizard.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "validation.js"));

        // Create the error block
        errorDiv = new Div(helper, 
                new ErrorTable(helper, "generalrequiredid",
                        true, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_ERROR_MSG")));
        // This id must match URL_DIV_ERROR_ID, since saveURL receives that constant to locate the
        // block.
        errorDiv.setId("urlwizarderrormsg");
        errorDiv.setAttribute("style", "display: none;");
        
        // create the pane with the OK and Cancel buttons
        editorPane = new SimplePane(helper, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL_WIZARD"),
                Pane.PFT_CENTER);
        editorPane.addInlayElement(errorDiv);

        Button saveButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK"));
        // OK does not submit the form; it runs the saveURL call built by getSaveScript.
        saveButton.setOnClick(getSaveScript());
        editorPane.addCenterButton(saveButton);
        Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));
        // Cancel closes the browser window rather than hiding the dialog.
        cancelButton.setOnClick("window.close()");
        editorPane.addCenterButton(cancelButton);
        
        // Create the form
        WizardForm form = new WizardForm(helper);
        editorPane.addInlayElement(form);        
        
        addInlayElement(editorPane);

        // Queues a two-argument call, for example showURLWizardDialog with the quoted referer
        // "rumpageurlId" and true, so the client can initialise the fields for the chosen layout.
        addScript(JavaScript.getFunctionCall("showURLWizardDialog",
                JavaScript.String2JavaScriptString(getRefererId()),
                String.valueOf(getRefererId().equals("rumpageurlId"))));
    }
    
    public URLEditorDialog(Helper helper) {
        // Reads the referer id from the request; a value that is not a String throws
        // ClassCastException here, and a missing one falls back to the default.
        this(helper, (String)helper.getParameter(URL_TEXT_ELEMENT_ID_KEY));
    }

    private String getRefererId() {
        return refererId;
    }

    private void setRefererId(String refererId) {
        this.refererId = refererId;
    }

    /**
     * Returns the dialog id of the url insert wizard
     * @return dialog id
     */
    protected String getDialogId() {
        // Fixed id shared by the save and show scripts so the client can find this dialog.
        return "urlwizarddialog";
    }
    
    /**
     * Get the save script triggered when Ok button is been hit
     * @return the script save
     */
    private String getSaveScript() {
        // The buffer receives a single call, for example saveURL with the quoted strings
        // "urlwizarddialog", the referer id and "urlwizarderrormsg".
        StringBuffer script = new StringBuffer();
        script.append(JavaScript.getFunctionCall("saveURL", 
                JavaScript.String2JavaScriptString(getDialogId()),
                JavaScript.String2JavaScriptString(getRefererId()),
                JavaScript.String2JavaScriptString(URL_DIV_ERROR_ID)));
        return script.toString();
    }
    
    /**
     * gets the show script
     * @return the script
     */
    public String getShowScript() {
        // Unlike the startup script, this four-argument call carries the dialog id and its own
        // rendered outer HTML as a JavaScript string, letting the client insert the dialog markup
        // itself; the trailing statement end lets it be concatenated with other script.
        return JavaScript.endStatement(JavaScript.getFunctionCall("showURLWizardDialog",
                JavaScript.String2JavaScriptString(getRefererId()),
                JavaScript.String2JavaScriptString(this.getDialogId()),
                JavaScript.String2JavaScriptString(this.getOuterHtml()),
                String.valueOf(this.getRefererId().equals("rumpageurlId"))));
    }
    
    /**
     * The inner form for the url wizard
     */
    private class WizardForm extends Form {

        /**
         * Creates the wizard form
         * @param helper the context
         */
        private WizardForm(Helper helper) {
            super(helper);
            // Sets the form id and makes it fill its container; all fields live in the single
            // ElementsTable added below.
            this.setAttribute("id", "urlwizardformid");
            this.setAttribute("width", "100%");
            this.setAttribute("height", "100%");
            addInlayElement(new ElementsTable(helper));
        }

        /**
         * Contains all table elements for url wizard
         */
        private class ElementsTable extends Table {

            // constants for input fields
            private final String[] tableParamNames = {"paramName",
                                       "paramType",
                                       "paramValue"};
            // table tittles for suplementary url
            private final String[] tableParamTitlesSURL = {UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_PARAMETER"),
                                                           "&nbsp;",
                                                           UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_VALUE")};
            // table titles for rum page url
            private final String[] tableParamTitlesRUM = {UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_PARAMETER"),
                                                          UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_TYPE"),
                                                          UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_TABLE_VALUE")};
    
            /**
             * Lays out one labelled row each for URL, protocol, host, port, path and parameters,
             * attaching createURL to every input so the read-only URL is rebuilt after each edit.
             */
            private ElementsTable(Helper helper) {
                super(helper);
                // Computed once and reused both to pick layout variants and as the argument of
                // every createURL call.
                boolean rumPageURL = getRefererId().equals("rumpageurlId");                
                
                TextArea url = new TextArea(helper, "urltextarea");
                url.setAttribute("cols", "100");
                url.setAttribute("rows", "10");
                url.setAttribute("id", "urltextarea");
                url.setAttribute("style", "width: 450px; height: 50px;");
                // Read-only because its content is produced by createURL from the other fields,
                // not typed.
                url.setReadOnly(true);
                
                Table.Row row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_URL"));
                row.addCell(url);
                                
                Select protocol = new Select(helper, "pageurlprotocol", 1, false);
                protocol.setAttribute("id", "pageurlprotocol");
                protocol.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL_OPT1"));
                protocol.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL_OPT2"));                
                // Changing the protocol rebuilds the URL immediately.
                protocol.setOnChange(getCreateURLFunction(rumPageURL));    
                
                row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PROTOCOL"));
                row.addCell(protocol);
                
                StringProperty prop = new StringProperty("pageurlhost");
                // Marked required through the property so the host element is built as a mandatory
                // field.
                prop.setIsRequired(true);
                StringElement hostElement = new MediumStringElement(helper,prop, false);
                hostElement.setAttribute("id", "pageurlhost");
                // The resulting handler text is, for example, createURL(true);this.focus();return
                // true; keeping focus on the field and letting the key event proceed.
                hostElement.setOnKeyUp(getCreateURLFunction(rumPageURL) + ";this.focus();" + "return true;");
                                
                // This local shadows the dialog's errorDiv field; it holds a hidden host error box
                // with id "hosterrordiv" placed in the same cell as the input.
                Div errorDiv = new Div (helper, 
                        new ErrorTable(helper, "hosterrordiv",
                        false, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_ERROR_MSG")));
        
                row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_HOST"));                
                Table.Cell hostElementCell = row.addCell(hostElement);
                hostElementCell.addInlayElement(errorDiv);
                
                TextInput portInput = new TextInput(helper, "pageurlport");
                portInput.setAttribute("id", "pageurlport");
                portInput.setOnKeyUp(getCreateURLFunction(rumPageURL) + ";this.focus();" + "return true;");
                // The local is reused for the port error box "porterrordiv", also hidden until a
                // script shows it.
                errorDiv = new Div (helper, 
                        new ErrorTable(helper, "porterrordiv",
                        false, UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PORT_ERROR")));                   
                
                row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PORT"));
                Table.Cell portElementCell = row.addCell(portInput);
                portElementCell.addInlayElement(errorDiv);                            
                
                TextInput pathInput = new TextInput(helper, "pageurlpath");
                pathInput.setAttribute("id", "pageurlpath");
                pathInput.setOnKeyUp(getCreateURLFunction(rumPageURL) + ";this.focus();" + "return true;");
                pathInput.setAttribute("size", "75");
                
                row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PATH"));                
                row.addCell(pathInput);
                
                // Create a separate div where the parameters select and table will be placed                
                Div tableDiv = new Div(helper);
                tableDiv.setClass("group");
                tableDiv.setAttribute("style", "width: 450px; height: 200px;");
                                                   
                // Create select and put on URL Parameters label
                if (rumPageURL) {
                    // Parameter-mode select; its four options come from resource strings.
                    Select parameters = new Select(helper, "pageurlparameters", 1, false);
                    parameters.setAttribute("id", "pageurlparameters");       
                    // On change, parametersTypeChange runs first, then the URL is rebuilt, so
                    // createURL sees the updated parameter mode.
                    parameters.setOnChange(JavaScript.endStatement(JavaScript
                                    .getFunctionCall("parametersTypeChange"))
                                    + JavaScript.endStatement(getCreateURLFunction(rumPageURL)));
                    parameters.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT1"));
                    parameters.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT2"));
                    parameters.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT3"));
                    parameters.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS_OPT4")); 
                    tableDiv.addInlayElement(parameters);
                } else {
                    // The hidden input keeps the same name and id as the select so scripts find an
                    // element named "pageurlparameters" in either layout.
                    HiddenInput parameters = new HiddenInput(helper, "pageurlparameters");
                    parameters.setAttribute("id", "pageurlparameters");                    
                    tableDiv.addInlayElement(parameters);
                }
                tableDiv.addInlayBreak();
                                
                // Table contains 3 columns: name, type and value
                TextInput paramName = new TextInput(helper, "urlParamName");
                paramName.setAttribute("id", "urlParamName");
                paramName.setOnKeyUp(getCreateURLFunction(rumPageURL) + ";this.focus();" + "return true;");
        
                Element paramType;
                if (rumPageURL) {
                    Select pType = new Select(helper, "urlParamType", 1, false);
                    pType.setAttribute("id", "urlParamType");                 
                    // Here the order is reversed: the URL is rebuilt first, then
                    // parameterTypeChange receives the select itself.
                    pType.setOnChange(JavaScript.endStatement(getCreateURLFunction(rumPageURL)) + JavaScript.endStatement(JavaScript.getFunctionCall("parameterTypeChange", "this")));
                    pType.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAM_TYPE_OPT1"));
                    pType.addOption(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAM_TYPE_OPT2"));                    
                    paramType = pType;
                } else {
                    // Without the type select the middle column only shows a literal "=" between
                    // name and value.
                    paramType = new Text("=");
                }

                
                prop = new StringProperty("urlParamValue");
                prop.setIsRequired(true);
                StringElement paramValueElement = new MediumStringElement(helper,prop, false);
                paramValueElement.setAttribute("id", "urlParamValue");
                // In the "rumpageurlId" layout the value input starts hidden; client scripts are
                // expected to reveal it.
                if (getRefererId().equals("rumpageurlId")) {
                    paramValueElement.setAttribute("style", "display: none;");
                }                       
                paramValueElement.setOnKeyUp(getCreateURLFunction(rumPageURL) + ";this.focus();" + "return true;");
                
                Button delButt = new Button(helper);
                delButt.setLabel(UCFResourcesManager.getInstance().getString("delete.button.label"));
                delButt.setType(Button.BUTTON_TYPE_BUTTON); 
                // The button sits in a cell, so two parentNode steps reach its row, which delRow
                // removes before the URL is rebuilt.
                delButt.setOnClick("delRow(this.parentNode.parentNode);" + getCreateURLFunction(rumPageURL));
        
                // Template row for the expandable table: input names, layout-dependent titles, the
                // three cell elements with widths 40%, 20% and 40%, the add-button label, a script
                // run after a row is added and the createURL call.
                ExpandableTable parametersTable =
                    new ExpandableTable(helper, "urlparamstable",
                                        tableParamNames, (rumPageURL ? tableParamTitlesRUM : tableParamTitlesSURL), 
                                        new Element[] {paramName, paramType, paramValueElement},
                                        new String[] {"40%", "20%", "40%"},
                                        UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_ADD_PARAM_BUTTON"),
                                        JavaScript.getFunctionCall("doAfterAddParameter"),
                                        getCreateURLFunction(rumPageURL));
                // A single attribute string is supplied for the cells, top-aligning each one.
                parametersTable.setCellsAttributes(new String[] {"style='vertical-align: top; align:center'"});
                // In the "rumpageurlId" layout the table starts hidden and gets id "urlparamsdiv";
                // the other layout shows it and sets no id here.
                if (getRefererId().equals("rumpageurlId")) {
                    parametersTable.setAttribute("style", "display: none; width: 450px; height: 150px;");
                    parametersTable.setId("urlparamsdiv");
                } else {
                    parametersTable.setAttribute("style", "width: 450px; height: 150px;");                    
                }
                tableDiv.addInlayElement(parametersTable);

                row = this.addRow();
                row.addCell(UCFResourcesManager.getInstance().getString("RUM_PAGE_URL_PARAMS"));
                row.addCell(tableDiv);
            }            
        
            /**
             * Wraps createURL with the boolean as its only argument, for example createURL(true)
             * when the referer is "rumpageurlId".
             */
            private String getCreateURLFunction(boolean allowAsteriskInPort) {
                return JavaScript.getFunctionCall("createURL", String.valueOf(allowAsteriskInPort));
            }             
        }
    }
        
    /**
     * One-row, one-cell table wrapping an error message div with the given id, styled as a
     * validation row.
     */
    private class ErrorTable extends Table {        
        private Div errorDiv;
        
        private ErrorTable(Helper helper, String id, boolean visible, String errorMessage) {
            super(helper);
            
            errorDiv = new Div(helper, errorMessage);
            errorDiv.setId(id);
            errorDiv.setClass("error_box");
            
            // Hidden boxes are hidden by inline style so client scripts can reveal them by id.
            if (!visible) {
                errorDiv.setAttribute("style", "display: none;");            
            }
                        
            this.setClass("properties");
            Table.Row row = this.addRow();        
            
            row.setClass("validation");
            Table.Cell cell = row.addCell(errorDiv);
            cell.setClass("value");
        }
    }    
}
