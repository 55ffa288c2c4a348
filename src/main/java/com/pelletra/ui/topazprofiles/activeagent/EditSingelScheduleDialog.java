/*
 * Builds a modal dialog for editing one schedule entirely from request parameters: the constructor
 * reads the schedule description, start offset, GMT minute offset and an optional title, falls
 * back to defaults when they cannot be parsed, and loads two schedule script files. It then adds
 * hidden inputs for client script and a main table that holds an EditBPMSingleScheduleContainer
 * above a row of OK and Cancel buttons. Nothing here submits a form. The OK button runs the page
 * script functions validate() and onSetButtonClick(), and the Cancel button just closes the
 * window.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;
import com.melsaro.infra.utils.logger.Log;
import com.melsaro.infra.utils.logger.LogFactory;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

/**
 * HTML Dialog for editing a single BPM schedule.
 *
 */
public class EditSingelScheduleDialog extends ModalDialog {
    /**
     * Used only in the constructor, to log a failure to parse the incoming parameters.
     */
    private static Log logger = LogFactory.getEasyLog(EditSingelScheduleDialog.class);

    public final static String HOST_NUMBER_PARAMETER = "HOST_NUMBER_PARAMETER";

    /**
     * The dialog's Clear button
     */
    private class ClearButton extends Button {
        public ClearButton(Helper helper) {
            super(helper,
                    BUTTON_TYPE_BUTTON,
                    UCFResourcesManager.getInstance().getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
            setClass("button_default");
            // The label comes from the BUTTON_CANCEL resource even though the id says clear, and
            // the click closes the window without sending anything back.
            setId("schedule.edit.clear");
            setOnClick(JavaScript.endStatement("window.close()"));
        }
    }

    /**
     * The dialog's set/ok button
     */
    private class SetButton extends Button {
        public SetButton(Helper helper) {
            super(helper,
                    BUTTON_TYPE_BUTTON,
                    UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem"));
            setClass("button_default");
            setId("schedule.edit.set");
            // onSetButtonClick() is reached only when validate() returns a truthy value, so a
            // failed validation leaves the dialog open and unchanged.
            setOnClick(JavaScript.getIf(JavaScript.getFunctionCall("validate"),
                                        JavaScript.getFunctionCall("onSetButtonClick")));
        }
    }

    /**
     * The dialog's buttons panel
     */
    private class EditBPMSingleScheduleFormButtonsTable extends Table {
        public EditBPMSingleScheduleFormButtonsTable(Helper helper) {
            super(helper);
            setId("edit.schedule.buttons");
            setAttribute("style", "width=100%;");
            Table.Row row = addRow();
            // Each half of the row takes 50% of the width, and the first half is right-aligned.
            // With the &nbsp; spacers, OK and Cancel end up side by side around the centre line.
            Table.Cell cell  = row.addCell("", false);
            cell.setAttribute("style", "width=50%;");
            cell.setAttribute("align", "right");
            cell.addInlayElement(new SetButton(helper));
            cell.addInlayElement("&nbsp;");
            cell = row.addCell("", false);
            cell.setAttribute("style", "width=50%;");
            cell.addInlayElement("&nbsp;");
            cell.addInlayElement(new ClearButton(helper));
        }
    }


    /**
     * Main dialog table, containing a single-schedule edit panel and a buttons table.
     */
    private class EditSingelScheduleMainTable extends Table {

        /**
         * Constructor
         * @param helper
         * @param schedule The schedule
         * @param defaultGMTMinute default minutes' offset
         */
        public EditSingelScheduleMainTable(Helper helper,
                                           BPMScheduleData schedule,
                                           int defaultGMTMinute) {
            super(helper);
            setId("edit.schedule.main_table");
            setAttribute("style", "width=96%;");
            setAttribute("align", "center");

            // Error information is passed as null because this dialog reads no error parameter
            // from the request.
            addRow().addCell().addInlayElement(new EditBPMSingleScheduleContainer(helper,
                                                                      schedule,
                                                                      defaultGMTMinute,
                                                                      null));
            addRow().addCell().addInlayElement(new EditBPMSingleScheduleFormButtonsTable(helper));
        }
    }



    /**
     * Constructor
     * @param helper
     */
    public EditSingelScheduleDialog(Helper helper) {
        super(helper, UCFResourcesManager.getInstance().getString("BPM_EDIT_SINGLE_SCHEDULE_DIALOG_TITLE",  "BPM_CMSubSystem"), true);

        String tmp = (String)helper.getParameter("start_offset_sec");
        String scheduleString = (String)helper.getParameter("schedule_description");
        String defaultGMTMinuteStr = (String)helper.getParameter("offset_from_gmt_min");
        String dialogTitle = (String)helper.getParameter("edit_dialog_title");

        // A request-supplied title replaces the localized title only when the parameter is
        // present.
        if (dialogTitle != null) {
            setTitle(dialogTitle);
        }
        // This fallback, with a start offset of -1, is what the container receives when the
        // parameters cannot be parsed.
        BPMScheduleData schedule = new BPMScheduleData("Every 15 minute(s), all week, all day", -1);
        // default is GMT
        int defaultGMTMinute = 0;
        // The schedule is assigned before the GMT minute is parsed, so a failure part-way keeps
        // whatever was set first. For example, start_offset_sec="30" with
        // offset_from_gmt_min="abc" keeps the parsed schedule with offset 30 and leaves the minute
        // at 0. A missing start_offset_sec makes Integer.parseInt(null) throw, so both defaults
        // stay.
        try {

            schedule = new BPMScheduleData(scheduleString, Integer.parseInt(tmp));
            defaultGMTMinute = Integer.parseInt(defaultGMTMinuteStr);

        } catch (Throwable t) {
            // Catching Throwable means any failure, including one from the BPMScheduleData
            // constructor, is logged and the dialog still renders with the defaults.
            logger.error("Error getting parameters for EditSingelScheduleDialog", t);
        }
        // add the schedule script files
        String sUrl = helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getPrivateContext(),
                "EditBPMMultipleSchedules.js");
        addScriptFile(sUrl);

        sUrl = helper.getStaticResourceManager().getScriptUrl(
                FlipperStaticResourceManager.getPrivateContext(),
                "EditBPMSingleSchedule.js");
        addScriptFile(sUrl);

        // Gives client script the localized word for seconds through a hidden input whose id and
        // name are the same.
        getInnerPane().addInlayElement(new HiddenInputWithId(helper, "edit.schedule.i18n.seconds"
                                    , UCFResourcesManager.getInstance().getString
                                                    ("schedule.i18n.seconds",
                                                     "BPM_CMSubSystem")));

        getInnerPane().addInlayElement(new HiddenInputWithId(helper, "edit.schedule.schedules.dialog.outter_html", "NA"));

        // add dialog's contents
        getInnerPane().addInlayElement(
                        new EditSingelScheduleMainTable(
                        helper,
                        schedule,
                        defaultGMTMinute));
    }

}
