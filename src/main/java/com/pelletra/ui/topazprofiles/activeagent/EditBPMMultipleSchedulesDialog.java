/*
 * Builds the HTML for a modal dialog that edits a list of BPM schedules for a set of hosts.
 * buildDialog creates a SchedulesForm, and its buildForm adds two client scripts, hidden localized
 * strings and a main table. That table nests the host list, a scrolling schedule list and the
 * OK/Cancel buttons, and the schedule list writes each schedule's parsed fields into hidden inputs
 * with ids of the form schedule.N.* for the client scripts to read. The OK button runs
 * validateAtLeastOneSchedule, disables both buttons, runs the form's load script in window.opener
 * and closes the window. The inner classes are non-static and read the outer dialog's error ids,
 * so they can only be built through a dialog instance.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Div;
import com.pelletra.element.Helper;
import com.pelletra.element.SimplePane;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.CheckBoxInput;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.topazprofiles.activeagent.BPMScheduleI18Utils;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.tmc.bizprocess.locations.helpers.Sched;
import com.melsaro.topaz.tmc.bizprocess.profile.BPMScheduleData;

import java.util.HashMap;

/**
 * Modal dialog whose content is filled in by buildDialog after construction; the constructor only
 * sets the title and the error element ids.
 */
public class EditBPMMultipleSchedulesDialog extends ModalDialog {
	
	public static final String DIALOG_ELEMENT_ID = "schedules_dialog";
	/**
	 * These two ids are used twice: by setId on the buttons, and inside the OK button's script
	 * that disables them by id. Both uses must stay in step.
	 */
	private static final String SUBMIT_BUTTON_ID = "element.profilehostschedulesdialog.submitbutton";	
	private static final String CLOSE_BUTTON_ID = "element.profilehostschedulesdialog.close";
	
	/**
	 * These are instance fields set in the constructor rather than constants; the inner classes
	 * MultipleSchedulesContainer and buildDialog read them through the outer instance.
	 */
	private String NO_SCHEDULE_ERROR_ID;
	private String ILLEGAL_INPUT_ERROR_ID;
	
	public EditBPMMultipleSchedulesDialog(Helper helper) {
		super(helper, UCFResourcesManager.getInstance().getString("BPM_EDIT_MULTIPLE_SCHEDULES_DIALOG_TITLE", "BPM_CMSubSystem"), true);
		NO_SCHEDULE_ERROR_ID = "noscheduleerrormsg";
		ILLEGAL_INPUT_ERROR_ID = "illegalinputerror";
	}

	/**
	 * Requires non-null schedules, hosts and hostsVersions, because their lengths are read without
	 * checks. hostTitles are only displayed, while hosts are posted as plocationlist values, so
	 * the two arrays are expected to describe the same hosts in the same order.
	 */
	public void buildDialog(String selectedNode,
							BPMScheduleData[] schedules,
							String errorInformation,
							String profileName,
							String[] hosts,
							String[] hostTitles,
							String[] hostsVersions,
							int defaultGMTMinute,
							String updateUrl) {
		
		// buildForm must run before the form is added to the pane, so that its scripts, hidden
		// inputs and table are in place.
		SchedulesForm form = new SchedulesForm(helper, updateUrl);
		form.buildForm(hostTitles, schedules, defaultGMTMinute, errorInformation);

		getInnerPane().addInlayBreak();
		getInnerPane().addInlayElement(form);
		
		String noScheduleError = UCFResourcesManager.getInstance().getString("AA_SCHEDULE_ERROR_ONE_SCHEDULE_IS_NEEDED", "BPM_CMSubSystem");
		// This no-schedule message is always built but hidden by inline style; its id,
		// noscheduleerrormsg, is the hook that client code must use to show it.
		Div errorDiv = new Div(helper, new ErrorTable(helper, noScheduleError));
		errorDiv.setId(NO_SCHEDULE_ERROR_ID);
		errorDiv.setAttribute("style", "display: none;");
		
		getInnerPane().addInlayElement(errorDiv);		
		
		form.addHiddenParameter("SELECT_ID", selectedNode, "SELECT_ID");
		// Posts the host count as text, e.g. three hosts give "3", so the server can tell how many
		// plocationlist values to expect.
		form.addHiddenParameter("HOST_NUMBER_PARAMETER", Integer.toString(hosts.length), "HOST_NUMBER_PARAMETER");
		form.addHiddenParameter("profileName", profileName);
		// Unlike the hidden parameters above, this input goes into the inner pane, outside the
		// form element itself, with the initial value "NA".
		getInnerPane().addInlayElement(new HiddenInputWithId(helper, "edit.schedule.action", "NA"));
		
		// Adds one plocationlist parameter per host under the same repeated name, in array order.
		for (int i=0;i<hosts.length;i++) {
			form.addHiddenParameter("plocationlist", hosts[i]);
		}
		
		for (int i=0;i<hostsVersions.length;i++) {
			form.addHiddenParameter("hosts_version", hostsVersions[i]);
		}
	}
	
