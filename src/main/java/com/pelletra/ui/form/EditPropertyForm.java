/*
 * Renders an edit form for a property group. The layout order is: top bar, hidden parameters, div,
 * classification panes, an "auxiliaryproperties" div, submit button, cancel button, help. The
 * submit button loads validation.js and shared.js and sets the hidden operation to "save". When
 * divmode is off, it also marks the request with isiframe=on. Its click script starts with
 * this.blur and builds a progress dialog message from resource strings and the node's display
 * name. It then leaves the rest to handleIframe or handleNonIframe, depending on the mode.
 */
package com.pelletra.ui.form;

import com.pelletra.api.properties.PropertyGroupBase;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.FreshwaterHttpServlet;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringSet;

import java.text.MessageFormat;

public class EditPropertyForm extends PropertyForm {
    public EditPropertyForm(Helper helper)
    {
        super(helper);
    }

    public EditPropertyForm(Helper helper, String operation)
    {
        super(helper, operation);
    }


    public EditPropertyForm(Helper helper, String operation, String encsid)
    {
        super(helper, operation, encsid);
    }


    public EditPropertyForm(Helper helper, String operation, PropertyGroupBase properties, String encsid)
    {
        super(helper, operation, properties, encsid);
    }

    public EditPropertyForm(Helper helper, String operation, PropertyGroupBase properties)
    {
        super(helper, operation, properties);
    }

    /**
     * With a null group only the shell is rendered: top bar, hidden parameters and div, but no
     * panes, buttons or help.
     */
    protected void renderProperties(PropertyGroupBase properties)
    {
        createTopButtonBar(helper);

        this.addHiddenParameters(helper);
        this.addDiv(helper);

        if (properties == null) {
            return;
        }

        StringSet variants = new StringSet(helper.getParameterValues("variants"));
        
        this.addClassifications(properties);
        Div auxProps = new Div(helper);
        auxProps.setId("auxiliaryproperties");
        this.addInlayElement(auxProps);
        this.addSubmitButton(variants);
        this.addCancelButton();
        this.addHelpStuff(properties);
    }
    
    protected void addSubmitButton(StringSet variants)
    {
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "validation.js"));
        String reempty = Validation.getValidateFormScript(this);
        String nodetype = propertyManager.getName(variants, className);
        String displayName = FreshwaterHttpServlet.getDisplayName(nodetype);
        String method = "save";
        this.addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "shared.js"));
        // iframe mode means the "divmode" request parameter is set to "off". The hidden
        // isiframe=on field carries that mode with the submission.
        boolean isIframe = helper.isParameterSet("divmode", "off");
		if (isIframe) {
			addHiddenParameter("isiframe", "on");
		}
		String value = UCFResourcesManager.getInstance().getString(
				"BUTTON_OK");
        // displayName is passed as nodetype, so the progress message shows the readable name
        // rather than the raw node type.
        String funccall = createOnClickScript(displayName, isIframe, reempty);
        
        // The operation parameter is "save" here, whereas DialogbasePropertyForm sends "update".
        addHiddenParameter("operation", method);
        ObjectButton submitButton = new ObjectButton(helper, value);
        submitButton.setOnClick(funccall.toString(), false);
        addCenterButton(submitButton);
    }

    protected String createOnClickScript(String nodetype,boolean isIframe,String reempty ) {
    	// this.blur goes in first, so everything the iframe or non-iframe handler appends follows
    	// it.
    	StringBuffer onClickScript = new StringBuffer(JavaScript.getFunctionCall("this.blur"));
        // progress dialog
        String title = UCFResourcesManager.getInstance().getString("ADD_TITLE_ID");
        String textFmt = UCFResourcesManager.getInstance().getString("PROGRESS_OPERATION_FMT");
        String caption = UCFResourcesManager.getInstance().getString("PROGRESS_UPDATING");
        // {0} takes the caption and {1} the node name. A pattern "{0} {1}..." with caption
        // "Updating" and name "Ping" gives "Updating Ping...".
        String msg = MessageFormat.format(textFmt, new String[] {caption, nodetype});
        String progressScript = ProgressDialog.getStartSynchProgressActionScript(title, msg);
    	// Both handlers receive the progress script, the same buffer and the validation script,
    	// and they differ only by mode.
    	if(isIframe)
        {
            handleIframe(progressScript, onClickScript, reempty);
        }
        else
        {
            handleNonIframe(progressScript, onClickScript, reempty);
        }
    	return onClickScript.toString();
    }

}
