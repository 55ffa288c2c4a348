/*
 * Builds the popup for editing a BPM host's advanced settings (run mode, step value and work
 * timeout) from a ScriptProfileHostBean. The static factory is the only way in, because the
 * constructor is private. It inserts the settings form, the OK and Cancel buttons and optional
 * error text, then wires OK to a script built from the form. That script shows busy indication,
 * calls disableComponent on both buttons by their fixed IDs and sends the form. The form's hidden
 * SELECT_ID and plocationlist values carry the node and the hosts back with the update action,
 * while Cancel only hides the dialog element.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.ui.topazprofiles.PopupDialogUtils;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;

/**
 * Class for accessing advanced BPM work dialog - for selected nodes
 * 
 * 
 */
public class AdvancedBPMWorkDialog extends PopupDialogUtils {
	/**
	 * IDs set on the OK and Cancel buttons; getSaveScript passes the same strings to
	 * disableComponent, so the two uses must stay matched.
	 */
	private static final String SUBMIT_BUTTON_ID = "element.advancedbpmworkdialog.submitbutton";
	private static final String CLOSE_BUTTON_ID = "element.advancedbpmworkdialog.close";

	public static final String DIALOG_READ_ONLY = "element.advancedbpmwork.dialog.readonly";
	/**
	 * Returned by getDialogId and given to the hide script of Cancel, so both refer to the same
	 * element.
	 */
	public static final String DIALOG_ELEMENT_ID = "element_advancedbpmwork_dialog";
	public static final String FORM_ELEMENT_ID = "element.advancedbpmworkdialog.form";

	/**
	 * IDs set on the run-mode select and the step input inside the form.
	 */
	private static final String SELECT_RUN_MODE_ID = "runmode.select.id";
	private static final String STEP_INPUT_ID = "runmode.step.id";

	/**
	 * Class Constructor
	 * 
	 * @param <code>Helper</code> object needed for dialog preparation.
	 */
	private AdvancedBPMWorkDialog(Helper helper) {
		super(helper);
	}

	/**
	 * Builds advanced properties dialog
	 * 
	 * @param helper
	 *            - helpers
	 * @param selectedNode
	 *            - id of the selected node
	 * @param bean
	 * 			  - the advanced settings bean
	 * @param hosts
	 * @param errorInformation
	 * @param onUpdateAction
	 * @return
	 */
	public static AdvancedBPMWorkDialog buildAdvancedPropertiesDialog(
			ServletHelper helper,
			String selectedNode,
			ScriptProfileHostBean bean,
			String[] hosts,
			String errorInformation,
			String onUpdateAction) {
		
		AdvancedBPMWorkDialog groupDialog = new AdvancedBPMWorkDialog(helper);

		groupDialog.setDialogTitle(UCFResourcesManager.getInstance().getString("ADVANCED_MODE_DIALOG_TITLE", "BPM_CMSubSystem"));

		groupDialog.addInlayBreak();
		
		AdvancedDialogForm groupDialogForm = new AdvancedDialogForm(helper, onUpdateAction, bean);
		groupDialog.addInlayElement(groupDialogForm);

		groupDialog.addInlayBreak();

		// OK/Cancel buttons
		Button updateButton = groupDialog.prepareUpdateButton();
		groupDialog.addInlayElement(updateButton);
		groupDialog.addInlayElement(groupDialog.prepareCloseButton());

		// The error text goes below the buttons after two breaks, and only when
		// StringUtils.isEmpty rejects it.
		if (!StringUtils.isEmpty(errorInformation)) {
			groupDialog.addInlayBreak();
			groupDialog.addInlayBreak();
			groupDialog.addInlayElement(errorInformation);
		}

		// The update button was created without a click handler; it receives this script after the
		// hidden values are added.
		String onUpdateScript = getSaveScript(groupDialogForm);

		groupDialogForm.addHiddenParameter("SELECT_ID", selectedNode);
		// Each host becomes its own plocationlist value, e.g. hosts {"h1","h2"} add two values of
		// that name; the modal variant reads them back with getParameterValues. An empty array
		// adds none.
		for (int i = 0; i < hosts.length; ++i) {
			groupDialogForm.addHiddenParameter("plocationlist", hosts[i]);
		}
		
		updateButton.setOnClick(onUpdateScript);
		
		return groupDialog;
	}

	@Override
	protected String getDialogId() {
		return DIALOG_ELEMENT_ID;
	}

	/**
	 * Cancel sends nothing; its click runs the inherited hide script for DIALOG_ELEMENT_ID.
	 */
	private Button prepareCloseButton() {
		Button closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
		closeButton.setId(CLOSE_BUTTON_ID);

		closeButton.setOnClick(getHideDialogScript(DIALOG_ELEMENT_ID));
		return closeButton;
	}
	
