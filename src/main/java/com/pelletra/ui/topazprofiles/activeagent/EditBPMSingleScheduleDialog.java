package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.element.BusyIndication;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.util.HashMap;
import java.util.Map;

/**
 * This class creates an HTML dialog for editing a single schedule.
 *
 */
public class EditBPMSingleScheduleDialog extends ModalDialog {

	/**
	 * Returned by getDialogId as the id of this dialog's element.
	 */
	private static final String DIALOG_ELEMENT_ID = "schedules_dialog";
    /**
     * These two ids are also written into the submit script, which disables both buttons by id.
     * Renaming one here renames it in the script too.
     */
    private static final String SUBMIT_BUTTON_ID = "edit.schedule.form.submit";
    private static final String CLOSE_BUTTON_ID = "edit.schedule.form.close";

	/**
	 * Form for editing a schedule
	 */
	private class EditBPMScheduleForm extends Form {

		private static final String FORM_ELEMENT_ID = "edit.schedule.form";

		/**
		 * Constructor
		 * @param helper
		 * @param url the URL to submit to
		 */
		EditBPMScheduleForm(Helper helper, String url) {
			super(helper);
			// build the edit.schedules form. This form contains the URL's parameters.
			Map params = new HashMap();
            url = URL.appendParametersToURL(url, params);
            setAction(url);
            setId(FORM_ELEMENT_ID);
        }

        /**
         * build the main form
         * @param hosts
         * @param schedule
         * @param defaultGMTMinute
         * @param errorInformation
		 */
		void buildForm(String[] hosts, BPMScheduleData schedule, int defaultGMTMinute, String errorInformation) {
			// add hidden variables with runtime properties
			addInlayElement(new HiddenInputWithId(helper, "schedule.0.string", schedule.getDescription()));
			// This field and the description field above use HiddenInputWithId. The page can read
			// them by id under the same name they are submitted with.
			addInlayElement(new HiddenInputWithId(helper, "schedule.0.start_offset_sec"
					, Integer.toString(schedule.getStartOffsetSec())));

			// add schedule table
			addInlayElement(
				new EditBPMScheduleMainTable(
						helper,
						this,
						hosts,
						schedule,
						defaultGMTMinute,
						errorInformation));
		}
	}

	/**
	 * Table for the main page
	 */
	private class EditBPMScheduleMainTable extends Table {
		/**
		 * Constructor
		 * @param helper
		 * @param parentForm the form
		 * @param hosts the hosts for which the schedule is applicable
		 * @param schedule the schedule being edited
		 * @param sysGMTMinute minutes' offset from GMT of schedule (in minutes)
		 * @param errorInformation information about format errors found in an incoming schedule being edited.
		 */
		public EditBPMScheduleMainTable(Helper helper,
										Form parentForm,
										String hosts[],
										BPMScheduleData schedule,
										int sysGMTMinute,
										String errorInformation) {
			super(helper);
			setId("edit.schedule.main_table");
			setAttribute("style", "width=96%;");
			setAttribute("align", "center");
			Table.Cell cell = null;

			// Null or empty hosts skip both the label row and the list row. The schedule container
			// and buttons rows are always added.
			if (hosts != null && hosts.length > 0) {
			    // add hosts list
				cell = addRow().addCell("", false);
				cell.addInlayElement(
						UCFResourcesManager.getInstance().getString("AA_SCHEDULE_HOSTS_LIST_LABEL",  "BPM_CMSubSystem"));

				cell = addRow().addCell("", false);
                Div hostsList = new Div(helper);
				cell.addInlayElement(hostsList);
				// The fixed 30px height with overflow auto makes a long host list scroll instead
				// of growing the dialog.
				hostsList.setAttribute("style", "height: 30px; overflow: auto;");
				// The first host is added bare and each later one gets a ", " prefix. So
				// ["a","b","c"] shows as "a, b, c" with no trailing separator.
				hostsList.addInlayElement(hosts[0]);
				for (int i = 1; i < hosts.length; i++) {
					hostsList.addInlayElement(", "+hosts[i]);
				}
			}

			// add the single schedule container
			cell = addRow().addCell("", false);
            cell.setAttribute("style", "width=100%;");
			cell.addInlayElement(
					new EditBPMSingleScheduleContainer(
							helper,
							schedule,
							sysGMTMinute,
							errorInformation));

			// add the form buttons table
			cell = addRow().addCell("", false);
            cell.setAttribute("style", "width=100%;");
			cell.addInlayElement
				(new EditBPMScheduleFormButtonsTable
					(helper, parentForm));
		}

	}


	/**
	 * The buttons table
	 */
	private class EditBPMScheduleFormButtonsTable extends Table {

