/*
 * Builds the dialog form for choosing a folder in the CRS repository, with a hierarchical folder
 * tree beside a table of the selected folder's scripts. Loading the class registers
 * CRSTreeHandlerBase for the CRS folders tree id, so clicks in the tree built here reach that
 * handler. The constructor stores a CRSTreeContext rooted at the root folder under that tree id
 * before creating the tree control, then lays out the panes and an OK, Cancel and Help bar. Static
 * helpers produce the client scripts that open this window and that run the OK and Cancel actions.
 * The OK, Cancel and open scripts act on the parent window through dialogArguments or opener.
 */
package com.pelletra.ui.crs;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperHelper;
import com.pelletra.core.FlipperStaticResourceManager;
import com.pelletra.element.BusyIndication;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.ElementConst;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.SimpleTable;
import com.pelletra.element.TreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.element.dialog.ModalDialog;
import com.pelletra.element.dialog.ModalMessageDialog;
import com.pelletra.element.dialog.ProgressDialog;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.EditObject;
import com.pelletra.servlet.HandleTree;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.FreshwaterPage;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.JavaScript;
import com.pelletra.util.URL;
import com.melsaro.topaz.webcore.tags.HelpTag;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * User interface for viewing the folders in CRS private files repository.
 * It displays a dialog with panel which consists of one tree and one table
 * related to the selected folder in the tree.
 * 
 */