	/**
	 * Form that posts to the update URL. buildForm fills it with scripts, hidden inputs and the
	 * main table, in that order.
	 */
	private class SchedulesForm extends Form {		
		private static final String FORM_ELEMENT_ID = "element.schedulesform";		
		
		SchedulesForm(Helper helper, String url) {
			super(helper);
			url = URL.appendParametersToURL(url, new HashMap<>());
			setAction(url);
			setId(SchedulesForm.FORM_ELEMENT_ID);
		}
		
		/**
		 * The two script files define the handlers named in the onClick strings below
		 * (onEditButtonClick, onAddButtonClick, onDeleteButtonClick, validateAtLeastOneSchedule,
		 * disableComponent).
		 */
		void buildForm(String[] hosts, BPMScheduleData[] schedules, int defaultGMTMinute, String errorInformation) {
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "EditBPMMultipleSchedules.js"));
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(FlipperStaticResourceManager.getPrivateContext(), "EditBPMSingleSchedule.js"));		
			
			addHiddenInpuds(schedules, defaultGMTMinute);			
			
			addInlayElement(new SchedulesMainTable(helper, this, hosts, schedules, defaultGMTMinute, errorInformation));				
		}
		
		/**
		 * Each hidden input's id equals its resource key, so client scripts can fetch a localized
		 * string by id instead of hard-coding text.
		 */
		void addHiddenInpuds(BPMScheduleData[] schedules, int defaultGMTMinute) {
			//Local Strings
			addInlayElement(new HiddenInputWithId(helper, "schedule.i18n.seconds", UCFResourcesManager.getInstance().getString("schedule.i18n.seconds", "BPM_CMSubSystem")));
			addInlayElement(new HiddenInputWithId(helper, "schedule.i18n.default_schedule", UCFResourcesManager.getInstance().getString("schedule.i18n.default_schedule", "BPM_CMSubSystem")));
			addInlayElement(new HiddenInputWithId(helper, "schedule.i18n.edit.schedule.title", UCFResourcesManager.getInstance().getString("schedule.i18n.edit.schedule.title", "BPM_CMSubSystem")));
			addInlayElement(new HiddenInputWithId(helper, "schedule.i18n.new.schedule.title", UCFResourcesManager.getInstance().getString("schedule.i18n.new.schedule.title", "BPM_CMSubSystem")));
			addInlayElement(new HiddenInputWithId(helper, "schedule.i18n.button.edit.title", UCFResourcesManager.getInstance().getString("schedule.i18n.button.edit.title", "BPM_CMSubSystem")));
			///Built-in Strings
			addInlayElement(new HiddenInputWithId(helper, "BUTTON_OK", UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem")));

			
			//Special Hidden
			addInlayElement(new HiddenInputWithId(helper, "schedule.edit.row_id", "-1"));			
			// The default GMT offset is stored in minutes, e.g. 120 becomes "120"; rows that are
			// not GMT-based copy this same value.
			addInlayElement(new HiddenInputWithId(helper, "default.offset.from.GMT.minute", Integer.toString(defaultGMTMinute)));						
		}
	}
		
	/**
	 * Stacks the optional host list, the schedules container, a spacer and the OK/Cancel table as
	 * single-cell rows.
	 */
	private class SchedulesMainTable extends Table {
		
		public SchedulesMainTable(Helper helper, Form parentForm, String[] hosts, BPMScheduleData[] schedules, int defaultGMTMinute, String errorInformation) {
			super(helper);
			setId("schedules.main_table");
			setAttribute("style", "width=96%;");
			setAttribute("align", "center");
			
			Table.Cell cell = null;
			Div d = null;
			// The host row is skipped when hosts is null or empty. Otherwise the first title is
			// added bare and each later one with a leading ", ", so A, B, C render as "A", ", B",
			// ", C".
			if (hosts!=null && hosts.length>0) {
				cell = addRow().addCell("", false);
				cell.addInlayElement(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_HOSTS_LIST_LABEL", "BPM_CMSubSystem"));
				cell = addRow().addCell("", false);
				d = new Div(helper);
				cell.addInlayElement(d);					
				d.addInlayElement(hosts[0]);
				// The fixed 30px height with overflow keeps a long host list from pushing the
				// schedule list down.
				d.setAttribute("style", "height: 30px; overflow: auto;");
				for (int i=1; i < hosts.length; i++) {					
					d.addInlayElement(new StringBuffer().append(", ").append(hosts[i]).toString());
				}
				addRow().addCell("", false).addInlayElement("&nbsp;");
			}
			
			cell = addRow().addCell("", false);
			
			cell.addInlayElement(new MultipleSchedulesContainer(helper, schedules, defaultGMTMinute, errorInformation));
			addRow().addCell("", false).addInlayElement("&nbsp;");
			addRow().addCell("", false).addInlayElement(new SchedulesFormButtonsTable(helper, parentForm));
		}
	}
	
	/**
	 * Nested pane holding the scrollable schedule list, the add/delete buttons and, when present,
	 * the server's input error.
	 */
	private class MultipleSchedulesContainer extends SimplePane {
		public MultipleSchedulesContainer(Helper helper, BPMScheduleData[] schedules, int defaultGMTMinute, String errorInformation) {				
			super(helper, UCFResourcesManager.getInstance().getString("schedules.pane.title", "BPM_CMSubSystem"), null);
			setNested();			
			
			Div d = new Div(helper);
			d.setAttribute("style", "height: 245px; overflow: auto;");
			d.addInlayElement(new MultipleSchedulesListTable(helper, schedules, defaultGMTMinute));
			addInlayElement(d);			
			addInlayElement(new MultipleSchedulesButtonsTable(helper));
			
			// The illegal-input error appears only when errorInformation is non-null, and it is
			// visible at once, unlike the hidden no-schedule message.
			if (errorInformation!=null) {
				Div illegalInputDiv = new Div(helper, new ErrorTable(helper, errorInformation));
				illegalInputDiv.setId(ILLEGAL_INPUT_ERROR_ID);
				addInlayElement(illegalInputDiv);
			}
		}
	}	
	
	/**
	 * Five columns: select checkbox, localized schedule text, an unlabeled cell of hidden fields,
	 * start offset, and edit button. The header row uses blank headers for the checkbox, hidden
	 * and button columns.
	 */
	private class MultipleSchedulesListTable extends Table {
		
		public MultipleSchedulesListTable(Helper helper, BPMScheduleData[] schedules, int defaultGMTMinute) {				
			super(helper);
			setClass("object");
			setId("schedules.table");
			
			Table.Row row = null;
			Table.Cell cell = null;
			row = addRow();		
			
			cell = row.addCell("&nbsp;", true);
			cell.setClass("header");
			cell.setAttribute("width", "1%");		
			cell = row.addCell(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_SCHEDULE_TITLE", "BPM_CMSubSystem"), true);
			cell.setClass("header");
			
			cell = row.addCell("&nbsp;", true);
			cell.setClass("header");
			cell.setAttribute("width", "1%");		
			cell = row.addCell(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_OFFSET_TITLE", "BPM_CMSubSystem"), true);
			cell.setAttribute("width", "115px");
			cell.setClass("header");			
			
			cell = row.addCell("&nbsp;", true);
			cell.setClass("header");
			cell.setAttribute("width", "1%");		
			
			String startOffsetValueForDisplay = null;
			String isGMTTimeString = null;
			String GMTOffsetMinString = null;
			String intervalMetrics = null;
			String intervalValue = null;
			int intervalMinutes = 0;
			Sched scheduleHelper = null;
			
			// Each description string is parsed by Sched, and the parsed values feed both the
			// displayed cells and the hidden inputs of row i.
			for (int i = 0; i < schedules.length; i++) {					
				scheduleHelper = new Sched(schedules[i].getDescription());
				intervalMinutes = scheduleHelper.getFreqMin();
				
				// Whole hours of 60 or more are given as hours with metric "1", e.g. 120 gives
				// "2"/"1". Anything else stays in minutes with "0", e.g. 90 gives "90"/"0". The
				// >59 test keeps 0 in minutes, since 0%60 is also 0.
				if (intervalMinutes%60==0 && intervalMinutes>59) {
					intervalValue = Integer.toString(intervalMinutes/60);
					intervalMetrics = "1";
				} else {
					intervalValue = Integer.toString(intervalMinutes);
					intervalMetrics = "0";
				}
				
				// These values are reset on every pass so a GMT schedule does not carry its offset
				// over to a later non-GMT row.
				isGMTTimeString = "false";
				GMTOffsetMinString = Integer.toString(defaultGMTMinute);
				if (scheduleHelper.isGMT_Time()) {
					isGMTTimeString = "true";
					GMTOffsetMinString = Integer.toString(scheduleHelper.getGMT_Min());
				}
				
				row = addRow();
				// Row classes alternate even/odd from index 0, and the row id schedule.i is the
				// prefix of every hidden input id in that row.
				if ((i % 2) == 0) { row.setClass("even"); } else { row.setClass("odd"); }
				row.setId(new StringBuffer().append("schedule.").append(i).toString());
				
				CheckBoxInput rowCheckBox = new CheckBoxInput(helper);
				
				cell = row.addCell();
				cell.setClass("select");
				cell.addInlayElement(rowCheckBox);
				
				
				
				//SCHEDULE STRING
				UserTokenWrapper wrapper = (UserTokenWrapper)helper.getParameter("com.pelletra.tree.UserTokenWrapper");
				String I18NScheduleDescription = BPMScheduleI18Utils.getI18ScheduleDescription(schedules[i].getDescription(), wrapper.getLocale());
				
				cell = row.addCell(I18NScheduleDescription);
				cell.setClass("value");
				// The cell shows the localized text but keeps the raw description in
				// schedule.i.string, which is the value the scripts and the post use.
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".string").toString(), schedules[i].getDescription()));				
				cell.setAttribute("title", I18NScheduleDescription);

				//displaying additional schedule parameters in hidden inputs
				cell = row.addCell();
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_interval").toString(), intervalValue));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_interval_metrics").toString(), intervalMetrics));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_days_from").toString(), Integer.toString(scheduleHelper.getStartDay())));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_days_to").toString(), Integer.toString(scheduleHelper.getEndDay())));
				// Minutes since midnight are turned into an hour of the day, e.g. 570 gives 9. The
				// %24 maps a value of 1440 to 0.
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_hours_from").toString(), Integer.toString((scheduleHelper.getStartMin()/60)%24)));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_hours_to").toString(), Integer.toString((scheduleHelper.getEndMin()/60)%24)));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_is_schedule_gmt").toString(), isGMTTimeString));
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".hidden_schedule_gmt_offset_min").toString(), GMTOffsetMinString));
				
							
				
				//START OFFSET
				if (schedules[i].getStartOffsetSec()<0) {
					startOffsetValueForDisplay = UCFResourcesManager.getInstance().getString("AA_SCHEDULE_BPM_DEFAULT", "BPM_CMSubSystem");
				} else {
					// A non-negative offset is shown as the number plus the seconds label, e.g. 30
					// becomes "30 " followed by that label.
					startOffsetValueForDisplay = new StringBuffer().append(Integer.toString(schedules[i].getStartOffsetSec())).append(" ").append(UCFResourcesManager.getInstance().getString("AA_SCHEDULE_SECONDS", "BPM_CMSubSystem")).toString();
				}
				
				cell = row.addCell(startOffsetValueForDisplay);
				cell.setClass("value");
				cell.setAttribute("title", startOffsetValueForDisplay);
				cell.addInlayElement(new HiddenInputWithId(helper, new StringBuffer().append("schedule.").append(i).append(".start_offset_sec").toString(), Integer.toString(schedules[i].getStartOffsetSec())));				
				
				Button editButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, null);
				editButton.setAttribute("title", UCFResourcesManager.getInstance().getString("schedule.i18n.button.edit.title", "BPM_CMSubSystem"));
				editButton.setClass("bu_edit");
				// this.parentNode.parentNode goes from the button to its cell and then to its row,
				// so the handler receives the tr whose id is schedule.i.
				editButton.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onEditButtonClick", "this.parentNode.parentNode")));
				
				cell = row.addCell();
				cell.setClass("buttons");
				cell.addInlayElement(editButton);
				
			}
		}			
	}
	
	/**
	 * A spacer row of two blank cells, then delete on the left and new schedule right-aligned.
	 * Both buttons only call client handlers and do not submit.
	 */
	private class MultipleSchedulesButtonsTable extends Table {
		
		public MultipleSchedulesButtonsTable(Helper helper) {			
			super(helper);
			setId("schedules.table.buttons");
			setAttribute("style", "width=100%;");
			
			Button newScheduleButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("schedule.i18n.button.new_schedule", "BPM_CMSubSystem"));
			newScheduleButton.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onAddButtonClick")));
			newScheduleButton.setClass("button_action");
			newScheduleButton.setId("schedules.add");
			
			Button deleteButton = new Button(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_DELETE", "BPM_CMSubSystem"));
			deleteButton.setOnClick(JavaScript.endStatement(JavaScript.getFunctionCall("onDeleteButtonClick")));
			deleteButton.setClass("button_action");
			deleteButton.setId("schedules.delete");	
			
			Table.Row row = addRow();			
			
			row.addCell().addInlayElement("&nbsp;");
			row.addCell().addInlayElement("&nbsp;");
			
			row = addRow();
			Table.Cell cell = row.addCell(deleteButton, false);			
			
			cell = row.addCell(newScheduleButton, false);
			cell.setAttribute("align", "right");			
		}
	}
	
	/**
	 * Two half-width cells: OK right-aligned in the left cell and Cancel in the right, so the pair
	 * sits centered.
	 */
	private class SchedulesFormButtonsTable extends Table {		
		public SchedulesFormButtonsTable(Helper helper, Form parentForm) {
			super(helper);
			setId("schedules.form.buttons");
			setAttribute("style", "width=100%;");			
			
			Table.Row row = addRow();
			Table.Cell cell = row.addCell("", false);
			cell.setAttribute("style", "width=50%;");
			cell.setAttribute("align", "right");
			cell.addInlayElement(new SubmitButton(helper, parentForm));
			cell.addInlayElement("&nbsp;");
			
			cell = row.addCell("", false);
			cell.setAttribute("style", "width=50%;");		
			cell.addInlayElement("&nbsp;");
			cell.addInlayElement(new CloseButton(helper));
		}
	}
	
	private class CloseButton extends Button {		
		public CloseButton(Helper helper) {
			super(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
			setId(CLOSE_BUTTON_ID);
			setClass("button_default");
			// Cancel closes the window without submitting or calling any validation.
			setOnClick("window.close()");			
		}
	}		
	
	/**
	 * A plain button, not a form submit: the data only reaches the server through the load script
	 * run in the opener.
	 */
	private class SubmitButton extends Button {		
		public SubmitButton(Helper helper, Form parentForm) {
			super(helper, Button.BUTTON_TYPE_BUTTON, UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem"));			
			setClass("button_default");
			setId(SUBMIT_BUTTON_ID);				
			
			// The validation call becomes the if condition; when it is false, none of the disable,
			// load or close steps run.
			String validationScript = JavaScript.getFunctionCall("validateAtLeastOneSchedule");
			
			//set the submit button's onClick script
			StringBuffer onClickScript = new StringBuffer();
			// Both buttons are disabled before the load so a second click cannot start it again.
			JavaScript.appendScript(onClickScript, JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent", JavaScript.String2JavaScriptString(SUBMIT_BUTTON_ID))));
			JavaScript.appendScript(onClickScript, JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent", JavaScript.String2JavaScriptString(CLOSE_BUTTON_ID))));				
			// The form's load script is prefixed with window.opener, so it runs in the parent
			// window, which outlives the close on the next line.
			JavaScript.appendScript(onClickScript, JavaScript.endStatement(new StringBuffer().append("window.opener.").append(XmlJavaScriptReturn.getLoadXmlScriptOfForm(parentForm)).toString()));
			JavaScript.appendScript(onClickScript, JavaScript.endStatement("window.close()"));
			setOnClick(JavaScript.getIf(validationScript, onClickScript.toString()));
		}
	}
	
	/**
	 * Wraps a message in a single-row properties table, with the text in a validationcontent div
	 * inside a value cell. Both error blocks of the dialog use it.
	 */
	private class ErrorTable extends Table {
	    private ErrorTable(Helper helper, String message) {
	        super(helper);		
	        
			Div errorDiv = new Div(helper, message);
			errorDiv.setClass("validationcontent");
	        
	        setClass("properties");
	        Table.Row row = addRow();
	        row.setClass("validation");

	        Table.Cell cell = row.addCell(errorDiv);
	        cell.setClass("value");
	    }
	}
}
