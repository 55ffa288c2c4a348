/*
 * Builds a property dialog form. renderProperties always adds the top button bar, the hidden
 * parameters and a div. When a property group is given, it then adds one dialog pane per
 * registered classification, an empty "auxiliaryproperties" div, an OK button and help content.
 * The "variants" request parameter decides which classifications and editable properties appear,
 * and it is read again wherever it is needed. The OK button's script is joined through
 * JavaScript.getIf with the form validation script. It then shows a busy indication, opens
 * 'FormDialog' and loads the form's XML.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyBase;
import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.monitor.property.DialogPane;
import com.pelletra.ui.monitor.property.PropertyTable;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.util.Iterator;
import java.util.List;

/**
 * A form-based property dialog.
 */
public class DialogbasePropertyForm
        extends AddPropertyForm {

    public DialogbasePropertyForm(Helper helper,String operation,String encsid)
    {
        super(helper,operation,encsid);
    }

    public DialogbasePropertyForm(Helper helper,String operation,PropertyGroupBase properties,String encsid)
    {
        super(helper,operation, properties,encsid);
    }

    public DialogbasePropertyForm(Helper helper,String operation)
    {
        super(helper,operation);
    }

    public DialogbasePropertyForm(Helper helper,String operation,PropertyGroupBase properties)
    {
        super(helper,operation,properties);
    }

    public DialogbasePropertyForm(Helper helper)
    {
        super(helper);
    }

    /**
     * The shell (top bar, hidden parameters, div) is added before the null check. A null group
     * therefore still renders the form frame, but with no panes, no OK button and no help.
     */
    protected void renderProperties(PropertyGroupBase properties)
    {
        createTopButtonBar(helper);
        this.addHiddenParameters(helper);
        this.addDiv(helper);

        if (properties == null) {
            return;
        }

        // These variants serve only the submit button; addClassifications parses the same request
        // parameter again on its own.
        StringSet variants = new StringSet(helper.getParameterValues("variants"));

        this.addClassifications(properties);

        Div auxProps = new Div(helper);
        auxProps.setId("auxiliaryproperties");
        this.addInlayElement(auxProps);

        this.addSubmitButton(variants);
        this.addCancelButton();

        this.addHelpStuff(properties);
    }

    /**
     * Classifications come back in the order the group registers them. Each one gets its own pane,
     * whose id is the classification name.
     */
    protected void addClassifications(PropertyGroupBase properties) {
        StringSet variants = new StringSet(helper.getParameterValues("variants"));

        List classifications = properties.getRegisteredClassifications(variants);

        // This flag is true only for the first classification and is handed down to
        // addPropertyElements. The addPropertyElements in this class does not read it.
        boolean firstClassification = true;

        Iterator iterator = classifications.iterator();
        while (iterator.hasNext()) {
            String classification = (String)iterator.next();

            // A pane is built for every classification, but it reaches the form only if
            // addPropertyElements finds editable properties for it.
            DialogPane pane = new DialogPane(helper);
            pane.setId(classification);

            addPropertyElements(properties,variants,classification,firstClassification,pane);

            firstClassification = false;
        }
    }

    
    /**
     * The script runs in this order: busy indication, showing 'FormDialog', then loading the
     * form's XML. The whole sequence is then passed to JavaScript.getIf together with funccall,
     * which is the validation script in addSubmitButton.
     */
    protected String createOnClickScript(String nodetype,boolean isIframe,String funccall) {
        StringBuffer onClickScript = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(onClickScript, "showDialog('FormDialog',false);");
        JavaScript.appendScript(onClickScript, XmlJavaScriptReturn.getLoadXmlScriptOfForm(this));
        funccall = JavaScript.getIf(funccall, onClickScript.toString());
        
        return funccall;
    }
    
    /**
     * Sets the hidden operation to "update". The button is a plain button, not a submit, so the
     * form acts only through its click script. The node type is resolved from the variants and the
     * inherited className, then turned into a display name.
     */
    protected void addSubmitButton(StringSet variants) {
        addHiddenParameter("operation", "update");
        Button addButton = new Button(helper,Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK", "SiteScopeSubSystem"));
        String nodetype = propertyManager.getName(variants, className);
        String displayName = FreshwaterHttpServlet.getDisplayName(nodetype);
        String reempty = Validation.getValidateFormScript(this);
        String funccall = createOnClickScript(displayName, false, reempty);
        addButton.setOnClick(funccall);
        addCenterButton(addButton);
    }

    /**
     * This adds nothing, so the dialog gets only the OK button from this class.
     */
    protected void addCancelButton()
    {
    }

    protected void addPropertyElements(PropertyGroupBase properties,StringSet variants,String classification,boolean firstClassification,DialogPane pane)
    {
        List propList = properties.getEditableClassificationProperties(variants,classification);
        Iterator iter = propList.iterator();

        // Both the pane and its table are added only when the classification has at least one
        // editable property. An empty classification leaves no trace in propertiesDiv.
        if(iter.hasNext())
        {
            this.propertiesDiv.addInlayElement(pane);

            PropertyTable pTable = this.addPropertiesTable(pane);

            while (iter.hasNext()) {
                PropertyBase pb = (PropertyBase) iter.next();
                // getReadOnly decides per property whether its row is editable, even though the
                // list holds only editable-classification properties.
                boolean readonly = getReadOnly(pb);
                pTable.addRow3(pb,readonly);
            }
        }
    }

    /**
     * The table is nested in the given pane and returned so the caller can append one row per
     * property.
     */
    protected PropertyTable addPropertiesTable(DialogPane pane)
    {
        PropertyTable pTable = new PropertyTable(helper);
        pane.addInlayElement(pTable);
        return pTable;
    }

}
