/*
 * Builds a modal dialog with a single text field for editing a counter name, prefilled from the
 * selectedValue parameter. Its OK and Cancel buttons send a command back, through the opener
 * window, to the servlet named by PARAM_CALLING_SERVLET. The constructor copies the request
 * parameters onto the dialog's helper, loads the shared scripts, and puts a CounterPatternForm and
 * the two buttons into an editor pane. The commands come from the COMMAND_SAVE_COUNTER and
 * COMMAND_CANCEL_EDIT_COUNTER parameters, so the caller decides what each button sends.
 */
package com.pelletra.element.dialog;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroup;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.api.properties.PropertyManager;
import com.pelletra.api.properties.StringProperty;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.core.SSUIConnectionProperties;
import com.pelletra.element.Helper;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class CounterPatternDialog extends ModalDialog {
    protected String CounterPropertyFormClass = "CounterPropertyForm";
    private SimplePane editorPane;

    /**
     * Id of CounterPatternForm, also looked up by document.getElementById in the button scripts;
     * the two uses must match.
     */
    public static final String FORM_NAME = "counterform";

    protected static PropertyManager _pmanager = PropertyManager.getInstance();

    //
    // Constructs an instance of the Counter pattern dialog.
    // 

    public CounterPatternDialog(Helper helper) {
        super(helper, UCFResourcesManager.getInstance().getString(""));

        // Copies every request parameter onto this.helper, so getProperty and getButtonScript read
        // the caller's values.
        Enumeration e = helper.getParameterNames();
        while (e.hasMoreElements()) {
            String name = (String) e.nextElement();
            Object value = helper.getParameter(name);
            this.helper.setParameter(name, value);

        }
        
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        		  FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        		  FlipperStaticResourceManager.getPrivateContext(), "utils.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        		  FlipperStaticResourceManager.getPrivateContext(), "table.js"));
        addScriptFile(helper.getStaticResourceManager().getScriptUrl(
        		  FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
        
        
        // Create the editor pane
        this.editorPane = new SimplePane(helper, UCFResourcesManager.getInstance().getString(""), Pane.PFT_CENTER);
        this.editorPane.setClass("pane");
        // The form, and so getProperty's prefill of newCounterName, runs before
        // "propertyformstate" is set.
        CounterPatternForm form = new CounterPatternForm(helper);
        helper.setParameterValue("propertyformstate", "browsable");
        this.editorPane.addInlayElement(form);

        Button saveButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString(
                "BUTTON_OK"));
        // Each button's command is read from a request parameter when the dialog is built. If that
        // parameter is absent, null is put under "command".
        saveButton.setOnClick(getButtonScript(helper.getParameterValue("COMMAND_SAVE_COUNTER")));
        this.editorPane.addCenterButton(saveButton);

        Button cancelButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
                .getString("BUTTON_CANCEL"));
        cancelButton.setOnClick(getButtonScript(helper.getParameterValue("COMMAND_CANCEL_EDIT_COUNTER")));
        this.editorPane.addCenterButton(cancelButton);
        addInlayElement(this.editorPane);
    }

    /**
     * Returns a property holder with the counter name edit property, prefilled with the selected value.
     */
    public PropertyGroup getProperty() {
        // Builds a one-property group: a long string field named "newCounterName". When
        // selectedValue is non-empty, it is copied into the newCounterName parameter, which is the
        // same name the field uses. Example: selectedValue "cpu.*" sets newCounterName to "cpu.*".
        // An empty or null value leaves the parameter as it was.
        PropertyGroup propHolder = new PropertyGroup(PropertyManager.getInstance());
        StringProperty counterEdit = new StringProperty();
        counterEdit.setClassification("main");
        counterEdit.setLabel(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME",
                "SiteScopeSubSystem"));
        counterEdit.setDescription(UCFResourcesManager.getInstance().getString("BROWSABLE_COUNTER_DIALOG_NAME_DESC",
                "SiteScopeSubSystem"));
        counterEdit.setName("newCounterName");
        counterEdit.setRender("LongStringElement");
        String value = helper.getParameterValue("selectedValue");
        if ((value != null) && (value.length() > 0)) {
            helper.setParameterValue("newCounterName", value);
        }
        propHolder.addProperty(counterEdit);
        return propHolder;
    }

    //
    // Returns the root element id of this dialog.
    // 

    protected String getDialogId() {
        return "counterpatterndialog";
    }

    /*
     * returns script that sends the command with the form values to the calling servlet and closes the window
     */
    private String getButtonScript(String command) {
        // Unlike the browsable dialog, the target servlet comes from a request parameter, and the
        // command goes under "command". selectedValue and operation are put even when null, and no
        // connection property values or thresholds are added. The resulting script calls
        // window.opener.delayLoadXml on the URL plus the form, passing "4" as its second argument,
        // then closes the window.
        StringBuffer script = new StringBuffer();
        HashMap params = (new SSUIConnectionProperties(this.helper)).toUIHashMap();
        // If PARAM_CALLING_SERVLET is missing, getServletURI receives null, so the caller must
        // always pass it.
        String url = WebAppConst.getServletURI(helper.getParameterValue("PARAM_CALLING_SERVLET"));
        params.put("command", command);
        params.put("itemtype", helper.getParameterValue("itemtype"));
        params.put("SELECT_isTemplateObj", helper.getParameterValue("SELECT_isTemplateObj"));
        params.put("selectedValue", helper.getParameterValue("selectedValue"));
        params.put("operation", helper.getParameterValue("operation"));

        String urlstring = URL.appendParametersToURL(url, params);
        JavaScript.appendScript(
                script,
                (new StringBuffer())
                        .append("window.opener.")
                        .append(
                                JavaScript.getFunctionCall(
                                        "delayLoadXml",
                                        JavaScript.getFunctionCall(
                                                "appendAllFormValuesToUrl",
                                                JavaScript.String2JavaScriptString(urlstring),
                                                JavaScript.getFunctionCall("document.getElementById",
                                                        JavaScript.String2JavaScriptString(FORM_NAME))), "4"))
                        .toString());
        JavaScript.appendScript(script, "window.close()");
        return script.toString();
    }

    /*
     * Private form class
     */
    private class CounterPatternForm extends Form {

        /**
         * Renders the single group from getProperty. That call also prefills newCounterName before
         * the rows are built.
         */
        private CounterPatternForm(Helper helper) {
            super(helper);
            setId(FORM_NAME);
            PropertyGroup prop = null;
            prop = getProperty();
            renderProperties(prop);

        }

        /**
         * Places the rows in a scrolling pane with id "counterPane" and a fixed height of 110px.
         * The pane is added only when the group has at least one property; a null group returns at
         * once.
         */
        protected void renderProperties(PropertyGroupBase props) {
            if (props == null) {
                return;
            }
            List propList = props.getAllProperties();
            Iterator iter = propList.iterator();
            DialogPane pane = new DialogPane(helper);
            pane.setId("counterPane");
            pane.setAttribute("style", "width: 100%; height: " + "110" + "px; overflow: auto;");
            if (iter.hasNext()) {
                addInlayElement(pane);
                PropertyTable pTable = addPropertiesTable(pane);
                while (iter.hasNext()) {
                    PropertyBase pb = (PropertyBase) iter.next();
                    pTable.addRow3(pb, false);
                }
            }
        }

        /**
         * Unlike the browsable dialog's table, this one gets no style of its own.
         */
        protected PropertyTable addPropertiesTable(DialogPane pane) {
            PropertyTable pTable = new PropertyTable(helper);
            pane.addInlayElement(pTable);
            return pTable;
        }

    }

}
