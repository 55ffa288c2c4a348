/*
 * Builds a modal dialog for editing a group name. The static factory creates the dialog, adds a
 * form with one text input pre-filled with the current name, then OK and Cancel buttons and an
 * optional error text. Clicking OK shows a busy indicator, disables both buttons, asks the opener
 * window to load the form's result, and closes the dialog. Cancel just closes it.
 */
package com.pelletra.ui.topazprofiles;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;

public class GroupDialog extends ModalDialog {

    private static final String SUBMIT_BUTTON_ID = "element.groupdialog.submitbutton";
    private static final String CLOSE_BUTTON_ID = "element.groupdialog.close";

    public static final String DIALOG_READ_ONLY = "element.groupdialog.readonly";
    public static final String DIALOG_ELEMENT_ID = "element_groupdialog";
    public static final String FORM_ELEMENT_ID = "element.groupdialog.form";
    public static final String GROUP_NAME_TEXT_NAME = "group";

    private GroupDialog(Helper helper) {
        super(helper, UCFResourcesManager.getInstance().getString("EDIT_GROUP", "BPM_CMSubSystem"), true);
    }

    /**
     * nextAction becomes the form action. propertyHosts must not be null, since each entry is
     * added as a repeated plocationlist hidden parameter beside the single SELECT_ID parameter.
     */
    public static GroupDialog buildGroupDialog(ServletHelper helper, String selId, String groupName,
            String[] propertyHosts, String errorConvertedScheduleExpression, String nextAction) {

        GroupDialog scheduleDialog = new GroupDialog(helper);
        scheduleDialog.getInnerPane().addInlayBreak();

        GroupDialogForm groupDialogForm = new GroupDialogForm(helper, nextAction, groupName);
        scheduleDialog.getInnerPane().addInlayElement(groupDialogForm);
        scheduleDialog.getInnerPane().addInlayBreak();

        Button updateButton = scheduleDialog.prepareUpdateButton();
        scheduleDialog.getInnerPane().addInlayElement(updateButton);
        scheduleDialog.getInnerPane().addInlayElement(scheduleDialog.prepareCloseButton());

        // The error text is shown only when it is non-empty, after two line breaks below the
        // buttons.
        if (!StringUtils.isEmpty(errorConvertedScheduleExpression)) {
            scheduleDialog.getInnerPane().addInlayBreak();
            scheduleDialog.getInnerPane().addInlayBreak();
            scheduleDialog.getInnerPane().addInlayElement(errorConvertedScheduleExpression);
        }

        String onUpdateScript = getSaveScript(groupDialogForm);
        groupDialogForm.addHiddenParameter("SELECT_ID", selId);
        for (int i = 0; i < propertyHosts.length; i++) {
            groupDialogForm.addHiddenParameter("plocationlist", propertyHosts[i]);
        }
        // The same Button object that was already added to the pane receives its click handler
        // here.
        updateButton.setOnClick(onUpdateScript);
        return scheduleDialog;
    }

    private Button prepareCloseButton() {
        Button closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance()
                .getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
        closeButton.setId(CLOSE_BUTTON_ID);
        // Cancel closes the browser window hosting the dialog without sending anything.
        closeButton.setOnClick("window.close()");
        return closeButton;
    }

    /**
     * No click handler is set here; buildGroupDialog sets it from getSaveScript.
     */
    private Button prepareUpdateButton() {
        Button submitButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString(
                "BUTTON_OK", "BPM_CMSubSystem"));
        submitButton.setId(SUBMIT_BUTTON_ID);
        return submitButton;
    }

    private static String getSaveScript(Form groupDialogForm) {
        // Builds the OK click script as one string of statements, in this order: show the busy
        // indication, disable the OK and Cancel buttons by their ids so they cannot be clicked
        // again, run the form's delayed XML load in the opener window, then close this window.
        StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
        JavaScript.appendScript(script, JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
                JavaScript.String2JavaScriptString(SUBMIT_BUTTON_ID))));
        JavaScript.appendScript(script, JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
                JavaScript.String2JavaScriptString(CLOSE_BUTTON_ID))));
        JavaScript.appendScript(script, JavaScript.endStatement("window.opener." + XmlJavaScriptReturn.getDelayedLoadXmlScriptOfForm(groupDialogForm)));
        JavaScript.appendScript(script, JavaScript.endStatement("window.close()"));

        return script.toString();
    }

    protected String getDialogId() {
        return DIALOG_ELEMENT_ID;
    }

    private static class GroupDialogForm extends Form {
        GroupDialogForm(Helper helper, String nextAction, String scheduleTitle) {
            super(helper);
            setId(FORM_ELEMENT_ID);
            setAction(nextAction);

            addInlayElement(UCFResourcesManager.getInstance().getString("PROFILE_GROUP_NAME", "BPM_CMSubSystem"));
            // The group name is put in the helper under the input's name before the TextInput is
            // built, so the field can open holding the current name.
            helper.setParameterValue(GROUP_NAME_TEXT_NAME, scheduleTitle);
            TextInput titleInput = new TextInput(helper, GROUP_NAME_TEXT_NAME);

            titleInput.setClass("long");
            titleInput.setAttribute("size", "15");
            // The browser then accepts at most 15 characters for the group name.
            titleInput.setAttribute("maxlength", "15");

            addInlayElement("");
            addInlayElement(titleInput);
            // Returning false cancels normal submission, for example on Enter, so the form is sent
            // only through the OK button's script.
            setOnSubmit(JavaScript.getReturn(false));
        }

    }

}
