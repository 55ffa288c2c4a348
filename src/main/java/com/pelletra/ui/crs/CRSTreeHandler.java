package com.pelletra.ui.crs;

import com.pelletra.core.TreeContext;
import com.pelletra.element.CheckListTable;
import com.pelletra.element.Div;
import com.pelletra.element.HierarchicalTreeControl;
import com.pelletra.element.XmlJavaScriptReturn;
import com.pelletra.resource.UCFResourcesManager;
import com.pelletra.resource.WebAppConst;
import com.pelletra.servlet.ServletHelper;
import com.pelletra.subsystems.common.GenericEnterpriseException;
import com.pelletra.tree.TreeNode;
import com.pelletra.ui.crsadapter.CRSManager;
import com.pelletra.ui.crsadapter.CRSUtility;
import com.pelletra.util.JavaScript;

public class CRSTreeHandler extends CRSTreeHandlerBase  
{
	/**
	 * constructor
	 */
	public CRSTreeHandler()
	{
	}
	
	/**
	 * Handles a click on a tree node: regenerates the "CRS Repository" link
	 * and the scripts table of the selected folder, and selects the node in the tree.
	 * 
	 * @param helper
	 *            ServletHelper
	 * @param selectedNode
	 *            TreeNode
	 * @param treeId
	 *            String
	 * @param treeContext
	 *            TreeContext
	 */
	public XmlJavaScriptReturn treeClick(ServletHelper helper, TreeNode selectedNode, String treeId, TreeContext treeContext) throws GenericEnterpriseException
	{
		XmlJavaScriptReturn xmlJsRet = new XmlJavaScriptReturn();
    	  
  	    // Regenerate the Tree Table and sync
		// with Tree Control AND the "CRS Repository" link.
		Div crsLink = new CRSRepositoryLink(helper, "ReloadCRSUI");
	    xmlJsRet.appendReplaceInnerHtml(crsLink);
	    
        
        // moves to the table panel in the right side
    	  String treeTablePaneTitle = new StringBuffer()
          		.append(selectedNode.getName()).append(" ")
          		.append(UCFResourcesManager.getInstance().getString("CRS_TREE_TABLE_LABEL")).toString();
          // defines the right pane
    	  CRSPane treeTablePane = new CRSPane(helper, treeTablePaneTitle, 646, 200);
    	  // The ID must stay fixed, because the pane is replaced by this ID on every click.
    	  treeTablePane.setId("treeTablePane_id");

    	  // Add an empty line if there is no element in the table. 
    	  CheckListTable.setShowEmptyLine(helper, true);
    	  
    	  // The method setParameter adds the 'scriptPathParam' parameter, 
    	  // later, when rendering the script name column, we get this parameter.
    	  CRSManager crsManager = CRSUtility.getCRSManager(helper);
    	  // The path must be stored before the renderer is built, since the name column reads it
    	  // while the table is built.
    	  String path = crsManager.getFolder(selectedNode.getID()).getPath();
    	  helper.setParameter(CRSScriptTableRenderer.SCRIPT_PATH_PARAM, path);
    	  
          TreeCRSScriptTableRenderer treeScriptsTableRenderer = new TreeCRSScriptTableRenderer(helper, "treeScriptTable", selectedNode.getID());
          
          treeTablePane.addInlayElement(treeScriptsTableRenderer);
          
          // regenerates the right panel.
          xmlJsRet.appendReplaceInnerHtml(treeTablePane.getId(), treeTablePane, true);
          // Column widths are adjusted only after the new table HTML has replaced the old pane.
          String adjustScript = JavaScript.getFunctionCall(
     		 "adjustFileTables",
     		 JavaScript.String2JavaScriptString("treeScriptTable"));
          
          // this command is called in order to adjust the column width
          xmlJsRet.appendScript(adjustScript);
          
          // Selecting the node last keeps the tree highlight in step with the table just shown.
          xmlJsRet.appendScript(HierarchicalTreeControl.getSelectNodeScript(
        		  WebAppConst.VALUE_TREE_ID_CRS, selectedNode.getID()));
           
          
       return xmlJsRet;
        
	}	
	
}
