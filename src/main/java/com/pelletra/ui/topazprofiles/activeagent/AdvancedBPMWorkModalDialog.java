/*
 * Builds a modal-window version of the advanced BPM host settings editor, which loads its own data
 * from the request instead of receiving it. The constructor takes the user token wrapper from the
 * helper and gets the profile API for that context. It then reads SELECT_ID, the plocationlist
 * values and profileName, and loads the bean of the first listed host. Everything goes to
 * buildAdvancedPropertiesDialog, with the update-host-advanced-properties operation as the form
 * action. The form and buttons mirror the popup variant, but Cancel closes the window, OK sends
 * the form without busy indication, and the inner pane carries the dialog ID.
 */
package com.pelletra.ui.topazprofiles.activeagent;

import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.Helper;
import com.pelletra.element.Table;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.element.form.Select;
import com.pelletra.element.form.TextInput;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.subsystems.topazprofiles.activeagent.AAProfile;
import com.pelletra.tree.UserTokenWrapper;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.admincenter.api.monitors.ScriptProfileHostBean;
import com.melsaro.topaz.admincenter.api.monitors.activeagent.ActiveAgentProfileApi;
import com.melsaro.topaz.admincenter.common.TACClientsContext;

public class AdvancedBPMWorkModalDialog extends ModalDialog {
	/**
	 * Same IDs as the popup variant; getSaveScript uses them to disable both buttons before the
	 * form is sent.
	 */
	private static final String SUBMIT_BUTTON_ID = "element.advancedbpmworkdialog.submitbutton";
	private static final String CLOSE_BUTTON_ID = "element.advancedbpmworkdialog.close";

	public static final String DIALOG_READ_ONLY = "element.advancedbpmwork.dialog.readonly";
	public static final String DIALOG_ELEMENT_ID = "element_advancedbpmwork_dialog";
	public static final String FORM_ELEMENT_ID = "element.advancedbpmworkdialog.form";

	private static final String SELECT_RUN_MODE_ID = "runmode.select.id";
	private static final String STEP_INPUT_ID = "runmode.step.id";

	/**
	 * An empty error message makes buildAdvancedPropertiesDialog skip the error block.
	 */
	public AdvancedBPMWorkModalDialog(Helper helper) throws Exception {
		this(helper, "");

	}
	
	/**
	 * Throws whatever the profile API raises while loading the host bean, so the dialog is never
	 * built on a failed load.
	 */
	public AdvancedBPMWorkModalDialog(Helper helper, String errorMessage) throws Exception {
		super(helper, UCFResourcesManager.getInstance().getString("ADVANCED_MODE_DIALOG_TITLE", "BPM_CMSubSystem"),
				true);


		// obtain hosts/profileName from the helper, create the bean of the first host
    	TACClientsContext context;
        ActiveAgentProfileApi profileApi;
    	
    	// The helper must carry a UserTokenWrapper under this name whose token is a
    	// TACClientsContext; otherwise one of the casts throws ClassCastException.
    	UserTokenWrapper wrapper = (UserTokenWrapper) helper
    			.getParameter("com.pelletra.tree.UserTokenWrapper");
    	context = (TACClientsContext) wrapper.getUserToken();
        profileApi = ActiveAgentProfileApi.getProfileApi(context);
    	
		String selectedNodeId = helper.getParameterValue("SELECT_ID");
		String[] hosts = helper.getParameterValues("plocationlist");
		
		String profile = helper.getParameterValue("profileName");
		// Requires at least one plocationlist value and at least one returned bean. Only the first
		// host is queried, e.g. hosts {"a","b"} load and show the settings of "a", while both
		// names still go back as hidden values.
		ScriptProfileHostBean[] beans = profileApi.getBeansForHosts(new String[] {hosts[0]}, profile);

		buildAdvancedPropertiesDialog(
				helper,
				selectedNodeId,
				beans[0],
				hosts,
				errorMessage,
				ActiveAgentProfileServlet.OPERATION_UPDATE_HOST_ADVANCED_PROPERTIES);
		
		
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
	 */
	private void buildAdvancedPropertiesDialog(
			Helper helper,
			String selectedNode,
			ScriptProfileHostBean bean,
			String[] hosts,
			String errorInformation,
			String onUpdateAction) {
		
		// All content goes into the inner pane, in this order: form, OK, Cancel, then optional
		// error.
		getInnerPane().addInlayBreak();
		
		AdvancedDialogForm groupDialogForm = new AdvancedDialogForm(helper, onUpdateAction, bean);
		getInnerPane().addInlayElement(groupDialogForm);

		getInnerPane().addInlayBreak();

		// OK/Cancel buttons
		Button updateButton = prepareUpdateButton();
		getInnerPane().addInlayElement(updateButton);
		getInnerPane().addInlayElement(prepareCloseButton());

		if (!StringUtils.isEmpty(errorInformation)) {
			addInlayBreak();
			addInlayBreak();
			getInnerPane().addInlayElement(errorInformation);
		}

		// Built from the form before the hidden values are added; it is attached to OK at the end.
		String onUpdateScript = getSaveScript(groupDialogForm);

		groupDialogForm.addHiddenParameter("SELECT_ID", selectedNode);
		// Every host from the request is written back as a separate plocationlist value, so the
		// whole selection travels with the update.
		for (int i = 0; i < hosts.length; ++i) {
			groupDialogForm.addHiddenParameter("plocationlist", hosts[i]);
		}
		
		updateButton.setOnClick(onUpdateScript);
		
		// The same ID is set both through setId and as a raw id attribute on the inner pane.
		getInnerPane().setId(DIALOG_ELEMENT_ID);
		getInnerPane().setAttribute("id", DIALOG_ELEMENT_ID);
	}

	@Override
	protected String getDialogId() {
		return DIALOG_ELEMENT_ID;
	}

	private Button prepareCloseButton() {
		Button closeButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL", "BPM_CMSubSystem"));
		closeButton.setId(CLOSE_BUTTON_ID);

		// Cancel closes the browser window directly and sends no request.
		closeButton.setOnClick("window.close()");
		return closeButton;
	}
	
	private Button prepareUpdateButton() {
		Button submitButton = new Button(helper, Button.BUTTON_TYPE_BUTTON,
				UCFResourcesManager.getInstance().getString("BUTTON_OK", "BPM_CMSubSystem"));
		submitButton.setId(SUBMIT_BUTTON_ID);

		return submitButton;
	}

	/**
	 * Unlike the popup variant, there is no busy-indication prefix, and the form is sent with
	 * getLoadXmlScriptOfForm instead of the delayed variant.
	 */
	private String getSaveScript(Form form) {
		StringBuffer script = new StringBuffer();
		JavaScript.appendScript(script,
				JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
						JavaScript.String2JavaScriptString(SUBMIT_BUTTON_ID))));

