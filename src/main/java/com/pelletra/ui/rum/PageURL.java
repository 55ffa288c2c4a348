package com.pelletra.ui.rum;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperStaticResourceManager;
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
 * The pageURL components Element for URL with an 'Open URL Builder' UI
 */
public class PageURL extends Div implements PropertyElement {
    /** The URL input component */
    private TextArea urlInput;
    
    /** Constructor */
    public PageURL(Helper helper) {
        super(helper);
    }
    
    /** Constructor */
    public PageURL(Helper helper, Property prop, boolean isReadOnly) throws PropertyElementException {
        super(helper);
        
        // The three scripts are added before the viewAux check, so they load even when the element
        // shows only the notice.
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getACTPrivateContext(), "Is.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getACTPrivateContext(), "ActLib.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getPrivateContext(), "urlwizard.js"));
        
        // In viewAux state only a notice is shown and urlInput stays null, so validation methods
        // must not be reached in that state.
        if (isViewAux(helper)) {
            addInlayElement(UCFResourcesManager.getInstance().getString("VIEW_AUX_CANNOT_SET", "RUMSubSystem"));
            return;
        }
        
        String value = helper.getParameterValue(prop.getName());
        
        if (!isReadOnly) {
            //read-write
            
            urlInput = new TextArea(helper, prop.getName());
            // The id is the property name plus "Id"; the URL builder dialog and the testURL call
            // both find the text area by this exact id.
            urlInput.setId(prop.getName() + "Id");
            // A null parameter leaves the text area empty instead of being escaped; the read-only
            // branch passes null to escapeHTML as is.
            urlInput.setValue(value == null ? null : TextUtils.escapeHTML(value));
            urlInput.setAttribute("style", "width: 450px;");
            
            addInlayElement(urlInput);
            addInlayBreak();
            
            Button wizardButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
                    .getString("url.builder.button.label", "RUMSubSystem"));
            Map params = new HashMap();
            // The dialog gets the text area id so it can write the built URL back into this field.
            params.put(URLEditorDialog.URL_TEXT_ELEMENT_ID_KEY, urlInput.getId());
            // Opens the dialog as a modal of 550 by 500 pixels.
            String onClickStr = ModalDialog.openDialogByType("URL_EDITOR_DIALOG_TYPE", params, 550, 500);
            wizardButton.setOnClick(onClickStr);
            addInlayElement(wizardButton);
            
            // Adding "Test URL" button

            Button testURL = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("TEST_URL_BUTTON_LABEL", "RUMSubSystem"));
            // The id is passed as a quoted JavaScript string, so names with quotes are escaped in
            // the generated call.
            testURL.setOnClick(JavaScript.getFunctionCall("testURL", JavaScript.String2JavaScriptString(prop.getName() + "Id")));
            addInlayElement(testURL);
        } else {
            addInlayElement(TextUtils.escapeHTML(value));
        }


        // The error text is inserted between single quotes, so its backslashes and quotes are
        // escaped.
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
         // urlInput is null in read-only and viewAux modes, so this relies on PropertyTable
         // handling a null element.
         return PropertyTable.initValidation(urlInput, helper, prop);
    }
    
    /** 
     * @see PropertyElement#getReadOnlyValue
     */
    public Element getReadOnlyValue() {
        // The whole element is returned as its read-only form, since the read-only branch already
        // renders the escaped value.
        return this;
    }

    /**
     * Sets the ID of the validation element.
     * @param id the validation ID
     * @see PropertyElement#setValidationId
     */
    public void setValidationId(String id) {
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
        // Any other or missing form state counts as not viewAux.
        return (formState != null && formState.equals("viewAux"));
    }
}
