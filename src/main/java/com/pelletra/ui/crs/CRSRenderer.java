/*
 * Builds the CRS script-selection form: a folder tree beside a table of the selected folder's
 * scripts, a result table below, and an OK, Cancel and Help bar. The static block registers
 * CRSTreeHandler for the CRS tree id when the class loads. The constructor stores a
 * CRSTreeContext, rooted at the repository's root folder, in the session under that same id, then
 * creates the HierarchicalTreeControl with it. arrangeUI places treeControl, so it must run after
 * the control is assigned. Script ids to exclude arrive as a JavaScript array string and are
 * copied into hidden form parameters.
 */
package com.pelletra.ui.crs;

import com.pelletra.api.properties.Property;
import com.pelletra.core.FlipperHelper;
import com.pelletra.element.ButtonBar;
import com.pelletra.element.CheckListTable;
import com.pelletra.element.Div;
import com.pelletra.element.Element;
import com.pelletra.element.Helper;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.ObjectButton;
import com.pelletra.element.Pane;
import com.pelletra.element.SimplePane;
import com.pelletra.element.SimpleTable;
import com.pelletra.element.TreeControl;
import com.pelletra.element.form.Button;
import com.pelletra.element.form.Form;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.HandleTree;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.ui.monitor.property.PropertyElement;
import com.pelletra.util.JavaScript;
import com.pelletra.util.StringUtils;
import com.melsaro.topaz.webcore.tags.HelpTag;
import com.melsaro.topaz.webinfra.WebSiteConfiguration;

import java.util.ArrayList;

public class CRSRenderer extends Form implements PropertyElement
{
	/**
	 * Assigned in createCRSRenderer and placed into the tree pane by arrangeUI.
	 */
	private TreeControl treeControl;
	static {
		HandleTree.registerTreeHandler(WebAppConst.VALUE_TREE_ID_CRS,	new CRSTreeHandler());
	}

	public CRSRenderer(Helper helper, boolean booleanIsReadOnly)
	throws GenericEnterpriseException
	{
		super(helper);

		// The help-tag script comes from the site base URL of the request. The cast requires a
		// FlipperHelper.
		addScriptFile(WebSiteConfiguration.getInstance().getBase(((FlipperHelper)helper).getRequest()) + "uicomponents/helptag/js/helptag.js");
		createCRSRenderer(helper,booleanIsReadOnly);
	}


	/**
	 * Always reports that no validation was set up.
	 */
	public boolean initValidation(Helper helper, Property property) {
		return false;
	}

	private void createCRSRenderer(Helper helper, boolean booleanIsReadOnly)
	throws GenericEnterpriseException
	{

		// Any GenericEnterpriseException from obtaining the manager or its root folder propagates
		// to the constructor's caller.
		CRSManager crsManager = CRSUtility.getCRSManager(helper);

		CRSDataSource dataSource = new CRSDataSource(helper);

		CRSTreeContext treeContext=null;

		//initialize the root node
		String rootKey = crsManager.getRootFolder().getFolderId();
		treeContext = new CRSTreeContext (dataSource, rootKey, 
				booleanIsReadOnly);

		helper.setSessionParameter(WebAppConst.VALUE_TREE_ID_CRS, treeContext);
		treeControl = new HierarchicalTreeControl(helper, WebAppConst.VALUE_TREE_ID_CRS);


		// The script table beside the tree starts out showing the root folder's scripts.
		String treeSRId = rootKey;
		
		// The show-empty-line setting is held by the helper, so it is switched on for the tree
		// table and off again before the result table is built. Each table is therefore created
		// under its own setting.
		CheckListTable.setShowEmptyLine(helper, true);
		// create the file set table
		TreeCRSScriptTableRenderer treeScriptTableRenderer = new TreeCRSScriptTableRenderer(helper,
				CRSConstants.TREE_FILE_SETS_TABLE_NAME,
				treeSRId);
		
		CheckListTable.setShowEmptyLine(helper, false);
		// show the path col in the result table
		helper.setParameter("showPathCol", new Boolean(true));
		// create the file set table
		ResultCRSScriptTableRenderer resultScriptTableRenderer = new ResultCRSScriptTableRenderer(
				helper,CRSConstants.RESULT_FILE_SETS_TABLE_NAME, false, false);

		// Only an editable result table gets the client populateResult call to fill it.
		if (!resultScriptTableRenderer.isReadOnly())
		{
			// if it's not a readonly table - call a JS function populateResult 

			String populateResultFunction = JavaScript.getFunctionCall("populateResult",
					JavaScript
					.String2JavaScriptString(CRSConstants.RESULT_FILE_SETS_TABLE_NAME));
			addScript(populateResultFunction);

		}

		arrangeUI(helper, treeScriptTableRenderer, resultScriptTableRenderer);

        initHiddenScriptToExclude(helper);
	}

