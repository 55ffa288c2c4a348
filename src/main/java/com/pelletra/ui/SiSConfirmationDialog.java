package com.pelletra.ui;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.dialog.ModalConfirmationDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.ui.monitor.property.Validation;
import com.pelletra.util.JavaScript;

import java.text.MessageFormat;

/**
 * Confirmation dialog opened by a form in another window. OK sets the opener's confirm_property,
 * validates and submits the opener's form, then closes this window. Cancel only closes it.
 */
public class SiSConfirmationDialog extends ModalConfirmationDialog
{
    /**
     * The value is the request parameter name callers send, so it must stay spelled exactly as
     * they send it.
     */
    public static final String DISPLAY_NAME_PARAM = "diplayName";
    public static final String IS_IFRAME_PARAM = "isIframe";
    public static final String FORM_ID_PARAM = "formId";
    public static final String FORM_NAME_PARAM = "formName";

    /**
     * Constructor
     *
     * @param helper - context
     */
    public SiSConfirmationDialog(Helper helper)
    {
        super(helper, UCFResourcesManager.getInstance().getString("WARNING_TITLE"), "warning", "");

        // set the message
        String message = UCFResourcesManager.getInstance().getFormattedString("CONFIRM_EDIT_WITH_ATTACH_ACTION", new Object[] {helper.getParameterValue(DISPLAY_NAME_PARAM)});
        setMessage(message);

        // get the id and name of the form that called this dialog
        String formId = helper.getParameterValue(FORM_ID_PARAM);
        String formName = helper.getParameterValue(FORM_NAME_PARAM);

        addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(),
                "SiSConfirm.js"));

        // mark that we need to continue with the submit or not from the OK button
        String changeProperty = "window.opener.document.getElementById(\"confirm_property\").value = \"true\"";
        // setOnClick replaces any earlier handler. The confirm flag is set first, then the
        // validate-and-submit script is added, then window.close(), so the opener sees the flag
        // before its form is submitted.
        okButton.setOnClick(changeProperty);
        // Boolean.valueOf gives false for null or anything but "true" (any case), so a missing
        // isIframe parameter takes the non-iframe path.
        okButton.addToOnClick(createOnClickScript(
                helper.getParameterValue(DISPLAY_NAME_PARAM),
                Boolean.valueOf(helper.getParameterValue(IS_IFRAME_PARAM)).booleanValue(),
                formId,
                formName), true, false);

        // close the dialog when the OK button is pressed
        okButton.addToOnClick("window.close()", false, false);

        // in case the user cancel the action
        cancelButton.setOnClick("window.close()");

        // Runs in the opener when this dialog's page loads, ending the synchronous progress action
        // through ProgressDialog.
        addScript("window.opener." + ProgressDialog.
                          getEndSynchProgressActionScript(true, "Shrek"));
    }

    /**
     * Creates the scripts that should appear in the onClickScript of the OK button.
     *
     * @param displayName - the name of the attached entity
     * @param isIframe - indication if the calling form is in an iframe
     * @param formId - the id of the calling form
     * @param formName - the name of the form calling this dialog
     * @return - the script to be added to the onClickScript of the OK button
     */
    protected String createOnClickScript(String displayName,
                                               boolean isIframe,
                                               String formId,
                                               String formName)
    {
        // the script that validates the form
        String validateFormScript = Validation.getValidateFormScript(formId);

        // script building - start from blurring the caller window
        StringBuffer onClickScript = new StringBuffer(JavaScript.getFunctionCall("window.opener.blur"));

        String dialogTitle = UCFResourcesManager.getInstance().getString("ADD_TITLE_ID");
        // Fills {0} with the PROGRESS_UPDATING text and {1} with the display name. With a format
        // "{0} {1}..." and name "Group1" this gives "Updating Group1...". Single quotes in the
        // format are MessageFormat escapes.
        String dialogMsg = MessageFormat.format(UCFResourcesManager.getInstance().getString("PROGRESS_OPERATION_FMT"),
                                                new String[]{UCFResourcesManager.getInstance().getString("PROGRESS_UPDATING"),
                                                             displayName});
        // script to bring up the progress bar
        String progressScript = "window.opener."
                                + ProgressDialog.getStartSynchProgressActionScript(dialogTitle, dialogMsg);

        // Both branches append to onClickScript, which already starts with the opener blur call.
        if (isIframe)
        {
            return handleIframe(progressScript, onClickScript, validateFormScript, formName);
        }

        return handleNonIframe(progressScript, onClickScript, validateFormScript, formName);
    }

    /**
     * Returns the script for the case that isIframe parameter of this dialog is false
     * @param progressScript - script to bring up the progress bar
     * @param onClickScript - the onClickScript of the OK button
     * @param validateFormScript - script that validates the calling form
     * @return the script for the case that isIframe parameter of this dialog is false
     */
    protected String handleNonIframe(String progressScript, StringBuffer onClickScript,
                                           String validateFormScript, String formName)
    {
        // the script to be run if the validation succeeds
        String jsForm =
                JavaScript.getFunctionCall("window.opener.document.getElementById",
                                           JavaScript.String2JavaScriptString(formName));

        // Builds loadXml(getFormSubmitUrl(document.getElementById("<formName>"))) in the opener.
        // formName is passed as a quoted string literal here, not as an expression.
        String getFunction = JavaScript.getFunctionCall("window.opener.getFormSubmitUrl", jsForm);
        StringBuffer scriptBuffer = new StringBuffer(JavaScript.getFunctionCall("window.opener.loadXml", getFunction));

        // add progress bar script
        JavaScript.appendScript(scriptBuffer, progressScript);

        // Validation runs with the "window.opener." prefix, so it is evaluated in the opener's
        // scope. Loading and the progress bar happen only when it succeeds.
        JavaScript.appendScript(onClickScript,
                                JavaScript.getIf("window.opener." + validateFormScript, scriptBuffer.toString()));

        // always return false at the end of the script
        scriptBuffer = new StringBuffer(onClickScript.toString());
        // Ending with return false cancels the button's default action, whatever the validation
        // outcome.
        JavaScript.appendScript(scriptBuffer, JavaScript.getReturn(false));
        return scriptBuffer.toString();
    }

    /**
     * Returns the script for the case that isIframe parameter of this dialog is true
     * @param progressScript - script to bring up the progress bar
     * @param onClickScript - the onClickScript of the OK button
     * @param validateFormScript - script that validates the calling form
     * @return the script for the case that isIframe parameter of this dialog is true
     */
    protected String handleIframe(String progressScript, StringBuffer onClickScript,
                                        String validateFormScript, String formName)
    {
        // In the iframe path formName is put into the script as an expression, not a string. Only
        // word characters, '$', '.', '[' and ']' are accepted, e.g. "parent.forms[0]". Null or any
        // other character throws IllegalArgumentException.
        if (formName == null || !formName.matches("[\\w$.\\[\\]]+"))
        {
            throw new IllegalArgumentException("Invalid form name");
        }
        // The returned script is if (validate) { <formName>.submit(); progress } else { return
        // false }. Here validateFormScript is used without the "window.opener." prefix.
        StringBuffer scriptBuffer = new StringBuffer(JavaScript.getFunctionCall(formName + ".submit"));

        // add progress bar script
        JavaScript.appendScript(scriptBuffer, progressScript);

        // add the script that submits the form into the if clause
        JavaScript.appendScript(onClickScript,
                                JavaScript.getIf(validateFormScript, scriptBuffer.toString()));

        // wrap with "if/else" handler
        return JavaScript.getIfElse(validateFormScript, scriptBuffer.toString(),
                                    JavaScript.getReturn(false));
    }
}
