package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.TextArea;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.ui.monitor.property.PropertyElementException;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The pageURL component Element for URL with a 'URL Wizard' UI 
 */
public class PageURLParts extends Div implements PropertyElement {
    
    /** The URL input component */
    private TextArea urlInput;
    /** The 'URL Wizard' button component */
    private Button wizardButton;
    
    
    
    /** 
     * Constructor
     */
    public PageURLParts(Helper helper) {
        super(helper);
    }
    
    /** 
     * Constructor
     */
    public PageURLParts(Helper helper, Property prop, boolean isReadOnly) throws PropertyElementException {
        super(helper);
        
        // Unlike PageURL, no script files are added here, so the page must supply the wizard
        // scripts elsewhere.
        if (isViewAux(helper)) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "RUMSubSystem"));
            return;
        }
        
        // A missing parameter becomes the empty string, so both branches always escape a non-null
        // value.
        String value = (helper.getParameterValue(prop.getName()) == null ? "" : helper.getParameterValue(prop.getName()));
        
        if (!isReadOnly) {
            // read-write
            
            urlInput = new TextArea(helper, prop.getName());
            urlInput.setId(prop.getName() + "Id");
            urlInput.setValue(TextUtils.escapeHTML(value));
            urlInput.setAttribute("style", "width: 450px; height: 50px;");
            // The text area is read-only; the URL can only be changed through the wizard dialog.
            urlInput.setReadOnly(true);
            
            addInlayElement(urlInput);
            addInlayBreak();            
            
            Map params = new HashMap();
            // The wizard writes its result into the element whose id is passed here.
            params.put(WizardDialog.URL_TEXT_ELEMENT_ID_KEY, urlInput.getId());
            wizardButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
                    .getString("url.builder.button.label", "RUMSubSystem"));
            // Opens the wizard as a 550 by 560 pixel modal.
            wizardButton.setOnClick(ModalDialog.openDialogByType("URL_WIZARD_DIALOG_TYPE", params, 550, 560));
            addInlayElement(wizardButton);
        } else {
            addInlayElement(TextUtils.escapeHTML(value));
        }
        
        
        // The error text is inserted between single quotes, its backslashes and quotes escaped.
        addScript("_urlCompErr='" + UCFResourcesManager.getInstance().getString("url.builder.url.component.error.string", "RUMSubSystem").replace("\\", "\\\\").replace("'", "\\'") + "';");
    }
    
    /**
     * Set JavaScript validation in the url input component and return the initial validity state.
     * 
     * @param helper the helper
     * @param prop the property object
     * @return the initial validity state
     * @see PropertyElement#initValidation
     */
    public boolean initValidation(Helper helper, Property prop) {
        return PropertyTable.initValidation(urlInput, helper, prop);
    }
    
    /** 
     * @see PropertyElement#getReadOnlyValue
     */
    public Element getReadOnlyValue() {
        return this;
    }

    /**
     * Sets the ID of the validation element.
     * @param id the validation ID
     * @see PropertyElement#setValidationId
     */
    public void setValidationId(String id) {
        // The hide step is added only on the first call, while no validation id is set yet, so
        // repeated calls do not stack it on the click handler.
        if (getValidationId() == null) {
            // hide the validation error message when the wizard button is clicked
            String errorStr = JavaScript.getFunctionCall("document.getElementById", 
                    JavaScript.String2JavaScriptString("validation_" + id));
            // Builds a statement that sets display to none on the element with id "validation_"
            // plus the given id; for id "url" that is "validation_url".
            String disableVErr = JavaScript.endStatement(JavaScript.getAssignment(errorStr+".style.display", JavaScript.String2JavaScriptString("none")));
            // wizardButton is null in read-only and viewAux modes, so this path needs the
            // read-write constructor.
            wizardButton.addToOnClick(disableVErr, true, true);
        }
        PropertyTable.setValidationId(urlInput, id);
    }
    
    /** 
     * @see PropertyElement#getValidationId
     */
    public String getValidationId() {
        return PropertyTable.getValidationId(urlInput);
    }
    
    /** 
     * Returns true if the property form is in 'viewAux' state.
     */
    private boolean isViewAux(Helper helper) {
        String formState = helper.getParameterValue("propertyformstate");
        return (formState != null && formState.equals("viewAux"));
    }
}