    private void initHiddenScriptToExclude(Helper helper) {
        String jsScriptsToExclude = (String)helper.getParameter(CRSConstants.SCRIPTS_TO_EXCLUDE_JS);
        // A null or empty string adds nothing. Otherwise each parsed id becomes its own hidden
        // parameter under the same name, so two ids give two SCRIPTS_TO_EXCLUDE values.
        if (!StringUtils.isEmpty(jsScriptsToExclude)) {
            ArrayList scriptIdsToExclude = (ArrayList)StringUtils.jsArrayString2Collection(jsScriptsToExclude);
            for (int i = 0; i < scriptIdsToExclude.size(); i++) {
                addHiddenParameter(CRSConstants.SCRIPTS_TO_EXCLUDE, (String)scriptIdsToExclude.get(i));
            }
        }
    }

	/**
	 * Creates the Bar Ok|Cancel|Help
	 * @return 			 the buttonBar
	 */
	private ButtonBar initClosingButton( Helper helper ) {
		// Ok
		ObjectButton okButton = new ObjectButton( helper , UCFResourcesManager.getInstance().getString("BUTTON_OK") );
		// OK hands the result table's name to closeCRSUI, while Cancel only closes the window.
		String onClick = JavaScript.getFunctionCall("closeCRSUI", JavaScript.String2JavaScriptString(CRSConstants.RESULT_FILE_SETS_TABLE_NAME));
		okButton.setOnClick(onClick);
		//Cancel
		Button cancelButton = new ObjectButton( helper , UCFResourcesManager.getInstance().getString("BUTTON_CANCEL") );
		onClick = JavaScript.getFunctionCall("closeWindow");
		cancelButton.setOnClick(onClick);
		//Help
		Button helpButton = new ObjectButton( helper , UCFResourcesManager.getInstance().getString("BUTTON_HELP") );
		String helpTopicId = UCFResourcesManager.getInstance().getString( "CRS_SCRIPT_SELECTION_HELP_TOPIC" );
		String helpFile = UCFResourcesManager.getInstance().getString("CRS_HELP_ID");
		// The help URL is built from the resource-bundle topic and help-file ids for the current
		// request.
		String url = HelpTag.getHelpURL(((FlipperHelper)helper).getRequest(), helpTopicId, helpFile, true);
		onClick = JavaScript.getFunctionCall("openHelpWindow",JavaScript.String2JavaScriptString(url));
		helpButton.setOnClick(onClick);
		ButtonBar buttonBar = new ButtonBar( helper );
		buttonBar.addCenterButton(okButton);
		buttonBar.addCenterButton(cancelButton);
		buttonBar.addCenterButton(helpButton);

		return buttonBar;
	}


	  private void arrangeUI(Helper helper,
			   TreeCRSScriptTableRenderer treeScriptTableRenderer,
			   ResultCRSScriptTableRenderer resultScriptTableRenderer)
	  {
		  // Main pane
			SimplePane mainPane = new SimplePane(helper, UCFResourcesManager.getInstance().
					getString("CRS_MAIN_PANEL_LABEL"), Pane.PFT_LEFT_RIGHT);

			setClass("pane");
			mainPane.setId("crsmainpanel");

			// Link that reloads the UI through the ReloadCRSUI parameter.
			Div refreshDiv = new CRSRepositoryLink(helper, "ReloadCRSUI");

			mainPane.addInlayElement(refreshDiv);


			// tree control
			CRSPane treePane = new CRSPane(helper, UCFResourcesManager.getInstance()
					.getString("CRS_TREE_LABEL"), 150, 200);
			treePane.setId("treePane");
			treePane.addInlayElement(treeControl);

			// add tree table div
			CRSPane treeTableDiv = new CRSPane(helper,
					UCFResourcesManager.getInstance().getString("CRS_TREE_TABLE_LABEL"),
					646, 200);
			treeTableDiv.setId("treeTablePane_id");
			// file sets to assign
			treeTableDiv.addInlayElement(treeScriptTableRenderer);


			SimpleTable tableTree = new SimpleTable(helper);
			// The 150x200 tree pane and the 646x200 script pane sit side by side in one table row.
			tableTree.addRow(new Element[] { treePane, treeTableDiv });
			mainPane.addInlayElement(tableTree);

			// add the result table into a new div
			CRSPane resultTableDiv = new CRSPane(helper, UCFResourcesManager
					.getInstance().getString("CRS_RESULT_TABLE_LABEL"), 250);
			resultTableDiv.setId("resultPane");

			resultTableDiv.addInlayElement(resultScriptTableRenderer);
			mainPane.addInlayElement(resultTableDiv);

			//add closing button
			Div closingButton = new Div(helper);
			closingButton.setId("closingBarDiv");
			closingButton.addInlayBreak();
			ButtonBar bb = this.initClosingButton(helper);
			closingButton.addInlayElement(bb);
			mainPane.addInlayElement(closingButton);
			
			
			addInlayElement(mainPane);

	  }
	  
	  /**
	   * In read-only mode the whole form is returned as its own value.
	   */
	  public Element getReadOnlyValue()
	 {
		 return this;		
	 }

	 
	 public void setValidationId(String validatioId){}

	 /**
	  * Validation ids are not stored, so this always returns null.
	  */
	 public String getValidationId()
	 {
		 return null;
	 }

}