		JavaScript.appendScript(script,
				JavaScript.endStatement(JavaScript.getFunctionCall("disableComponent",
						JavaScript.String2JavaScriptString(CLOSE_BUTTON_ID))));
		JavaScript.appendScript(
				script,
				JavaScript.endStatement(XmlJavaScriptReturn
						.getLoadXmlScriptOfForm(form)));
		
		return script.toString();
	}

	/**
	 * Constructs advanced settings form that shows basic attribute properties
	 * 
	 */
	private class AdvancedDialogForm extends Form {
		/**
		 * Same layout as the popup's form, declared as an inner class of the dialog: label and
		 * control rows separated by rows without cells.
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
			// The run mode is stored under the Select's own parameter name before the Select is
			// constructed.
			helper.setParameterValue("host.runmode", bean.getRunMode());
			Select select = new Select(helper, "host.runmode", 1, false);
			select.setId(SELECT_RUN_MODE_ID);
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
			// Step and timeout are converted to text with String.valueOf, e.g. a timeout of 30
			// becomes "30".
			helper.setParameterValue("host.step", String.valueOf(bean.getStep()));
			TextInput input = new TextInput(helper, "host.step");
			input.setId(STEP_INPUT_ID);
			row.addCell(input);

			// work time out
			
			table.addRow();
			
			row = table.addRow();
			row.addCell(UCFResourcesManager.getInstance().getString("WORK_TIMEOUT", "BPM_CMSubSystem"));
			helper.setParameterValue("host.work_timeout", String.valueOf(bean.getWorkTimeout()));
			input = new TextInput(helper, "host.work_timeout");
			row.addCell(input);

			
			addInlayElement(table);

			// The script file is added before the startup onRunModeChange call, which repeats the
			// select's change handler once at load.
			addScriptFile(helper.getStaticResourceManager().getScriptUrl(
					FlipperStaticResourceManager.getPrivateContext(), "advancedBPMHostProperties.js"));
			addScript(JavaScript.getFunctionCall("onRunModeChange"));
		}
	}

	/**
	 * Table for storing advanced settings - run mode, step, work timeout
	 * 
	 */
	private class AdvancedSettingsTable extends Table {
		AdvancedSettingsTable() {
			super();
		}

		public Row addRow() {
			return super.addRow();
		}
	}
}