	/**
	 * No click handler is set here; buildAdvancedPropertiesDialog attaches the save script once
	 * the form exists.
	 */
	private Button prepareUpdateButton() {
		Button submitButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem"));
		submitButton.setId(SUBMIT_BUTTON_ID);

		return submitButton;
	}

	private static String getSaveScript(Form form) {
		// Step order: busy indication first, then disableComponent on OK, then on Cancel, and the
		// form load last.
		StringBuffer script = new StringBuffer(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(script,
				JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
						JavaScript.String2JavaScriptString(SUBMIT_BUTTON_ID))));

		JavaScript.appendScript(script,
				JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
						JavaScript.String2JavaScriptString(CLOSE_BUTTON_ID))));
		JavaScript.appendScript(
				script,
				JavaScript.endStatement(XmlJavaScriptReturn
						.getDelayedLoadXmlScriptOfForm(form)));

		return script.toString();
	}

	/**
	 * Constructs advanced settings form that shows basic attribute properties
	 * 
	 */
	private static class AdvancedDialogForm extends Form {
		/**
		 * Sets the form ID and the action that receives the update. Each setting row has a label
		 * cell followed by a control cell, and the bare addRow calls between settings leave rows
		 * without cells as spacing.
		 */
		AdvancedDialogForm(
				Helper helper, 
				String applyAction,
				ScriptProfileHostBean bean) {
			
			super(helper);
			setId(FORM_ELEMENT_ID);
			setAction(applyAction);

			AdvancedSettingsTable table = new AdvancedSettingsTable();
			Table.Row row;
			// run mode
			row = table.addRow();
			row.addCell(UCFResourcesManager.getInstance().getString("RUN_MODE", "BPM_CMSubSystem"));
			// The bean's run mode is stored in the helper under the same name the Select is then
			// built with, before the control is created.
			helper.setParameterValue("host.runmode", bean.getRunMode());
			Select select = new Select(helper, "host.runmode", 1, false);
			select.setId(SELECT_RUN_MODE_ID);
			// Four options in fixed order (classic, sequential, dial-up, stepped), each posting
			// the matching AAProfile run-mode constant as its value.
			select.addOption(UCFResourcesManager.getInstance().getString("RUN_MODE_CLASSIC", "BPM_CMSubSystem"), AAProfile.PROFILE_HOST_RUN_MODE_DEFAULT);
			select.addOption(UCFResourcesManager.getInstance().getString("RUN_MODE_SEQUENTIAL", "BPM_CMSubSystem"), AAProfile.PROFILE_HOST_RUN_MODE_SEQUENTIAL);
			select.addOption(UCFResourcesManager.getInstance().getString("RUN_MODE_DIALUP", "BPM_CMSubSystem"), AAProfile.PROFILE_HOST_RUN_MODE_DIALUP);
			select.addOption(UCFResourcesManager.getInstance().getString("RUN_MODE_STEPPED", "BPM_CMSubSystem"), AAProfile.PROFILE_HOST_RUN_MODE_STEPPED);
			select.setOnChange(JavaScript.getFunctionCall("onRunModeChange"));
			
			row.addCell(select);
			
			// step
			
			table.addRow();
			
			row = table.addRow();
			row.addCell(UCFResourcesManager.getInstance().getString("RUN_MODE_STEP_VALUE", "BPM_CMSubSystem"));
			// The numeric step becomes text for the input, e.g. a step of 5 is stored as "5" under
			// host.step.
			helper.setParameterValue("host.step", String.valueOf(bean.getStep()));
			TextInput input = new TextInput(helper, "host.step");
			input.setId(STEP_INPUT_ID);
			row.addCell(input);

			// work time out
			
			table.addRow();
			
			row = table.addRow();
			row.addCell(UCFResourcesManager.getInstance().getString("WORK_TIMEOUT", "BPM_CMSubSystem"));
			helper.setParameterValue("host.work_timeout", String.valueOf(bean.getWorkTimeout()));
			// Unlike the step input, the timeout input gets no element ID, so only its name
			// host.work_timeout identifies it.
			input = new TextInput(helper, "host.work_timeout");
			row.addCell(input);

			
			addInlayElement(table);

			// The script file is added before the onRunModeChange call, so the initial call runs
			// the same handler the select uses on change.
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(
					FlipperStaticResourceManager.getPrivateContext(), "advancedBPMHostProperties.js"));
			addScript(JavaScript.getFunctionCall("onRunModeChange"));
		}
	}

	/**
	 * Table for storing advanced settings - run mode, step, work timeout
	 * 
	 */
	private static class AdvancedSettingsTable extends Table {
		AdvancedSettingsTable() {
			super();
		}

		/**
		 * Only calls the superclass and returns its row, declared public.
		 */
		public Row addRow() {
			return super.addRow();
		}
	}
}