public class FoldersUI extends Form implements PropertyElement
{
	static {
		// Runs once when the class loads, so the handler is registered before any tree command for
		// this form arrives.
		HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_CRS_FOLDERS,
			new CRSTreeHandlerBase());
	}
	
	private TreeControl treeControl = null;
	private TreeCRSScriptTableRenderer crsTreeTable;
	
	public static final String OPENER = "window.opener";
	public static final String CLOSE_COMMAND =  "window.close()";
	public static final String SCRIPT_MONITOR_ID_PARAM = "monitorIdParam";
	public static final String FOLDER_ID_PARAM = "folderIdParam";
	public static String SOURCE = "source";

	public static int NO_BUTTON = 0;
	/**
	 * Button codes written into the client-side "source" variable by the button click scripts: OK
	 * writes source=1 and Cancel writes source=2.
	 */
	public static int OK_BUTTON = 1;
	public static int CANCEL_BUTTON = 2;
	
	public FoldersUI(Helper helper) throws GenericEnterpriseException
	{
		super(helper);
		
		// These script files are attached to the form. Is.js is in the list, and the is.ie tests
		// in the generated scripts use it.
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
				FlipperStaticResourceManager.getPrivateContext(),
		 	"crs.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
						FlipperStaticResourceManager.getACTPrivateContext(),
						"WebInfraLib.js"));
		addScriptFile(helper.getStaticResourceManager().getScriptUrl(
						FlipperStaticResourceManager.getACTPrivateContext(),
						"Is.js"));
		
		//Help Tag
		addScriptFile(new StringBuffer().append(
				WebSiteConfiguration.getInstance().getBase(((FlipperHelper)helper).getRequest())
				).append("uicomponents/helptag/js/helptag.js").toString());
		
		setId("crsFoldersUI");
		
		//Plug in the CRS to instantiate the model.
		CRSManager crsManager = CRSUtility.getCRSManager(helper);
		
		CRSDataSource crsDataSource = new CRSDataSource(helper);
		CRSTreeContext treeContext = null;

		// The tree starts at the CRS root folder, matching the table built next.
		treeContext = new CRSTreeContext(crsDataSource,
				crsManager.getRootFolder().getFolderId(), false);

		// The initial table lists the root folder's scripts. It uses the same renderer id,
		// "treeScriptTable", that the tree handler uses when it rebuilds the table after a click.
		crsTreeTable = new TreeCRSScriptTableRenderer(helper,
				"treeScriptTable",crsManager.getRootFolder().getFolderId(), true); 

		// Stored under the tree id that the tree handler later uses to fetch its TreeContext, so
		// it must be in place before any tree command is handled.
		helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_CRS_FOLDERS, treeContext);

		treeControl = new HierarchicalTreeControl(helper,
	WebAppConst.VALUE_TREE_ID_CRS_FOLDERS);

		// Must run last because it places treeControl and crsTreeTable, which are assigned above.
		arrangeUI(helper);
	}
	
	private void arrangeUI(Helper helper)
	{
		SimplePane mainCRSPane = new SimplePane(
				helper, UCFResourcesManager.getInstance().
				getString("CRS_FOLDERS_MAIN_PANEL_LABEL"), Pane.PFT_LEFT_RIGHT);
		// Sets the class of the form itself; mainCRSPane keeps its own styling.
		setClass("pane");
		mainCRSPane.setId("crsmainpanel");
		
		// The tree handler replaces this link with one built for "ReloadCRSFolderUI" after a
		// folder is clicked.
		Div crsLink = new CRSRepositoryLink(helper,"ReloadCRSUI");
		mainCRSPane.addInlayElement(crsLink);
		
		CRSPane treePane = new CRSPane(helper,UCFResourcesManager.getInstance().
				getString("CRS_TREE_LABEL"), 150, 300);
		treePane.setId("treePane");
		treePane.addInlayElement(treeControl);
		
		CRSPane treeTablePane = new CRSPane(helper,UCFResourcesManager.getInstance().
				getString("CRS_TREE_TABLE_LABEL"), 646, 300);
		// The tree handler replaces this pane by this id after each folder click.
		treeTablePane.setId("treeTablePane_id");
		treeTablePane.addInlayElement(crsTreeTable);
		
		SimpleTable mainTable = new SimpleTable(helper);
		// A single row, with the tree pane in the left cell and the script table pane in the right
		// cell.
		mainTable.addRow(new Element[]{treePane,treeTablePane});
		mainCRSPane.addInlayElement(mainTable);
		
		Div closingBarDiv = new Div(helper);
		closingBarDiv.setId("closingBarDiv");
		closingBarDiv.addInlayBreak();
		// When the request has no FOLDER_ID_PARAM, the OK button built here only shows an info
		// dialog until the tree handler rebuilds it.
		ButtonBar closingBar = initClosingButton(helper);
		closingBarDiv.addInlayElement(closingBar);
		
		mainCRSPane.addInlayElement(closingBarDiv);
		
		addInlayElement(mainCRSPane);
	}
	
	public TreeControl getTreeControl()
	{
		return treeControl;
	}

	/**
	 * The PropertyElement methods give this form no validation: initValidation returns false, and
	 * there is no validation id. Its read-only value is the form itself.
	 */
	public boolean initValidation(Helper helper, Property prop)
	{
		return false;
	}

	public Element getReadOnlyValue()
	{
		return this;
	}

	public void setValidationId(String name)
	{
	}

	public String getValidationId()
	{
		return null;
	}
	
	/**
	 * Creates the OK, Cancel and Help buttons.
	 */
	private ButtonBar initClosingButton(Helper helper)
	{
		ButtonBar closeBar = new  ButtonBar(helper);
		closeBar.addCenterButton(getOKButton(helper));
		closeBar.addCenterButton(getCancelButton(helper));
		
		Button helpButton = new ObjectButton(helper,
				UCFResourcesManager.getInstance().getString("BUTTON_HELP"));
		String helpTopic = UCFResourcesManager.getInstance().getString(
				"CRS_FOLDER_SELECTION_HELP_TOPIC");
		String helpId = UCFResourcesManager.getInstance().getString(
				"CRS_HELP_ID");
		// The help URL is escaped into a JavaScript string literal and passed to the client
		// function openHelpWindow.
		helpButton.setOnClick(JavaScript.getFunctionCall(
				"openHelpWindow",	JavaScript.String2JavaScriptString(HelpTag.getHelpURL(((FlipperHelper)helper).getRequest(), helpTopic, helpId, true))));
		closeBar.addCenterButton(helpButton);
		
		return closeBar;
	}
	
	/**
	 * Cancel button. 
	 */
	public static ObjectButton getCancelButton(Helper helper)
	{
		ObjectButton cancelButton = new ObjectButton(helper,
				UCFResourcesManager.getInstance().getString("BUTTON_CANCEL"));

		// On click, the script first sets source to 2 and then closes the window.
		cancelButton.addToOnClick(SOURCE + "=" + CANCEL_BUTTON, true, false);

		cancelButton.addToOnClick(CLOSE_COMMAND, false, false);

		return cancelButton;
	}
	
	/**
	 * OK button. By clicking it, we will open the script monitor page,
	 * pass the monitorId param to it, as well as the selected folder ID. 
	 * We'll also close the dialog here.
	 */
	public static ObjectButton getOKButton(Helper helper)
	{
		ObjectButton okButton = new ObjectButton(helper,
				UCFResourcesManager.getInstance().getString("BUTTON_OK"));
		// The fixed id lets CRSTreeHandlerBase replace this button through appendReplaceOuterHtml
		// after a folder is clicked.
		okButton.setId("CRSFoldersOKButton");
		String script = "";
		
		/**
		 * If no folder is selected, clicking the button only shows an info message.
		 */
		String folderId = helper.getParameterValue(FOLDER_ID_PARAM);
		// A null folder id and an empty folder id both count as no selection.
		if(folderId != null && !folderId.equals("")){
			String okURL = getOKScript(helper,folderId);

			String trueScript = new StringBuffer().append("dialogArguments.").
			append(okURL).toString();
			String falseScript = new StringBuffer().append("opener.").
			append(okURL).toString();
			// Runs the load script on dialogArguments when is.ie is true, otherwise on opener, so
			// the edit form loads in the parent window and not in this dialog.
			script = JavaScript.getIfElse("is.ie", trueScript, falseScript);
			okButton.addToOnClick(script, true, false);

						
			// The progress indication is started in the parent window in the same way.
			String progressScript = ProgressDialog.getStartSynchProgressActionScript("","");
			trueScript = new StringBuffer().append("dialogArguments.").
			append(progressScript).toString();
			falseScript = new StringBuffer().append("opener.").
			append(progressScript).toString();
			script = JavaScript.getIfElse("is.ie", trueScript, falseScript);

			okButton.addToOnClick(script, true, false);
			
			// The click steps run in this order: load the form in the parent, start progress, set
			// source to 1, and close the window. Closing comes last so the parent calls are issued
			// first.
			okButton.addToOnClick(SOURCE + "=" + OK_BUTTON, true, false);
			
			okButton.addToOnClick(CLOSE_COMMAND, false, false);
		}else{
			// With no folder selected, clicking only shows the CRS_FOLDERS_UI_OK info dialog and
			// leaves the window open.
			script = ModalMessageDialog.getShowInfoDialogFunction(helper, 
					UCFResourcesManager.getInstance().getString("INFO_TITLE"), 
					UCFResourcesManager.getInstance().getString("CRS_FOLDERS_UI_OK"), 
					ModalDialog.SMALL_DIALOG_SIZE);
			okButton.addToOnClick(
					script,
					true, false);
		}
		return okButton;
	}
	
	/**
	 * Used by the button to open the relevant property dialog.
	 */
	private static String getOKScript(Helper helper, String folderId)
	{
		// The URL gets the monitor id under "id", taken from the SCRIPT_MONITOR_ID_PARAM placed by
		// getOpenFoldersUIScript, and the chosen folder under FOLDER_ID_PARAM.
		String editUrl = EditObject.getOpenFormOperationURL();
		editUrl = URL.appendParameterToURL(editUrl, "id",
				helper.getParameterValue(SCRIPT_MONITOR_ID_PARAM));
		editUrl = URL.appendParameterToURL(editUrl, FOLDER_ID_PARAM,
				folderId);
		return XmlJavaScriptReturn.getDelayedLoadXmlScript(editUrl);
	}
	
	/**
	 * Cancel XML script
	 */
	public static String getCancelScript(Helper helper)
	{
		// The dispatcher URL comes from the request. The script sends it the command
		// "restoremainpanel" from the parent window, between turning the busy indication on and
		// off.
		String url = helper.getParameterValue(ElementConst.PARAM_COMMAND_DISPATCHER_URL);

		Map params = new HashMap();
		params.put("command","restoremainpanel");
		String cancelScript = XmlJavaScriptReturn.getLoadXmlScript(url, params);


		cancelScript =   JavaScript.getIfElse("is.ie", 
				new StringBuffer().append("dialogArguments.").append(cancelScript).toString(),
		new StringBuffer().append("opener.").append(cancelScript).toString());
		
		StringBuffer cancelScriptBuffer =   new StringBuffer();
		cancelScriptBuffer.append(BusyIndication.getBusyScript(true));
		JavaScript.appendScript(cancelScriptBuffer, cancelScript);
		JavaScript.appendScript(cancelScriptBuffer,	BusyIndication.getBusyScript(false));
		return
		cancelScriptBuffer.toString();
		
	}

	public static FreshwaterPage getPage(ServletHelper helper) throws GenericEnterpriseException
	{
		return new CRSPage(helper);
	}
	
	/**
	 * Script for opening the UI.
	 * @param selectedNodeId
	 */
	public static String getOpenFoldersUIScript(String selectedNodeId)
	{
		// The servlet URI carries "ShowCRSFolderUI" as both command and MethodName. It also
		// carries the monitor id, which getOKScript later reads back.
		String uri = WebAppConst.getServletURI(
		"CRSServlet");
		uri = URL.appendParameterToURL(uri,
		"command", "ShowCRSFolderUI");
		uri = URL.appendParameterToURL(uri,
		"MethodName", "ShowCRSFolderUI");
		uri = URL.appendParameterToURL(uri, FoldersUI.
				SCRIPT_MONITOR_ID_PARAM, selectedNodeId);
		
		// The result is three statements: busy on, openCRSFoldersWindow(uri), and busy off.
		String openWinScript = JavaScript.endStatement(
		BusyIndication.getBusyScript(true));
		
		openWinScript = 
		new StringBuffer().append(openWinScript).append(JavaScript.endStatement(JavaScript.getFunctionCall("openCRSFoldersWindow",
			JavaScript.String2JavaScriptString(uri.toString())))).toString();

		openWinScript = new StringBuffer().append(openWinScript).
			append(JavaScript.endStatement(BusyIndication.getBusyScript(false))).toString();

		return 
		openWinScript;
	}
}