		public EditBPMScheduleFormButtonsTable(Helper helper,
											   Form parentForm) {
			super(helper);
			setId("edit.schedule.buttons");
			setAttribute("style", "width=100%;");
			Table.Row row = addRow();
			Table.Cell cell  = row.addCell("", false);
            cell.setAttribute("style", "width=50%;");
            cell.setAttribute("align", "right");
			// OK sits at the right edge of the left half and Cancel in the right half, so the pair
			// meets at the centre.
			cell.addInlayElement(new SubmitButton(helper, parentForm));
			cell.addInlayElement("&nbsp;");
			cell = row.addCell("", false);
            cell.setAttribute("style", "width=50%;");
			cell.addInlayElement("&nbsp;");
			cell.addInlayElement(new CloseButton(helper));
		}
	}

	/**
	 * A button for closing the page
	 */
	private class CloseButton extends Button {

		public CloseButton(Helper helper) {
			super(helper, BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
            setClass("button_default");
            setId(CLOSE_BUTTON_ID);
			// Closes without validating or sending anything.
			setOnClick("window.close()");
		}
	}

	/**
	 * A button for submitting the page
	 */
	private class SubmitButton extends Button {

		public SubmitButton(Helper helper, Form parentForm) {
			super(helper, BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem"));
            setClass("button_default");
            setId(SUBMIT_BUTTON_ID);
            // Script order: show the busy indicator, call onSubmit, then disable both buttons so a
            // second click cannot resend. Next the opener loads the form's result, then this
            // window closes.
            StringBuffer onClickScript = new StringBuffer(BusyIndication.getBusyScript(true));
			JavaScript.appendScript(onClickScript,
                                    JavaScript.endStatement
                                        (JavaScript.getFunctionCall("onSubmit")));
            JavaScript.appendScript(onClickScript,
                                    JavaScript.endStatement
                                        (JavaScript.getFunctionCall("disableComponent", JavaScript.String2JavaScriptString(SUBMIT_BUTTON_ID))));
            JavaScript.appendScript(onClickScript,
                                    JavaScript.endStatement
                                        (JavaScript.getFunctionCall("disableComponent", JavaScript.String2JavaScriptString(CLOSE_BUTTON_ID))));
			// The load runs through window.opener, so it belongs to the window that stays open
			// after the close in the next statement.
			JavaScript.appendScript(onClickScript,
					JavaScript.endStatement
						("window.opener."
						 +XmlJavaScriptReturn.getDelayedLoadXmlScriptOfForm(parentForm)
						 ));
			JavaScript.appendScript(onClickScript,
					JavaScript.endStatement
						("window.close()"
						 ));

			// The whole sequence, busy indicator included, runs only when validate() returns true.
			// On false the click does nothing.
			setOnClick(
				JavaScript.getIf(
					JavaScript.getFunctionCall("validate"),
					onClickScript.toString()
				)
			);
		}

	}


	/**
	 * Constructor
	 * @param helper
	 */
	public EditBPMSingleScheduleDialog(Helper helper) {
		super(helper, UCFResourcesManager.getInstance().getString("BPM_EDIT_SINGLE_SCHEDULE_DIALOG_TITLE",  "BPM_CMSubSystem"),
		      true);
	}


    /**
     * Build the dialog
     * @param selectedNode
     * @param schedule
     * @param errorInformation
     * @param profileName
     * @param hosts
     * @param hostTitles
     * @param hostsVersions
     * @param defaultGMTMinute
     * @param url
     */
	public void buildDialog(
		String selectedNode,
        BPMScheduleData schedule,
	    String errorInformation,
	    String profileName,
        String[] hosts,
        String[] hostTitles,
        String[] hostsVersions,
        int defaultGMTMinute,
        String url) {

		// The url is the link that will be called (with parameters) when the user presses OK.
		// The page defined by this link is supposed to return some javascript to be re-executed locally.

		EditBPMScheduleForm form = new EditBPMScheduleForm(helper, url);
		// The table shows hostTitles. The hosts array itself is only sent as hidden parameters
		// below.
		form.buildForm(hostTitles, schedule, defaultGMTMinute, errorInformation);

		addInlayBreak();
		getInnerPane().addInlayElement(form);

		// add hidden elements to given form
        form.addHiddenParameter("SELECT_ID", selectedNode);
 		form.addHiddenParameter("profileName", profileName);
        // This input goes on the pane, not into the form, so it is not among the form's hidden
        // parameters.
        getInnerPane().addInlayElement(new HiddenInputWithId(helper
                , "default.offset.from.GMT.minute", Integer.toString(defaultGMTMinute)));

		// add selected hosts
		for (int i = 0; i < hosts.length; i++) {
			form.addHiddenParameter("plocationlist", hosts[i]);
		}

		for (int i = 0; i < hostsVersions.length; i++) {
			form.addHiddenParameter("hosts_version", hostsVersions[i]);
		}

	}

    /**
     * Supplies the id used for this dialog's element.
     */
    protected String getDialogId() {
        return DIALOG_ELEMENT_ID;
    }

}
